/*
 * Shows one saved wallpaper image, whose path comes from the "foto" preference, and lets the user
 * set it as a live wallpaper, share it or delete it. doSet decodes the file as a Movie. A file
 * with a nonzero duration has its path stored as "wallpaper" and is offered with WallPaperService.
 * Any other file goes through the WallPaperOld task, which stores "foto_old" and "eff" and offers
 * LiveWallpaperService. Both paths save the screen size as "w" and "h", try three picker intents
 * in turn and broadcast WallPaperService.REFRESH; after the picker returns, onActivityResult sends
 * the user to the home screen.
 */
package brivotix.mynamelivewallpaper;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Movie;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import brivotix.mynamelivewallpaper.TokanData.Glob;
import brivotix.mynamelivewallpaper.Utils.LiveWallpaperService;
import brivotix.mynamelivewallpaper.Utils.WallPaperService;

public class PreviewFromGallery_Activity extends AppCompatActivity {

    /**
     * Request code used by both picker launches in doSet and WallPaperOld, so onActivityResult can
     * recognise their results.
     */
    public static int REQUEST_LIVE_WALLPAPER=100;
    /**
     * Default shared preferences: "fromGallery" and "foto" are read from here, and the wallpaper
     * values are written here before each picker opens.
     */
    SharedPreferences prefe;
    String n_archivo;
    /**
     * archivo is the file that is shown, shared, deleted and set; gifDirectory is only assigned
     * inside WallPaperOld.doInBackground.
     */
    File archivo, gifDirectory;
    /**
     * Screen size in pixels, measured once in cargoFoto and saved as "w" and "h" by both set
     * paths.
     */
    int widthpantalla, heightpantalla;
    ImageView iv_foto,iv_sms,iv_anim;
    private ImageView iv_set, iv_share, iv_delete;
    /**
     * Decides where doDel goes after a successful delete: Gallery_Activity when true, MenuActivity
     * otherwise (the default).
     */
    boolean fromGallery;

