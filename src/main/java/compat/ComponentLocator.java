/*
 * Builds one registry from the factory's providers at class load and answers every type lookup
 * through it.
 */
package compat;

import l.ComponentRegistry;
import l.ScaleProvider;

public class ComponentLocator {
    private static final ComponentRegistry registry = new ComponentRegistry(CompatFactory.createCompats());

    public static <T extends ScaleProvider> T get(Class<T> type) {
        return registry.find(type);
    }
}
