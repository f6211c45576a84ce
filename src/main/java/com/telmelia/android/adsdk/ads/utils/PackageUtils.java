/*
 * Looks a package up by name through the PackageManager with flags 0, so the result carries no
 * optional sections such as activities or permissions. NameNotFoundException is turned into null.
 */
package com.telmelia.android.adsdk.ads.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class PackageUtils {

    private PackageUtils() {
    }

    /**
     * Null when the package is not installed.
     */
    @Nullable
    public static PackageInfo getPackageInfo(@NonNull Context context, @NonNull String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
