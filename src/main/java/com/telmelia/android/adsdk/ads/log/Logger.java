/*
 * Writes debug, error and info messages to the Android log, tagged with the simple name of the
 * calling class; nothing is written unless TelmeLiaConfig.debug is set, nor for null or empty
 * text.
 */
package com.telmelia.android.adsdk.ads.log;

import android.os.Build;
import android.util.Log;

import com.telmelia.android.adsdk.ads.providers.TelmeLiaConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Logger {

    private Logger() {
    }

    public static void logDebug(String text) {
        println(Log.DEBUG, text);
    }

    public static void logError(String text) {
        println(Log.ERROR, text);
    }

    public static void logInfo(String text) {
        println(Log.INFO, text);
    }

    private static void println(int level, String text) {
        if (!TelmeLiaConfig.debug) return;
        if (text == null || text.isEmpty()) {
            return;
        }

        // Drop the logger's own frames so the tag is the calling class
        Throwable throwable = new Throwable();
        // Frames are walked from the top, and leading frames whose class name contains Logger's
        // name are removed, stopping at the first other frame, so res.get(0) is the caller of
        // logDebug, logError or logInfo.
        List<StackTraceElement> stackTrace = new ArrayList<>(Arrays.asList(throwable.getStackTrace()));
        List<StackTraceElement> res = new ArrayList<>(stackTrace);
        for (StackTraceElement stackTraceElement : stackTrace) {
            String className = stackTraceElement.getClassName();
            if (className.contains(Logger.class.getName())) {
                res.remove(stackTraceElement);
            } else {
                break;
            }
        }
        StackTraceElement targetElement = res.get(0);
        String className = targetElement.getClassName();
        // Keeps the part after the last dot, e.g. "a.b.AdProvider" gives the tag "AdProvider".
        String simpleName = className.substring(className.lastIndexOf(".") + 1);
        // Tags of 23 or more characters are cut to 23 on API level N and lower, because older
        // Android releases limit log tags to 23 characters.
        if (simpleName.length() >= 23 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            simpleName = simpleName.substring(0, 23);
        }
        Log.println(level, simpleName, text);
    }
}
