/*
 * Banner view that requests a banner ad, shows its image at full screen width, and hands clicks to
 * the ad's executor. loadAd asks the loader for the request's placement. On success the render
 * callback loads the image, sizes this view to keep the ad's aspect ratio, attaches the executor
 * and listener, sends taps to executor.show and reports onAdLoaded. On failure it reports error
 * code 3. A countdown close button, added in the constructor, lets the user remove the banner from
 * its parent.
 */
package com.telmelia.android.adsdk.ads.rendering.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telmelia.android.adsdk.ads.events.AdType;
import com.telmelia.android.adsdk.ads.log.Logger;
import com.telmelia.android.adsdk.ads.providers.models.Ad;
import com.telmelia.android.adsdk.ads.providers.models.AdRenderListener;
import com.telmelia.android.adsdk.ads.providers.models.AdRequest;
import com.telmelia.android.adsdk.ads.rendering.callback.AdEventExecutor;
import com.telmelia.android.adsdk.ads.utils.ScreenUtils;

public class AdView extends ImpressionTrackingView {
    @NonNull private final ImageView imageView;

    public AdView(@NonNull Context context) {
        super(context);
        imageView = new ImageView(context);
        // FIT_XY stretches the image to the view bounds, which the render callback later sets to
        // the ad's aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView);

        final CountdownCloseView closeView = new CountdownCloseView(context, 25, 3);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked view is the close button, whose parent is this banner, so the
                // removal below detaches the whole banner from its container.
                AdView.this.setVisibility(View.GONE);
                // remove self
                ((ViewGroup) AdView.this.getParent()).removeView((ViewGroup) view.getParent());
            }
        });
        addView(closeView);
        closeView.startCountdown(0);
    }

    /**
     * Read only when loadAd is called, so it must be set beforehand to affect that request.
     */
    private String requestTag;

    public void setRequestTag(@Nullable String requestTag) {
        this.requestTag = requestTag;
    }

    public void loadAd(@NonNull final AdRequest request, @NonNull final AdListener listener) {
        AdLoaderProvider
                .getAdLoader(getContext(), request.getPlacementId())
                .requestAd(getContext(), AdType.BANNER, new AdRenderListener() {
                            @Override
                            public void onRendered(@NonNull final Ad ad, @NonNull final AdEventExecutor executor) {

                                loadImage(ad, imageView);

                                // resize
                                int[] wh = ScreenUtils.getScreenSize(getContext());
                                int w = wh[0];

                                float scaleW = ad.getWidth(getContext());
                                float scaleH = ad.getHeight(getContext());
                                // Height keeps the ad's aspect ratio at full screen width. For
                                // example, a width of 1080 and an ad of 320 by 50 give 1080 / 6.4
                                // = 168.75, which is truncated to 168 pixels below.
                                float viewHeight = (w / (scaleW / scaleH));

                                AdView.this.setLayoutParams(new ViewGroup.LayoutParams(w, (int) viewHeight));

                                setAdEventExecutor(executor);

                                executor.setAdListener(listener);

                                // Tapping anywhere on the banner triggers the executor's show
                                // directly, with no close callback around it.
                                setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        executor.show();
                                    }
                                });

                                listener.onAdLoaded();
                                Logger.logDebug("onAdReady");
                            }

                            @Override
                            public void onRenderFailed() {
                                Logger.logError("onError: code 3");
                                // Every render failure is reported as code 3; no other code is
                                // produced here.
                                listener.onAdFailedToLoad(3);
                            }
                        }, requestTag
                );
    }


}
