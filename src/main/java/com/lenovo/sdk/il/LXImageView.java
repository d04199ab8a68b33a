/*
 * Shows either a static bitmap (optionally rounded and faded in) or an animated GIF held as a
 * Movie, and keeps load-state flags for an image loader. A load request stores the URL and
 * options, but the actual call to ImageLoader.displayImage, which is handed this view, waits until
 * the first onLayout clears needLayout. With a movie set, onMeasure computes scale and centring
 * offsets, and onDraw derives the frame from uptime modulo the movie duration, draws it, and
 * schedules another invalidate while the view is visible. Visibility callbacks feed
 * isVisibleToUser, and freezing stops the frame from advancing.
 */
package com.lenovo.sdk.il;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import engine.impl.core.common.LogUtils;
import engine.impl.core.image.BitmapUtils;
import engine.impl.core.image.ImageLoader;
import engine.impl.core.image.option.LoadSource;
import engine.impl.core.image.option.RoundMode;

public class LXImageView extends ImageView {
    /**
     * Set when the movie stops advancing. onDraw then redraws the last frameTime. A new movie from
     * setGifSource clears it.
     */
    public volatile boolean isFrozen = false;

    /**
     * Written by the visibility, screen and layout callbacks; while false, updateAnimation
     * schedules no redraw, so a GIF stops advancing until a callback sets it true again.
     */
    public boolean isVisibleToUser = true;
    public int mode = 1;
    /**
     * The three state setters keep at most one of these flags true; all start false.
     */
    public boolean isLoading = false;
    public boolean isLoad = false;
    public boolean isLoadFail = false;

    public ImageLoader imageLoader;

    public int defaultImageResId;

    /**
     * While non-null, onMeasure and onDraw use the movie instead of the ImageView drawable;
     * displayBitmap and onDetachedFromWindow set it back to null.
     */
    public Movie movie;
    /**
     * Uptime in ms when the movie started; 0 means unset, and the next updateFrameTime fills it.
     */
    public long startTime;
    /**
     * Position in the movie in ms, kept in the range 0 to duration minus 1 by updateFrameTime.
     */
    public int frameTime;
    /**
     * Computed in onMeasure; with any scale type but FIT_XY both axes get the same value.
     */
    public float scaleX;
    public float scaleY;
    /**
     * Centring offsets in view pixels, also computed in onMeasure.
     */
    public float offsetX;
    public float offsetY;
    public int displayWidth;
    public int displayHeight;

    public String imageUrl;
    /**
     * Corner radius used only by the ROUND_CORNER mode of displayBitmap.
     */
    public int roundPixels = 5;
    public boolean fadeInBitmap = false;

    /**
     * Intrinsic size of the last non-null bitmap or movie shown; a null source leaves the old
     * value.
     */
    public int sourceWidth = 0;
    public int sourceHeight = 0;

    public RoundMode roundType;
    public LoadSource loadType;

    public int cornerType = 0;
    public ImageLoadListener imageLoadListener;

    public LXImageView(Context context) {
        super(context);
        initView(context);
    }

    public LXImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Does nothing without a movie or when already frozen; the invalidate makes onDraw take its
     * frozen branch, which redraws the held frame without calling updateAnimation, so the redraw
     * loop ends.
     */
    public void freezeFrame() {
        if (movie == null || isFrozen) return;
        isFrozen = true;
        invalidate();
    }

    public final void initView(Context context) {
        imageLoader = ImageLoader.getInstance();
        imageLoader.setPackageName(context.getPackageName());
        enableSoftwareLayer();
    }

    /**
     * Clearing the movie first makes onMeasure and onDraw fall back to ImageView. NORMAL passes
     * the bitmap through unchanged; with fading on, it crossfades from transparent over 400 ms.
     */
    public void displayBitmap(Bitmap bitmap, RoundMode roundOptions) {
        movie = null;
        if (roundOptions == RoundMode.ROUND) {
            bitmap = BitmapUtils.toRoundBitmap(bitmap);
        } else if (roundOptions == RoundMode.ROUND_CORNER) {
            bitmap = BitmapUtils.toRoundCornerBitmap(bitmap, roundPixels);
        }
        if (fadeInBitmap) {
            BitmapDrawable drawable = new BitmapDrawable(this.getContext().getResources(), bitmap);
            TransitionDrawable td = new TransitionDrawable(new Drawable[]{new ColorDrawable(Color.TRANSPARENT), drawable});
            this.setImageDrawable(td);
            td.startTransition(400);
        } else {
            this.setImageBitmap(bitmap);
        }
        if (bitmap != null) {
            sourceWidth = bitmap.getWidth();
        }
        if (bitmap != null) {
            sourceHeight = bitmap.getHeight();
        }
    }

