// Stand-in for the ad SDK's video player interface: what a video controller asks of its player.
package adlib.ads.core.video.player;

import android.net.Uri;

import java.util.Map;

public interface VideoPlayer {
    void setDataSource(Uri uri, Map<String, String> headers);

    void start();

    void pause();

    void seekTo(int position);

    void setMute(boolean mute);

    boolean isIdle();

    boolean isPlaying();

    boolean isStarted();

    int getCurrentPosition();

    int getDuration();

    int getBufferPercentage();
}
