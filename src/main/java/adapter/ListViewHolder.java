/*
 * Wraps a BaseListAdapter row and looks its child views up by id on each call; every helper
 * returns the holder, so calls can be chained, e.g. holder.showView(a).setText(b, "x").
 */
package adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** The row of a BaseListAdapter, with chainable helpers for its child views. */
public class ListViewHolder extends RecyclerView.ViewHolder {

    public ListViewHolder(View itemView) {
        super(itemView);
    }

    public ListViewHolder showView(int id) {
        itemView.findViewById(id).setVisibility(View.VISIBLE);
        return this;
    }

    public ListViewHolder hideView(int id) {
        itemView.findViewById(id).setVisibility(View.GONE);
        return this;
    }

    /**
     * The id must name a TextView in the row, or the cast fails.
     */
    public ListViewHolder setText(int id, CharSequence text) {
        ((TextView) itemView.findViewById(id)).setText(text);
        return this;
    }
}
