/*
 * Sizes a TextureView so it keeps the aspect ratio of the video given to setVideoSize while
 * fitting the space the parent offers. setVideoSize and setRotation request a new layout only when
 * their value actually changes, and onMeasure then reads the stored video size and the current
 * rotation. Until both video dimensions are positive, measuring falls back to the default View
 * sizing.
 */
package com.lenovo.sdk.mdi.v;

import android.content.Context;
import android.view.TextureView;

public class LXTextureView extends TextureView {

    public int videoWidth;
    public int videoHeight;

    public LXTextureView(Context context) {
        super(context);
    }

    public void setVideoSize(int width, int height) {
        // The stored size is replaced when width or height differs.
        if (this.videoWidth != width || this.videoHeight != height) {
            this.videoWidth = width;
            this.videoHeight = height;
            this.requestLayout();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float rotation = this.getRotation();
        // At 90 or 270 degrees the view's width runs along the parent's height, so the two limits
        // are exchanged before fitting.
        if (rotation == 90.0F || rotation == 270.0F) {
            // swap the specs when the view is rotated sideways
            int swapped = heightMeasureSpec;
            heightMeasureSpec = widthMeasureSpec;
            widthMeasureSpec = swapped;
        }

        // With no video size yet, getDefaultSize yields the spec size for AT_MOST and EXACTLY and
        // 0 for UNSPECIFIED.
        int widthSpecSize = getDefaultSize(this.videoWidth, widthMeasureSpec);
        int heightSpecSize = getDefaultSize(this.videoHeight, heightMeasureSpec);
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            int withVideoMeasure;
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                withVideoMeasure = this.videoWidth * heightSpecSize;
                int heightVideoMeasure = widthSpecSize * this.videoHeight;
                // Cross-multiplying compares the aspect ratios without floats; a 1080 x 1920 box
                // with 1920 x 1080 video gives 3686400 against 1166400, so the height shrinks to
                // 1166400 / 1920 = 607 and the width stays 1080.
                if (withVideoMeasure < heightVideoMeasure) {
                    widthSpecSize = withVideoMeasure / this.videoHeight;
                } else if (withVideoMeasure > heightVideoMeasure) {
                    heightSpecSize = heightVideoMeasure / this.videoWidth;
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                // Only the width is fixed: the height follows the ratio, unless that exceeds an
                // AT_MOST height, in which case the height stays at its limit and the width
                // shrinks instead.
                int heightVideoMeasure = widthSpecSize * this.videoHeight / this.videoWidth;
                if (heightSpecMode == MeasureSpec.AT_MOST && heightVideoMeasure > heightSpecSize) {
                    widthSpecSize = this.videoWidth * heightSpecSize / this.videoHeight;
                } else {
                    heightSpecSize = heightVideoMeasure;
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                withVideoMeasure = heightSpecSize * this.videoWidth / this.videoHeight;
                if (widthSpecMode == MeasureSpec.AT_MOST && withVideoMeasure > widthSpecSize) {
                    heightSpecSize = this.videoHeight * widthSpecSize / this.videoWidth;
                } else {
                    widthSpecSize = withVideoMeasure;
                }
            } else {
                // Neither side is fixed: start from the video's own size, scale it down first to
                // an AT_MOST height, then to an AT_MOST width.
                withVideoMeasure = this.videoWidth;
                int heightVideoMeasure = this.videoHeight;
                if (heightSpecMode == MeasureSpec.AT_MOST && heightVideoMeasure > heightSpecSize) {
                    withVideoMeasure = withVideoMeasure * heightSpecSize / heightVideoMeasure;
                } else {
                    heightSpecSize = heightVideoMeasure;
                }

                if (widthSpecMode == MeasureSpec.AT_MOST && withVideoMeasure > widthSpecSize) {
                    heightSpecSize = this.videoHeight * widthSpecSize / this.videoWidth;
                } else {
                    widthSpecSize = withVideoMeasure;
                }
            }
        }

        this.setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    @Override
    public void setRotation(float rotation) {
        // Measurement depends on rotation, so only a real change needs a new layout.
        if (rotation != this.getRotation()) {
            super.setRotation(rotation);
            this.requestLayout();
        }

    }
}
