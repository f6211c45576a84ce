/*
 * Turns rendering callbacks for one shown ad into AdEvents and keeps that ad's AdTimer up to date.
 * reportProgress and reportCompletion move the visible flag between true and false, and show and
 * dismiss act only while it is true. Each event goes first to the AdListener2 dispatcher together
 * with the timer, then to the optional AdListener. The timer comes from
 * DefaultAdProvider.getTimer, so every tracker for the same ad shares one timer.
 */
package com.telmelia.android.adsdk.ads.providers.remote;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.telmelia.android.adsdk.ads.events.AdEvent;
import com.telmelia.android.adsdk.ads.events.AdState;
import com.telmelia.android.adsdk.ads.listeners.AdListener2;
import com.telmelia.android.adsdk.ads.providers.models.Ad;
import com.telmelia.android.adsdk.ads.providers.models.AdTimer;
import com.telmelia.android.adsdk.ads.rendering.callback.AdEventExecutor;
import com.telmelia.android.adsdk.ads.rendering.view.AdListener;

final class AdVisibilityTracker implements AdEventExecutor {
    @NonNull
    private final AdListener2 eventDispatcher;
    @NonNull
    private final AdTimer viewState;
    @NonNull
    private final Ad ad;

    /**
     * Starts false, so show and dismiss are ignored until the first reportProgress call.
     */
    private boolean visible;
    @Nullable
    private AdListener listener;

    AdVisibilityTracker(@NonNull AdListener2 eventDispatcher, @NonNull Ad ad, @NonNull AdTimer viewState) {
        this.eventDispatcher = eventDispatcher;
        this.ad = ad;
        this.viewState = viewState;
    }

    @Override
    public final void reportProgress(long startTime, long endTime) {
        updateTimes(startTime, endTime);
        setVisible(true);

        // Example: startTime 2000 and endTime 3500 give 1500 ms, which is over the threshold, so
        // SHOWN fires. viewState.completed makes it fire at most once per timer, even across
        // trackers that share that timer.
        long showingTime = endTime - startTime;
        if (showingTime > 1000) {
            if (!viewState.completed) {
                viewState.completed = true;
                dispatch(ad, AdEvent.SHOWN);
            }
        }
    }

    @Override
    public final void show() {
        if (!visible) {
            return;
        }

        viewState.status = AdState.CLICKED;
        dispatch(ad, AdEvent.CLICKED);
    }

    @Override
    public final void dismiss() {
        if (!visible) {
            return;
        }

        viewState.status = AdState.CLOSED_BY_USER;
        dispatch(ad, AdEvent.USER_DISMISSED_BY_CLOSE_BUTTON);
    }

    @Override
    public final void reportCompletion(long startTime, long endTime) {
        updateTimes(startTime, endTime);
        setVisible(false);
    }

    private void updateTimes(long startTime, long endTime) {
        viewState.startTime = startTime;
        viewState.endTime = endTime;
    }

    @Override
    public final void setAdListener(@Nullable AdListener listener) {
        this.listener = listener;
    }

    /**
     * Acts only on a real change. Repeated progress reports therefore count one view, and repeated
     * completions accumulate time and send AD_BECAME_INVISIBLE once per visible period.
     */
    private void setVisible(boolean visible) {
        if (visible == this.visible) {
            return;
        }
        this.visible = visible;
        if (this.visible) {
            viewState.incrementCount();
        } else {
            viewState.accumulateTime();
            notifyInvisible();
        }
    }

    private void notifyInvisible() {
        dispatch(ad, AdEvent.AD_BECAME_INVISIBLE);
    }

    private void dispatch(@NonNull Ad ad, @NonNull AdEvent event) {
        eventDispatcher.onAdResult(ad, event, viewState);
        notifyListener(event);
    }

    /**
     * Only CLICKED, SHOWN and the close-button dismissal have listener callbacks. Other events,
     * such as AD_BECAME_INVISIBLE, reach only the dispatcher.
     */
    private void notifyListener(@NonNull AdEvent event) {
        if (listener == null) {
            return;
        }

        switch (event) {
            case CLICKED:
                listener.onAdOpened();
                break;
            case SHOWN:
                listener.onAdImpression();
                break;
            case USER_DISMISSED_BY_CLOSE_BUTTON:
                listener.onAdClosed();
                break;
            default:
                break;
        }
    }
}
