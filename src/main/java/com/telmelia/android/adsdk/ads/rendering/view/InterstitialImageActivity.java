/*
 * Full-screen activity that displays a cached interstitial image and closes itself after the user
 * clicks through or taps close. onCreate goes fullscreen, reports back through the sender's
 * ResultReceiver, and shows a black placeholder. It then finds the ad through InMemoryAdStore
 * using the intent's type, placement and tag, and fetches the executor stored under that ad. The
 * executor is wrapped so that both show and dismiss end in finish(). If no ad is found, the
 * activity finishes at once. The back key is swallowed, so the user leaves through the ad's click
 * or its close button.
 */
package com.telmelia.android.adsdk.ads.rendering.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.telmelia.android.adsdk.ads.events.AdType;
import com.telmelia.android.adsdk.ads.log.Logger;
import com.telmelia.android.adsdk.ads.providers.models.Ad;
import com.telmelia.android.adsdk.ads.providers.remote.InMemoryAdStore;
import com.telmelia.android.adsdk.ads.rendering.callback.AdActionCallback;
import com.telmelia.android.adsdk.ads.rendering.callback.AdEventExecutor;
import com.telmelia.android.adsdk.ads.rendering.callback.AdEventExecutorWrapper;

public class InterstitialImageActivity extends Activity {
    private ResultReceiver resultReceiver;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before any setContentView call, which is why this
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // interact with senders
        resultReceiver = getIntent().getParcelableExtra(InterstitialAdLoader.RESULT_RECEIVER);
        Bundle data = new Bundle();
        data.putString("a", "hello");
        // Sent before the ad lookup, so the sender receives code 200 even when no ad is found and
        // the activity finishes right away.
        resultReceiver.send(200, data);

        // The black view fills the screen until the ad view below replaces it as the content.
        View splash = new View(this);
        splash.setBackgroundColor(Color.BLACK);
        setContentView(splash);

        Ad ad = InMemoryAdStore.getInstance().findCachedAd(
                AdType.fromName(getIntent().getStringExtra("adType")),
                getIntent().getStringExtra("placementId"),
                getIntent().getStringExtra("requestTag")
        );

        if (ad != null) {
            // rendererByAd is filled by InterstitialAdLoader.loadAd, keyed by the same ad object
            // that findCachedAd returns here.
            AdEventExecutor executor = InMemoryAdStore.getInstance().rendererByAd.get(ad);
            Logger.logInfo("got ad="+ad.toString());
            setContentView(new ImageAdView(this, ad,
                    new AdEventExecutorWrapper(executor, new AdActionCallback() {
                        @Override
                        public void onFinish() {
                            finish();
                        }

                        @Override
                        public void onClose() {
                            finish();
                        }
                    })
            ));
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming both the down and the up event of the back key keeps the system from finishing
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The ad's content view. The image is sized to the ad's own dimensions, a click anywhere calls
     * executor.show, and a countdown close button calls executor.dismiss. Through the wrapper
     * built in onCreate, both of these end the activity.
     */
    final class ImageAdView extends ImpressionTrackingView {
        @NonNull private final Ad ad;
        @NonNull private final AdEventExecutor executor;
        private final ImageView imageView;
        View closeButton;

        public ImageAdView(@NonNull Context context, @NonNull Ad ad, @NonNull AdEventExecutor executor) {
            super(context);
            imageView = new ImageView(context);
            this.ad = ad;
            this.executor = executor;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            setAdEventExecutor(executor);

            RequestListener<Drawable> listener = new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                    // Returning false leaves failure handling to Glide's target; the close
                    // countdown is started only on success.
                    return false;
                }

                // The close countdown starts only once the image is ready, which needs closeButton
                // cast back to CountdownCloseView; returning false still lets Glide set the image.
                @Override
                public boolean onResourceReady(Drawable resource, Object o2, Target<Drawable> target, DataSource dataSource, boolean b) {
                    ((CountdownCloseView)closeButton).startCountdown(3);
                    return false;
                }
            };
            loadImage(ad, imageView, listener);
            // The size comes straight from the ad's width and height for this context, with no
            // fitting to the screen, unlike the banner.
            setLayoutParams(new ViewGroup.LayoutParams(ad.getWidth(getContext()), ad.getHeight(getContext())));
            addView(imageView);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    executor.show();
                }
            });

            closeButton = new CountdownCloseView(context, 40, 10);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This dismiss goes through AdEventExecutorWrapper, which calls the real
                    // dismiss and then finish() via onClose.
                    ImageAdView.this.executor.dismiss();
                }
            });
            addView(closeButton);
        }
    }


}
