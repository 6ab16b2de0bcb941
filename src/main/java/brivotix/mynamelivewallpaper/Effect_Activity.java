/*
 * Loads a temporary PNG photo from external storage and, when the user taps one of three effect
 * views, lays a set of drawable frames over that photo scaled to screen size, then encodes them
 * into an animated GIF and writes a PNG of the plain scaled photo next to it. The tap handlers
 * store the effect number in efecto and start GifThread, an AsyncTask that builds the frames,
 * writes both files behind a progress dialog, saves the GIF path to shared preferences and opens
 * PreviewFromGallery_Activity. If the photo could not be decoded, a tap opens TextActivity
 * instead. Alongside this, an AdMob interstitial is shown after effects 1 and 2, and a Facebook
 * interstitial is shown four seconds after each resume.
 */
package brivotix.mynamelivewallpaper;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.waynejo.androidndkgif.GifEncoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class Effect_Activity extends AppCompatActivity {
    private ImageView iv_efecto1;
    private ImageView iv_efecto2;
    private ImageView iv_efecto3;
    /**
     * Photo scaled to screen size, created on first use by getBitmapGif or getBitmapNogif and then
     * reused for every frame and for the PNG.
     */
    Bitmap fotoBitmapRes;
    /**
     * Decoded Temp.png; it is null if decoding failed, and saveGif uses that to send the user to
     * TextActivity.
     */
    Bitmap foto;
    SharedPreferences preferencias;
    File archivo;

    ProgressDialog pDialog;

    File gifDirectory;
    int widthpantalla;
    int heightpantalla;
    /**
     * Set by doEfecto1/2/3 just before saveGif; read on the background thread to pick the frame
     * set and delay, and used in both file names.
     */
    int efecto;
    File f_final;
    /**
     * Taken once in onCreate, so the GIF and PNG from one tap share a base name; with current 1234
     * and efecto 2 the files are "ChristmasLive1234-2.gif" and "ChristmasLive1234-2.png", and
     * tapping the same effect again in this screen reuses those names.
     */
    long current;

    public ImageView fback;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    int tipo_fondo;


    private InterstitialAd interstitialAdFB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to come before setContentView, which is why it
        // runs here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_effect);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        iv_efecto1 = findViewById(R.id.iv_efecto1);
        iv_efecto2 = findViewById(R.id.iv_efecto2);
        iv_efecto3 = findViewById(R.id.iv_efecto3);


        preferencias = PreferenceManager.getDefaultSharedPreferences(this);
        tipo_fondo = preferencias.getInt("tipo_fondo",1);

        current = System.currentTimeMillis();
        // Must run before any tap, since it fills foto and the screen size that every composed
        // frame and the GIF use.
        cargoFoto();

        loadFBInterstitialAd();
        // The field has to be assigned before loadAdmobAd, which loads into mInterstitialAdMob.
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();
        iv_efecto1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                doEfecto1();
                // The AdMob ad shows only if one has loaded; the effect 3 handler does not show
                // it.
                showAdmobInterstitial();

            }
        });

        iv_efecto2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                doEfecto2();
                showAdmobInterstitial();

            }
        });

        iv_efecto3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               doEfecto3();


            }
        });

        fback = findViewById(R.id.fback);
        fback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onBackPressed here also starts Adjust_Activity, so back leads there rather than
                // to whatever screen came before.
                onBackPressed();
                finish();
            }
        });

    }
    private void cargoFoto() {//CARGO FOTO
        // Path is the external storage root plus the folder from the carpetaTemp string resource.
        archivo = new File(
                Environment.getExternalStorageDirectory().getAbsolutePath()+getResources().getString(R.string.carpetaTemp),"Temp.png"
        );

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        foto = BitmapFactory.decodeFile(archivo.getAbsolutePath(), bmOptions);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Screen pixel size becomes the target size of every frame, of the PNG and of the GIF.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        widthpantalla = displayMetrics.widthPixels;
        heightpantalla = displayMetrics.heightPixels;
    }

    public void doEfecto1(){
        efecto = 1;

            saveGif();

    }
    public void doEfecto2(){
        efecto = 2;

            saveGif();

    }
    public void doEfecto3(){
        efecto = 3;

            saveGif();

    }

    private void showProgressDialog() {
        if (pDialog == null) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Loading. Please wait...");
            pDialog.setIndeterminate(true);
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
        dismissProgressDialog();
        // Destroys only the Facebook ad currently held in interstitialAdFB, which is the one
        // created most recently.
        interstitialAdFB.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent back= new Intent(this,Adjust_Activity.class);
        startActivity(back);

    }

    private void saveGif(){

        // Without a decoded photo nothing can be composed, so the user goes to TextActivity and
        // this screen closes.
        if(foto != null)
            new GifThread().execute();
        else {
            startActivity(new Intent(this, TextActivity.class));
            finish();
        }

    }
    /**
     * Builds one GIF frame by drawing the scaled photo and then the overlay bitmap over it at the
     * origin, so where the overlay is transparent the photo shows through. Returns null on
     * OutOfMemoryError, also if the cached photo fails to scale; the encoding loop skips null
     * frames, so a frame lost to memory is left out of the GIF.
     */
    Bitmap getBitmapGif(Bitmap bmp){
        Bitmap bmOverlay;
        try{
            if(fotoBitmapRes == null)
                fotoBitmapRes = Bitmap.createScaledBitmap(foto,widthpantalla,heightpantalla,false);


            bmOverlay = Bitmap.createBitmap(fotoBitmapRes.getWidth(), fotoBitmapRes.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmOverlay);
            // Stretches the overlay to the full frame size so every frame lines up with the photo
            // whatever the drawable's own size.
            Bitmap bmp_sized = Bitmap.createScaledBitmap(bmp,bmOverlay.getWidth(),fotoBitmapRes.getHeight(),false);


            canvas.drawBitmap(fotoBitmapRes, 0, 0, null);
            canvas.drawBitmap(bmp_sized, 0, 0, null);
        }catch (OutOfMemoryError o){
            bmOverlay = null;
        }

        return bmOverlay;
    }
    /**
     * Returns a copy of the scaled photo with no overlay, used for the PNG; unlike getBitmapGif it
     * does not catch OutOfMemoryError.
     */
    Bitmap getBitmapNogif(){

        if(fotoBitmapRes == null)
            fotoBitmapRes = Bitmap.createScaledBitmap(foto,widthpantalla,heightpantalla,false);

        Bitmap bmOverlay = Bitmap.createBitmap(fotoBitmapRes.getWidth(), fotoBitmapRes.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(fotoBitmapRes, 0, 0, null);


        return bmOverlay;
    }
    /**
     * On close the ad loads again so the next effect tap has one ready.
     */
    private com.google.android.gms.ads.InterstitialAd createAdmobFullAd() {
        com.google.android.gms.ads.InterstitialAd interstitialAdMob = new com.google.android.gms.ads.InterstitialAd(Effect_Activity.this);
        interstitialAdMob.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

                loadAdmobAd();
            }

        });
        return interstitialAdMob;
    }
    private void loadAdmobAd(){
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Needs mInterstitialAdMob set by createAdmobFullAd first.
        mInterstitialAdMob.loadAd(adRequest);
    }

    private void showAdmobInterstitial() {

        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()){
            mInterstitialAdMob.show();
        }
    }
    /**
     * Creates a new Facebook interstitial, stores it in interstitialAdFB and starts loading it. On
     * dismissal the listener loads a fresh ad and cancels any pending delayed show.
     */
    private void loadFBInterstitialAd(){
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        InterstitialAdListener interstitialAdFBAdListener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Interstitial ad failed to load

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Interstitial ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Interstitial ad impression logged
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial ad dismissed callback
                interstitialAdFB.loadAd();
                // Removes a pending delayed show, so the ad does not come back after the user has
                // just closed it.
                handler.removeCallbacks(runnable);


            }
        };

        interstitialAdFB.setAdListener(interstitialAdFBAdListener);
        interstitialAdFB.loadAd();
    }
    Handler handler = new Handler();
    boolean fbshow = true;
    /**
     * Posted from onResume; it shows the Facebook ad only while fbshow is true and only if an ad
     * has loaded.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if(fbshow)
                showFBInterstitial();
        }
    };

    private void showFBInterstitial() {

        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()){
            interstitialAdFB.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadFBInterstitialAd();
        // Both calls create a new ad and assign interstitialAdFB, so afterwards the field holds
        // the ad from loadFBInterstitialAd1.
        loadFBInterstitialAd1();

        // Four seconds after each resume, unless the screen pauses first, the Facebook interstitial
        // is shown if fbshow is true and an ad has loaded.
        handler.postDelayed(runnable,4000);
    }

    @Override
    protected void onPause() {
        // Cancels the pending delayed show, so it cannot fire while the screen is paused.
        handler.removeCallbacks(runnable);
        super.onPause();
    }
    /**
     * Same as loadFBInterstitialAd, except that its dismissal handler only reloads and does not
     * remove the delayed runnable.
     */
    private void loadFBInterstitialAd1(){
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        InterstitialAdListener interstitialAdFBAdListener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Interstitial ad failed to load

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Interstitial ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Interstitial ad impression logged
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial ad dismissed callback
                interstitialAdFB.loadAd();


            }
        };

        interstitialAdFB.setAdListener(interstitialAdFBAdListener);
        interstitialAdFB.loadAd();
    }
    private void showFBInterstitial1() {

        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()){
            interstitialAdFB.show();
        }
    }

