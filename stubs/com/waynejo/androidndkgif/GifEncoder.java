// Stand-in for the native GIF encoder library, which no registry serves: the members that the app
// calls, handing the encoding on to com.squareup:gifencoder.
package com.waynejo.androidndkgif;

import android.graphics.Bitmap;

import com.squareup.gifencoder.FloydSteinbergDitherer;
import com.squareup.gifencoder.ImageOptions;
import com.squareup.gifencoder.NearestColorDitherer;
import com.squareup.gifencoder.UniformQuantizer;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

public class GifEncoder {

    public enum EncodingType {
        /** A fixed palette: no per-frame colour search. */
        ENCODING_TYPE_SIMPLE_FAST
    }

    private OutputStream out;
    private com.squareup.gifencoder.GifEncoder encoder;
    private int width;
    private boolean dither;

    /**
     * encodingType is ignored in this stub, and every frame goes through UniformQuantizer; the
     * library chooses its native encoder by this type.
     */
    public void init(int width, int height, String path, EncodingType encodingType) throws FileNotFoundException {
        this.width = width;
        out = new FileOutputStream(path);
        try {
            encoder = new com.squareup.gifencoder.GifEncoder(out, width, height, 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setDither(boolean dither) {
        this.dither = dither;
    }

    /** Adds the bitmap as the next frame, shown for delayMs; false when the encoder is not open. */
    public boolean encodeFrame(Bitmap bitmap, int delayMs) {
        if (encoder == null) {
            return false;
        }
        // Rows are read with the width given to init, not the bitmap's own width.
        int[] pixels = new int[width * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
        ImageOptions options = new ImageOptions()
                .setColorQuantizer(UniformQuantizer.INSTANCE)
                .setDitherer(dither ? FloydSteinbergDitherer.INSTANCE : NearestColorDitherer.INSTANCE)
                .setDelay(delayMs, TimeUnit.MILLISECONDS);
        try {
            encoder.addImage(pixels, width, options);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the GIF trailer and closes the file. */
    public void close() {
        if (encoder == null) {
            return;
        }
        try {
            encoder.finishEncoding();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        encoder = null;
    }
}
