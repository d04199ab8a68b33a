/*
 * Extends WebView to report scroll deltas to an optional callback. Each constructor forces a
 * hardware layer and, on API 14 through 18 only, replaces internal motion-service fields through
 * reflection.
 */
package com.lenovo.sdk.a.mc;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class LXWebView extends WebView {

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Deltas are the new position minus the old one; for example, t 300 after oldt 250 gives
        // deltaY 50. The callback is invoked after the superclass has handled the scroll.
        if (scrollCallback != null) {
            scrollCallback.onScrollDelta(l - oldl, t - oldt);
        }
    }

    public ScrollCallback scrollCallback;

    public interface ScrollCallback {
        void onScrollDelta(int deltaX, int deltaY);
    }

    public void setOnScrollChangedCallback(ScrollCallback callback) {
        this.scrollCallback = callback;
    }

    public ScrollCallback getOnScrollChangedCallback() {
        return this.scrollCallback;
    }

    public LXWebView(Context context) {
        super(context);
        fixLeakIfNeeded();

        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public LXWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fixLeakIfNeeded();

        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public LXWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fixLeakIfNeeded();

        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public final void fixLeakIfNeeded() {
        // The range is inclusive at both ends: SDK 14 up to and including 18.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            fixMotionServiceLeak();
        }
    }

    // Replaces the device motion service's handler and update runnable through reflection
    public final void fixMotionServiceLeak() {
        // Walks mProvider, then mWebViewCore, then getDeviceMotionService(); a missing field or
        // method on any step throws. The catch prints the trace and lets the constructor finish
        // normally.
        try {
            Field providerField = WebView.class.getDeclaredField("mProvider");
            providerField.setAccessible(true);
            Object provider = providerField.get(this);

            Field webViewCoreField = provider.getClass().getDeclaredField("mWebViewCore");
            webViewCoreField.setAccessible(true);
            Object webViewCore = webViewCoreField.get(provider);

            Method getService = webViewCore.getClass().getDeclaredMethod("getDeviceMotionService");
            getService.setAccessible(true);
            Object sensorService = getService.invoke(webViewCore);

            Field handlerField = sensorService.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            handlerField.set(sensorService, new Handler(Looper.getMainLooper()));

            Field updateField = sensorService.getClass().getDeclaredField("mUpdateRunnable");
            updateField.setAccessible(true);
            // The empty runnable turns any scheduled motion update into a no-op; the replacement
            // handler runs on the main looper.
            updateField.set(sensorService, new Runnable() {
                @Override
                public void run() {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
