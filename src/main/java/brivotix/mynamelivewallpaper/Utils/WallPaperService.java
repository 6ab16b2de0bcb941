/*
 * Each engine registers for REFRESH when created, reads the size and the GIF path from the default
 * preferences, and redraws through a Handler that posts drawRunner every frameTime ms while
 * visible. The frame shown is chosen from the uptime elapsed since the load, so the playback speed
 * doesn't depend on frameTime. load() reads the shared size and then calls load(prefs), the hook
 * that subclasses override to read their own content.
 */
package brivotix.mynamelivewallpaper.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Live wallpaper that plays the GIF stored under "wallpaper", stretched to "w" x "h". It reloads
 * when PreviewFromGallery_Activity broadcasts REFRESH.
 */
public class WallPaperService extends WallpaperService {

    public static final String REFRESH = "com.write.name.live.wallpaper.hd.REFRESH";

    @Override
    public Engine onCreateEngine() {
        return new GifEngine();
    }

    public class GifEngine extends Engine {
        private final Handler handler = new Handler();
        private final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };
        private final BroadcastReceiver refresh = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                load();
            }
        };
        int width, height;
        /** Time between two drawn frames, in ms. */
        int frameTime = 40;
        private boolean visible;
        private Movie movie;
        private long start;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            registerReceiver(refresh, new IntentFilter(REFRESH));
            load();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Pairs with the registration in onCreate; removing the callbacks stops any further
            // frames.
            unregisterReceiver(refresh);
            handler.removeCallbacks(drawRunner);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // Becoming visible draws at once and restarts the loop; hiding cancels the frame
                // still pending.
                drawFrame();
            } else {
                handler.removeCallbacks(drawRunner);
            }
        }

        void load() {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(WallPaperService.this);
            // A missing key gives 0, which scales the movie to nothing.
            width = prefs.getInt("w", 0);
            height = prefs.getInt("h", 0);
            load(prefs);
        }

        void load(SharedPreferences prefs) {
            // Movie.decodeFile returns null for a file it can't read or decode, and draw then
            // paints nothing. Resetting start makes playback begin again from the first frame.
            movie = Movie.decodeFile(prefs.getString("wallpaper", ""));
            start = SystemClock.uptimeMillis();
        }

        /** Draws the next frame when the surface gives a canvas, then schedules the one after. */
        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                draw(canvas);
                holder.unlockCanvasAndPost(canvas);
            }
            // Removing before posting keeps at most one frame pending, even when
            // onVisibilityChanged calls drawFrame while another is already queued.
            handler.removeCallbacks(drawRunner);
            if (visible) {
                handler.postDelayed(drawRunner, frameTime);
            }
        }

        public void draw(Canvas canvas) {
            if (movie == null) {
                return;
            }
            int duration = movie.duration();
            // Example: with a duration of 900 ms and 2000 ms since the load, the time is 200. A
            // duration of 0 pins the time to 0, which avoids a modulo by zero.
            movie.setTime(duration > 0 ? (int) ((SystemClock.uptimeMillis() - start) % duration) : 0);
            canvas.save();
            // Scales the movie's own pixel size to w by h: a 540x960 movie on a 1080x1920 screen
            // scales by 2 both ways, and the aspect ratio is not kept when the two ratios differ.
            // restore undoes the scale.
            canvas.scale((float) width / movie.width(), (float) height / movie.height());
            movie.draw(canvas, 0, 0);
            canvas.restore();
        }
    }
}
