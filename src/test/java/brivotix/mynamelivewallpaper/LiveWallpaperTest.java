/*
 * End-to-end checks of setting a wallpaper from the preview screen: each test builds a saved
 * wallpaper, taps iv_set, checks the picker request and the preferences written, then creates the
 * chosen service's engine and renders one frame into a bitmap to check its pixels. ShadowMovie is
 * registered as a shadow for the whole class.
 */
package brivotix.mynamelivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import brivotix.mynamelivewallpaper.Utils.LiveWallpaperService;
import brivotix.mynamelivewallpaper.Utils.WallPaperService;

@Config(shadows = ShadowMovie.class)
public class LiveWallpaperTest extends AppTestBase {

    /**
     * Colours with full alpha, so they compare equal to what getPixel returns for opaque pixels.
     */
    private static final int BLUE = 0xFF0000FF, GREEN = 0xFF00FF00, YELLOW = 0xFFFFFF00;

    /** An animated GIF goes to the picker for WallPaperService, which then plays it. */
    @Test
    public void animatedGifIsSetAsLiveWallpaperAndPlayed() throws Exception {
        File gif = makeWallpaper(BLUE, R.id.iv_efecto1);
        PreviewFromGallery_Activity preview = Robolectric.buildActivity(PreviewFromGallery_Activity.class).setup().get();
        preview.findViewById(R.id.iv_set).performClick();

        Intent picker = picker(preview, WallPaperService.class);
        // The GIF engine reads "wallpaper", "w" and "h". Both sizes have to be positive, since
        // zero would scale the movie to nothing.
        assertEquals(gif.getAbsolutePath(), prefs().getString("wallpaper", ""));
        int w = prefs().getInt("w", 0), h = prefs().getInt("h", 0);
        assertTrue(w > 0 && h > 0);
        Application application = RuntimeEnvironment.getApplication();
        // The preview broadcasts REFRESH so that an engine already running reloads.
        assertTrue(shadowOf(application).getBroadcastIntents().stream()
                .anyMatch(i -> WallPaperService.REFRESH.equals(i.getAction())));

        Bitmap screen = draw(engine(WallPaperService.class), w, h);
        // Checks a corner the effect frame leaves uncovered, where the uniform photo colour shows
        // through.
        assertEquals(BLUE, screen.getPixel(0, h - 1));
        // On a 1080x1920 screen these coordinates give (492, 96).
        assertEquals(0xFFFFFFFF, screen.getPixel(w * 41 / 90, h * 8 / 160)); // ef1_1's white ellipse

        // Simulates the picker answering OK; after 1.5 s of looper time the preview is expected to
        // have launched the home screen.
        shadowOf(preview).receiveResult(picker, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent home = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    /** A file Movie can't play goes to LiveWallpaperService: its PNG with the effect over it. */
    @Test
    public void stillPictureIsSetWithItsEffectAndReloadedOnRefresh() throws Exception {
        File gif = makeWallpaper(GREEN, R.id.iv_efecto2);
        // The PNG saved beside the GIF shares its base name.
        File png = new File(gif.getParent(), gif.getName().replace(".gif", ".png"));
        Files.copy(png.toPath(), gif.toPath(), StandardCopyOption.REPLACE_EXISTING); // no GIF any more
        PreviewFromGallery_Activity preview = Robolectric.buildActivity(PreviewFromGallery_Activity.class).setup().get();
        preview.findViewById(R.id.iv_set).performClick();

        picker(preview, LiveWallpaperService.class);
        // "foto_old" points to the PNG beside the file, not to the .gif path.
        assertEquals(png.getAbsolutePath(), prefs().getString("foto_old", ""));
        // Effect 2 is recorded because iv_efecto2 was the button tapped.
        assertEquals(2, prefs().getInt("eff", 0));
        int w = prefs().getInt("w", 0), h = prefs().getInt("h", 0);

        // The same engine is kept so the reload below can be checked on it.
        WallpaperService.Engine engine = engine(LiveWallpaperService.class);
        Bitmap screen = draw(engine, w, h);
        assertEquals(GREEN, screen.getPixel(0, h - 1));
        assertEquals(0xFFFF3030, screen.getPixel(w * 41 / 90, h * 8 / 160)); // ef2_1's red square

        // Points "foto_old" to a yellow PNG and broadcasts REFRESH. Once idling has delivered it,
        // the same engine draws yellow, which shows that load ran again.
        prefs().edit().putString("foto_old", writePng(YELLOW, new File(folder(R.string.carpetaTemp), "other.png"))
                .getAbsolutePath()).commit();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WallPaperService.REFRESH));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(YELLOW, draw(engine, w, h).getPixel(0, h - 1));
    }

    /** The live wallpaper picker asked for, naming the given service. */
    private static Intent picker(Activity activity, Class<?> service) {
        shadowOf(Looper.getMainLooper()).idle();
        // This takes the request off the list of activities started for a result.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.intent.getAction());
        // The request code has to equal the preview's constant, so that its onActivityResult
        // recognises the picker's answer.
        assertEquals(PreviewFromGallery_Activity.REQUEST_LIVE_WALLPAPER, started.requestCode);
        assertEquals(new ComponentName(activity, service),
                started.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        return started.intent;
    }

    /** The service's engine, created as the wallpaper host does. */
    private static WallpaperService.Engine engine(Class<? extends WallpaperService> service) {
        // setupService creates the service, and engine.onCreate registers the receiver and loads
        // the preferences, the same order the wallpaper host uses.
        WallpaperService.Engine engine = Robolectric.setupService(service).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        return engine;
    }

    private static Bitmap draw(WallpaperService.Engine engine, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        ((WallPaperService.GifEngine) engine).draw(new Canvas(bitmap));
        return bitmap;
    }
}
