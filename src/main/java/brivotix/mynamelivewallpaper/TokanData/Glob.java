/*
 * Two public static strings that are not final, so any class can read them, or reassign them,
 * without an instance.
 */
package brivotix.mynamelivewallpaper.TokanData;

/**
 * App-wide values that the share text uses: the app's name and its store link, made from the
 * package name.
 */
public class Glob {
    public static String app_name = "Live Name Wallpaper";
    public static String app_link = "https://play.google.com/store/apps/details?id=brivotix.mynamelivewallpaper";
}