    /**
     * The canvas is scaled, so offsets are divided by the scale to land at view pixels: scale 2
     * and offset 10 draws at 5, which is 10 on screen. save and restore keep the scale out of
     * later drawing, and a movie must be set.
     */
    public final void drawMovie(Canvas canvas) {
        this.movie.setTime(frameTime);
        canvas.save();
        canvas.scale(scaleX, scaleY);
        movie.draw(canvas, offsetX / scaleX, offsetY / scaleY);
        canvas.restore();
    }

    public void loadImage(String uri, LoadSource loadType) {
        loadImageWithType(uri, loadType, RoundMode.NORMAL);
    }

    public void loadImageWithType(String uri,
                                  LoadSource LoadType,
                                  RoundMode RoundType) {
        loadImageInternal(uri, LoadType, RoundType, 1, 0);
    }

    /**
     * An empty or null uri returns before any field changes, so the current image stays. The
     * stored fields let onLayout start the load later.
     */
    public void loadImageInternal(String uri,
                                  LoadSource LoadType,
                                  RoundMode RoundType, int modex, int cornerType) {
        if (TextUtils.isEmpty(uri)) return;
        mode = modex;
        this.cornerType = cornerType;
        this.imageUrl = uri;
        this.loadType = LoadType;
        this.roundType = RoundType;
        loadImageIfReady(false);
    }

    // Loading waits until the first layout pass has happened
    public boolean needLayout = true;

    /**
     * bReady true comes from the first onLayout and loads at once; false with needLayout already
     * cleared also loads; false before the first layout only logs, and the stored URL is loaded
     * when onLayout runs. Exceptions from displayImage are logged, not rethrown.
     */
    public final void loadImageIfReady(boolean bReady) {
        if (bReady || !needLayout) {
            if (TextUtils.isEmpty(imageUrl)) {
                if (!bReady) {
                    showDefaultImage();
                }
            } else {
                try {
                    imageLoader.displayImage(this, imageUrl, loadType, roundType, mode, cornerType);
                } catch (Exception e) {
                    LogUtils.error(e);
                }
            }
        } else {
            LogUtils.debug("loadImageForMe isNeedLayout return");
        }
    }

    public void showDefaultImage() {
        LogUtils.debug("setDefaultImageOrNull");
        try {
            // A resource id of 0 means none is set, so the image is cleared instead.
            if (this.defaultImageResId != 0) {
                this.setImageResource(this.defaultImageResId);
            } else {
                this.setImageBitmap(null);
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }

    }

    public void setLoadingState() {
        this.isLoading = true;
        this.isLoad = false;
        this.isLoadFail = false;
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    public void setLoadFailState() {
        this.isLoading = false;
        this.isLoad = false;
        this.isLoadFail = true;
        if (imageLoadListener != null) {
            imageLoadListener.onLoadFail();
        }
    }

    public void setLoadSuccessState() {
        this.isLoading = false;
        this.isLoad = true;
        this.isLoadFail = false;
        if (imageLoadListener != null) {
            imageLoadListener.onLoadSuccess();
        }
    }

    @SuppressLint({"NewApi"})
    public final void updateAnimation() {
        if (movie != null) {
            if (isVisibleToUser) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    this.postInvalidateOnAnimation();
                } else {
                    this.postInvalidate();
                }
            }
        }
    }

    @SuppressLint({"NewApi"})
    public final void enableSoftwareLayer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    /**
     * With startTime 1000, now 3500 and duration 1000, frameTime is 2500 % 1000 = 500. A duration
     * of 0 becomes 1 so the modulo is defined, which keeps frameTime at 0. Requires a movie.
     */
    public final void updateFrameTime() {
        long time = SystemClock.uptimeMillis();
        if (this.startTime == 0L) {
            this.startTime = time;
        }

        int duration = this.movie.duration();
        if (duration == 0) {
            duration = 1;
        }

        this.frameTime = (int) ((time - this.startTime) % (long) duration);
    }

    public boolean getIsLoad() {
        return this.isLoad;
    }

    public boolean getIsLoadFail() {
        return this.isLoadFail;
    }