//*****************************************************************Save GIF


    public class GifThread extends AsyncTask<Void,Void,Void> {

        /**
         * Composed frames in playback order; created in onPreExecute on the UI thread before
         * doInBackground fills it.
         */
        ArrayList<Bitmap> lista_bitmaps;
        @Override

        protected void onPreExecute() {
            lista_bitmaps = new ArrayList<>();
            gifDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ getResources().getString(R.string.carpetaSave));

            // The dialog cannot be cancelled, so the user waits until encoding ends and
            // onPostExecute dismisses it.
            showProgressDialog();







        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Delay per frame in milliseconds. Effect 1 gives 5 frames at 150 ms, one pass of 750
            // ms; effect 2 gives 9 frames at 100 ms, 900 ms; effect 3 gives 14 frames at 100 ms,
            // 1400 ms. Any other efecto leaves the list empty and the delay at 0.
            int ftime = 0;

            switch (efecto){


                case 1:


                    lista_bitmaps.add(getBitmapGif(  BitmapFactory.decodeResource(getResources(), R.drawable.ef1_1)));
                    lista_bitmaps.add(getBitmapGif(  BitmapFactory.decodeResource(getResources(), R.drawable.ef1_2)));


                    lista_bitmaps.add(getBitmapGif(  BitmapFactory.decodeResource(getResources(), R.drawable.ef1_3)));
                    lista_bitmaps.add(getBitmapGif(  BitmapFactory.decodeResource(getResources(), R.drawable.ef1_4)));
                    lista_bitmaps.add(getBitmapGif(  BitmapFactory.decodeResource(getResources(), R.drawable.ef1_5)));


                    ftime = 150;
                    break;
                case 2:

                    lista_bitmaps.add(getBitmapGif(  BitmapFactory.decodeResource(getResources(), R.drawable.ef2_1)));
                    lista_bitmaps.add(getBitmapGif(  BitmapFactory.decodeResource(getResources(), R.drawable.ef2_2)));
                    lista_bitmaps.add(getBitmapGif(  BitmapFactory.decodeResource(getResources(), R.drawable.ef2_3)));
                    lista_bitmaps.add(getBitmapGif(  BitmapFactory.decodeResource(getResources(), R.drawable.ef2_4)));
                    lista_bitmaps.add(getBitmapGif(  BitmapFactory.decodeResource(getResources(), R.drawable.ef2_5)));
                    lista_bitmaps.add(getBitmapGif(  BitmapFactory.decodeResource(getResources(), R.drawable.ef2_6)));
                    lista_bitmaps.add(getBitmapGif(  BitmapFactory.decodeResource(getResources(), R.drawable.ef2_7)));

                    lista_bitmaps.add(getBitmapGif(  BitmapFactory.decodeResource(getResources(), R.drawable.ef2_8)));
                    lista_bitmaps.add(getBitmapGif(  BitmapFactory.decodeResource(getResources(), R.drawable.ef2_9)));


                    ftime = 100;
                    break;
                case 3:

                    lista_bitmaps.add(getBitmapGif(  BitmapFactory.decodeResource(getResources(), R.drawable.ef3_1)));
                    lista_bitmaps.add(getBitmapGif(  BitmapFactory.decodeResource(getResources(), R.drawable.ef3_2)));
                    lista_bitmaps.add(getBitmapGif(  BitmapFactory.decodeResource(getResources(), R.drawable.ef3_3)));

                    lista_bitmaps.add(getBitmapGif(  BitmapFactory.decodeResource(getResources(), R.drawable.ef3_4)));
                    lista_bitmaps.add(getBitmapGif(  BitmapFactory.decodeResource(getResources(), R.drawable.ef3_5)));
                    lista_bitmaps.add(getBitmapGif(  BitmapFactory.decodeResource(getResources(), R.drawable.ef3_6)));
                    lista_bitmaps.add(getBitmapGif(  BitmapFactory.decodeResource(getResources(), R.drawable.ef3_7)));

                    lista_bitmaps.add(getBitmapGif(  BitmapFactory.decodeResource(getResources(), R.drawable.ef3_8)));
                    lista_bitmaps.add(getBitmapGif(  BitmapFactory.decodeResource(getResources(), R.drawable.ef3_9)));

                    lista_bitmaps.add(getBitmapGif(  BitmapFactory.decodeResource(getResources(), R.drawable.ef3_10)));
                    lista_bitmaps.add(getBitmapGif(  BitmapFactory.decodeResource(getResources(), R.drawable.ef3_11)));
                    lista_bitmaps.add(getBitmapGif(  BitmapFactory.decodeResource(getResources(), R.drawable.ef3_12)));
                    lista_bitmaps.add(getBitmapGif(  BitmapFactory.decodeResource(getResources(), R.drawable.ef3_13)));
                    lista_bitmaps.add(getBitmapGif(  BitmapFactory.decodeResource(getResources(), R.drawable.ef3_14)));



                    ftime = 100;
                    break;

            }

            // Kept in a field so onPostExecute can save this path to preferences.
            f_final=new File(gifDirectory,generoNombreGif());

            GifEncoder encoder = new GifEncoder();
            try {
                // If the file cannot be opened, the exception is only printed and encoding goes
                // on. The GIF size equals the screen size, which matches every composed frame
                // because fotoBitmapRes is scaled to widthpantalla x heightpantalla.
                encoder.init(widthpantalla, heightpantalla, f_final.getAbsolutePath(),
                        GifEncoder.EncodingType.ENCODING_TYPE_SIMPLE_FAST);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            encoder.setDither(true);
            for(Bitmap bitmap : lista_bitmaps){
                // Null frames, from getBitmapGif running out of memory, are skipped so the encoder
                // only gets real bitmaps.
                if(bitmap != null)
                    encoder.encodeFrame(bitmap, ftime);
            }
            // Closing completes the GIF file, and it must happen before the preview screen reads
            // that path.
            encoder.close();

            Bitmap bmpTemp = getBitmapNogif();
            OutputStream fOut = null;

            try {
                // The PNG goes next to the GIF with the same base name; for PNG the quality value
                // 80 is ignored, since the format is lossless.
                fOut = new FileOutputStream(new File(gifDirectory, generoNombrePng()));
                bmpTemp.compress(Bitmap.CompressFormat.PNG, 80, fOut);
                fOut.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Only the temporary copy is recycled; fotoBitmapRes stays cached for later taps.
            bmpTemp.recycle();



            return null;
        }

        private String generoNombreGif(){

            return "ChristmasLive"+current+"-"+efecto+".gif";
        }
        private String generoNombrePng(){

            return "ChristmasLive"+current+"-"+efecto+".png";
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            // Sets the static flag on PreviewFromGallery_Activity before the preview is opened,
            // even when this screen is finishing.
            PreviewFromGallery_Activity.fbshow = true;
            // If the activity is already finishing, the dialog, frame cleanup and navigation are
            // all skipped.
            if(!isFinishing()) {
                dismissProgressDialog();

                //limpio
                for (Bitmap bt : lista_bitmaps) {
                    if (bt != null)
                        bt.recycle();
                }


                // commit writes at once, so PreviewFromGallery_Activity can read fromGallery=false
                // and the GIF path under "foto" as soon as it starts.
                preferencias.edit().putBoolean("fromGallery",false).commit();
                preferencias.edit().putString("foto",f_final.getAbsolutePath()).commit();
                startActivity(new Intent(Effect_Activity.this, PreviewFromGallery_Activity.class));
                finish();

            }

        }


    }
}
