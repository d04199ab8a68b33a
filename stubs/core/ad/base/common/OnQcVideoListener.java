// Stand-in for the ad SDK's reward video listener, joined to the controller's VideoEventListener: the player's
// error, progress and buffering events reach the listener's own callbacks.
package core.ad.base.common;

import adlib.ads.core.common.VideoEventListener;

public interface OnQcVideoListener extends VideoEventListener {
    void notifyError();

    void notifyProgress(int buffered, long current, long duration);

    void notifyBuffering(int rate);

    void notifyComplete();

    @Override
    default void onVideoError() {
        notifyError();
    }

    @Override
    default void onVideoProgress(int percent, long totalPlayTime, long leftPlayTime) {
        notifyProgress(percent, totalPlayTime, leftPlayTime);
    }

    @Override
    default void onBufferProgress(int percent) {
        notifyBuffering(percent);
    }

    /** Sent once the player has the video loaded and starts it: the video is cached. */
    @Override
    default void onVideoBuffering() {
        notifyComplete();
    }
}
