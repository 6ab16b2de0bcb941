package brivotix.mynamelivewallpaper.Utils;

/**
 * Size of an overlay, held by Adjust_Activity.SandBox.
 */
public class ViewSize {
}
