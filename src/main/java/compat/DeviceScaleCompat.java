package compat;

import android.os.Build;

import l.ScaleProvider;

public class DeviceScaleCompat implements ScaleProvider {
    public float getScale() {
        return 0.75f;
    }

    /** Devices with a reduced-resolution display mode on by default, by manufacturer and device. */
    static boolean isAffectedDevice() {
        // Both names are uppercased first, so the match ignores case; the device name must start
        // with "J7".
        return "SAMSUNG".equals(Build.MANUFACTURER.toUpperCase()) && Build.DEVICE.toUpperCase().startsWith("J7");
    }
}
