/*
 * Fills a caller-supplied native ad layout with a loaded ad's content and wires up its clicks.
 * loadAd requests a native ad for the placement, using the context of the request's ad view. On
 * render it sets the icon, big image, title, description and call-to-action text. It then wraps
 * the ad view in a NativeAdContainerView that carries the event executor, keeping the view's place
 * in its parent. The listener is attached to the executor, and taps on the ad view or the
 * call-to-action view go to the executor's show.
 */
package com.telmelia.android.adsdk.ads.rendering.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telmelia.android.adsdk.ads.events.AdType;
import com.telmelia.android.adsdk.ads.providers.models.Ad;
import com.telmelia.android.adsdk.ads.providers.models.AdRenderListener;
import com.telmelia.android.adsdk.ads.providers.models.NativeAdRequest;
import com.telmelia.android.adsdk.ads.rendering.callback.AdEventExecutor;

public class NativeAd {
    /**
     * Passed with each request; it stays null unless setRequestTag is called before loadAd.
     */
    private String requestTag;

    /**
     * 加载广告
     *
     * @param request 广告请求
     * @param listener 广告事件监听器
     */
    public void loadAd(@NonNull
                           NativeAdRequest request,
                       @NonNull
                           AdListener listener) {
        final View adView = request.getAdView();
        final Context activity = adView.getContext();
        AdLoaderProvider
                .getAdLoader(activity, request.getPlacementId())
                .requestAd(activity, AdType.NATIVE, new AdRenderListener() {
            @Override
            public void onRendered(@NonNull
                                          Ad ad,
                                   @NonNull
                                          AdEventExecutor adEventExecutor) {
                View adView = request.getAdView();
                Context activity = adView.getContext();
                addAdIcon(activity, ad);
                addAdBigImage(activity, ad);
                addAdTitle(ad);
                addAdDescription(ad);
                addCallToAction(ad);
                final NativeAdContainerView nativeAdContainerView = new NativeAdContainerView(activity);
                nativeAdContainerView.setAdEventExecutor(adEventExecutor);
                // The ad view is moved into the container at its old child index, so the
                // surrounding layout keeps its order: with parent children header, adView, footer,
                // the container takes index 1.
                final ViewGroup viewGroup = (ViewGroup) adView.getParent();
                // An ad view with no parent is not wrapped, and the container is then never
                // attached.
                if (viewGroup != null) {
                    final int index = viewGroup.indexOfChild(adView);
                    // The view must leave its old parent before addView, which rejects a child
                    // that already has a parent.
                    if (adView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) adView.getParent())
                                .removeView(adView);
                    }
                    nativeAdContainerView.addView(adView);
                    viewGroup.addView(nativeAdContainerView, index);
                }
                adEventExecutor.setAdListener(listener);
                // The ad view is made visible only after its content is bound.
                adView.setVisibility(View.VISIBLE);
                // Both the call-to-action view and the whole ad view send their clicks to the
                // executor's show.
                request.getCallToActionTextView()
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                adEventExecutor.show();
                            }
                        });
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adEventExecutor.show();
                    }
                });
                listener.onAdLoaded();
            }

            @Override
            public void onRenderFailed() {
                listener.onAdFailedToLoad(3);
            }

            private void addAdIcon(Context activity, Ad ad) {
                ImageView iconView = request.getIconImageView();
                // The icon and big image views are optional: a null view is skipped, and an empty
                // URL hides the view with GONE.
                if (iconView != null) {
                    String iconUrl = ad.offer.iconUrl;
                    if (TextUtils.isEmpty(iconUrl)) {
                        iconView.setVisibility(View.GONE);
                    } else {
                        iconView.setVisibility(View.VISIBLE);
                        // Glide loads the image with its disk cache turned off.
                        Glide
                                .with(activity)
                                .load(iconUrl)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(iconView);
                    }
                }
            }

            private void addAdBigImage(Context activity, Ad ad) {
                ImageView imageView = request.getBigImageImageView();
                if (imageView != null) {
                    String bigImageUrl = ad.offer.bannerUrl;
                    if (TextUtils.isEmpty(bigImageUrl)) {
                        imageView.setVisibility(View.GONE);
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                        Glide
                                .with(activity)
                                .load(bigImageUrl)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(imageView);
                    }
                }
            }

            private void addAdTitle(Ad ad) {
                // The title, description and call-to-action views are used without a null check,
                // so the request must provide all three.
                TextView title = request.geTitleTextView();
                title.setText(ad.offer.title);
            }

            private void addAdDescription(Ad ad) {
                TextView description = request.getDescriptionsTextView();
                description.setText(ad.offer.description);
            }

            private void addCallToAction(Ad ad) {
                TextView callToAction = request.getCallToActionTextView();
                String callToActionString = ad.offer.callToActionText;
                // An empty text, or the literal string "null" in any case, falls back to "Download
                // now"; for example "NULL" becomes "Download now".
                if (TextUtils.isEmpty(callToActionString) || callToActionString.equalsIgnoreCase("null")) {
                    callToActionString = "Download now";
                }
                callToAction.setText(callToActionString);
            }
        }, requestTag);
    }

    /**
     * 为Ad请求添加tag
     *
     * @param requestTag 要注册的tag
     */
    public void setRequestTag(@NonNull
                                  String requestTag) {
        this.requestTag = requestTag;
    }

    /**
     * This container adds nothing to ImpressionTrackingView. It exists so the wrapped native view
     * carries the ad event executor.
     */
    final class NativeAdContainerView extends ImpressionTrackingView {
        public NativeAdContainerView(@NonNull
                                         Context context) {
            super(context);
        }
    }
}
