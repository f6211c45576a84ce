/*
 * Activity hosting a full-screen video ad built on the shared VideoPlayer singleton. Its inner
 * view plays the ad's cached video file on a SurfaceView once the surface exists. When playback
 * starts, it starts the close button's countdown from the offer's seconds. When playback
 * completes, it swaps the video for a full-size image of the offer icon. Tapping the video or the
 * image releases the player, finishes the activity and calls the executor's show; the close button
 * calls dismiss.
 */
package com.telmelia.android.adsdk.ads.rendering.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telmelia.android.adsdk.ads.player.VideoPlayer;
import com.telmelia.android.adsdk.ads.providers.models.Ad;
import com.telmelia.android.adsdk.ads.rendering.callback.AdEventExecutor;

import java.io.File;

public class VideoActivity extends Activity {

    // MARK: Lifecycle

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing here covers exits other than the click handlers, such as the system destroying
        // the activity.
        VideoPlayer.getInstance().release();
    }

    final class VideoAdView extends ImpressionTrackingView implements VideoPlayer.VideoPlayerListener {
		@NonNull Ad ad;
        ImageView imageView;
        View closeButton;
        View surfaceView;

        @SuppressLint("ClickableViewAccessibility")
        VideoAdView(@NonNull Context context, @NonNull final Ad currentAd,
							@NonNull final AdEventExecutor executor) {
            super(context);
			ad = currentAd;

            setAdEventExecutor(executor);

            // MATCH_PARENT on both axes makes the ad fill its parent; the surface and image below
            // do the same inside it.
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            closeButton = new CountdownCloseView(context, 40, 10);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    executor.dismiss();
                }
            });

			final SurfaceView surface = new SurfaceView(context);
			surface.getHolder().addCallback(new SurfaceHolder.Callback() {
				@Override
				public void surfaceCreated(SurfaceHolder holder) {
					File videoFile = currentAd.cacheFile;
					// Registering this view as the singleton's listener replaces whichever view
					// was registered before, so only the latest surface gets playback callbacks.
					VideoPlayer.getInstance().listener = VideoAdView.this;
					VideoPlayer player = VideoPlayer.getInstance();
					Uri uri = Uri.fromFile(videoFile);
					// drop any previous player before binding a new one to this surface
					if (player.mediaPlayer != null) {
						player.mediaPlayer.release();
						player.mediaPlayer = null;
					}
					player.mediaPlayer = MediaPlayer.create(surface.getContext(), uri, surface.getHolder());
					// A missing or undecodable file gives no player, and nothing plays.
					if (player.mediaPlayer == null) {
						return;
					}
					// Prepared and completion events go to the VideoPlayer singleton rather than
					// to this view.
					player.mediaPlayer.setOnPreparedListener(player);
					player.mediaPlayer.setOnCompletionListener(player);
					player.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				}

				@Override
				public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

				}

				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {

				}
			});

			surface.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
            surface.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Release comes before finish and show, so the video stops before the
                    // click-through runs.
                    VideoPlayer.getInstance().release();

                    VideoActivity.this.finish();

                    adEventExecutor.show();
                }
            });
			surfaceView = surface;

            imageView = new ImageView(getContext());
            imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            Glide
                    .with(context.getApplicationContext())
                    .load(ad.offer.iconUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
            // Hidden rather than gone until onPlaybackComplete reveals it, so it keeps its
            // full-size layout in the meantime.
            imageView.setVisibility(View.INVISIBLE);

            // Children are drawn in the order they are added, so the close button, added last,
            // sits above both the video and the image.
            addView(surfaceView);
            addView(imageView);
	        addView(closeButton);

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoPlayer.getInstance().release();
                    VideoActivity.this.finish();
                    executor.show();
                }
            });
		}

		/**
		 * Passes the offer's seconds plus one to the countdown; for example, an offer with seconds
		 * 15 passes 16.
		 */
		@Override
		public void onPlaybackStart() {
            ((CountdownCloseView)closeButton).startCountdown(ad.offer.seconds+1);
		}

		@Override
		public void onPlaybackComplete() {
            // The icon image replaces the finished video, and the surface is removed from layout.
            imageView.setVisibility(View.VISIBLE);
            surfaceView.setVisibility(View.GONE);
		}
	}
}
