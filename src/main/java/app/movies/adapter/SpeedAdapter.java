/*
 * Lists the speed options and colours the checked one with the accent colour. A tap rewrites every
 * bean's checked flag so that exactly the tapped position is checked, redraws all rows, and then
 * reports the position to the optional listener.
 */
package app.movies.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.SpeedBean;

import callback.OnItemClickListener;

/**
 * The player's speed choices; the tapped one becomes the only checked one.
 */
public class SpeedAdapter extends BaseQuickAdapter<SpeedBean, BaseViewHolder> {

    private OnItemClickListener listener;

    public SpeedAdapter() {
        super(R.layout.item_movies_speed);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, SpeedBean item) {
        TextView name = holder.getView(R.id.tv_name);
        name.setText(item.getName());
        name.setTextColor(getContext().getResources().getColor(item.isChecked() ? R.color.colorAccent : R.color.white));
        name.setOnClickListener(v -> {
            // Read at tap time, not at bind time, so the position is right even after rows have
            // moved.
            int position = holder.getLayoutPosition();
            for (int i = 0; i < getData().size(); i++) {
                // With three speeds and a tap on position 1, items 0 and 2 become unchecked and
                // item 1 checked.
                getItem(i).setChecked(i == position);
            }
            // Redraws every row, so each colour follows the new flags.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemClick(v, position);
            }
        });
    }
}
