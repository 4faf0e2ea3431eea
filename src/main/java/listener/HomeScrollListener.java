package listener;

/**
 * How far a home page's list has scrolled, 0..1 over its first stretch.
 */
public interface HomeScrollListener {
    /**
     * Stays at 1 once the list has scrolled past that first stretch.
     */
    void onScrollProgress(float progress);
}
