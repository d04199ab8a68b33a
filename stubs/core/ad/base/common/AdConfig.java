// Stand-in for the ad SDK's per-ad settings: the second from which a video ad may be skipped (0: never).
package core.ad.base.common;

public class AdConfig {
    public int skipSeconds;
}
