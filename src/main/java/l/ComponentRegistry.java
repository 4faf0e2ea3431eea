package l;

import java.util.List;

/**
 * The compats that match this device, looked up by type.
 */
public class ComponentRegistry {
    private final List<ScaleProvider> compats;

    public ComponentRegistry(List<ScaleProvider> compats) {
        this.compats = compats;
    }

    /** The first compat of that type, or null when the device needs none. */
    public <T extends ScaleProvider> T find(Class<T> type) {
        // List order decides: the first instance of the type wins, and subclasses match too.
        for (ScaleProvider compat : compats) {
            if (type.isInstance(compat)) {
                return type.cast(compat);
            }
        }
        return null;
    }
}
