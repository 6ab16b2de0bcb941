/*
 * Creates an ARGB_8888 bitmap at the view's current width and height and draws the view into it.
 * The view must already be laid out, because createBitmap throws on a width or height of zero.
 */
package brivotix.mynamelivewallpaper.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Flattens a view, with all its children, into a bitmap of the view's size.
 */
public class Layoutabmp {
    private View vista;

    public Layoutabmp(Context context, View vista) {
        this.vista = vista;
    }

    public Bitmap convertir() {
        Bitmap bitmap = Bitmap.createBitmap(vista.getWidth(), vista.getHeight(), Bitmap.Config.ARGB_8888);
        vista.draw(new Canvas(bitmap));
        return bitmap;
    }
}
