/*
 * Entry screen: on every creation it makes sure the carpetaTemp and carpetaSave folders exist
 * under the external storage root, then wires two image buttons to start TextActivity or
 * Gallery_Activity.
 */
package brivotix.mynamelivewallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.File;

/**
 * Start screen: makes a new wallpaper or opens the saved ones. It creates the temp and save
 * folders that the other screens write into.
 */
public class MenuActivity extends AppCompatActivity {

    private ImageView iv_create, iv_gallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_menu);

        String raiz = Environment.getExternalStorageDirectory().getAbsolutePath();
        // mkdirs returns false both when the folder already exists and when it can't be made. The
        // result is ignored, so a failure only shows later, when a screen writes into the folder.
        new File(raiz + getResources().getString(R.string.carpetaTemp)).mkdirs();
        new File(raiz + getResources().getString(R.string.carpetaSave)).mkdirs();

        iv_create = findViewById(R.id.iv_create);
        iv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished here, so pressing back on the next screen returns to
                // it.
                startActivity(new Intent(MenuActivity.this, TextActivity.class));
            }
        });
        iv_gallery = findViewById(R.id.iv_gallery);
        iv_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MenuActivity.this, Gallery_Activity.class));
            }
        });
    }
}
