/*
 * Checks the trimmed input, renders it with textoABitmap, compresses the bitmap to Text.png in the
 * temp folder, and only after a successful write stores the path and moves on. textoABitmap sizes
 * the bitmap from the paint's own text metrics, so the outlined text fits with a margin.
 */
package brivotix.mynamelivewallpaper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the name: Done draws the text into a PNG with a transparent background, stores its path
 * under "ruta_texto" and opens SelecBackgroundActivity.
 */
public class TextActivity extends AppCompatActivity {

    private EditText et_name;
    private ImageView iv_done;
    SharedPreferences preferencias;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_text);

        preferencias = PreferenceManager.getDefaultSharedPreferences(this);
        et_name = findViewById(R.id.et_name);
        iv_done = findViewById(R.id.iv_done);
        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDone();
            }
        });
    }

    private void doDone() {
        String nombre = et_name.getText().toString().trim();
        // Blank or whitespace-only input shows a toast and stays on this screen, and nothing is
        // written.
        if (nombre.isEmpty()) {
            Toast.makeText(this, R.string.empty_name, Toast.LENGTH_SHORT).show();
            return;
        }
        File archivo = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.carpetaTemp), "Text.png");
        // On an IOException this screen stays open with no message, and "ruta_texto" is left
        // unchanged.
        try {
            FileOutputStream fos = new FileOutputStream(archivo);
            textoABitmap(nombre).compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // commit writes synchronously, so the path is stored before the next screen starts.
        preferencias.edit().putString("ruta_texto", archivo.getAbsolutePath()).commit();
        startActivity(new Intent(TextActivity.this, SelecBackgroundActivity.class));
        finish();
    }

    /**
     * White text with a dark outline, so it reads on any background; transparent around it.
     */
    private Bitmap textoABitmap(String texto) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The text is a sixth of the screen width, by integer division: a 1080 px wide screen
        // gives 180 px text, a 15 px stroke and a 15 px margin.
        paint.setTextSize(getResources().getDisplayMetrics().widthPixels / 6);
        paint.setStrokeWidth(paint.getTextSize() / 12);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int margen = (int) paint.getStrokeWidth();
        // The width is the measured advance plus a margin on each side, and the height runs from
        // ascent to descent plus margins, so the half of the stroke that falls outside the glyphs
        // stays inside the bitmap.
        Bitmap bitmap = Bitmap.createBitmap((int) paint.measureText(texto) + 2 * margen,
                (int) (metrics.descent - metrics.ascent) + 2 * margen, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        // The baseline sits at margen minus ascent, and ascent is negative, so the tops of the
        // tallest glyphs land at margen. The black stroke is drawn first and the white fill over
        // it, which covers the stroke's inner half.
        canvas.drawText(texto, margen, margen - metrics.ascent, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawText(texto, margen, margen - metrics.ascent, paint);
        return bitmap;
    }
}
