/*
 * Builds a custom wallpaper by stacking a background image and a text bitmap that the user can
 * drag, then saves the combined result and moves on to the effects screen. The background and the
 * text file path come from the default shared preferences ("tipo_fondo", "pos_predef",
 * "ruta_texto"), which earlier screens are expected to fill. Tapping done starts SaveThread: it
 * renders f_padre to a bitmap, writes it as Temp.png in the temp folder, and opens
 * Effect_Activity. Back, cancel and the back icon all return to Predefinidos_Activity. An
 * interstitial ad is created and loaded at startup and loaded again after each time it is closed.
 */
package brivotix.mynamelivewallpaper;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import brivotix.mynamelivewallpaper.MultiTouch.MultiTouchListener;
import brivotix.mynamelivewallpaper.Utils.Layoutabmp;
import brivotix.mynamelivewallpaper.Utils.ViewSize;

public class Adjust_Activity extends AppCompatActivity {
    /**
     * The rendered composition produced by SaveThread, which is then written to archivo_save.
     */
    Bitmap foto_final;
    ImageView iv_foto;
    /**
     * f_padre is the frame captured on save; f_fotor is the frame that receives the movable text
     * overlay.
     */
    FrameLayout f_padre, f_fotor;
    File archivo_save;
    Layoutabmp layouttoimage;
    ProgressDialog pDialog;
    String pathText;
    /**
     * tipo_fondo selects the background source: 1 is a bundled wallpaper picked by pos_predef, 2
     * is the Temp.png file.
     */
    int tipo_fondo, pos_predef;
    /**
     * The text bitmap decoded from the "ruta_texto" path and shown as the overlay.
     */
    Bitmap foto_cargada;
    public ImageView fback;
    SharedPreferences preferencias;
    private InterstitialAd mInterstitialAdMob;
    private ImageView iv_cancel;
    private ImageView iv_done;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        iv_foto = findViewById(R.id.iv_foto);
        f_fotor = findViewById(R.id.f_fotor);
        f_padre = findViewById(R.id.f_padre);
        // The ad object has to exist before loadAdmobAd, because loadAdmobAd calls a method on
        // this field.
        mInterstitialAdMob=createAdmobFullAd();
        loadAdmobAd();
        iv_done= findViewById(R.id.iv_done);
        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDone();
            }
        });
        iv_cancel= findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCancel();
            }
        });
        // Preferences must be loaded here, before cargoFondo and cargoTexto, since both read them.
        preferencias = PreferenceManager.getDefaultSharedPreferences(this);
        tipo_fondo = preferencias.getInt("tipo_fondo", 1);
        cargoFondo();
        cargoTexto();
        fback = findViewById(R.id.fback);
        fback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onBackPressed already starts Predefinidos_Activity, and finish makes sure this
                // screen closes.
                onBackPressed();
                finish();
            }
        });
    }
    private InterstitialAd createAdmobFullAd() {
        final InterstitialAd fullAd = new InterstitialAd(this);
        fullAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        // The close callback requests a new ad, so a later show call can find a loaded one.
        fullAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
        return fullAd;
    }
    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }
    private void showAdmobInterstitial() {
        // If no ad has loaded yet, nothing is shown and the caller carries on without waiting.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }
    /**
     * Decodes the image at the stored path and passes it to cargoMovimiento. If the file cannot be
     * decoded, BitmapFactory returns null and the overlay is left empty.
     */
    private void cargoTexto() {
        pathText = preferencias.getString("ruta_texto", "");


        if (pathText != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_8888 keeps the alpha channel, so transparent areas around the text stay
            // see-through over the background.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            foto_cargada = BitmapFactory.decodeFile(new File(pathText).getAbsolutePath(), options);
            cargoMovimiento();
        }
    }
    private void cargoFondo() {
        // Any tipo_fondo other than 1 or 2 loads no background, and iv_foto keeps whatever the
        // layout gives it.
        if (tipo_fondo==1){
            pos_predef = preferencias.getInt("pos_predef",0);
            // The index is zero-based: pos_predef 3 loads wallpaper4. A value outside 0 to 11
            // matches no case and loads nothing.
            switch (pos_predef)
            {
                case 0:
                    Glide.with(this)
                            .load(R.drawable.wallpaper1)
                            .into(iv_foto);
                    break;
                case 1:
                    Glide.with(this)
                            .load(R.drawable.wallpaper2)
                            .into(iv_foto);
                    break;
                case 2:
                    Glide.with(this)
                            .load(R.drawable.wallpaper3)
                            .into(iv_foto);
                    break;
                case 3:
                    Glide.with(this)
                            .load(R.drawable.wallpaper4)
                            .into(iv_foto);
                    break;
                case 4:
                    Glide.with(this)
                            .load(R.drawable.wallpaper5)
                            .into(iv_foto);
                    break;
                case 5:
                    Glide.with(this)
                            .load(R.drawable.wallpaper6)
                            .into(iv_foto);
                    break;
                case 6:
                    Glide.with(this)
                            .load(R.drawable.wallpaper7)
                            .into(iv_foto);
                    break;
                case 7:
                    Glide.with(this)
                            .load(R.drawable.wallpaper8)
                            .into(iv_foto);
                    break;
                case 8:
                    Glide.with(this)
                            .load(R.drawable.wallpaper9)
                            .into(iv_foto);
                    break;
                case 9:
                    Glide.with(this)
                            .load(R.drawable.wallpaper10)
                            .into(iv_foto);
                    break;
                case 10:
                    Glide.with(this)
                            .load(R.drawable.wallpaper11)
                            .into(iv_foto);
                    break;
                case 11:
                    Glide.with(this)
                            .load(R.drawable.wallpaper12)
                            .into(iv_foto);
                    break;
            }
        }else if (tipo_fondo==2){
            // This is the same external-storage path that SaveThread writes to, so saving replaces
            // the file read here.
            File imgFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.carpetaTemp), "Temp.png");
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
            iv_foto.setImageBitmap(myBitmap);
        }
    }
    public void doDone() {
        new SaveThread().execute();
    }
    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs off it. The
     * progress dialog therefore stays up from the moment the image is disabled until the next
     * screen is launched.
     */
    public class SaveThread extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            iv_foto.setEnabled(false);
            showProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The whole f_padre frame is converted to a bitmap, so the capture shows the frame
            // exactly as it looks at that moment.
            layouttoimage = new Layoutabmp(Adjust_Activity.this, f_padre);
            try {
                foto_final = layouttoimage.convertir();
            } catch (Exception e) {
            }
            String extr = Environment.getExternalStorageState();
            // The file is written only when external storage is mounted. onPostExecute still opens
            // Effect_Activity either way.
            if (extr.equals(Environment.MEDIA_MOUNTED)){
                archivo_save = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.carpetaTemp), "Temp.png");
                try {
                    FileOutputStream fos = new FileOutputStream(archivo_save);
                    // Android ignores the quality argument for PNG, which is lossless, so 80 has
                    // no effect on the output.
                    foto_final.compress(Bitmap.CompressFormat.PNG, 80, fos);
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // This skips dismissing the dialog and starting the next screen when the activity is
            // already closing.
            if (!isFinishing()) {
                dismissProgressDialog();
                // The drawing cache of f_padre is released once the capture is finished.
                f_padre.destroyDrawingCache();
                f_padre.setDrawingCacheEnabled(false);
                startActivity(new Intent(Adjust_Activity.this, Effect_Activity.class));
                finish();
            }
        }

    }
    /**
     * The dialog is built once and reused. Because it cannot be cancelled, the user cannot dismiss
     * it while the save is running.
     */
    private void showProgressDialog() {
        if (pDialog == null) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Loading. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
        }

        pDialog.show();
    }

    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is destroyed, so its window is not left
        // attached to a dead activity.
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Holds settings for one overlay: an alpha value, an id string and its ViewSize.
     */
    public class SandBox {
        private int alphaS;
        private String idTat;
        private ViewSize sandB;

        public int getAlphaSand() {
            return alphaS;
        }

        public void setAlphaSand(int alpha) {
            this.alphaS = alpha;
        }

        public String getidTat() {
            return idTat;
        }

        public void setidTat(String id) {
            this.idTat = id;
        }

        public ViewSize getSandBox() {
            return sandB;
        }

        public void setSandBox(ViewSize viewSize) {
            this.sandB = viewSize;
        }
    }
    /**
     * Cancel takes the same path as the system back key.
     */
    public void doCancel() {
        onBackPressed();
    }
    @Override
    public void onBackPressed() {

        // The default back handling finishes this activity. The explicit Intent then always opens
        // Predefinidos_Activity, whatever is on the back stack.
        super.onBackPressed();
        Intent back = new Intent(this,Predefinidos_Activity.class);
        startActivity(back);
    }
    // Adds the text bitmap as a movable, scalable overlay above the background
    private void cargoMovimiento(){
        try {
            ImageView imageView = new ImageView(this);
            // The overlay fills the frame and is anchored to the top, so the text bitmap starts at
            // the frame's top edge until it is moved.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.TOP;
            imageView.setLayoutParams(layoutParams);
            imageView.setImageBitmap(foto_cargada);
            // MultiTouchListener handles touch gestures on the overlay only, so the background
            // does not move.
            imageView.setOnTouchListener(new MultiTouchListener());
            f_fotor.addView(imageView);
            SandBox sandBox = new SandBox();
            // 255 is the top of the 0 to 255 alpha range, meaning fully opaque.
            sandBox.setAlphaSand(255);
        }catch (Exception e){}
    }
}
