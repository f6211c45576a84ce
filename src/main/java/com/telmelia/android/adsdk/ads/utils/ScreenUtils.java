/*
 * Static helpers read the context's DisplayMetrics and Configuration afresh on every call: density
 * for dp conversion, pixel width and height, smallest width for the phone check, and densityDpi
 * wrapped in ScreenInfo.
 */
package com.telmelia.android.adsdk.ads.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

/**
 * Screen metrics in pixels, from the context's display metrics.
 */
public final class ScreenUtils {

    /**
     * Only code in this package can build one, since the constructor is package-private.
     */
    public static final class ScreenInfo {
        public final int densityCode;

        ScreenInfo(int densityCode) {
            this.densityCode = densityCode;
        }
    }

    private ScreenUtils() {
    }

    /**
     * Sizes below zero are layout constants such as MATCH_PARENT and pass unscaled.
     */
    public static int dpToPx(@NonNull Context context, int dp) {
        // Example: at density 2.0, 50 dp gives 100 px; at 1.5, 15 dp gives 22.5, which Math.round
        // turns into 23.
        return dp < 0 ? dp : Math.round(dp * getDensity(context));
    }

    public static float getDensity(@NonNull Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Width then height, in pixels.
     */
    @NonNull
    public static int[] getScreenSize(@NonNull Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Follows the current orientation, since widthPixels and heightPixels swap on rotation.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * An interstitial covers the whole screen.
     */
    @NonNull
    public static int[] getInterstitialSize(@NonNull Context context) {
        return getScreenSize(context);
    }

    /**
     * Phones are screens narrower than 600 dp at their smallest width.
     */
    public static boolean isPhone(@NonNull Context context) {
        // smallestScreenWidthDp does not change with rotation, so the answer is the same in both
        // orientations.
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    /**
     * The density code is the screen's dots per inch, such as 160 for mdpi.
     */
    @NonNull
    public static ScreenInfo getScreenInfo(@NonNull Context context) {
        return new ScreenInfo(context.getResources().getDisplayMetrics().densityDpi);
    }
}
