package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this class under sdk 35, and android-all 15 lacks it:
 * this empty one lets WallpaperManager.setResource run in tests.
 */
public final class WallpaperDescription {
}
