/*
 * Draws a square circular countdown: a grey ring, a light arc whose sweep is progress over
 * maxProgress, the remaining time (duration minus currentPosition) in large centred text, and up
 * to two small hint lines above and below it. setPositionAndDuration updates position, duration
 * and progress together and invalidates. The single-field setters for position, duration,
 * maxProgress and the hints only store their value. One shared Paint is reconfigured step by step
 * inside onDraw, so each drawing step inherits whatever colour, size and style the previous step
 * left.
 */
package com.lenovo.sdk.mdi.v;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class LXPlayProgressBar extends View {

    // 最大进度
    public int maxProgress = 100;

    // 当前进度
    public int progress = 0;

    public final RectF arcBounds = new RectF();
    // 第一行提示
    public String txtHint1;
    // 第二行提示
    public String txtHint2;

    // 当前播放位置 毫秒
    public int currentPosition;
    // 总时长 毫秒
    public int duration;

    public final Paint paint = new Paint();


    /**
     * 解析时间
     * 
     * @param time 时间格式整数 ，表示毫秒
     * @return 超过 99 秒时为分钟数，否则为秒数的字符串。
     */
    public final String formatTime(int time) {
        // 秒数
        int seconds = time / 1000;
        // 防止时间是负数
        if (seconds < 0) {
            seconds = 0;
        }
        // Example: 150000 ms gives 150 s, over 99, so "2" in whole minutes with the remainder
        // dropped; 45000 ms gives "45"; -3000 ms gives "0".
        String str;

        // 时间超过 99 秒
        if (seconds > 99) {
            // 以分钟显示
            str = seconds / 60 + "";
        } else {
            // 以秒显示
            str = seconds + "";
        }
        return str;
    }

    public LXPlayProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        new TextPaint();
    }

    public LXPlayProgressBar(Context context) {
        super(context);
        new TextPaint();
    }

    /**
     * 更新进度
     * 
     * @param currentPosition 当前进度播放到的位置
     * @param duration 总时长
     */
    public void setPositionAndDuration(int currentPosition, int duration) {
        // 当前进度
        this.currentPosition = currentPosition;
        // 总时长
        this.duration = duration;
        // 设置最大进度
        this.maxProgress = this.duration;
        /* 设置当前进度 */
        this.progress = this.currentPosition;
        // maxProgress follows duration here, so the sweep is currentPosition / duration; 30000 of
        // 120000 ms draws 90 degrees.
        invalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /** 第一行提示 */
    public String getmTxtHint1() {
        return txtHint1;
    }

    /** 第二行提示 */
    public String getmTxtHint2() {
        return txtHint2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();

        // Drawing uses a square of side min(width, height) anchored at the top-left; a 200 x 120
        // view draws in 120 x 120.
        if (width != height) {
            width = Math.min(width, height);
            height = width;
        }

        paint.setAntiAlias(true);

        // 设置圆环底色
        paint.setColor(Color.parseColor("#80727272"));
        // 透明背景
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStrokeWidth(5); // 设置圆环的宽度
        // 设置空心
        paint.setStyle(Paint.Style.STROKE);

        arcBounds.left = 2;
        arcBounds.top = 2;
        arcBounds.right = width - 2;
        arcBounds.bottom = height - 2;

        canvas.drawArc(arcBounds, -90, 360, false, paint); // 画底部圆环
        // The progress arc starts at -90 degrees (12 o'clock) and sweeps clockwise; the float
        // casts matter, since 25 of 100 gives 90 degrees where integer division would give 0.
        paint.setColor(Color.parseColor("#e0e0e0"));
        // 设置扇形颜色
        canvas.drawArc(arcBounds, -90, ((float)progress / (float)maxProgress) * 360, false, paint); // 根据进度画圆弧
        paint.setStrokeWidth(5);
        String timeDown = formatTime(duration - currentPosition);
        paint.setTextSize(height / 2);
        int textWidth = (int)(paint.measureText(timeDown, 0, timeDown.length()));
        paint.setStyle(Paint.Style.FILL);
        // Text is centred by subtracting half its measured width, and its baseline sits at 2/3 of
        // the height, 80 for a height of 120.
        canvas.drawText(timeDown, (width / 2 - textWidth / 2), height / 2 + height / 6, paint); // 画出剩余时间

        // 第一行提示
        if (!TextUtils.isEmpty(txtHint1)) {
            paint.setStrokeWidth(5);
            String text = txtHint1;

            paint.setTextSize(height / 8);
            paint.setColor(Color.rgb(153, 153, 153));
            int textWidth2 = (int)(paint.measureText(text, 0, text.length()));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(text, (width / 2 - textWidth2 / 2), height / 4 + height / 16, paint); // 画出提示文字
        }

        // 第二行提示
        if (!TextUtils.isEmpty(txtHint2)) {
            paint.setStrokeWidth(5);
            String text = txtHint2;
            // No colour is set here, so the second hint reuses the grey of the first hint when
            // that one is drawn, and the light arc colour otherwise.
            paint.setTextSize(height / 8);
            int textWidth2 = (int)(paint.measureText(text, 0, text.length()));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(text, (width / 2 - textWidth2 / 2), height * 3 / 4 + height / 16, paint); // 画出提示文字
        }

    }

    /**
     * This setter and the next two only store the value without invalidating, so the view changes
     * at the next redraw triggered elsewhere.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        // Only values up to 100 are stored and redrawn; larger values leave progress unchanged.
        if (progress <= 100) {
            this.progress = progress;
            invalidate();
        }
    }

    public void setProgressNotInUiThread(int progress) {
        // postInvalidate queues the redraw on the UI thread, so this can be called from a worker
        // thread, and no upper limit is checked.
        this.progress = progress;
        this.postInvalidate();
    }

    /** 第一行提示 */
    public void setmTxtHint1(String hint) {
        this.txtHint1 = hint;
    }

    /** 第二行提示 */
    public void setmTxtHint2(String hint) {
        this.txtHint2 = hint;
    }

}
