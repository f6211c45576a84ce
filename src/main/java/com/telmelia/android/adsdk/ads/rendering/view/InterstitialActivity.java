/*
 * Shows a cached interstitial ad full screen, with no title bar, and blocks the back key. onCreate
 * reads the ResultReceiver and the lookup keys from the launching intent. It then finds the ad and
 * its event executor in InMemoryAdStore and installs an InterstitialWebView whose finish and close
 * callbacks end the activity. That view holds a WebView that intercepts every navigation, a 30dp
 * close button that calls the executor's dismiss, and a tap handler that calls its show. A
 * main-looper Handler, shared by the view and the activity, carries a 12-second auto-close that
 * the close button and onDestroy cancel.
 */
package com.telmelia.android.adsdk.ads.rendering.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.telmelia.android.adsdk.R;
import com.telmelia.android.adsdk.ads.events.AdType;
import com.telmelia.android.adsdk.ads.log.Logger;
import com.telmelia.android.adsdk.ads.providers.models.Ad;
import com.telmelia.android.adsdk.ads.providers.remote.InMemoryAdStore;
import com.telmelia.android.adsdk.ads.rendering.callback.AdActionCallback;
import com.telmelia.android.adsdk.ads.rendering.callback.AdEventExecutor;
import com.telmelia.android.adsdk.ads.rendering.callback.AdEventExecutorWrapper;
import com.telmelia.android.adsdk.ads.utils.ScreenUtils;

/**
 * Full-screen host for an interstitial ad. It looks the ad up in InMemoryAdStore by the adType,
 * placementId and requestTag intent extras, and finishes at once if none is found.
 */
public class InterstitialActivity extends Activity {
    /**
     * Main-looper handler that holds the pending auto-close; it is shared with InterstitialWebView
     * and cleared in onDestroy.
     */
    private Handler handler;
    private ResultReceiver resultReceiver;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before any setContentView call, so the window is
        // configured first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = getWindow();
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // This receiver is put in the intent by InterstitialAd.show under the RESULT_RECEIVER key,
        // and what is sent here reaches its onReceiveResult.
        resultReceiver = getIntent().getParcelableExtra(InterstitialAd.RESULT_RECEIVER);
        Bundle bundle = new Bundle();
        bundle.putString("a","hello");
        resultReceiver.send(200,bundle);
        // A plain black view is set as content first, so the screen is black if no ad is found and
        // the activity finishes at once; otherwise the ad view replaces it below.
        View view = new View(this);
        view.setBackgroundColor(Color.BLACK);
        setContentView(view);
        // The handler is created before InterstitialWebView, whose constructor posts the
        // auto-close to it. It is also set on the no-ad path, so onDestroy can clear it there too.
        handler = new Handler(Looper.getMainLooper());
        Intent intent = getIntent();
        AdType adType = AdType.fromName(intent.getStringExtra("adType"));
        String placementId = intent.getStringExtra("placementId");
        String requestTag = intent.getStringExtra("requestTag");
            Ad ad = InMemoryAdStore.getInstance().findCachedAd(adType, placementId, requestTag);
            if(ad!=null){
                // The executor was stored under this same Ad key by
                // InterstitialAd.setAdEventExecutor when the ad was rendered.
                AdEventExecutor executor = InMemoryAdStore.getInstance().rendererByAd.get(ad);
                Logger.logDebug("got ad="+ad.toString());
                // The AdActionCallback given to the wrapper calls finish() from both onFinish and
                // onClose.
                InterstitialWebView interstitialWebView = new InterstitialWebView(this, ad,new AdEventExecutorWrapper(executor, new AdActionCallback() {

                    @Override
                    public void onFinish() {

                            finish();

                    }

                    @Override
                    public void onClose() {
                        finish();
                    }
                }));
                setContentView(interstitialWebView);
             }else {
                 finish();
            }
    }

    /**
     * Full-screen container whose WebView shows the ad, with a close button in the top end corner
     * and an auto-close timer.
     */
    final class InterstitialWebView extends ImpressionTrackingView {
        /**
         * A navigation that arrives while a page is still loading sets redirected, and the next
         * onPageFinished clears redirected instead of setting pageReady. Example: start (ready
         * false), redirect (redirected true), finish (redirected false, ready stays false), next
         * finish (ready true).
         */
        boolean pageReady = true;
        boolean redirected = false;
        @NonNull
        private final Ad ad;
        @NonNull
        private final AdEventExecutor adEventExecutor;
        public InterstitialWebView(@NonNull Context context,@NonNull Ad ad,@NonNull AdEventExecutor adEventExecutor) {
            super(context);
            WebView webView = new WebView(context);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webView.setVerticalScrollBarEnabled(false);
            // 拦截所有页面跳转
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (!pageReady) {
                        redirected = true;
                    }
                    pageReady = false;
                    // Returning true stops the WebView from following any link or redirect itself,
                    // so the shown page never changes.
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    pageReady = false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (!redirected) {
                        pageReady = true;
                    } else {
                        redirected = false;
                    }

                }
            });
            this.ad = ad;
            this.adEventExecutor = adEventExecutor;
            // Hands the executor to ImpressionTrackingView as well as keeping it in this view's
            // field.
            setAdEventExecutor(adEventExecutor);
            int[] screenSize = ScreenUtils.getScreenSize(context);


            float pixelDensity = ScreenUtils.getDensity(context);


            // Screen pixels divided by density give the size in dp: a 1080x1920 screen at density
            // 3.0 passes 360 and 640. The int casts truncate any fraction.
            loadImage(ad, webView, (int) (screenSize[0]/pixelDensity), (int) (screenSize[1]/pixelDensity));

            setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            addView(webView);

            // The close button is a 30dp square with 10dp top, left and right margins, placed in
            // the top end corner by Gravity.END; at density 2.0 that is 60px with 20px margins.
            final int dpCloseSize = ScreenUtils.dpToPx(context, 30);

            final View closeButton = new View(context);

            FrameLayout.LayoutParams params = generateDefaultLayoutParams();
            params.width = dpCloseSize;
            params.height = dpCloseSize;

            int margin = ScreenUtils.dpToPx(context, 10);
            params.rightMargin = margin;
            params.leftMargin = margin;
            params.topMargin = margin;
            params.gravity = Gravity.END;

            closeButton.setLayoutParams(params);

            final Drawable normalDrawable = VectorDrawableCompat.create(
                    getResources(),
                    R.drawable.interstitial_close_icon,
                    context.getTheme());
            ViewCompat.setBackground(closeButton, normalDrawable);

            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the handler first cancels the pending auto-close, so a manual close
                    // does not trigger a second dismiss later.
                    handler.removeCallbacksAndMessages(null);
                    adEventExecutor.dismiss();
                }
            });
            // A tap on the container reports to the executor through show(); taps on the close
            // button go to the button's own listener instead.
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adEventExecutor.show();
                }
            });
            this.addView(closeButton);
            // 12秒后自动关闭
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeButton.performClick();
                }
            }, 12000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen ends, a pending auto-close must not outlive it.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key in both onKeyDown and onKeyUp means back never leaves the ad; the
        // close button, the timer or the executor's callbacks end it.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode== KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
