package com.telmelia.android.adsdk.ads.providers.models;

/**
 * Mutable timing state with public fields. startTime and endTime must be set before accumulateTime
 * reads them.
 */
public final class AdTimer {
    public long startTime;

    public long endTime;

    public long totalTime = 0L;

    private int count = 0;

    public boolean completed;

    public int status;

    public final void incrementCount() {
        ++this.count;
    }

    // Adds the elapsed interval to the total; a timer that never started resets its end time instead.
    public final void accumulateTime() {
        if(this.startTime == 0L) {
            this.endTime = 0L;
        } else {
            // For example, start 1000 and end 1500 add 500. Calling again adds another 500.
            this.totalTime += this.endTime - this.startTime;
        }

    }
}
