/*
 * Supplies a fixed 0.75 scale for two device codes.
 */
package compat;

import android.os.Build;

import l.ScaleProvider;

public class ReducedScaleCompat implements ScaleProvider {
    public float getScale() {
        return 0.75f;
    }

    static boolean isReducedScaleDevice() {
        // Upper-casing makes the match case-insensitive; the first code also needs Android O or
        // later, while the second matches on any version.
        String device = Build.DEVICE.toUpperCase();
        return ("ON5XELTE".equals(device) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) || "A3Y17LTE".equals(device);
    }
}
