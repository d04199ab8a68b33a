/*
 * Shows a skip button inflated from a layout and runs a once-a-second countdown on its label; the
 * count goes down only while the window has focus. setTotalCount sets the count to 5, stores the
 * listener and installs a SkipClickListener. countdownTask then re-posts itself until the count
 * falls below zero. At that point it casts the listener to SplashSkipListener and reports time
 * over through that listener's ad handler. Nothing in this class posts countdownTask the first
 * time.
 */
package com.jd.ad.sdk.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import adlib.splash.core.ad.skip.SplashSkipListener;
import adlib.splash.core.ad.skip.SplashAdHandler;
import adlib.splash.core.ad.skip.SkipClickListener;

import com.jd.ad.sdk.multi.R;

import java.util.Locale;

public class JADSplashSkipView extends FrameLayout {

    public TextView countText;

    public int remainingSeconds;
    public boolean hasFocus = true;
    public CountdownListener listener;

    public JADSplashSkipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public JADSplashSkipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public JADSplashSkipView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflating with a null parent means the root's layout_ attributes are not applied, so addView
     * gives the layout default FrameLayout parameters.
     */
    public final void initView(Context context) {
        View layout = LayoutInflater.from(context).inflate(R.layout.jad_skip_btn, null);
        countText = layout.findViewById(R.id.tv_count);
        addView(layout);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Read by countdownTask, which skips the decrement while this is false, so the countdown
        // pauses while the window is unfocused.
        this.hasFocus = hasFocus;
    }

    public void setTotalCount(@NonNull CountdownListener l) {
        // The count always restarts at 5, whatever it held before.
        this.remainingSeconds = 5;
        this.listener = l;
        SkipClickListener clickListener = new SkipClickListener(this);
        setOnClickListener(clickListener);
    }


    public final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (countText == null) {
                return;
            }
            // Counts above 5 show the plain label with no number, and counts from 5 down to 0 show
            // the number. With focus, 5 shows, drops to 4 and repeats until 0 shows and the count
            // becomes -1, which is about six ticks.
            if (remainingSeconds > 5){
                // 超出五秒
                countText.setText("跳过");
            }else{
                countText.setText(String.format(Locale.getDefault(), "跳过 %d", remainingSeconds));
            }
            if (hasFocus) {
                remainingSeconds--;
            }
            if (remainingSeconds < 0) {
                if (listener != null) {
                    // The cast needs the listener to be a SplashSkipListener, or it throws
                    // ClassCastException.
                    SplashSkipListener skipListener = (SplashSkipListener) listener;
                    SplashAdHandler.InteractionListener interactionListener = skipListener.adHandler.interactionListener;
                    if (interactionListener != null) {
                        interactionListener.onAdTimeOver();
                    }
                    FrameLayout adContainer = skipListener.adHandler.adContainer;
                    if (adContainer != null) {
                        adContainer.removeCallbacks(null);
                    }
                }
            } else {
                // Re-posting on this view keeps the loop alive. While unfocused, the same number
                // is shown again each second.
                JADSplashSkipView.this.postDelayed(this, 1000);
            }
        }
    };


    public interface CountdownListener {
    }
}
