// Test-side stand-in for the device's GIF decoder behind android.graphics.Movie, reading GIFs with ImageIO.
package brivotix.mynamelivewallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * As Movie's shadow, each Movie made by decodeFile holds its fully composed frames and their
 * delays; setTime picks the current frame, and draw paints that frame.
 */
@Implements(Movie.class)
public class ShadowMovie {
    private final List<Bitmap> frames = new ArrayList<>();
    /**
     * Each delay is in milliseconds and belongs to the frame at the same index.
     */
    private final List<Integer> delays = new ArrayList<>();
    /**
     * Index of the frame that draw paints; it starts at 0, so the first frame shows before any
     * setTime call.
     */
    private int current;

    /** Null when the file is no readable GIF or has no frames; frames are composed in place, as on a screen. */
    @Implementation
    protected static Movie decodeFile(String path) {
        try (ImageInputStream in = ImageIO.createImageInputStream(new File(path))) {
            // If no GIF reader exists, next() throws, which is caught below and gives null.
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(in); // reading throws on a missing file or one that is no GIF
            Movie movie = Shadow.newInstanceOf(Movie.class);
            ShadowMovie shadow = Shadow.extract(movie);
            BufferedImage screen = null;
            for (int i = 0; i < reader.getNumImages(true); i++) {
                BufferedImage image = reader.read(i);
                IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                int left = attr(root, "ImageDescriptor", "imageLeftPosition"), top = attr(root, "ImageDescriptor", "imageTopPosition");
                // The canvas size comes from the first frame plus its offset; for example, a 2 by
                // 2 frame at (0,0) gives a 2 by 2 canvas. The canvas is never resized, so later
                // frames that reach further are clipped.
                if (screen == null) {
                    screen = new BufferedImage(left + image.getWidth(), top + image.getHeight(), BufferedImage.TYPE_INT_ARGB);
                }
                // Each frame is drawn over the earlier ones without clearing, so transparent
                // pixels keep what was shown before.
                screen.createGraphics().drawImage(image, left, top, null);
                int w = screen.getWidth(), h = screen.getHeight();
                // getRGB copies the canvas row by row with scan width w, which is the layout
                // createBitmap expects; the copy means later drawing leaves earlier frames
                // unchanged.
                shadow.frames.add(Bitmap.createBitmap(screen.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888));
                // A delayTime of 5 becomes 50 ms; a frame without the element gets 0 from attr.
                shadow.delays.add(10 * attr(root, "GraphicControlExtension", "delayTime")); // in 1/100 s
            }
            return shadow.frames.isEmpty() ? null : movie;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static int attr(IIOMetadataNode root, String element, String attribute) {
        IIOMetadataNode node = (IIOMetadataNode) root.getElementsByTagName(element).item(0);
        // An absent element gives 0; an attribute that is not a number makes parseInt throw, which
        // decodeFile turns into null.
        return node == null ? 0 : Integer.parseInt(node.getAttribute(attribute));
    }

    @Implementation
    protected int width() {
        // Every frame is a snapshot of the same canvas, so the first frame's size holds for all of
        // them.
        return frames.get(0).getWidth();
    }

    @Implementation
    protected int height() {
        return frames.get(0).getHeight();
    }

    @Implementation
    protected int duration() {
        // A single frame reports 0, like a still image; otherwise the length is the sum of the
        // delays, so delays of 100 and 200 give 300.
        return frames.size() == 1 ? 0 : delays.stream().mapToInt(Integer::intValue).sum();
    }

    /** Picks the frame showing at that time in the loop; true when it changed. */
    @Implementation
    protected boolean setTime(int time) {
        int previous = current, duration = duration();
        current = 0;
        // Delays of 100, 200 and 300 with a time of 750 give t = 150; that passes frame 0's 100,
        // leaving 50, which is under 200, so frame 1 shows. The last frame is never stepped past,
        // and when the total is 0 every 0 delay is skipped, which lands on the last frame.
        for (int t = duration == 0 ? 0 : time % duration; current < frames.size() - 1 && t >= delays.get(current); current++) {
            t -= delays.get(current);
        }
        // Compares with the frame from the previous call, not with the time.
        return current != previous;
    }

    @Implementation
    protected void draw(Canvas canvas, float x, float y) {
        draw(canvas, x, y, null);
    }

    @Implementation
    protected void draw(Canvas canvas, float x, float y, Paint paint) {
        canvas.drawBitmap(frames.get(current), x, y, paint);
    }
}
