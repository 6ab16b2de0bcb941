/*
 * Fires the camera intent with the output set to Photo.jpg in the temp folder; on success it
 * starts the cropper on that same file and makes this activity the receiver. Every other result,
 * the cropper's own included, goes back unchanged through setResult and finish.
 */
package brivotix.mynamelivewallpaper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;

/**
 * Gets a photo from the camera app, has it cropped, and hands the crop result back to the screen
 * that opened it. A cancelled photo returns cancelled.
 */
public class TakeAPhoto_Activity extends AppCompatActivity {

    static final int REQUEST_CAMERA = 1;
    File foto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built on every creation, recreation included, because onActivityResult needs the path to
        // find the photo.
        foto = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.carpetaTemp), "Photo.jpg");
        // Only on the first creation: after recreation the camera request is already out, and its
        // result still arrives in onActivityResult.
        if (savedInstanceState == null) {
            Intent camara = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camara.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(foto));
            startActivityForResult(camara, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            CropImage.activity(Uri.fromFile(foto)).start(this);
        } else {
            setResult(resultCode, data);
            finish();
        }
    }
}
