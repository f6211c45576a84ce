package com.telmelia.android.adsdk.ads.rendering.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelia.android.adsdk.ads.TestServer;
import com.telmelia.android.adsdk.ads.player.VideoPlayer;
import com.telmelia.android.adsdk.ads.providers.models.AdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Test
    public void videoIsCachedThenPlaysWithACountdownAndEndsOnItsEndCard() throws Exception {
        TestServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoAdLoader loader = new VideoAdLoader(host);
        HeardListener listener = new HeardListener();
        loader.loadAd(new AdRequest.Builder("video-ad").build(), listener);
        assertEquals("loaded;", listener.awaitLoad());
        File[] cached = host.getCacheDir().listFiles((dir, name) -> name.endsWith("video-ad.mp4"));
        assertEquals(1, cached.length);
        assertArrayEquals(Files.readAllBytes(new File("stubs/adserver/creative.mp4").toPath()), Files.readAllBytes(cached[0].toPath()));

        loader.show();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        VideoActivity.VideoAdView adView = (VideoActivity.VideoAdView)
                ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);

        // the surface appears and the media framework prepares the clip, as on a device
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(screen, Uri.fromFile(cached[0])),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        SurfaceView surface = (SurfaceView) adView.surfaceView;
        SurfaceHolder holder = surface.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertNotNull(VideoPlayer.getInstance().mediaPlayer);
        shadowOf(VideoPlayer.getInstance().mediaPlayer).invokePreparedListener();
        shadowOf(Looper.getMainLooper()).idle();
        TextView countdown = ((CountdownCloseView) adView.closeButton).countdownText;
        assertEquals("6", countdown.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, adView.imageView.getVisibility());
        assertEquals(View.GONE, adView.surfaceView.getVisibility());

        adView.closeButton.performClick();
        assertTrue(screen.isFinishing());
    }
}
