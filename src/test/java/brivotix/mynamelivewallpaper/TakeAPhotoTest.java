/*
 * Drives the photo path from the background selection screen, through the camera and the cropper,
 * to the adjust screen, with the test acting as the camera app. openCamera has to run first: it
 * fills the fields with the selection screen, its request to TakeAPhoto_Activity, that activity,
 * and its camera request. returnToSelection then hands TakeAPhoto_Activity's result back. One test
 * writes a red JPEG where the camera was told to and follows the crop, while the other cancels and
 * checks that nothing changes.
 */
package brivotix.mynamelivewallpaper;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A photo from the camera app, cropped, becomes Temp.png and the adjust screen opens. */
public class TakeAPhotoTest extends AppTestBase {

    /**
     * The device's media provider. For an app that targets SDK 22, Android swaps a camera
     * request's file Uri for the media Uri that the scan of that file returns.
     */
    public static class Media extends ContentProvider {
        /**
         * Set by call and opened by openFile, so a scan has to come before any read or write
         * through the returned Uri.
         */
        File file;

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // The path of the file being scanned arrives as the second argument.
            file = new File(path);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The Uri is ignored: every Uri opens the file named by the last call, with the flags
            // from the mode.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * The remaining operations are not used on the photo path and give empty answers.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    SelecBackgroundActivity sel;
    Intent request;
    TakeAPhoto_Activity takePhoto;
    Intent camera;

    /** Menu makes the folders; the photo button stores tipo_fondo 2 and asks for a camera photo. */
    private void openCamera() {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Robolectric.buildActivity(MenuActivity.class).setup();
        sel = Robolectric.buildActivity(SelecBackgroundActivity.class).setup().get();
        sel.findViewById(R.id.iv_takito).performClick();
        assertEquals(2, prefs().getInt("tipo_fondo", 0));
        // Taking the request from the shadow also removes it from the queue, so the next call sees
        // only later requests.
        request = shadowOf(sel).getNextStartedActivityForResult().intent;
        assertEquals(TakeAPhoto_Activity.class.getName(), request.getComponent().getClassName());
        takePhoto = Robolectric.buildActivity(TakeAPhoto_Activity.class, request).setup().get();
        camera = shadowOf(takePhoto).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(sel).clearNextStartedActivities(); // both requests are now in the test's hands
    }

    /** Hands TakeAPhoto_Activity's result back to the selection screen. */
    private void returnToSelection() {
        assertTrue(takePhoto.isFinishing());
        // Delivered to sel's onActivityResult under the request code of the original request.
        shadowOf(sel).receiveResult(request, shadowOf(takePhoto).getResultCode(),
                shadowOf(takePhoto).getResultIntent());
    }

    @Test
    public void photoIsCroppedIntoTempAndAdjustOpens() throws Exception {
        openCamera();
        // Writing through the resolver reaches Media.openFile, so the JPEG lands in the file the
        // app asked the camera to fill.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Width and height differ, so a swapped size would fail the checks below.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (OutputStream out = takePhoto.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The data is null, so the app must find the photo through the output it chose, not
        // through the result.
        shadowOf(takePhoto).receiveResult(camera, RESULT_OK, null);

        Intent cropRequest = shadowOf(takePhoto).getNextStartedActivityForResult().intent;
        // CropImageActivity sets its result and finishes in onCreate, so the result is ready right
        // after setup.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest).setup().get();
        shadowOf(takePhoto).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        returnToSelection();

        started(sel, Adjust_Activity.class);
        assertTrue(sel.isFinishing());
        Bitmap temp = BitmapFactory.decodeFile(new File(folder(R.string.carpetaTemp), "Temp.png").getPath());
        // The crop keeps the whole image, so Temp.png keeps the photo's 64 by 48 size.
        assertEquals(64, temp.getWidth());
        assertEquals(48, temp.getHeight());
        int pixel = temp.getPixel(32, 24); // JPEG may shift a channel by a step or two
        assertTrue(Color.red(pixel) > 250 && Color.green(pixel) < 5 && Color.blue(pixel) < 5);
    }

    @Test
    public void cancelledCameraKeepsTheSelection() {
        openCamera();
        shadowOf(takePhoto).receiveResult(camera, RESULT_CANCELED, null);
        // A cancelled camera must start no crop.
        assertNull(shadowOf(takePhoto).getNextStartedActivityForResult());
        returnToSelection();

        // Idling runs anything that was posted, so a late write or screen start would show up in
        // the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(folder(R.string.carpetaTemp), "Temp.png").exists());
        assertFalse(sel.isFinishing());
        assertNull(shadowOf(sel).getNextStartedActivity());
    }
}
