/*
 * Subclass of a holding one MBMediaView, whose a(View) picks one of three paths from that view's
 * state and logs any Throwable instead of rethrowing it.
 */
package com.mbridge.msdk.nativex.view;

import android.view.View;

import thirdparty.tracking.core.library.session.media.events.InteractionType;

import com.mbridge.msdk.foundation.tools.z;
import com.mbridge.msdk.widget.a;

public final class MBMediaView$12 extends a {
    public final MBMediaView this$0;

    public MBMediaView$12(MBMediaView view) {
        this.this$0 = view;
    }

    @Override
    public final void a(View view) {
        try {
            // c is read again below after d has run, so the later branches see any change d makes.
            if(!MBMediaView.c(this.this$0)) {
                MBMediaView.d(this.this$0);
            }

            MBMediaView.e(this.this$0).showSoundIndicator(true);
            MBMediaView.e(this.this$0).showProgressView(true);
            // First path: f true, c false and g null or without a parent; h runs only when the
            // half-loading view is hidden and playback is on, otherwise the method just logs and
            // returns.
            if(MBMediaView.f(this.this$0) && !MBMediaView.c(this.this$0) && (MBMediaView.g(this.this$0) == null || MBMediaView.g(this.this$0).getParent() == null)) {
                if(!MBMediaView.e(this.this$0).halfLoadingViewisVisible() && MBMediaView.e(this.this$0).isPlaying()) {
                    MBMediaView.h(this.this$0);
                    return;
                }

                z.b("MBMediaView", "is loading or no playing return;");
                return;
            }

            if(MBMediaView.c(this.this$0)) {
                z.b("MBMediaView", "fullScreenShowUI");
                MBMediaView.i(this.this$0);
                return;
            }

            // Last path: a receives j's result when non-null, else the clicked view's context, and
            // a CLICK interaction goes to k's result when present.
            if(MBMediaView.j(this.this$0) != null) {
                MBMediaView.a(this.this$0, MBMediaView.j(this.this$0));
            } else {
                MBMediaView.a(this.this$0, view.getContext());
            }

            z.d("MBMediaView", "不允许全屏 跳gp");
            if(MBMediaView.k(this.this$0) != null) {
                MBMediaView.k(this.this$0).reportInteraction(InteractionType.CLICK);
            }
        } catch (Throwable e) {
            z.c("MBMediaView", e.getMessage(), e);
        }

    }
}
