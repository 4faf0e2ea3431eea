package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list of items shown with one row layout. A List given to the constructor is kept as it is, so
 * its owner sees the rows the adapter shows. Rows are kept in time order: addItems puts a page of
 * earlier items before the shown ones, addNewItems puts later items after them.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<ListViewHolder> {

    private final List<T> list;
    private final int layoutRes;

    @SuppressWarnings("unchecked")
    public BaseListAdapter(Collection<T> collection, int layoutRes) {
        // A List is kept by reference, so rows its owner adds or removes show here once notified.
        // Any other Collection is copied, and later changes to it are not seen.
        this.list = collection instanceof List ? (List<T>) collection : new ArrayList<>(collection);
        this.layoutRes = layoutRes;
    }

    protected abstract void bindView(ListViewHolder holder, T data, int position);

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        // The position indexes the kept list directly, so it must stay below getItemCount().
        bindView(holder, list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public int getCount() {
        return list.size();
    }

    /**
     * Returns the same element as getItemData, only typed as Object.
     */
    public Object getItem(int position) {
        return list.get(position);
    }

    public T getItemData(int position) {
        return list.get(position);
    }

    /** A page of earlier items, placed before the shown ones. */
    public void addItems(List<T> items) {
        list.addAll(0, items);
        // The page takes rows 0 to size-1. For example, 3 earlier items before 5 shown ones make
        // rows 0-2 new and move the old first row to 3.
        notifyItemRangeInserted(0, items.size());
        // The row after the page compares its time with the page's last item now.
        if (list.size() > items.size()) {
            notifyItemChanged(items.size());
        }
    }

    /** Later items, placed after the shown ones. */
    public void addNewItems(List<T> items) {
        int start = list.size();
        list.addAll(items);
        // New rows start at the old size. For example, 2 later items after 5 shown take rows 5 and
        // 6.
        notifyItemRangeInserted(start, items.size());
    }
}
