/*
 * Shared helpers for Robolectric tests. start creates the local AdServer on first use, points
 * TelmeLiaConfig.serverUrl at it and re-runs SDK init with the fixed test ids on every call. show
 * makes a view's window visible and renders it once, and waitFor pumps the main looper until a
 * condition holds. Tests call start in setup, load ads, then use show and waitFor so that
 * visibility-driven callbacks and results from other threads reach the main thread.
 */
package com.telmelia.android.adsdk.ads;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.telmelia.android.adsdk.ads.providers.TelmeLia;
import com.telmelia.android.adsdk.ads.providers.TelmeLiaConfig;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * Starts the stand-in ad server once, points the SDK at it and starts the SDK, as an app does.
 */
public final class TestServer {
    /**
     * AdViewTest expects PUBLISHER and APPLICATION, joined by an underscore, at the front of the
     * decrypted impression sign.
     */
    public static final String PUBLISHER = "pub-test";
    public static final String APPLICATION = "app-test";

    private static AdServer server;

    private TestServer() {
    }

    /**
     * Synchronized so that two concurrent callers cannot both create a server.
     */
    public static synchronized AdServer start() {
        if (server == null) {
            try {
                server = new AdServer(0, PUBLISHER);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            TelmeLiaConfig.serverUrl = server.url();
        }
        // Runs on every call, so ids that an earlier test changed with its own init, such as the
        // unknown publisher, are reset.
        TelmeLia.init(RuntimeEnvironment.getApplication(), PUBLISHER, APPLICATION);
        return server;
    }

    /**
     * Shows the view's window and draws the view once, as the screen would: Robolectric's window
     * manager leaves windows hidden and draws nothing itself.
     */
    public static void show(View view) {
        view.getViewRootImpl().dispatchAppVisibility(true);
        // Runs the work that the visibility change posted before the view is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        // The view must already be attached and laid out with a nonzero size, because the bitmap
        // takes its width and height.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * Runs the main looper, its clock in step with the real one, until the condition holds; ten
     * seconds at most.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Advances Robolectric's clock by the same 20 ms that the sleep below lets pass in
            // real time, so delayed tasks and work on other threads progress together.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
