/*
 * Renders the full episode grid with the same single-choice flow as the short episode strip: a tap
 * runs selectItem and then onItemClick. The checked tag uses the all-num select background and the
 * movies_num_check text colour.
 */
package app.movies.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.DramaBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import listener.OnSelectListener;

public class DramaNumAllAdapter extends BaseQuickAdapter<DramaBean, BaseViewHolder> {

    private OnSelectListener listener;

    public DramaNumAllAdapter() {
        super(R.layout.item_movies_num_all);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DramaBean item) {
        TextView rbTag = baseViewHolder.getView(R.id.rb_tag);
        rbTag.setBackground(item.isChecked() ?
                getContext().getResources().getDrawable(R.drawable.shape_movies_all_num_select)
                : getContext().getResources().getDrawable(R.drawable.shape_movies_all_num_normal));
        rbTag.setTextColor(getContext().getResources().getColor(item.isChecked() ? R.color.movies_num_check : R.color.defaultColor));
        rbTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(baseViewHolder.getPosition());
                if (listener != null) {
                    listener.onItemClick(v, baseViewHolder.getLayoutPosition());
                }
            }
        });
        rbTag.setText(item.getDramaNameForDisplay());
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void selectItem(int position) {
        for (int i = 0; i < getData().size(); i++) {
            DramaBean item = getItem(i);
            // Each checked item is reported through onDeselect before its flag is cleared, even
            // the one being tapped again, and the listener sees these calls before onItemClick.
            if (item.isChecked() && listener != null) {
                listener.onDeselect(i);
            }
            item.setChecked(false);
        }

        // Exactly one item ends up checked, and notifyDataSetChanged redraws every tag so earlier
        // highlights disappear.
        getData().get(position).setChecked(true);
        notifyDataSetChanged();
    }
}
