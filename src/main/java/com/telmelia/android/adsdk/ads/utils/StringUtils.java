/*
 * True for any text of length one or more; both null and empty give false, through
 * TextUtils.isEmpty.
 */
package com.telmelia.android.adsdk.ads.utils;

import android.support.annotation.Nullable;
import android.text.TextUtils;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isNotEmpty(@Nullable CharSequence text) {
        return !TextUtils.isEmpty(text);
    }
}
