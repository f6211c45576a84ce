/*
 * Checks both interstitial paths after a load: InterstitialAdLoader must start
 * InterstitialImageActivity, and InterstitialAd must start InterstitialActivity. Each screen must
 * finish on its own close button, and when shown and tapped must report onAdOpened and finish.
 * Robolectric launches nothing, so the intent recorded on the host is read back and used to build
 * each screen.
 */
package com.telmelia.android.adsdk.ads.rendering.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.telmelia.android.adsdk.ads.TestServer;
import com.telmelia.android.adsdk.ads.providers.models.AdRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    private Activity host;
    /**
     * JUnit makes a new test instance per test, so tokens never carry over from another test.
     */
    private final HeardListener listener = new HeardListener();

    @Before
    public void startSdk() {
        TestServer.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Starts the screen that the host asked for, as the system would, twice: the first one must
     * close on its close button, the second one on a tap, which opens the ad.
     */
    private void assertScreenClosesAndTakesATap(Class<? extends Activity> type, Function<ViewGroup, View> closeButton) {
        // getNextStartedActivity removes the intent it returns, so each show can be checked once.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());

        // Built from the same intent as the tapped screen below, so both show the same ad.
        Activity closed = Robolectric.buildActivity(type, intent).setup().get();
        closeButton.apply(adViewOf(closed)).performClick();
        assertTrue(closed.isFinishing());

        Activity tapped = Robolectric.buildActivity(type, intent).setup().get();
        ViewGroup adView = adViewOf(tapped);
        // Shown and drawn first, as in the banner tests, so the tap lands on a visible ad.
        TestServer.show(adView);
        adView.performClick();
        assertTrue(listener.heard.toString().endsWith("opened;"));
        assertTrue(tapped.isFinishing());
    }

    private static ViewGroup adViewOf(Activity screen) {
        // The ad view is expected as the first child of the screen's content frame.
        return (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void loaderShowsTheAdInInterstitialImageActivityWhichClosesAndTakesATap() {
        InterstitialAdLoader loader = new InterstitialAdLoader(host);
        loader.loadAd(new AdRequest.Builder("interstitial-loader").build(), listener);
        // The interstitial must report a load before show is called.
        assertEquals("loaded;", listener.awaitLoad());

        loader.show();
        // The image screen exposes its close button as a field of ImageAdView.
        assertScreenClosesAndTakesATap(InterstitialImageActivity.class,
                adView -> ((InterstitialImageActivity.ImageAdView) adView).closeButton);
    }

    @Test
    public void interstitialAdShowsTheAdInInterstitialActivityWhichClosesAndTakesATap() {
        InterstitialAd interstitialAd = new InterstitialAd(host);
        interstitialAd.loadAd(new AdRequest.Builder("interstitial-ad").build(), listener);
        assertEquals("loaded;", listener.awaitLoad());

        interstitialAd.show();
        // In the web screen the close button is expected as child 1 of InterstitialWebView.
        assertScreenClosesAndTakesATap(InterstitialActivity.class,
                adView -> ((InterstitialActivity.InterstitialWebView) adView).getChildAt(1));
    }
}
