/*
 * Robolectric tests for video ads, from caching through playback to closing. loadVideo starts
 * TestServer and loads a placement with VideoAdLoader on the host activity. It checks that exactly
 * one cache file ends in the placement name plus ".mp4", that it is byte-equal to
 * stubs/adserver/creative.mp4, and it stores it in cached. showAndCreateSurface needs a loaded ad:
 * it calls show, builds the VideoActivity that show asked for, and fires the surface callbacks by
 * hand. The tests then drive the MediaPlayer of the VideoPlayer singleton and the main looper to
 * check the countdown, the end card and the close button. They also check that a missing cache
 * file yields no player and that destroying the host leaves new video screens empty.
 */
package com.telmelia.android.adsdk.ads.rendering.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * Built and moved through setup when the test instance is created, so every test gets its own
     * resumed host activity.
     */
    private final ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
    /**
     * Set by loadVideo; the tests read it afterwards to register the clip with the media shadow or
     * to delete the file.
     */
    private File cached;

    /** Loads the placement's video on the host, as an app does, and checks that it was cached. */
    private VideoAdLoader loadVideo(String placement) throws Exception {
        TestServer.start();
        VideoAdLoader loader = new VideoAdLoader(host.get());
        HeardListener listener = new HeardListener();
        loader.loadAd(new AdRequest.Builder(placement).build(), listener);
        assertEquals("loaded;", listener.awaitLoad());
        // The filter keeps only names ending in the placement plus ".mp4"; for "video-ad" that
        // means a name ending "video-ad.mp4", and exactly one such file must exist.
        File[] files = host.get().getCacheDir().listFiles((dir, name) -> name.endsWith(placement + ".mp4"));
        assertEquals(1, files.length);
        cached = files[0];
        // The relative path is resolved against the working directory of the test process.
        assertArrayEquals(Files.readAllBytes(new File("stubs/adserver/creative.mp4").toPath()), Files.readAllBytes(cached.toPath()));
        return loader;
    }

    /** Shows the loaded video and starts its screen as the system would; its surface then appears. */
    private VideoActivity.VideoAdView showAndCreateSurface(VideoAdLoader loader) {
        loader.show();
        // Robolectric records the started intent instead of launching anything, so the test builds
        // the VideoActivity itself from that intent.
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // The ad view is expected to be the first child of the activity's content frame.
        VideoActivity.VideoAdView adView = (VideoActivity.VideoAdView)
                ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        SurfaceView surface = (SurfaceView) adView.surfaceView;
        SurfaceHolder holder = surface.getHolder();
        // Robolectric's fake holder never creates a surface by itself, so every registered
        // callback gets surfaceCreated here. A player can appear only after this call.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return adView;
    }

    @Test
    public void videoIsCachedThenPlaysWithACountdownAndEndsOnItsEndCard() throws Exception {
        VideoAdLoader loader = loadVideo("video-ad");
        // the media framework knows the clip, as on a device
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.get(), Uri.fromFile(cached)),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        VideoActivity.VideoAdView adView = showAndCreateSurface(loader);
        assertNotNull(VideoPlayer.getInstance().mediaPlayer);
        // Fires the prepared callback by hand, and the idle call then runs whatever was posted to
        // the main looper, which sets the countdown text.
        shadowOf(VideoPlayer.getInstance().mediaPlayer).invokePreparedListener();
        shadowOf(Looper.getMainLooper()).idle();
        TextView countdown = ((CountdownCloseView) adView.closeButton).countdownText;
        // The countdown starts at "6" although the registered clip is 5000 ms long.
        assertEquals("6", countdown.getText().toString());

        // Advances the looper clock by six seconds without calling the completion listener, so the
        // end card must come from the delayed tasks alone. It should show the image view and hide
        // the surface.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, adView.imageView.getVisibility());
        assertEquals(View.GONE, adView.surfaceView.getVisibility());

        // Closing from the end card must finish the VideoActivity that hosts the ad view.
        adView.closeButton.performClick();
        assertTrue(((Activity) adView.getContext()).isFinishing());
    }

    @Test
    public void videoWhoseCachedFileIsGoneGetsNoPlayer() throws Exception {
        VideoAdLoader loader = loadVideo("video-evicted");
        // Deletes the cached file after a successful load and before show, so the player finds no
        // file.
        assertTrue(cached.delete());

        showAndCreateSurface(loader);
        assertNull(VideoPlayer.getInstance().mediaPlayer);
    }

    @Test
    public void loaderLetsGoOfVideoScreensWhenItsHostIsDestroyed() throws Exception {
        loadVideo("video-host-gone");
        // Takes the host through pause, stop and destroy using its controller.
        host.pause().stop().destroy();

        // Built with no intent, unlike in showAndCreateSurface, and its content frame must stay
        // empty once the host is gone.
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
    }
}
