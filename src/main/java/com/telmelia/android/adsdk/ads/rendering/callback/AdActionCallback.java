package com.telmelia.android.adsdk.ads.rendering.callback;

/**
 * Hooks that run after the wrapped executor has handled show (onFinish) or dismiss (onClose).
 */
public interface AdActionCallback {
    void onFinish();

    /**
     * Ad is dismissed by user action
     */
    void onClose();
}
