// Stand-in for the ad SDK's video event listener: the events a video controller reports.
package adlib.ads.core.common;

import android.view.View;

public interface VideoEventListener {
    void onVideoStart();

    void onVideoBuffering();

    void onVideoClick(View v);

    void onVideoPause();

    void onVideoComplete();

    void onVideoError();

    void onVideoResume();

    void onVideoProgress(int percent, long totalPlayTime, long leftPlayTime);

    void onBufferProgress(int percent);
}
