/*
 * Starts the menu screen under Robolectric, checks that starting it creates the temp and save
 * folders, draws its window into target/menu.png, then checks that the create button opens the
 * text screen and the gallery button opens the gallery.
 */
package brivotix.mynamelivewallpaper;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MenuActivityTest extends AppTestBase {

    /** The app's start; it also writes its screen to target/menu.png. */
    @Test
    public void startsMakesFoldersAndLeadsToNameAndGallery() throws Exception {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertTrue(folder(R.string.carpetaTemp).isDirectory());
        assertTrue(folder(R.string.carpetaSave).isDirectory());

        View screen = menu.getWindow().getDecorView();
        // ARGB_8888 keeps full colour and alpha for the PNG that is written out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream creates no folders, so the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream(new File("target", "menu.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        menu.findViewById(R.id.iv_create).performClick();
        started(menu, TextActivity.class);
        menu.findViewById(R.id.iv_gallery).performClick();
        started(menu, Gallery_Activity.class);
    }
}
