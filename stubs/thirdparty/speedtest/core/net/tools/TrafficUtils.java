/*
 * Stand-in for the speed-test library's TrafficUtils (the library is not available here):
 * the bytes the device has received and sent, from Android's TrafficStats.
 */
package thirdparty.speedtest.core.net.tools;

import android.net.TrafficStats;

public class TrafficUtils {

    public static int getTotalBytes() {
        return (int) (TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes());
    }
}
