package l;

/**
 * A device compat that changes the scale the app draws at.
 */
public interface ScaleProvider {
    /**
     * The scale factor this compat sets for drawing on this device.
     */
    float getScale();
}
