/*
 * Lets the user choose the wallpaper background: a predefined one, or a photo taken and cropped in
 * TakeAPhoto_Activity. The choice is recorded as "tipo_fondo", 1 for predefined and 2 for a photo,
 * in the default shared preferences. A photo comes back through onActivityResult under CropImage's
 * request code. The saveImage task then copies it to Temp.png in the temp folder and opens
 * Adjust_Activity. An AdMob interstitial and a Facebook interstitial are both requested in
 * onCreate, and the AdMob one is shown after the predefined choice.
 */
package brivotix.mynamelivewallpaper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class SelecBackgroundActivity extends AppCompatActivity implements View.OnClickListener{

    SharedPreferences preferencias;
    private ImageView bt_predefinido,bt_takephoto;
    File fTemp;
    private String imagTemp;
    String rutaTemp;

    public ImageView fback;

    private InterstitialAd interstitialAdFB;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecbackground);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        preferencias = PreferenceManager.getDefaultSharedPreferences(this);
        bt_predefinido=findViewById(R.id.iv_predef);
        bt_takephoto=findViewById(R.id.iv_takito);
        bt_predefinido.setOnClickListener(this);
        bt_takephoto.setOnClickListener(this);
        fback=findViewById(R.id.fback);
        fback.setOnClickListener(this);

        imagTemp = "Temp.png";
        // Copy destination for the cropped photo, Temp.png inside the carpetaTemp folder under
        // external storage; every copy writes to this same file.
        fTemp = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.carpetaTemp), imagTemp);
        rutaTemp=Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.carpetaTemp)+"Temp.png";


        // The ad has to be assigned before loadAdmobAd, which dereferences it.
        mInterstitialAdMob = createAdmobFullAd();//admob full screen
        loadAdmobAd(); //admob full screen

        loadFBInterstitialAd();
    }



    @Override
    public void onClick(View v) {
        // A single listener serves all three buttons and picks the action by view id.
        switch (v.getId()){
            case R.id.iv_predef:
                lanza_predefinido();
                break;
            case R.id.iv_takito:
                lanza_take_photo();
                break;
            case R.id.fback:
                // The back button takes the same route as the system back key, ending on
                // TextActivity.
                onBackPressed();
                finish();
                break;
        }
    }

    private void lanza_predefinido(){
        // commit writes synchronously, so the choice is stored before Predefinidos_Activity is
        // started.
        preferencias.edit().putInt("tipo_fondo",1).commit();
        startActivity(new Intent(SelecBackgroundActivity.this, Predefinidos_Activity.class));
        overridePendingTransition(0, 0);
        finish();
        // Called after finish(); the ad appears only if AdMob has already finished loading it.
        showAdmobInterstitial();//admob interstitial
        }

    private void lanza_take_photo(){
        preferencias.edit().putInt("tipo_fondo",2).commit();
        // Stays open: the crop result comes back to onActivityResult.
        startActivityForResult(new Intent(SelecBackgroundActivity.this, TakeAPhoto_Activity.class), CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        overridePendingTransition(0, 0);

    }


    /**
     * Copies the cropped image into fTemp off the UI thread, then opens Adjust_Activity. A failed
     * copy is shown in a toast and the user stays on this screen.
     */
    public class saveImage extends AsyncTask<String,Void,Void>{

        File currentFile;
        IOException error;
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String... strings) {
            // strings[0] is the file path of the cropped image's Uri, passed in from
            // onActivityResult.
            currentFile=new File(strings[0]);
            try {
                FileUtils.copyFile(currentFile,fTemp);
                } catch (IOException e) {
                e.printStackTrace();
                // The exception is kept instead of shown here, because the toast and the
                // navigation belong on the UI thread in onPostExecute.
                error = e;
                }
            return null;
            }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (error != null) {
                Toast.makeText(SelecBackgroundActivity.this, "Could not save the photo", Toast.LENGTH_SHORT).show();
                return;
            }
           startActivity(new Intent(SelecBackgroundActivity.this, Adjust_Activity.class));
            overridePendingTransition(0, 0);
            finish();
            }
      }



    public void onBackPressed() {
        // The default back handling finishes this activity; TextActivity is then started
        // explicitly.
        super.onBackPressed();
        Intent back = new Intent(SelecBackgroundActivity.this, TextActivity.class);
        startActivity(back);
        }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult cropResult = CropImage.getActivityResult(result);
            // Only RESULT_OK starts the copy. A cancel or a crop error leaves the user on this
            // screen without a message.
            if (resultCode == RESULT_OK) {
                Uri resultUri = cropResult.getUri();
                new saveImage().execute(resultUri.getPath());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                cropResult.getError();
            }
        }
    }



    /**
     * Builds the AdMob interstitial with the interstitial_full_screen unit id. The listener
     * requests a new ad each time one is closed, so a later show can find one loaded.
     */
    private com.google.android.gms.ads.InterstitialAd createAdmobFullAd() {
        final com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));// Set the ad unit ID for the interstitial
        interstitialAd.setAdListener(new AdListener() {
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
        return interstitialAd;
    }

    /**
     * Each call sends a fresh default AdRequest; it runs once from onCreate and again after every
     * close.
     */
    private void loadAdmobAd() {
        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load ads into Interstitial Ads
        mInterstitialAdMob.loadAd(adRequest);
    }

    private void showAdmobInterstitial() {
        // Show Interstitial Ads
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }


    //facebook interstitial
    private void loadFBInterstitialAd() {

        // Loaded once in onCreate, using the fb_interstitial placement id.
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // A new ad is requested after each dismissal, so another one can be ready.
                interstitialAdFB.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the Facebook ad created in onCreate.
        interstitialAdFB.destroy();
        super.onDestroy();
    }
}
