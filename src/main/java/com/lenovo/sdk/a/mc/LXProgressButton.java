/*
 * Wraps an inflated progress bar and label in a RelativeLayout. Changes are staged in the inner
 * builder and reach the views only when apply() is called. The outer setText and setProgress
 * forward to that builder and return it for chaining, and it keeps its values between apply calls.
 */
package com.lenovo.sdk.a.mc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.sdk.R;

public class LXProgressButton extends RelativeLayout {
    public ProgressBar progressBar;
    public TextView labelView;
    public ProgressBuilder builder;
    public RelativeLayout contentView;

    public LXProgressButton(Context context) {
        super(context);
        initView();
    }

    public LXProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LXProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        builder = new ProgressBuilder();
        // Inflated without a parent and then added with match-parent sizes so the inflated layout
        // fills this view.
        contentView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.lx_download_pro, null);
        addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        progressBar = contentView.findViewById(R.id.view_progress_button_pb);
        labelView = contentView.findViewById(R.id.view_progress_button_tv);
        // Gives the label a default text before any builder values are applied.
        labelView.setText("下载");
    }

    public ProgressBuilder getBuilder() {
        return builder;
    }

    public ProgressBuilder setText(String text) {
        builder.setText(text);
        return builder;
    }

    public ProgressBuilder setProgress(int progress) {
        builder.setProgress(progress);
        return builder;
    }

    public class ProgressBuilder {
        public int progress;
        public String text;
        public int backgroundRes;

        public ProgressBuilder setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * 设置进度条进度
         * @param progress    进度
         */
        public ProgressBuilder setProgress(int progress) {
            this.progress = progress;
            return this;
        }

        /**
         * 设置进度条背景
         */
        public ProgressBuilder setBackgroundRes(int drawableRes) {
            this.backgroundRes = drawableRes;
            return this;
        }

        /**
         * 设置默认背景
         */
        public ProgressBuilder setDefaultBackground() {
            setBackgroundRes(R.drawable.lx_m_b_dl_e_bg);
            return this;
        }

        /**
         * Zero or null fields are skipped, so applying progress 0 neither resets the bar nor hides
         * it, and a zero drawable keeps the current one. Any nonzero progress also makes the bar
         * visible.
         */
        public void apply() {
            if (text != null) {
                labelView.setText(text);
            }
            if (backgroundRes != 0) {
                progressBar.setProgressDrawable(getContext().getResources().getDrawable(backgroundRes));
            }
            if (progress != 0) {
                progressBar.setProgress(progress);
                if (progressBar.getVisibility() != VISIBLE) {
                    progressBar.setVisibility(VISIBLE);
                }
            }
        }


        /**
         * Writes the same field as setBackgroundRes.
         */
        public ProgressBuilder setDrawableRes(int drawableRes) {
            backgroundRes =drawableRes;
            return this;
        }
    }
}
