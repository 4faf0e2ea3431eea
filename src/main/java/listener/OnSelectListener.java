package listener;

import android.view.View;

/**
 * A tap on a single-select list row, and the row that lost its selection (-1 when the list leaves
 * the screen instead).
 */
public interface OnSelectListener {
    /**
     * position is the adapter position of the tapped row.
     */
    void onItemClick(View view, int position);

    /**
     * Receives -1, not a row position, when the list leaves the screen.
     */
    void onDeselect(int position);
}
