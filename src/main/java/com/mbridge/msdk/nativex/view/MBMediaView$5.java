/*
 * Subclass of a whose a(View) logs, passes the view's context to MBMediaView.a for the owning
 * view, and reports a CLICK interaction when k returns non-null; an Exception is logged by its
 * message only.
 */
package com.mbridge.msdk.nativex.view;

import android.view.View;

import thirdparty.tracking.core.library.session.media.events.InteractionType;

import com.mbridge.msdk.foundation.tools.z;
import com.mbridge.msdk.widget.a;

public final class MBMediaView$5 extends a {
    public final MBMediaView val$a;

    public MBMediaView$5(MBMediaView view) {
        this.val$a = view;
    }

    @Override
    public final void a(View view) {
        try {
            z.b("MBMediaView", "点击安装 click");
            MBMediaView.a(this.val$a, view.getContext());
            if(MBMediaView.k(this.val$a) != null) {
                MBMediaView.k(this.val$a).reportInteraction(InteractionType.CLICK);
            }
        } catch (Exception e) {
            z.d("MBMediaView", e.getMessage());
        }

    }
}
