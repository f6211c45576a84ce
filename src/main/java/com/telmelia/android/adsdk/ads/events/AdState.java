/*
 * Constant codes 1 to 4 for why an ad's display ended; the private constructor keeps the holder
 * from being instantiated.
 */
package com.telmelia.android.adsdk.ads.events;

/**
 * Why an ad stopped showing, as kept in AdTimer.status.
 */
public final class AdState {
    public static final int CLICKED = 1;
    public static final int CLOSED_BY_USER = 2;
    public static final int EXPIRED = 3;
    public static final int MAX_VIEW_TIME_REACHED = 4;

    private AdState() {
    }
}
