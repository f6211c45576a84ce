/*
 * A process-wide singleton serves as both the prepared and the completion callback for whatever
 * MediaPlayer is stored in it. When preparation finishes it starts playback and tells the
 * listener, and when playback ends it tells the listener again. Callers assign mediaPlayer and
 * listener directly; release drops both, so a callback that arrives afterwards finds no listener.
 */
package com.telmelia.android.adsdk.ads.player;

import android.media.MediaPlayer;

/**
 * The one player that VideoActivity binds to its surface. Playback starts once the player is
 * prepared; the listener hears of the start and of the completion.
 */
public final class VideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    public interface VideoPlayerListener {
        void onPlaybackStart();

        void onPlaybackComplete();
    }

    private static final VideoPlayer instance = new VideoPlayer();

    public MediaPlayer mediaPlayer;

    public VideoPlayerListener listener;

    private VideoPlayer() {
    }

    public static VideoPlayer getInstance() {
        return instance;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Starts playback before notifying, so the listener already sees a playing player.
        player.start();
        if (listener != null) {
            listener.onPlaybackStart();
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        if (listener != null) {
            listener.onPlaybackComplete();
        }
    }

    /**
     * Frees the player and forgets the listener; safe to call more than once.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Cleared even when no player was set, so a stale listener never outlives release.
        listener = null;
    }
}
