/*
 * Close handling for the video ad activity: onFinish does nothing, while onClose releases the
 * shared VideoPlayer and then finishes the activity.
 */
package com.telmelia.android.adsdk.ads.rendering.view;

import com.telmelia.android.adsdk.ads.player.VideoPlayer;
import com.telmelia.android.adsdk.ads.rendering.callback.AdActionCallback;

final class VideoActionCallback implements AdActionCallback {
    final VideoActivity activity;

    VideoActionCallback(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onClose() {
        VideoPlayer.getInstance().release();
        activity.finish();
    }
}
