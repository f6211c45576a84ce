/*
 * A close control that stays disabled while it counts down whole seconds and then shows a close
 * icon. The constructor sizes it with FrameLayout parameters, stacks a hidden icon and hidden
 * text, and builds a main-looper handler that runs the countdown. startCountdown sets the counter
 * and restarts that handler's message chain. Each message shows the current number, lowers it and
 * posts the next message one second later, until the counter reaches zero and the icon appears.
 */
package com.telmelia.android.adsdk.ads.rendering.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelia.android.adsdk.R;
import com.telmelia.android.adsdk.ads.utils.ScreenUtils;

public final class CountdownCloseView extends RelativeLayout {
    View closeButton;
    TextView countdownText;
    int countdown;
    Handler countdownHandler;

    public CountdownCloseView(Context context, int size, int padding) {
        super(context);

        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // One dp-to-px conversion of padding is reused for all four margins, and END gravity with
        // no vertical gravity puts the control in the top end corner of a FrameLayout parent.
        containerParams.topMargin = containerParams.rightMargin = ScreenUtils.dpToPx(context, padding);
        // The size in dp gives a square that replaces the MATCH_PARENT values set above.
        containerParams.height = containerParams.width = ScreenUtils.dpToPx(context, size);
        containerParams.leftMargin = containerParams.bottomMargin = containerParams.topMargin;
        containerParams.gravity = Gravity.END;

        setLayoutParams(containerParams);

        View button = new View(context);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.CENTER;
        button.setLayoutParams(buttonParams);
        ViewCompat.setBackground(button,
                VectorDrawableCompat.create(context.getResources(), R.drawable.interstitial_close_icon, context.getTheme()));
        button.setVisibility(INVISIBLE);
        closeButton = button;
        addView(closeButton);

        TextView text = new TextView(context);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textParams.gravity = Gravity.CENTER;
        text.setLayoutParams(textParams);
        text.setTextColor(Color.WHITE);
        text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        text.setTextSize(20.0F);
        text.setGravity(Gravity.CENTER);
        text.setVisibility(INVISIBLE);
        countdownText = text;
        addView(countdownText);

        countdownHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // For example, startCountdown(3) shows 3, 2 and 1 one second apart, and the
                // message after "1" finds 0 and reveals the icon; a start value of 0 or less
                // reveals it at once.
                if (countdown <= 0) {
                    countdownText.setVisibility(GONE);
                    closeButton.setVisibility(VISIBLE);
                    CountdownCloseView.this.setEnabled(true);
                    return;
                }
                countdownText.setText(countdown + "");
                countdownText.setVisibility(VISIBLE);
                countdown--;
                countdownHandler.sendEmptyMessageDelayed(1, 1000);
            }
        };

        // The view stays disabled until the handler reaches zero, so it does not perform clicks
        // while the countdown runs.
        setEnabled(false);
    }

    public final void startCountdown(int liveTime) {
        countdown = liveTime;
        // Removing pending messages first keeps a second call from running two chains that would
        // both lower the same counter.
        countdownHandler.removeMessages(1);
        countdownHandler.sendEmptyMessage(1);
    }
}
