/*
 * Extends the GIF wallpaper service, so it inherits the engine lifecycle, the REFRESH reload and
 * the frame scheduling, and replaces only what is loaded and drawn. The base load() still reads
 * width and height first, then calls this load(prefs) to decode the photo and the list of effect
 * frames.
 */
package brivotix.mynamelivewallpaper.Utils;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Live wallpaper for a still picture: the PNG stored under "foto_old", stretched to "w" x "h",
 * with the frames of effect "eff" played over it at Effect_Activity's frame times.
 */
public class LiveWallpaperService extends WallPaperService {

    @Override
    public Engine onCreateEngine() {
        return new EffectEngine();
    }

    public class EffectEngine extends GifEngine {
        private Bitmap foto;
        private final List<Bitmap> frames = new ArrayList<>();
        private int frame;

        @Override
        void load(SharedPreferences prefs) {
            foto = BitmapFactory.decodeFile(prefs.getString("foto_old", ""));
            int eff = prefs.getInt("eff", 1);
            // Effect 1 steps every 150 ms and every other effect every 100 ms, against the base
            // engine's 40.
            frameTime = eff == 1 ? 150 : 100;
            frames.clear();
            frame = 0;
            // the frames are ef<eff>_1, ef<eff>_2, ... up to the first one that is missing
            for (int i = 1; ; i++) {
                // getIdentifier returns 0 for a missing name, which ends the loop. With no
                // ef<eff>_1 the list stays empty and only the photo is drawn.
                int id = getResources().getIdentifier("ef" + eff + "_" + i, "drawable", getPackageName());
                if (id == 0) {
                    break;
                }
                frames.add(BitmapFactory.decodeResource(getResources(), id));
            }
        }

        @Override
        public void draw(Canvas canvas) {
            Rect screen = new Rect(0, 0, width, height);
            if (foto != null) {
                // A null source rect draws the whole bitmap stretched to the screen rect, so the
                // aspect ratio is not kept.
                canvas.drawBitmap(foto, null, screen, null);
            }
            if (!frames.isEmpty()) {
                canvas.drawBitmap(frames.get(frame), null, screen, null);
                // Each draw advances the index by one and wraps at the end: with 4 frames, index 3
                // goes back to 0.
                frame = (frame + 1) % frames.size();
            }
        }
    }
}
