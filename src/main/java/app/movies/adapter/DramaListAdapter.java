/*
 * Shows a drama's episodes as a single-choice list where the checked episode's name is swapped for
 * a play icon. Selection lives in each DramaBean's checked flag; selectItem clears all flags,
 * checks one and redraws, and a tap calls it before passing the position to the listener.
 */
package app.movies.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.DramaBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import callback.OnItemClickListener;

public class DramaListAdapter extends BaseQuickAdapter<DramaBean, BaseViewHolder> {

    private OnItemClickListener listener;

    public DramaListAdapter() {
        super(R.layout.item_movies_details_full_drama);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DramaBean item) {
        TextView tag = baseViewHolder.getView(R.id.tv_name);
        ImageView icon = baseViewHolder.getView(R.id.iv_play);

        tag.setText(item.getDramaNameForDisplay());
        // Both branches set both views, so a recycled row never keeps stale visibility from the
        // item it showed before.
        if (item.isChecked()) {
            tag.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
        } else {
            tag.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);
        }

        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the first checked episode; if none is checked, any tap selects.
                int selectPosition = -1;
                for (int i = 0; i < getData().size(); i++) {
                    if (getItem(i).isChecked()) {
                        selectPosition = i;
                        break;
                    }
                }

                // A tap on the episode that is already checked returns early, so neither the
                // selection nor the listener fires again.
                if (selectPosition == baseViewHolder.getLayoutPosition()){
                    return; // 点击的是已选中的item
                }

                selectItem(baseViewHolder.getLayoutPosition());

                if (listener != null) {
                    listener.onItemClick(v, baseViewHolder.getLayoutPosition());
                }
            }
        });
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * All flags are cleared first so at most one item stays checked; position must be inside the
     * data, or the list get throws IndexOutOfBoundsException.
     */
    public void selectItem(int position) {
        for (int i = 0; i < getData().size(); i++) {
            getItem(i).setChecked(false);
        }

        getData().get(position).setChecked(true);
        notifyDataSetChanged();
    }
}
