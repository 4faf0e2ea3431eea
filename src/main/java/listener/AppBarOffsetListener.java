package listener;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Reports the collapsing header's state instead of its raw offset: EXPANDED when fully open,
 * COLLAPSED when fully closed, IDLE in between; each state is reported once, when it is entered.
 */
public abstract class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    public enum AppBarState {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private AppBarState currentState = AppBarState.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        AppBarState state;
        // A zero offset counts as fully open even when the scroll range is also zero, so that case
        // never reports COLLAPSED.
        if (verticalOffset == 0) {
            state = AppBarState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = AppBarState.COLLAPSED;
        } else {
            state = AppBarState.IDLE;
        }
        // Starting from IDLE means a first callback in the middle stays silent, while the first
        // fully open or fully closed offset is reported.
        if (state != currentState) {
            currentState = state;
            onOffsetChanged(appBarLayout, state);
        }
    }

    public abstract void onOffsetChanged(AppBarLayout appBarLayout, AppBarState state);
}
