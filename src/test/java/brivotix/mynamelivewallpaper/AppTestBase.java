/*
 * Gives subclasses the Robolectric runner and shared helpers: file and preference access built
 * exactly as the app builds them, a shortcut that produces a saved wallpaper, and checks on which
 * activity was started. mountStorage runs before every test, so the helpers can be called from any
 * test method.
 */
package brivotix.mynamelivewallpaper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Storage mounted as on a device, AsyncTasks run in place, and waits for the app's threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Replaces the executor with Runnable::run, so an AsyncTask's background work finishes
        // inside the call that runs it, before the test goes on.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static File folder(int carpeta) {
        // Uses the same concatenation as the activities, so a test's path equals the app's.
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + RuntimeEnvironment.getApplication().getString(carpeta));
    }

    static File writePng(int colour, File file) throws Exception {
        // A 40x60 image in a single colour, so any pixel of it, or of anything stretched from it,
        // reads back as that colour.
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A photo in Temp.png, then the effect picked in Effect_Activity; returns the GIF it stored as "foto". */
    static File makeWallpaper(int colour, int effect) throws Exception {
        Robolectric.buildActivity(MenuActivity.class).setup(); // makes the folders
        writePng(colour, new File(folder(R.string.carpetaTemp), "Temp.png"));
        Effect_Activity effects = Robolectric.buildActivity(Effect_Activity.class).setup().get();
        effects.findViewById(effect).performClick();
        started(effects, PreviewFromGallery_Activity.class);
        // Gives a File with an empty path if "foto" was never stored; by then started() has
        // already failed the test in that case.
        return new File(prefs().getString("foto", ""));
    }

    /** Idles the main looper until the condition holds (Glide decodes on threads of its own). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds with a 10 ms sleep each, about five seconds, before failing.
        for (int i = 0; i < 500; i++) {
            // Idling runs whatever other threads have posted back to the main thread, and the
            // sleep gives those threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** The next activity that this one started, checked to be the given class. */
    static Intent started(Activity activity, Class<?> expected) {
        // Idles first so that starts posted to the main looper are recorded.
        // getNextStartedActivity takes the intent off the list, so a second call sees the
        // following one.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        // Compares class names by hand so that the failure message names the activity that did
        // start.
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        return intent;
    }
}
