/*
 * Exercises the SDK entry point and the provider. init must store the publisher and application
 * ids and leave the sign key usable, and random placement ids must follow a fixed shape. A stored
 * ad must drop out of the provider's cache after fifty minutes, and a reward offer from the test
 * server must end in onRenderFailed.
 */
package com.telmelia.android.adsdk.ads.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.telmelia.android.adsdk.ads.TestServer;
import com.telmelia.android.adsdk.ads.events.AdState;
import com.telmelia.android.adsdk.ads.events.AdType;
import com.telmelia.android.adsdk.ads.providers.models.Ad;
import com.telmelia.android.adsdk.ads.providers.models.AdRenderListener;
import com.telmelia.android.adsdk.ads.providers.models.AppDetails;
import com.telmelia.android.adsdk.ads.providers.models.Offer;
import com.telmelia.android.adsdk.ads.providers.models.ResourceAd;
import com.telmelia.android.adsdk.ads.rendering.callback.AdEventExecutor;
import com.telmelia.android.adsdk.ads.utils.CryptoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class TelmeLiaTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void initReadsTheKeyLoadsTheNativeLibraryAndSetsTheIds() {
        TelmeLia.init(context, "pub-start", "app-start");

        assertEquals("pub-start", PublisherConfig.instance.publisherId);
        assertEquals("app-start", AppConfig.instance.applicationId);
        // Signing right after init shows that init loaded the key, since encrypt needs it.
        byte[] sign = CryptoUtils.getInstance().encrypt("pub-start_app-start".getBytes(StandardCharsets.UTF_8));
        // The 19 bytes of "pub-start_app-start" pad to 32 under PKCS5, and Base64 of 32 bytes is
        // 44 characters.
        assertEquals(44, new String(sign, StandardCharsets.US_ASCII).length());
    }

    @Test
    public void randomPlacementIdIsPlaceThenUpTo999ThenA1() {
        String placementId = TelmeLia.genRandomPlacementId();
        // Example: place-4271 is 427 followed by the trailing 1, and place-01 is 0 then 1; a
        // leading zero as in place-0421 does not match.
        assertTrue(placementId, placementId.matches("place-(0|[1-9][0-9]{0,2})1"));
    }

    @Test
    public void cachedAdIsKeptForFiftyMinutesThenDropped() throws Exception {
        TestServer.start();
        AdProvider provider = new DefaultAdProviderFactory().createProvider(context, "cache-expiry");
        Offer offer = new Offer(AdType.BANNER, "offer", "creative", "img", "", "market://details?id=a",
                "title", "description", "cta", "icon", new AppDetails("a", "a"), 0);
        Ad ad = new ResourceAd("cache-expiry", offer, 320, 50);
        // Stored under type, placement and a null last key; findCachedAd must be given the same
        // three values to hit the entry.
        provider.adLoader.storeAd(ad, AdType.BANNER, "cache-expiry", null);
        assertSame(ad, provider.adLoader.findCachedAd(AdType.BANNER, "cache-expiry", null));

        // getField finds only public fields, so the test relies on fetchedTimestamp staying
        // public.
        Field fetched = Ad.class.getField("fetchedTimestamp");
        fetched.setAccessible(true);
        // Moves the fetch time back 3,000,001 ms, one millisecond past fifty minutes, so the next
        // lookup sees the ad as just too old.
        fetched.setLong(ad, System.currentTimeMillis() - 50 * 60 * 1000 - 1);
        assertNull(provider.adLoader.findCachedAd(AdType.BANNER, "cache-expiry", null));
        // Dropping the ad on lookup must also mark its timer EXPIRED, the code 3.
        assertEquals(AdState.EXPIRED, provider.adLoader.getTimer(ad).status);
    }

    @Test
    public void rewardOfferFromTheServerIsReportedAsAFailedLoad() {
        TestServer.start();
        StringBuilder heard = new StringBuilder();
        // The listener only records which callback arrives; rendered and failed tokens tell them
        // apart.
        new DefaultAdProviderFactory().createProvider(context, "reward").requestAd(context, AdType.REWARD, new AdRenderListener() {
            @Override
            public void onRendered(Ad ad, AdEventExecutor executor) {
                heard.append("rendered;");
            }

            @Override
            public void onRenderFailed() {
                heard.append("failed;");
            }
        }, null);
        // Pumps the main looper until either callback arrives, and the assertion then requires the
        // failure alone, with no render before it.
        TestServer.waitFor(() -> heard.length() > 0);
        assertEquals("failed;", heard.toString());
    }
}
