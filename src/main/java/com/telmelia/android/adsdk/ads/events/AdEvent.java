/*
 * Enumerates ad lifecycle events, each with a numeric weight and a text label; only SHOWN, CLICKED
 * and PACKAGE_INSTALLED carry nonzero weights (1, 10 and 100).
 */
package com.telmelia.android.adsdk.ads.events;

public enum AdEvent {
    SHOWN(1L, "Ad Shown"),
    CLICKED(10L, "Ad Click"),
    PACKAGE_INSTALLED(100L, "Ad Package installed"),
    DISMISSED(0L, "Ad Dismissed"),
    USER_DISMISSED_BY_CLOSE_BUTTON(0L, "Ad Dismissed-user"),
    AD_RESPONSE_CACHED_AD(0L, "Ad Response"),
    AD_BECAME_INVISIBLE(0L, "Ad Become Invisible"),

    CREATED(0L, "Created");

    public final Long weight;

    private final String label;

    AdEvent(Long weight, String label) {
        this.weight = weight;
        this.label = label;
    }
}