    public boolean getIsLoading() {
        return this.isLoading;
    }

    public int getSourceHeight() {
        return this.sourceHeight;
    }

    public int getSourceWidth() {
        return this.sourceWidth;
    }

    @Override
    public void onDetachedFromWindow() {
        freezeFrame();
        this.movie = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (movie != null) {
            if (!isFrozen) {
                updateFrameTime();
                drawMovie(canvas);
                updateAnimation();
            } else {
                drawMovie(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (this.movie != null) {
            this.isVisibleToUser = this.getVisibility() == VISIBLE;
            this.updateAnimation();
        }

        if (this.needLayout) {
            this.needLayout = false;
            loadImageIfReady(true);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();
            int maximumWidth = MeasureSpec.getMode(widthMeasureSpec);
            float scaleH;
            float scaleW;
            int maximumHeight;
            if (maximumWidth != MeasureSpec.UNSPECIFIED) {
                maximumHeight = MeasureSpec.getSize(widthMeasureSpec);
                scaleW = (float) movieWidth / (float) maximumHeight;
                LogUtils.debug("on Measure movie width = " + movieWidth + " max width===>" + maximumHeight + " scale width==>" + scaleW);
            } else {
                scaleW = 1.0F;
            }

            maximumHeight = MeasureSpec.getMode(heightMeasureSpec);
            if (maximumHeight != MeasureSpec.UNSPECIFIED) {
                int maximumHeight1 = MeasureSpec.getSize(heightMeasureSpec);
                scaleH = (float) movieHeight / (float) maximumHeight1;
                LogUtils.debug("on Measure movie height = " + movieHeight + " max height===>" + maximumHeight1 + " scale height==>" + scaleH);
            } else {
                scaleH = 1.0F;
            }

            scaleX = 1.0F / scaleW;
            scaleY = 1.0F / scaleH;
            // FIT_XY scales each axis on its own, other types keep the aspect ratio
            if (this.getScaleType() != ScaleType.FIT_XY) {
                scaleX = scaleY = Math.min(scaleX, scaleY);
            }

            displayWidth = (int) (movieWidth * scaleX);
            displayHeight = (int) (movieHeight * scaleY);
            // getWidth and getHeight still hold the size from the previous layout, because the new
            // measured size is not applied yet.
            offsetX = (this.getWidth() - displayWidth) / 2.0F;
            offsetY = (this.getHeight() - displayHeight) / 2.0F;

            this.setMeasuredDimension(displayWidth, displayHeight);
            LogUtils.debug("on Measure w = " + movieWidth + " h = " + movieHeight + " mw = " + displayWidth + " mh = " + displayHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    @Override
    @SuppressLint({"NewApi"})
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Only SCREEN_STATE_ON counts as the screen being on.
        this.isVisibleToUser = screenState == SCREEN_STATE_ON;
        // Restarts the redraw loop when the screen comes back on.
        this.updateAnimation();
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        this.isVisibleToUser = visibility == VISIBLE;
        this.updateAnimation();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Whichever visibility callback ran last decides whether the loop keeps running.
        this.isVisibleToUser = visibility == VISIBLE;
        this.updateAnimation();
    }

    public void setDefaultImageResId(int defaultImageResId) {
        this.defaultImageResId = defaultImageResId;
    }

    public void setFadeInBitmap(boolean fadeInBitmap) {
        this.fadeInBitmap = fadeInBitmap;
    }

    public void setGifSource(Movie movie) {
        // Unfreezing lets onDraw advance again; requestLayout makes onMeasure size the view to the
        // movie, and onLayout then restarts the loop.
        this.movie = movie;
        this.isFrozen = false;
        if (this.movie != null) {
            this.sourceWidth = this.movie.width();
        }

        if (this.movie != null) {
            this.sourceHeight = this.movie.height();
        }

        this.requestLayout();
    }

    public void setImageLoadListener(ImageLoadListener imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }

    public void setImageUrl(String url) {
        // Loads from the network with NORMAL rounding, mode 1 and corner type 0.
        this.loadImage(url, LoadSource.NET);
    }

    public void setRoundPixels(int roundPixels) {
        this.roundPixels = roundPixels;
    }

    /**
     * Called from setLoadSuccessState and setLoadFailState, on whatever thread calls them.
     */
    public interface ImageLoadListener {
        void onLoadSuccess();

        void onLoadFail();
    }
}
