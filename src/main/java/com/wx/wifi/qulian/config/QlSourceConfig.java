package com.wx.wifi.qulian.config;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.wx.wifi.qulian.app.MyApplication;
import com.wx.wifi.qulian.util.SPUtils;

import java.util.Random;

/**
 * The figures the tool screens and the finish page show, and the settings switch.
 */
public class QlSourceConfig {
    private static QlSourceConfig instance;

    // Teaser figures, made once so that every screen shows the same ones
    private final float junkSize;
    private final int minutes;

    private QlSourceConfig() {
        Random random = new Random();
        // nextInt(30) gives 0 to 29, so the size is 1.0 to 3.9 GB.
        junkSize = (random.nextInt(30) + 10) / 10f;
        // 30 to 89 minutes.
        minutes = random.nextInt(60) + 30;
    }

    /**
     * Synchronized, so the figures are made once even on concurrent first calls.
     */
    public static synchronized QlSourceConfig getInstance() {
        if (instance == null) {
            instance = new QlSourceConfig();
        }
        return instance;
    }

    /** Junk found by deep clean, in GB. */
    public float getJunkSize() {
        return junkSize;
    }

    /** What deep clean counts down from: the junk it clears. */
    public float getTotalSize() {
        return junkSize;
    }

    /** Minutes of battery life that power save adds. */
    public int getMinutes() {
        return minutes;
    }

    /** Battery temperature in °C, from the system's last battery broadcast. */
    public float getTemperature() {
        // A null receiver returns the last sticky battery broadcast without registering anything.
        Intent battery = MyApplication.instance.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0f;
        }
        // EXTRA_TEMPERATURE is in tenths of a degree: 315 gives 31.5 °C; a missing extra gives 0.
        return battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

    /** The last speed the speed test measured, in MB/s. */
    public float getSpeed() {
        return SPUtils.getInstance().getFloat("speed");
    }

    public void updateSpeed(float speed) {
        SPUtils.getInstance().put("speed", speed);
    }

    public boolean isOpen() {
        return SPUtils.getInstance().getBoolean("is_open", false);
    }

    public void setOpen(boolean open) {
        SPUtils.getInstance().put("is_open", open);
    }
}
