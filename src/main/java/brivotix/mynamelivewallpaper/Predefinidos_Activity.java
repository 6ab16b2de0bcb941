/*
 * Shows twelve predefined Fondo backgrounds in a two-column grid and handles taps through the
 * ImageAdapterPredefinidos listener. Tapping an unlocked item saves its position under
 * "pos_predef" and opens Adjust_Activity. Tapping a locked one records it and starts a
 * once-per-second countdown in tv_cuenta. The list lives in a public static field that
 * initializeData rebuilds every time onCreate runs.
 */
package brivotix.mynamelivewallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import brivotix.mynamelivewallpaper.Utils.Fondo;
import brivotix.mynamelivewallpaper.Utils.ImageAdapterPredefinidos;

public class Predefinidos_Activity extends AppCompatActivity implements ImageAdapterPredefinidos.OnPredefinidosAdapterListener {

    /**
     * Set to 10 in onCreate and not reset by startCountDown, so a later countdown goes on from
     * wherever the previous one stopped.
     */
    int secondsInCountdown;
    RecyclerView rv;
    public static List<Fondo> ivs;
    SharedPreferences prefes;
    Typeface tf;
    TextView tv_cuenta;

    public ImageView fback;
    Timer timer;

    private Fondo fondoToUnlock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_predefinidos);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        rv = findViewById(R.id.rv);
        tv_cuenta = findViewById(R.id.tv_cuenta);
        prefes = PreferenceManager.getDefaultSharedPreferences(this);


        secondsInCountdown =10;
        initializeData();

        fback = findViewById(R.id.fback);
        fback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });

    }
    private void initializeData() {



        ivs = new ArrayList<>();


        ivs.add(new Fondo(R.drawable.wallpaper1,true,"wall1"));
        ivs.add(new Fondo(R.drawable.wallpaper2,true,"wall2"));

        ivs.add(new Fondo(R.drawable.wallpaper3,true,"wall3"));
        ivs.add(new Fondo(R.drawable.wallpaper4,true,"wall4"));
        ivs.add(new Fondo(R.drawable.wallpaper5,true,"wall5"));
        ivs.add(new Fondo(R.drawable.wallpaper6,true,"wall6"));
        ivs.add(new Fondo(R.drawable.wallpaper7,true,"wall7"));
        ivs.add(new Fondo(R.drawable.wallpaper8,true,"wall8"));
        ivs.add(new Fondo(R.drawable.wallpaper9,true,"wall9"));
        ivs.add(new Fondo(R.drawable.wallpaper10,true,"wall10"));
        ivs.add(new Fondo(R.drawable.wallpaper11,true,"wall11"));
        ivs.add(new Fondo(R.drawable.wallpaper12,true,"wall12"));






        // Two columns, scrolling vertically.
        rv.setLayoutManager(new GridLayoutManager(this,2,GridLayoutManager.VERTICAL,false));
        rv.setHasFixedSize(true);

        // The activity is the adapter's listener, so taps arrive in onClickStoreItem with the
        // position and its Fondo.
        ImageAdapterPredefinidos imageAdapterPredefinidos = new ImageAdapterPredefinidos(ivs,this );
        imageAdapterPredefinidos.setPredefinidosAdapterListener(this);
        rv.setAdapter(imageAdapterPredefinidos);






    }

    @Override
    public void onClickStoreItem(int position,Fondo fondo) {

        if(fondo.isUnLocked()) {
            // Written at once so Adjust_Activity finds the chosen position when it starts.
            prefes.edit().putInt("pos_predef", position).commit();
            startActivity(new Intent(Predefinidos_Activity.this, Adjust_Activity.class));
            finish();
        } else {
            fondoToUnlock = fondo;
            startCountDown();
        }
    }




    public void startCountDown(){

        tf = Typeface.createFromAsset(getAssets(),"fuente_cuenta_atras.otf");
        // Text size is one ninth of the screen width in pixels; a 1080 px wide screen gives 120
        // px.
        tv_cuenta.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDisplayMetrics().widthPixels/9);
        tv_cuenta.setTypeface(tf);
        tv_cuenta.setText(secondsInCountdown+"");


        // Any earlier timer is cancelled so only one ever decrements the shared counter.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // TimerTask runs on a background thread, so the view is updated through runOnUiThread.
        // Starting from 10, the label shows 10 at once and again at 1 s, when the counter drops to
        // 9; it shows 9 at 2 s, and so on, one step behind the counter.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        tv_cuenta.setText(secondsInCountdown+"");
                        secondsInCountdown--;

                    }
                });
            }
        }, 1000,1000);



    }
    public void doNot(View v){

    }





    /**
     * Returns true only when there is an active network that reports itself both available and
     * connected.
     */
    private boolean isInternetAllowed(Activity activity) {


        ConnectivityManager connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetInfo != null && activeNetInfo.isAvailable()&& activeNetInfo.isConnected())
           return true;
        else
            return false;


    }

    @Override
    protected void onDestroy() {
        // Stops the timer so its ticks do not keep updating tv_cuenta after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, SelecBackgroundActivity is started explicitly, so back
        // always leads there.
        super.onBackPressed();
        Intent back= new Intent(this,SelecBackgroundActivity.class);
        startActivity(back);

    }
}
