/*
 * Base view for ad views that measures how long the ad stays on screen and loads its creative
 * image. Each draw, and each handler tick 100 ms after a visible check, tests window visibility,
 * attachment and the minimum size. While those hold, it keeps the first start time, updates the
 * last-seen time and reports progress to the executor. Hiding, detaching or a failed check reports
 * completion and resets the start. setAdEventExecutor must be called before the view draws or
 * changes visibility, because those paths call the executor directly.
 */
package com.telmelia.android.adsdk.ads.rendering.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.telmelia.android.adsdk.ads.providers.models.Ad;
import com.telmelia.android.adsdk.ads.rendering.callback.AdEventExecutor;

import java.io.ByteArrayOutputStream;

import org.jetbrains.annotations.NotNull;

abstract class ImpressionTrackingView extends FrameLayout implements View.OnClickListener {

    /**
     * Zero means no impression is in progress; it is set by the first passing check and cleared
     * when the view stops being visible.
     */
    private long lastImpressionStartTimestamp;
    private long lastImpressionTimestamp;

    /**
     * Width and height must be strictly greater than these limits, so the default of 0 accepts any
     * non-empty size.
     */
    private int minVisibleWidth;
    private int minVisibleHeight;
    /**
     * The handler reaches this view through an outer reference that may come back null, and it
     * calls checkVisibility on each tick.
     */
    private VisibilityHandler handler = new VisibilityHandler(this);
    protected AdEventExecutor adEventExecutor;

    public ImpressionTrackingView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        // FrameLayout skips onDraw by default; clearing that flag makes onDraw run, and onDraw
        // starts the visibility checks.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        checkVisibility();
        super.onDraw(canvas);
    }

    void checkVisibility() {
        // With minVisibleWidth 50, for example, a view exactly 50 px wide counts as not visible.
        if (getWindowVisibility() == VISIBLE
                && getWindowAttachCount() > 0
                && getWidth() > minVisibleWidth && getHeight() > minVisibleHeight) {
            // The start time is kept across ticks, so a view first seen at t=1000 reports (1000,
            // 1100) and then (1000, 1200).
            if (lastImpressionStartTimestamp == 0) {
                lastImpressionStartTimestamp = System.currentTimeMillis();
            }
            lastImpressionTimestamp = System.currentTimeMillis();
            adEventExecutor.reportProgress(lastImpressionStartTimestamp, lastImpressionTimestamp);
            handler.sendEmptyMessageDelayed(0, 100);
        } else {
            // This branch reports completion even when no impression was in progress, in which
            // case the start time is 0.
            onNoLongerVisible();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // GONE and INVISIBLE both end the impression; after the view becomes VISIBLE again,
        // tracking resumes at the next draw or tick.
        if (visibility != VISIBLE) {
            onNoLongerVisible();
        }
    }

    private void onNoLongerVisible() {
        // Only the start time is reset, so the last-seen time stays until the next visible check;
        // removing the pending tick ends the 100 ms loop.
        adEventExecutor.reportCompletion(lastImpressionStartTimestamp, lastImpressionTimestamp);
        lastImpressionStartTimestamp = 0;
        handler.removeMessages(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onNoLongerVisible();
    }

    @Override
    public void onClick(View view) {
        adEventExecutor.show();
    }

    public void setMinVisibleWidth(int minVisibleWidth) {
        this.minVisibleWidth = minVisibleWidth;
    }

    public void setMinVisibleHeight(int minVisibleHeight) {
        this.minVisibleHeight = minVisibleHeight;
    }

    protected void setAdEventExecutor(AdEventExecutor adEventExecutor) {
        this.adEventExecutor = adEventExecutor;
    }

    protected void loadImage(@NonNull Ad ad, @NonNull ImageView pictureView) {
        Context context = pictureView.getContext();
        String imageUrl = ad.offer.bannerUrl;
        // A null or empty URL returns without touching the ImageView, which keeps whatever it
        // already shows.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // The request is bound to the application context rather than to an activity, and with
        // DiskCacheStrategy.NONE the banner is never written to Glide's disk cache.
        Glide.with(context.getApplicationContext()).load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(pictureView);
    }

    protected void loadImage(@NonNull Ad ad, @NonNull ImageView pictureView,
                             @NonNull RequestListener<Drawable> listener) {
        Context context = pictureView.getContext();
        String imageUrl = ad.offer.bannerUrl;
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // Same load as the overload above, with the listener told whether the load succeeded or
        // failed.
        Glide.with(context.getApplicationContext()).load(imageUrl)
                .listener(listener)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(pictureView);
    }

    protected void loadImage(@NotNull Ad ad, @NotNull WebView pictureView,
                             int pictureViewWidth, int pictureViewHeight) {
        Context context = pictureView.getContext();
        String imageUrl = ad.offer.bannerUrl;
        // escaped so the URL cannot break out of the src attribute
        String safeImageUrl = imageUrl == null ? null : TextUtils.htmlEncode(imageUrl);
        // The viewport and the img tag use the same numbers, so 320 and 50 give a 320 by 50 page
        // holding a 320 by 50 image.
        String data = "<html><head><meta name=\"viewport\" " +
                "content=\"height=" + pictureViewHeight +
                ", width=" + pictureViewWidth +
                " \" /></head>";
        data += "<body style='margin:0;padding:0;'>" +
                "<img height=\"" + pictureViewHeight +
                "\" width=\"" + pictureViewWidth +
                "\" src=\"" + safeImageUrl + "\" />" +
                "</body></html>";
        pictureView.loadData(data, "text/html", null);
    }

    protected void loadImage(WebView pictureWebView, Bitmap bitmap) {
        String data = "<html><body>" +
                "<img src='{IMAGE_PLACEHOLDER}' />" +
                "</body></html>";

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The bitmap is encoded as PNG into memory and inlined below as a base64 data URI, so the
        // WebView needs no file or network access to show it.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

        data = data.replace("{IMAGE_PLACEHOLDER}",
                "data:image/" + "png" + ";base64," + Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT));
        pictureWebView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", "");
    }
}
