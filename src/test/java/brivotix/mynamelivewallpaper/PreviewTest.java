/*
 * Tests the screen that previews a saved wallpaper GIF, and the gallery grid that opens it. The
 * two screens share state only through the preferences keys foto (the GIF's path) and fromGallery.
 * Each preview is built after one of these has been filled in. madeWithEffect makes a wallpaper
 * through the app's own steps, while gif writes a small GIF straight into the save folder with a
 * chosen modification time. The tests check the decoded frames, the share intent, both answers to
 * the delete dialog and where each exit leads, and the gallery's order and the path it hands on.
 */
package brivotix.mynamelivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import brivotix.mynamelivewallpaper.TokanData.Glob;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The preview of a saved wallpaper, and the gallery that leads to it. */
public class PreviewTest extends AppTestBase {

    /** A wallpaper made as the app makes it: a photo in Temp.png, then effect 1. */
    private PreviewFromGallery_Activity madeWithEffect() throws Exception {
        // Leaves the new GIF's path in the foto preference, which foto() and the preview both
        // read.
        makeWallpaper(Color.BLUE, R.id.iv_efecto1);
        return Robolectric.buildActivity(PreviewFromGallery_Activity.class).setup().get();
    }

    /** A one-frame GIF in the save folder, last modified at the given time. */
    private static File gif(String name, long modified) throws Exception {
        File file = new File(folder(R.string.carpetaSave), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 2 by 2 canvas with loop count 0, holding one frame whose pixel array has a row
            // width of 2.
            new GifEncoder(out, 2, 2, 0).addImage(new int[] {0xFF0000, 0xFF0000, 0xFF, 0xFF}, 2, new ImageOptions())
                    .finishEncoding();
        }
        // The gallery sorts by this time, so fixed values of 1,000,000 and 2,000,000 ms give the
        // two files a set order on any clock.
        file.setLastModified(modified);
        return file;
    }

    private static File foto() {
        // The foto preference is read fresh on each call, because the gallery and delete flows
        // rewrite it.
        return new File(prefs().getString("foto", ""));
    }

    /** The stored GIF shows, no ad interrupts, and both ways back. */
    @Test
    public void showsTheStoredWallpaperAndLeadsBack() throws Exception {
        PreviewFromGallery_Activity preview = madeWithEffect();
        ImageView iv = preview.findViewById(R.id.iv_foto);
        // Glide loads asynchronously, so the test waits for a GifDrawable instead of reading the
        // drawable right after setup.
        waitFor(() -> iv.getDrawable() instanceof GifDrawable);
        assertEquals(5, ((GifDrawable) iv.getDrawable()).getFrameCount());

        // Moves the main looper three seconds ahead, so that anything posted with a delay at start
        // would have run; the preview must still be open and must have started nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(preview.isFinishing());
        assertNull(shadowOf(preview).getNextStartedActivity());

        preview.findViewById(R.id.fback).performClick();
        started(preview, Effect_Activity.class);
        assertTrue(preview.isFinishing());
        // A fresh preview is needed for the back key, because the first one is already finishing.
        PreviewFromGallery_Activity again = Robolectric.buildActivity(PreviewFromGallery_Activity.class).setup().get();
        again.onBackPressed();
        started(again, MenuActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void sharesTheGifWithTheAppsNameAndLink() throws Exception {
        PreviewFromGallery_Activity preview = madeWithEffect();
        preview.findViewById(R.id.iv_share).performClick();
        // Share wraps an ACTION_SEND intent in a chooser, and the inner intent is read back from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/gif", send.getType());
        // The stream must be a file Uri of exactly the path stored in foto.
        assertEquals(Uri.fromFile(foto()), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(Glob.app_name));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(Glob.app_link));
    }

    /**
     * Clicks delete, presses the given button on the newest dialog, then idles the main looper so
     * work posted by the click runs before the caller's checks.
     */
    private static void answerDelete(PreviewFromGallery_Activity preview, int button) {
        preview.findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndReturns() throws Exception {
        PreviewFromGallery_Activity preview = madeWithEffect();
        File made = foto();
        // Declining has to leave this same preview open, because it is reused for the confirming
        // answer.
        answerDelete(preview, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(made.exists());
        assertFalse(preview.isFinishing());
        assertNull(shadowOf(preview).getNextStartedActivity());

        // With fromGallery unset, a confirmed delete of a made wallpaper leads to the menu.
        answerDelete(preview, DialogInterface.BUTTON_POSITIVE);
        assertFalse(made.exists());
        started(preview, MenuActivity.class);
        assertTrue(preview.isFinishing());

        // With fromGallery set to true, the same confirmed delete leads back to the gallery
        // instead.
        File saved = gif("saved.gif", 1_000_000L);
        prefs().edit().putString("foto", saved.getPath()).putBoolean("fromGallery", true).commit();
        preview = Robolectric.buildActivity(PreviewFromGallery_Activity.class).setup().get();
        answerDelete(preview, DialogInterface.BUTTON_POSITIVE);
        assertFalse(saved.exists());
        started(preview, Gallery_Activity.class);
    }

    @Test
    public void galleryListsNewestFirstAndOpensTheTappedOne() throws Exception {
        // The menu is set up only so that it creates the save folder before the files are written.
        Robolectric.buildActivity(MenuActivity.class).setup();
        File older = gif("older.gif", 1_000_000L);
        File newer = gif("newer.gif", 2_000_000L);
        // This file's modification time is now, newer than both GIFs, so if it were listed it
        // would come first; only the two GIFs may appear.
        new File(folder(R.string.carpetaSave), "newer.png").createNewFile();
        Gallery_Activity gallery = Robolectric.buildActivity(Gallery_Activity.class).setup().get();
        GridView gv = gallery.findViewById(R.id.gv);
        waitFor(() -> gv.getChildCount() == 2);
        // File.equals compares paths, so the adapter must hold File items with these paths, newest
        // first.
        assertEquals(newer, gv.getItemAtPosition(0));
        assertEquals(older, gv.getItemAtPosition(1));

        // performItemClick takes the child view, its position and its id; position 1 is the older
        // GIF.
        gv.performItemClick(gv.getChildAt(1), 1, gv.getItemIdAtPosition(1));
        started(gallery, PreviewFromGallery_Activity.class);
        // The tapped file reaches the preview only through these two preferences.
        assertEquals(older.getAbsolutePath(), prefs().getString("foto", null));
        assertTrue(prefs().getBoolean("fromGallery", false));
    }
}
