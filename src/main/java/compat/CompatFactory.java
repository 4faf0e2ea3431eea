package compat;

import java.util.ArrayList;
import java.util.List;

import l.ScaleProvider;

public class CompatFactory {
    /**
     * Returns an empty list when no check matches; otherwise entries follow the order of the
     * checks below.
     */
    static List<ScaleProvider> createCompats() {
        List<ScaleProvider> arrayList = new ArrayList<>();
        if (ReducedScaleCompat.isReducedScaleDevice()) {
            arrayList.add(new ReducedScaleCompat());
        }
        if (DeviceScaleCompat.isAffectedDevice()) {
            arrayList.add(new DeviceScaleCompat());
        }
        if (ModelScaleCompat.isAffectedModel()) {
            arrayList.add(new ModelScaleCompat());
        }
        return arrayList;
    }
}
