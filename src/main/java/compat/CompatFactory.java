/*
 * Builds the scale providers that apply to the running device, checking each compat class in a
 * fixed order; the list is empty when none match and may hold several.
 */
package compat;

import java.util.ArrayList;
import java.util.List;

import l.ScaleProvider;

public class CompatFactory {
    static List<ScaleProvider> createCompats() {
        List<ScaleProvider> compats = new ArrayList<>();
        if (ReducedScaleCompat.isReducedScaleDevice()) {
            compats.add(new ReducedScaleCompat());
        }
        if (DeviceScaleCompat.isAffectedDevice()) {
            compats.add(new DeviceScaleCompat());
        }
        if (ModelScaleCompat.isAffectedModel()) {
            compats.add(new ModelScaleCompat());
        }
        return compats;
    }
}
