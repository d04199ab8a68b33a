package com.lenovo.sdk.a.mc;

import android.content.Context;

/**
 * The controller the SDK's video views use. Ad videos start muted; the mute button turns the sound on.
 */
public class LXSimpleController extends LXMediaController {

    public LXSimpleController(Context context) {
        super(context);
        // Set in the constructor, so every new controller begins muted before any player is
        // attached to it.
        setMute(true);
    }
}
