/*
 * Shows a banner ad inside this frame. loadAd passes a callback and the current request tag on for
 * the request's placement. On success the callback builds a content view, adds it to the frame,
 * gives the listener to the event executor and then reports onAdLoaded; on failure it reports code
 * 3. The content view spans the screen width, takes its height from the ad's ratio, and stacks a
 * stretched image under a close button.
 */
package com.telmelia.android.adsdk.ads.rendering.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telmelia.android.adsdk.ads.providers.models.AdRequest;
import com.telmelia.android.adsdk.ads.providers.models.f;

public class BannerAdView extends FrameLayout {
    /**
     * Null until set, and read only when loadAd runs, so it must be set first to reach the
     * request.
     */
    private String requestTag;

    public BannerAdView(@NonNull Context context) {
        super(context);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRequestTag(@Nullable String requestTag) {
        this.requestTag = requestTag;
    }

    /**
     * Each successful call adds another content view and leaves earlier ones in place.
     */
    public void loadAd(@NonNull AdRequest request, @NonNull AdListener listener) {
        d.a(getContext(), request.getPlacementId()).a(getContext(), com.telmelia.android.adsdk.ads.a.a.c.BANNER, new f() {
            @Override
            public final void a(@NonNull com.telmelia.android.adsdk.ads.providers.models.a ad, @NonNull com.telmelia.android.adsdk.ads.rendering.a.a eventExecutor) {
                BannerAdContent bannerAdContent = new BannerAdContent(BannerAdView.this.getContext(), ad, eventExecutor);
                BannerAdView.this.addView(bannerAdContent);
                eventExecutor.a(listener);
                listener.onAdLoaded();
            }

            @Override
            public final void a() {
                com.telmelia.android.adsdk.ads.c.a.b("onError: code 3");
                // Always the fixed code 3; the failure callback carries no detail.
                listener.onAdFailedToLoad(3);
            }
        }, requestTag);
    }

    final class BannerAdContent extends a {
        private final ImageView imageView;

        public BannerAdContent(@NonNull Context context, @NonNull com.telmelia.android.adsdk.ads.providers.models.a ad, @NonNull final com.telmelia.android.adsdk.ads.rendering.a.a eventExecutor) {
            super(context, ad, eventExecutor);

            int[] screenWidthHeight = com.telmelia.android.adsdk.ads.utils.f.c(getContext());
            int screenWidth = screenWidthHeight[0];
            com.telmelia.android.adsdk.ads.utils.f.b(getContext());
            // Full screen width, height following the ad's aspect ratio
            float whRatio = (float) ad.a(getContext()) / (float) ad.b(getContext());
            float imgHeight = (float) screenWidth / whRatio;

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) screenWidth, (int) imgHeight);
            setLayoutParams(params);
            this.imageView = new ImageView(context);
            // Stretching is safe here because the frame already follows the ad's ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    eventExecutor.a();
                }
            });
            addView(imageView);

            c closeButton = new c(context, 25, 3);
            closeButton.setOnClickListener(view -> {
                // Hides the whole outer view, not only this content, before telling the executor.
                BannerAdView.this.setVisibility(GONE);
                eventExecutor.b();
            });
            addView(closeButton);
            closeButton.a();

            String imgUrl = ad.f_2.g;
            ImageView image = imageView;
            Context ctx = image.getContext();
            String url = imgUrl;
            // A null or empty URL skips loading and leaves the image blank; Glide uses the
            // application context and writes nothing to its disk cache.
            if (!TextUtils.isEmpty(url))
                Glide.with(ctx.getApplicationContext()).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).into(image);
        }
    }
}
