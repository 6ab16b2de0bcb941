/*
 * Lists the .gif files of the save folder on external storage, orders them by modification time
 * and shows each one in a GridView through an ArrayAdapter that loads it with Glide. The gifs list
 * backs both the adapter and the click handler, so a grid position is also an index into it. A tap
 * stores the chosen file's absolute path under "foto", sets "fromGallery" to true, then replaces
 * this screen with the preview.
 */
package brivotix.mynamelivewallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The saved wallpapers, newest first. A tap opens the wallpaper in PreviewFromGallery_Activity.
 */
public class Gallery_Activity extends AppCompatActivity {

    GridView gv;
    /**
     * Starts as an empty list so that the adapter and the click handler still work when listFiles
     * returns null, which it does when the folder is missing or can't be read.
     */
    List<File> gifs = Collections.emptyList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which is why the window setup runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gallery);

        // The path is the storage root concatenated with the carpetaSave string, so that resource
        // has to begin with a separator. Only names ending in lowercase ".gif" pass, so the PNGs
        // saved beside the GIFs are skipped.
        File[] archivos = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.carpetaSave)).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().endsWith(".gif");
            }
        });
        if (archivos != null) {
            Arrays.sort(archivos, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // The arguments are reversed so that larger timestamps sort first: a file
                    // modified at 2000 comes before one modified at 1000.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            // Arrays.asList gives a fixed-size list over the sorted array, and the adapter only
            // reads it.
            gifs = Arrays.asList(archivos);
        }

        gv = findViewById(R.id.gv);
        gv.setAdapter(new ArrayAdapter<File>(this, R.layout.item_fondo, gifs) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when the grid offers one; the cast holds only while the
                // root of item_fondo is an ImageView.
                ImageView iv_fondo = (ImageView) (convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.item_fondo, parent, false));
                Glide.with(Gallery_Activity.this).load(getItem(position)).into(iv_fondo);
                return iv_fondo;
            }
        });
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // commit writes synchronously, so the values are stored before the preview starts.
                PreferenceManager.getDefaultSharedPreferences(Gallery_Activity.this).edit()
                        .putString("foto", gifs.get(position).getAbsolutePath())
                        .putBoolean("fromGallery", true).commit();
                startActivity(new Intent(Gallery_Activity.this, PreviewFromGallery_Activity.class));
                // Finishing removes the gallery from the back stack.
                finish();
            }
        });
    }
}
