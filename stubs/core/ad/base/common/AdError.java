// Stand-in for the ad SDK's error value: keeps a code and a message.
package core.ad.base.common;

public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
