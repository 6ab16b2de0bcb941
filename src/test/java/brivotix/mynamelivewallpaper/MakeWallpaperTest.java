/*
 * Walks the creation steps screen by screen (name entry, background choice, predefined grid,
 * position adjustment, effect) and checks the files and preferences each step leaves for the next.
 * The steps are driven by performClick and synthetic MotionEvents, and results are read back from
 * the temp and save folders and the default preferences. whiteArea locates the name's white fill,
 * so its position can be compared before and after a drag.
 */
package brivotix.mynamelivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import brivotix.mynamelivewallpaper.Utils.Layoutabmp;

public class MakeWallpaperTest extends AppTestBase {

    /** Writes the name through TextActivity; returns the PNG's path. */
    static String writeName(String name) {
        // Creating MenuActivity first makes the temp folder, without which Text.png can't be
        // written.
        Robolectric.buildActivity(MenuActivity.class).setup();
        TextActivity text = Robolectric.buildActivity(TextActivity.class).setup().get();
        ((EditText) text.findViewById(R.id.et_name)).setText(name);
        text.findViewById(R.id.iv_done).performClick();
        started(text, SelecBackgroundActivity.class);
        // isFinishing confirms that TextActivity closed itself after starting the next screen.
        assertTrue(text.isFinishing());
        return prefs().getString("ruta_texto", null);
    }

    @Test
    public void nameBecomesTransparentPng() {
        Bitmap png = BitmapFactory.decodeFile(writeName("Ana"));
        // The corners lie outside the glyphs, in the margin, so they must be fully transparent.
        assertEquals(0, Color.alpha(png.getPixel(0, 0)));
        assertEquals(0, Color.alpha(png.getPixel(png.getWidth() - 1, png.getHeight() - 1)));
        // The white fill has to span more than half the bitmap's width, so the fill was drawn and
        // not only the outline.
        assertTrue(whiteArea(png).width() > png.getWidth() / 2);

        // With no text entered, Done must neither start anything nor finish.
        TextActivity empty = Robolectric.buildActivity(TextActivity.class).setup().get();
        empty.findViewById(R.id.iv_done).performClick();
        assertNull(shadowOf(empty).getNextStartedActivity());
        assertFalse(empty.isFinishing());
    }

    @Test
    public void backgroundButtonsStoreTheSourceAndOpenIt() {
        SelecBackgroundActivity sel = Robolectric.buildActivity(SelecBackgroundActivity.class).setup().get();
        sel.findViewById(R.id.iv_predef).performClick();
        // "tipo_fondo" is 1 for the predefined grid and 2 for a photo.
        assertEquals(1, prefs().getInt("tipo_fondo", 0));
        started(sel, Predefinidos_Activity.class);

        sel = Robolectric.buildActivity(SelecBackgroundActivity.class).setup().get();
        sel.findViewById(R.id.iv_takito).performClick();
        assertEquals(2, prefs().getInt("tipo_fondo", 0));
        // The photo button uses startActivityForResult, so it is read from the list of activities
        // started for a result.
        assertEquals(TakeAPhoto_Activity.class.getName(),
                shadowOf(sel).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The back button returns to name entry.
        sel.findViewById(R.id.fback).performClick();
        started(sel, TextActivity.class);
    }

    @Test
    public void gridShowsTwelveWallpapersAndATapPicksOne() {
        Predefinidos_Activity pre = Robolectric.buildActivity(Predefinidos_Activity.class).setup().get();
        RecyclerView rv = pre.findViewById(R.id.rv);
        assertEquals(12, rv.getAdapter().getItemCount());
        rv.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The listener stores the tapped position, here 3, under "pos_predef".
        assertEquals(3, prefs().getInt("pos_predef", 0));
        started(pre, Adjust_Activity.class);
    }

    @Test
    public void adjustMovesTheNameAndDoneFlattensTheFrame() throws Exception {
        writeName("Ana");
        // Sets the preferences as if the predefined background at position 1 had been chosen,
        // skipping those screens.
        prefs().edit().putInt("tipo_fondo", 1).putInt("pos_predef", 1).commit();
        Adjust_Activity adjust = Robolectric.buildActivity(Adjust_Activity.class).setup().get();
        ImageView iv_foto = adjust.findViewById(R.id.iv_foto);
        // Glide loads the background on its own threads, so the test waits for a drawable before
        // capturing.
        waitFor(() -> iv_foto.getDrawable() != null);
        FrameLayout f_padre = adjust.findViewById(R.id.f_padre);
        // This capture gives the reference position of the white fill before the drag.
        Rect before = whiteArea(new Layoutabmp(adjust, f_padre).convertir());

        // The first child of f_fotor is the name overlay that the touch listener moves.
        View name = ((FrameLayout) adjust.findViewById(R.id.f_fotor)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Down at (100,100), then a move to (140,70): a drag of +40 and −30 at scale 1.
        name.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        name.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 140, 70, 0));
        name.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 140, 70, 0));
        assertEquals(40f, name.getTranslationX(), 0f);

        // Done is expected to flatten f_padre into Temp.png at its exact size and open
        // Effect_Activity.
        adjust.findViewById(R.id.iv_done).performClick();
        started(adjust, Effect_Activity.class);
        Bitmap temp = BitmapFactory.decodeFile(new File(folder(R.string.carpetaTemp), "Temp.png").getPath());
        assertEquals(f_padre.getWidth(), temp.getWidth());
        assertEquals(f_padre.getHeight(), temp.getHeight());
        Rect after = whiteArea(temp);
        // The white area must shift by the drag, give or take 1 px of rounding.
        assertEquals(before.left + 40, after.left, 1);
        assertEquals(before.top - 30, after.top, 1);
    }

    @Test
    public void effectWritesGifAndPngThenOpensPreview() throws Exception {
        File gif = makeWallpaper(Color.BLUE, R.id.iv_efecto2);
        // The name is "ChristmasLive", then digits, then "-2" for the effect chosen.
        assertTrue(gif.getName().matches("ChristmasLive\\d+-2\\.gif"));
        assertEquals(folder(R.string.carpetaSave), gif.getParentFile());
        assertTrue(new File(gif.getPath().replace(".gif", ".png")).isFile());
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // javax.imageio reads the GIF on the JVM; 9 frames at full screen size are expected.
        try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(in);
            // getNumImages(true) scans the whole stream to count the frames.
            assertEquals(9, reader.getNumImages(true));
            assertEquals(screen.widthPixels, reader.getWidth(0));
            assertEquals(screen.heightPixels, reader.getHeight(0));
        }
    }

    @Test
    public void effectWithoutPhotoGoesBackToTheName() {
        // This test writes no Temp.png, and choosing an effect is expected to send the user back
        // to name entry.
        Effect_Activity effect = Robolectric.buildActivity(Effect_Activity.class).setup().get();
        effect.findViewById(R.id.iv_efecto1).performClick();
        started(effect, TextActivity.class);
    }

    /** The bounds of the pure white pixels: the name's fill. */
    static Rect whiteArea(Bitmap bitmap) {
        // The start values lie outside every real pixel, so the white pixels found set the bounds.
        Rect area = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1);
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == Color.WHITE) {
                    area.union(x, y);
                }
            }
        }
        return area;
    }
}
