package brivotix.mynamelivewallpaper;

import android.content.DialogInterface;

/**
 * Cancel action of the delete dialog. It only dismisses the dialog, leaving the file and the
 * activity as they were.
 */
class PreviewFromGallery_Activity$7 implements DialogInterface.OnClickListener {
    final  PreviewFromGallery_Activity activity;
    PreviewFromGallery_Activity$7(PreviewFromGallery_Activity parent) {
        this.activity=parent;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
