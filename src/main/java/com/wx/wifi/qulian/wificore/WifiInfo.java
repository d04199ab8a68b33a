package com.wx.wifi.qulian.wificore;

/**
 * A network of the Wi-Fi scan.
 */
public class WifiInfo {
    public String ssid;
    /** Signal strength, 0 to 100. */
    public int level;
    /** Encryption shown to the user, such as WPA/WPA2. */
    public String encryption;
    /** The scan's capabilities, such as [WPA2-PSK-CCMP][ESS]. */
    public String capabilities;
    public boolean connected;

    public boolean isConnected() {
        return connected;
    }

    /** Signal bars, 1 to 4. */
    public int getSignalLevel() {
        // level / 25 + 1 gives 1 for 0–24 and 4 for 75–99. 100 would give 5 and is held to 4.
        return Math.max(1, Math.min(4, level / 25 + 1));
    }
}
