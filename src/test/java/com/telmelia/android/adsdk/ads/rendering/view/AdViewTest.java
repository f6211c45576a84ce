/*
 * Drives AdView banners end to end against the test AdServer under Robolectric. A load must report
 * once, size the view to the screen width at a 320 by 50 ratio and hide on its close button. A
 * shown banner must send an impression whose sign decrypts to the publisher, application and
 * placement, and a tap must open the click URL. A repeated placement and tag must be served
 * without a new request, a load must survive garbage collection, and an unknown publisher must
 * fail with code 3.
 */
package com.telmelia.android.adsdk.ads.rendering.view;

import static com.telmelia.android.adsdk.ads.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;

import com.telmelia.android.adsdk.ads.TestServer;
import com.telmelia.android.adsdk.ads.providers.TelmeLia;
import com.telmelia.android.adsdk.ads.providers.models.AdRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
    private AdServer server;
    private Activity activity;
    private FrameLayout layout;

    private HeardListener listener;

    @Before
    public void startSdk() {
        // Started before each test; it also re-runs init with the test ids, undoing the unknown
        // publisher of the refused-request test.
        server = TestServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new FrameLayout(activity);
        // Each test gets a freshly started Activity whose content is an empty FrameLayout; a
        // banner joins it only in onAdLoaded.
        activity.setContentView(layout);
    }

    /**
     * Loads a banner for the placement and tag and blocks until the first callback. The view is
     * added to the layout only on success, so a failed load leaves the layout empty.
     */
    private AdView loadBanner(String placement, String tag) {
        final AdView adView = new AdView(activity);
        adView.setRequestTag(tag);
        listener = new HeardListener() {
            @Override
            public void onAdLoaded() {
                // The view is attached before the token is written, so by the time awaitLoad
                // returns the banner already sits in the layout.
                layout.addView(adView);
                super.onAdLoaded();
            }
        };
        adView.loadAd(new AdRequest.Builder(placement).build(), listener);
        listener.awaitLoad();
        return adView;
    }

    @Test
    public void bannerFillsTheScreenWidthAtItsRatioAndItsCloseButtonHidesIt() {
        AdView adView = loadBanner("banner-view", null);
        assertEquals("loaded;", listener.heard.toString());

        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, adView.getLayoutParams().width);
        // The height keeps the 320:50 ratio, the width divided by 6.4 and truncated; a
        // 480-pixel-wide screen gives 75.
        assertEquals((int) (width / (320f / 50f)), adView.getLayoutParams().height);

        // Child 1 is expected to be the close button, and tapping it must set the whole AdView to
        // GONE.
        adView.getChildAt(1).performClick();
        assertEquals(View.GONE, adView.getVisibility());
    }

    @Test
    public void bannerVisibleForOverASecondReportsItsSignedImpression() throws Exception {
        // show makes the banner visible and drawn. The first wait is for the listener's
        // impression, the second for the server to have recorded it.
        TestServer.show(loadBanner("banner-impression", null));
        waitFor(() -> listener.heard.toString().contains("impression;"));
        waitFor(() -> impressionOf("banner-impression") != null);

        Map<String, String> impression = impressionOf("banner-impression");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // Reads the key file that the app ships, by a path relative to the module, so the test
        // must run with the module directory as its working directory.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Files.readAllBytes(Paths.get("src/main/assets/sign.key")), "AES"));
        String signed = new String(cipher.doFinal(Base64.decode(impression.get("sign"), Base64.NO_WRAP)), StandardCharsets.UTF_8);
        // Only the prefix is checked, such as pub-test_app-test_banner-impression_; whatever
        // follows it is not compared.
        assertTrue(signed, signed.startsWith(TestServer.PUBLISHER + "_" + TestServer.APPLICATION + "_banner-impression_"));
    }

    private Map<String, String> impressionOf(String placement) {
        // Returns the first impression the server recorded for the placement, or null, which
        // waitFor polls until it changes.
        for (Map<String, String> impression : server.impressions()) {
            if (placement.equals(impression.get("placement_id"))) {
                return impression;
            }
        }
        return null;
    }

    @Test
    public void tapOnAVisibleBannerOpensItsClickUrl() {
        AdView adView = loadBanner("banner-click", null);
        TestServer.show(adView);
        waitFor(() -> listener.heard.toString().contains("impression;"));

        // onAdOpened must be heard within performClick itself, while the started activity arrives
        // later and is polled for.
        adView.performClick();
        assertTrue(listener.heard.toString().endsWith("opened;"));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The click must open the offer's market link as the data of a VIEW intent.
        assertEquals("market://details?id=com.example.advertiser", intent.getDataString());
    }

    @Test
    public void secondRequestForAPlacementAndTagIsAnsweredFromTheStore() {
        loadBanner("banner-cache", "tag");
        // Counted after the first load, so the second load must add no request at all.
        int requests = server.adRequests();

        loadBanner("banner-cache", "tag");
        assertEquals("loaded;", listener.heard.toString());
        assertEquals(requests, server.adRequests());
    }

    @Test
    public void bannerLoadOutlivesAGarbageCollectionBeforeItsAnswer() throws InterruptedException {
        // Taken before the load, so the loop below can tell when the server has received this
        // banner's request.
        int requests = server.adRequests();
        listener = new HeardListener();
        // The AdView is never kept in a variable, so only references held inside the SDK stop it
        // from being collected before the answer.
        new AdView(activity).loadAd(new AdRequest.Builder("banner-gc").build(), listener);
        // Collects after the server has the request, while its answer is on the way to the main thread.
        for (int i = 0; i < 200 && server.adRequests() == requests; i++) {
            Thread.sleep(50);
        }
        // Ten collections, 50 ms apart, while the main looper is not run.
        for (int i = 0; i < 10; i++) {
            System.gc();
            Thread.sleep(50);
        }
        // awaitLoad then runs the main looper, which delivers the answer that was held back.
        assertEquals("loaded;", listener.awaitLoad());
    }

    @Test
    public void refusedRequestFailsWithCode3() {
        // Switches the SDK to a publisher id that the test server is expected to refuse.
        TelmeLia.init(activity, "unknown-publisher", TestServer.APPLICATION);
        loadBanner("banner-refused", null);
        // The refusal must surface as onAdFailedToLoad with error code 3 and no load before it.
        assertEquals("failed 3;", listener.heard.toString());
    }
}
