package compat;

import android.os.Build;

import l.ScaleProvider;

public class ModelScaleCompat implements ScaleProvider {
    public float getScale() {
        return 0.5f;
    }

    /** Models whose reported display size is twice the one they draw, by model name. */
    static boolean isAffectedModel() {
        // An exact model match after uppercasing, so "sm-j700f" matches but "SM-J700H" does not.
        return "SM-J700F".equals(Build.MODEL.toUpperCase()) || "SM-J710F".equals(Build.MODEL.toUpperCase());
    }
}
