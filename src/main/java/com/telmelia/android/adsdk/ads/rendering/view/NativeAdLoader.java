/*
 * Fills a layout supplied by the caller with a native ad and wires up its clicks. loadAd requests
 * a native ad for the placement, using the context of the request's root view. On success the
 * callback binds the icon, big image, title, description and call-to-action text. It then wraps
 * the root view in an impression-tracking container that holds the ad's executor, attaches the
 * listener, makes the view visible, sends clicks to executor.show and reports onAdLoaded. A render
 * failure is reported as error code 3.
 */
package com.telmelia.android.adsdk.ads.rendering.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telmelia.android.adsdk.ads.events.AdType;
import com.telmelia.android.adsdk.ads.providers.models.Ad;
import com.telmelia.android.adsdk.ads.providers.models.AdRenderListener;
import com.telmelia.android.adsdk.ads.providers.models.NativeAdRequest;
import com.telmelia.android.adsdk.ads.rendering.callback.AdEventExecutor;

public class NativeAdLoader {
    /**
     * Read only when loadAd runs, so it must be set first; if it never was, null is passed along.
     */
    private String requestTag;

    public void loadAd(@NonNull final NativeAdRequest request, @NonNull final AdListener listener) {
        Context context = request.getAdView().getContext();
        AdLoaderProvider.getAdLoader(context, request.getPlacementId()).requestAd(
                context,
                AdType.NATIVE,
                new AdRenderListener() {
                    @Override
                    public void onRendered(@NonNull final Ad ad, @NonNull final AdEventExecutor executor) {
                        // bind ui
                        final View nativeAdView = request.getAdView();
                        Context context = nativeAdView.getContext();


                        // Icon and big image slots are optional. A null slot is skipped, an empty
                        // URL hides the slot, and otherwise the slot is shown and filled by Glide
                        // with disk caching turned off.
                        ImageView iconSlot = request.getIconImageView();
                        if (iconSlot != null) {
                            String url = ad.offer.iconUrl;
                            if (TextUtils.isEmpty(url)) {
                                iconSlot.setVisibility(View.GONE);
                            } else {
                                iconSlot.setVisibility(View.VISIBLE);
                                // Using the application context ties the Glide request to the
                                // application's lifecycle rather than to an activity.
                                Glide.with(context.getApplicationContext())
                                        .load(url)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(iconSlot);
                            }
                        }

                        ImageView bigSlot = request.getBigImageImageView();
                        if (bigSlot != null) {
                            String url = ad.offer.bannerUrl;
                            if (TextUtils.isEmpty(url)) {
                                bigSlot.setVisibility(View.GONE);
                            } else {
                                bigSlot.setVisibility(View.VISIBLE);
                                Glide.with(context.getApplicationContext())
                                        .load(url)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(bigSlot);
                            }
                        }

                        // The title, description and call-to-action slots are used without null
                        // checks, so a request must supply all three.
                        TextView titleSlot = request.geTitleTextView();
                        TextView descriptionSlot = request.getDescriptionsTextView();
                        TextView ctaSlot = request.getCallToActionTextView();
                        titleSlot.setText(ad.offer.title);
                        descriptionSlot.setText(ad.offer.description);

                        // The fallback text is replaced only if the offer text is non-empty and is
                        // not the word "null" in any letter case. For example, "Install" is kept,
                        // while "" or "NULL" gives "Download now".
                        String offerCallToAction = ad.offer.callToActionText;
                        String calltoaction = "Download now";
                        if (!TextUtils.isEmpty(offerCallToAction)) {
                            if (!offerCallToAction.equalsIgnoreCase("null")) {
                                calltoaction = offerCallToAction;
                            }
                        }
                        ctaSlot.setText(calltoaction);
                        // create parent
                        NativeAdContainer nativeContainer = new NativeAdContainer(context);
                        // The container has no content of its own beyond the ad view it will wrap;
                        // it carries the executor on the ad view's behalf.
                        nativeContainer.setAdEventExecutor(executor);

                        // Wrapping happens only when the ad view already has a parent; without
                        // one, the container is created but never attached and the view stays
                        // where it is.
                        ViewGroup adItemRootView = ((ViewGroup) nativeAdView.getParent());
                        // put self to parent container
                        if (adItemRootView != null) {
                            // View index
                            int selfIndex = adItemRootView.indexOfChild(nativeAdView);
                            // remove self
                            ViewParent currentParent = nativeAdView.getParent();
                            // The index is taken before removal so the container takes the exact
                            // slot the view had, keeping sibling order; for example, a view at
                            // index 2 is removed and the container is inserted back at index 2.
                            // The view must leave its old parent first because Android allows a
                            // view only one parent.
                            if (currentParent instanceof ViewGroup) {
                                ((ViewGroup) currentParent).removeView(nativeAdView);
                            }
                            // add self to parent
                            nativeContainer.addView(nativeAdView);
                            // add parent
                            adItemRootView.addView(nativeContainer, selfIndex);
                        }

                        // The listener is attached only after binding and wrapping, just before
                        // the view is shown and onAdLoaded fires.
                        executor.setAdListener(listener);

                        nativeAdView.setVisibility(View.VISIBLE);

                        // The call-to-action and the whole ad view both trigger the same
                        // executor.show.
                        ctaSlot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                executor.show();
                            }
                        });

                        nativeAdView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                executor.show();
                            }
                        });

                        listener.onAdLoaded();
                    }

                    @Override
                    public void onRenderFailed() {
                        listener.onAdFailedToLoad(3);
                    }
                }, requestTag
        );

    }

    public void setRequestTag(@NonNull String requestTag) {
        this.requestTag = requestTag;
    }

    // a wrapper, no view inside
    final class NativeAdContainer extends ImpressionTrackingView {
        /**
         * Only the base constructor runs; its behaviour comes from ImpressionTrackingView plus the
         * executor set in loadAd.
         */
        public NativeAdContainer(@NonNull Context context) {
            super(context);
        }
    }
}
