package brivotix.mynamelivewallpaper;

import android.content.Intent;

/**
 * Runs after the 500 ms delay. It opens the home screen without a transition and finishes the
 * activity reached through outer.outer.activity.
 */
class PreviewFromGallery_Activity$7$1$1 implements Runnable {
    final  PreviewFromGallery_Activity$7$1 outer;
    PreviewFromGallery_Activity$7$1$1(PreviewFromGallery_Activity$7$1 parent) {
        this.outer=parent;
    }

    @Override
    public void run() {
        Intent localIntent = new Intent("android.intent.action.MAIN");
        localIntent.addCategory("android.intent.category.HOME");
        outer.outer.activity.startActivity(localIntent);
        outer.outer.activity.overridePendingTransition(0, 0);
        outer.outer.activity.finish();
    }
}
