/*
 * Robolectric tests that load native ads into a host's own layout and check the result. startSdk
 * runs before each test: it starts TestServer and builds a screen whose second child, adView,
 * holds one title, description, call-to-action, icon and big-image view. request turns those view
 * ids into a NativeAdRequest, and each test loads it through NativeAdLoader or NativeAd with the
 * shared listener. assertFilledAndWrapped then checks that the texts and images were filled in,
 * and that adView now sits inside a container of the expected class in its old slot. One test
 * stores an offer in InMemoryAdStore itself, and another checks that the request builder refuses a
 * layout without a title view.
 */
package com.telmelia.android.adsdk.ads.rendering.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelia.android.adsdk.ads.TestServer;
import com.telmelia.android.adsdk.ads.events.AdType;
import com.telmelia.android.adsdk.ads.providers.models.AppDetails;
import com.telmelia.android.adsdk.ads.providers.models.NativeAdRequest;
import com.telmelia.android.adsdk.ads.providers.models.Offer;
import com.telmelia.android.adsdk.ads.providers.remote.InMemoryAdStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeTest {
    /**
     * Holds a plain View at index 0 and adView at index 1, so the wrapper check can look for the
     * new parent at index 1.
     */
    private LinearLayout screen;
    private FrameLayout adView;
    private TextView title;
    private TextView description;
    private Button callToAction;
    private ImageView icon;
    private ImageView bigImage;
    /**
     * JUnit 4 makes a new test instance for every test method, so each test starts with a listener
     * that has heard nothing.
     */
    private final HeardListener listener = new HeardListener();

    /** The host's own ad layout, with one view of each kind. */
    @Before
    public void startSdk() {
        TestServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        screen = new LinearLayout(activity);
        adView = new FrameLayout(activity);
        title = add(new TextView(activity));
        description = add(new TextView(activity));
        callToAction = add(new Button(activity));
        icon = add(new ImageView(activity));
        bigImage = add(new ImageView(activity));
        // Puts a sibling in front of adView so that its slot is index 1 rather than 0, which lets
        // the wrapper check tell a replaced slot from an appended view.
        screen.addView(new View(activity));
        screen.addView(adView);
        activity.setContentView(screen);
    }

    /**
     * Gives the view a fresh id from View.generateViewId and adds it to adView, then returns the
     * same view with its own type so the field keeps it. The request refers to these views only by
     * id, so the ids must be distinct inside adView.
     */
    private <T extends View> T add(T view) {
        view.setId(View.generateViewId());
        adView.addView(view);
        return view;
    }

    /**
     * Maps every host view to its role by id, with adView as the root and the placement passed
     * through unchanged.
     */
    private NativeAdRequest request(String placement) {
        return new NativeAdRequest.Builder(adView, placement)
                .titleTextViewId(title.getId())
                .descriptionsTextViewId(description.getId())
                .callToActionTextViewId(callToAction.getId())
                .iconImageViewId(icon.getId())
                .bigImageViewId(bigImage.getId())
                .build();
    }

    /**
     * Waits for the load, then checks that the three texts match the title ("Ad for " plus the
     * placement), description and cta_text that AdServer.offer builds. Both image views must be
     * visible.
     */
    private void assertFilledAndWrapped(String placement, Class<?> container) {
        assertEquals("loaded;", listener.awaitLoad());
        assertEquals("Ad for " + placement, title.getText().toString());
        assertEquals("Served by the stand-in ad server", description.getText().toString());
        assertEquals("Install", callToAction.getText().toString());
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(View.VISIBLE, bigImage.getVisibility());
        // assertSame on Class objects compares the exact runtime class, so a subclass of the
        // expected container would fail here.
        assertSame(container, adView.getParent().getClass());
        // The wrapper must have taken adView's place in screen at index 1, not been added
        // somewhere else.
        assertSame(adView.getParent(), screen.getChildAt(1));
    }

    @Test
    public void nativeAdLoaderFillsTheHostViewsAndWrapsThem() {
        new NativeAdLoader().loadAd(request("native-loader"), listener);
        assertFilledAndWrapped("native-loader", NativeAdLoader.NativeAdContainer.class);
    }

    @Test
    public void nativeAdFillsTheHostViewsAndWrapsThem() {
        new NativeAd().loadAd(request("native-ad"), listener);
        assertFilledAndWrapped("native-ad", NativeAd.NativeAdContainerView.class);
    }

    @Test
    public void emptyCallToActionFallsBackToDownloadNow() {
        // Several text fields of this offer are left empty, so what the host's call-to-action
        // button shows comes from the loader's own default rather than from the offer.
        Offer offer = new Offer(AdType.NATIVE, "offer", "creative", "", "", "market://details?id=a",
                "title", "description", "", "", new AppDetails("a", "a"), 0);
        // The model class is written with its full name because this package has its own NativeAd
        // view class, which the second test uses.
        InMemoryAdStore.getInstance().storeAd(
                new com.telmelia.android.adsdk.ads.providers.models.NativeAd("native-cta", offer),
                AdType.NATIVE, "native-cta", null);

        new NativeAdLoader().loadAd(request("native-cta"), listener);
        // Reads heard right away instead of calling awaitLoad, so this test expects the load of an
        // already stored ad to finish before loadAd returns.
        assertEquals("loaded;", listener.heard.toString());
        assertEquals("Download now", callToAction.getText().toString());
    }

    /**
     * The title id and the big-image id are both left out, and only the exception type is
     * asserted.
     */
    @Test(expected = IllegalStateException.class)
    public void requestRefusesALayoutWithoutATitleView() {
        new NativeAdRequest.Builder(adView, "native-no-title")
                .descriptionsTextViewId(description.getId())
                .callToActionTextViewId(callToAction.getId())
                .iconImageViewId(icon.getId())
                .build();
    }
}
