package brivotix.mynamelivewallpaper;

import android.annotation.SuppressLint;
import android.os.Handler;

/**
 * Schedules PreviewFromGallery_Activity$7$1$1 500 ms later on a Handler tied to the calling
 * thread's Looper.
 */
class PreviewFromGallery_Activity$7$1 implements Runnable {
    final PreviewFromGallery_Activity$7 outer;
    PreviewFromGallery_Activity$7$1(PreviewFromGallery_Activity$7 parent) {
        this.outer = parent;
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void run() {
        new Handler().postDelayed(new PreviewFromGallery_Activity$7$1$1(this), 500L);
    }
}
