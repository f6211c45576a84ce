/*
 * Checks how Offer picks its id: the offer id, else the creative id, else the banner URL, with
 * null and empty both skipped. Also checks that AdRequest.Builder throws IllegalStateException for
 * an empty placement.
 */
package com.telmelia.android.adsdk.ads.providers.models;

import static org.junit.Assert.assertEquals;

import com.telmelia.android.adsdk.ads.events.AdType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfferTest {

    /**
     * Only the offer id, the creative id and the banner URL vary; the rest stays fixed so the
     * fallback is the only thing tested.
     */
    private static Offer offer(String offerId, String creativeId) {
        return new Offer(AdType.BANNER, offerId, creativeId, "http://banner", null, "click",
                null, null, null, null, null, 0);
    }

    @Test
    public void offerWithoutAnOfferIdFallsBackToItsCreativeIdThenItsBannerUrl() {
        assertEquals("o1", offer("o1", "c1").getOfferId());
        assertEquals("c1", offer("", "c1").getOfferId());
        assertEquals("http://banner", offer(null, "").getOfferId());
    }

    @Test(expected = IllegalStateException.class)
    public void adRequestRefusesAnEmptyPlacement() {
        new AdRequest.Builder("");
    }
}