    public ImageView fback;
    /**
     * Static, so every instance of this activity shares it; the delayed runnable shows the ad only
     * while it is true, and dismissing the ad resets it to false.
     */
    public static boolean fbshow;
    private InterstitialAd interstitialAdFB;
    /**
     * Posted with a 3000 ms delay in onResume and removed when the ad is dismissed or the screen
     * pauses.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        public void run() {
            if (fbshow) {
                showFBInterstitial();
            }
        }
    };


    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because the platform throws if
        // window features are requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_previewgallerynew);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);



        iv_set = findViewById(R.id.iv_set);
        iv_share = findViewById(R.id.iv_share);
        iv_delete = findViewById(R.id.iv_delete);
        iv_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSet();
            }
        });
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doDel();
            }
        });
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doShare();
            }
        });
        fback = findViewById(R.id.fback);
        fback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens Effect_Activity explicitly and finishes, so this preview is not left on
                // the back stack.
                Intent back = new Intent(PreviewFromGallery_Activity.this, Effect_Activity.class);
                 startActivity(back);
                finish();


            }
        });


        prefe = PreferenceManager.getDefaultSharedPreferences(this);
        fromGallery=prefe.getBoolean("fromGallery", false);

        // Runs after prefe is assigned, because cargoFoto reads "foto" from it.
        cargoFoto();

    }

    /**
     * Measures the display and loads the image named by "foto". iv_foto is only looked up inside
     * the branch, so later code checks it for null before use.
     */
    private void cargoFoto() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        widthpantalla = metrics.widthPixels;
        heightpantalla = metrics.heightPixels;
        n_archivo=prefe.getString("foto", "");
        if(n_archivo!=null){
            archivo=new File(n_archivo);
            iv_foto = findViewById(R.id.iv_foto);
            // Glide decodes and scales the file off the UI thread and then binds the result to
            // iv_foto.
            Glide.with(this).load(archivo).into(iv_foto);
        }
    }

    @SuppressLint("WrongConstant")
    public void doSet() {

        // A null Movie, or one with a zero duration, is treated as a still image and handed to
        // WallPaperOld. Only a positive duration takes the animated branch.
        final Movie movie = Movie.decodeFile(archivo.getAbsolutePath());
        if (movie == null) {
            new WallPaperOld().execute();
        } else if (movie.duration() == 0) {
            new WallPaperOld().execute();
        } else {
            try {
                    // Fallback chain: first the change-live-wallpaper screen with WallPaperService
                    // preselected, then the generic live wallpaper chooser, then a vendor-specific
                    // action, and finally a toast. The third step uses startActivity, so
                    // onActivityResult is not called for it.
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, WallPaperService.class));
                    startActivityForResult(intent, REQUEST_LIVE_WALLPAPER);
            }
            catch (ActivityNotFoundException e) {
                try {
                    startActivityForResult(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), REQUEST_LIVE_WALLPAPER);
                } catch (ActivityNotFoundException e2) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("com.bn.nook.CHANGE_WALLPAPER");
                        startActivity(intent);
                    } catch (ActivityNotFoundException e3) {
                        Toast.makeText(this, "Dont have Wallpaper Picker", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Reached even when every picker failed and only the toast appeared. Each commit
            // writes synchronously as a separate edit.
            prefe.edit().putString("wallpaper",archivo.getAbsolutePath()).commit();
            prefe.edit().putInt("w", widthpantalla).commit();
            prefe.edit().putInt("h", heightpantalla).commit();
            // Sent after the commits have returned, so any receiver of REFRESH sees the new
            // "wallpaper", "w" and "h" values.
            sendBroadcast(new Intent(WallPaperService.REFRESH));

        }
    }

    /**
     * Sends archivo as a file Uri under the MIME type image/gif, whatever its actual format, with
     * a caption built from Glob.app_name and Glob.app_link.
     */
    public void doShare() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/gif");
        intent.putExtra(Intent.EXTRA_TEXT, Glob.app_name + " Created By :" + Glob.app_link);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(archivo));

        startActivity(Intent.createChooser(intent,"Share"));
    }

    /**
     * Asks before deleting. If forceDelete throws, a toast says so and the activity stays open.
     * On success it returns to the screen chosen by fromGallery.
     */
    @SuppressLint("ResourceType")
    public void doDel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Remove...");
        builder.setMessage("Do you want remove this Wallpaper?");
        builder.setPositiveButton( android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // FileUtils.forceDelete throws an IOException, including
                    // FileNotFoundException, when the file is missing or cannot be removed, so
                    // that case reaches the toast below.
                    FileUtils.forceDelete(archivo);
                    if(fromGallery){
                        startActivity(new Intent(PreviewFromGallery_Activity.this, Gallery_Activity.class));
                        finish();
                    }else{
                        startActivity(new Intent(PreviewFromGallery_Activity.this, MenuActivity.class));
                        finish();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(PreviewFromGallery_Activity.this, "Could not remove this Wallpaper", Toast.LENGTH_SHORT).show();
                }
            }

        });

        builder.setNegativeButton( android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        builder.show();
    }



    /**
     * Path for files that are not animated. The background step works out the PNG path and the
     * effect number; onPostExecute runs on the UI thread, stores them and opens the picker for
     * LiveWallpaperService.
     */
    public class WallPaperOld extends AsyncTask<Void,Void,Void>{

        File file_old;
        ProgressDialog dialog;
        int effect;


        @Override
        protected void onPreExecute() {
            // iv_foto stays null if cargoFoto skipped its branch.
            if (iv_foto != null) {
                iv_foto.setEnabled(false);
            }
            dialog = new ProgressDialog(PreviewFromGallery_Activity.this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("Loading... ");
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        }


        @Override
        protected Void doInBackground(Void... voids) {

            // The carpetaSave resource string is appended straight onto the storage root, with no
            // separator added.
            gifDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.carpetaSave));
            // Same base name with a ".png" extension, placed in gifDirectory. For example,
            // "/a/b/wall-3.gif" gives gifDirectory/"wall-3.png".
            file_old=new File(gifDirectory,FilenameUtils.getBaseName(archivo.getAbsolutePath())+".png");
            // the effect number is the single digit right after the first '-' in the file name
            effect=Integer.parseInt(archivo.getName().substring(archivo.getName().indexOf("-")+1, archivo.getName().indexOf("-")+2));

            // Worked case: for "wall-3.gif", indexOf("-") is 4, so substring(5, 6) is "3" and
            // effect is 3. A non-digit in that position makes parseInt throw NumberFormatException
            // on the background thread.
            Log.e("eff","ef:  "+effect);

            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(Void aVoid) {
            // The spinner is closed before any picker is launched.
            dialog.cancel();

            prefe.edit().putInt("w", widthpantalla).commit();
            prefe.edit().putInt("h", heightpantalla).commit();
            // Points at the derived PNG in gifDirectory, not at archivo; the code does not check
            // that this file exists.
            prefe.edit().putString("foto_old", file_old.getAbsolutePath()).commit();
            prefe.edit().putInt("eff", effect).commit();




            try {
                // Same fallback chain as doSet, but with LiveWallpaperService preselected.
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(PreviewFromGallery_Activity.this, LiveWallpaperService.class));
                startActivityForResult(intent, REQUEST_LIVE_WALLPAPER);
            } catch (ActivityNotFoundException e) {
                try {
                    startActivityForResult(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), REQUEST_LIVE_WALLPAPER);
                } catch (ActivityNotFoundException e2) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("com.bn.nook.CHANGE_WALLPAPER");
                        startActivity(intent);
                    } catch (ActivityNotFoundException e3) {
                        Toast.makeText(PreviewFromGallery_Activity.this, "Dont have Wallpaper Picker", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // The REFRESH action from WallPaperService is broadcast on this path as well.
            sendBroadcast(new Intent(WallPaperService.REFRESH));
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling has already finished this activity; MenuActivity is then
        // started in its place.
        Intent back = new Intent(PreviewFromGallery_Activity.this, MenuActivity.class);
          startActivity(back);
    }




    /**
     * For REQUEST_LIVE_WALLPAPER, unless the picker was cancelled, it waits 1000 + 500 = 1500 ms,
     * then opens the home screen with no animation and finishes. Below KitKat the second block
     * runs for any result, so both blocks can queue a launch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_CANCELED && requestCode == REQUEST_LIVE_WALLPAPER)
        {
            runOnUiThread(new Runnable()
            {
                @SuppressLint("WrongConstant")
                public void run()
                {
                    new Handler().postDelayed(new Runnable()
                    {
                        @SuppressLint("WrongConstant")
                        public void run()
                        {
                            // The inner delay is only scheduled when the outer one fires, so the
                            // home launch happens 1000 ms plus 500 ms after the result arrives.
                            new Handler().postDelayed(new Runnable()
                            {
                                public void run()
                                {
                                    Intent home = new Intent(Intent.ACTION_MAIN);
                                    home.addCategory(Intent.CATEGORY_HOME);
                                    startActivity(home);
                                    overridePendingTransition(0, 0);
                                    finish();
                                }
                            }, 500L);
                        }
                    }, 1000L);
                }
            });
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            runOnUiThread(new Runnable() {
                @SuppressLint("WrongConstant")
                public void run() {
                    new Handler().postDelayed(new Runnable() {
                        @SuppressLint("WrongConstant")
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    Intent home = new Intent(Intent.ACTION_MAIN);
                                    home.addCategory(Intent.CATEGORY_HOME);
                                    startActivity(home);
                                    overridePendingTransition(0, 0);
                                    finish();
                                }
                            }, 500L);
                        }
                    }, 1000L);
                }
            });
        }


    }
    /**
     * Creates a new interstitial on each onResume and replaces the field. The listener reloads
     * after each dismissal, so another ad can be ready.
     */
    private void loadFBInterstitialAd() {

        interstitialAdFB = new InterstitialAd(PreviewFromGallery_Activity.this, getResources().getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // After the ad is dismissed, fbshow is cleared, a new ad is requested, and any
                // pending run of the delayed runnable is cancelled.
                fbshow=false;
                interstitialAdFB.loadAd();
                handler.removeCallbacks(runnable);
            }

            @Override
            public void onError(Ad ad, AdError adError) {}

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {}

            @Override
            public void onLoggingImpression(Ad ad) {}
        });
        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial() {
        // If the ad has not loaded by the time the runnable fires, nothing is shown and there is
        // no retry.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadFBInterstitialAd();
        // The runnable fires 3000 ms after each resume unless onPause removes it first, so it
        // never runs while the screen is paused.
        handler.postDelayed(runnable, 3000);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(runnable);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the ad created by the most recent onResume.
        interstitialAdFB.destroy();
        super.onDestroy();
    }


}
