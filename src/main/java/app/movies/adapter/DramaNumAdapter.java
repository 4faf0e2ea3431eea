/*
 * Shows episode numbers as tags in a single-choice strip, styling the checked one with the select
 * background and white text. A tap calls selectItem, which reports each previously checked index
 * through onDeselect, checks the tapped one and redraws, and only then is the tap passed on
 * through onItemClick.
 */
package app.movies.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.DramaBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import listener.OnSelectListener;

public class DramaNumAdapter extends BaseQuickAdapter<DramaBean, BaseViewHolder> {

    private OnSelectListener listener;

    public DramaNumAdapter() {
        super(R.layout.item_movies_num);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DramaBean item) {
        TextView rbTag = baseViewHolder.getView(R.id.rb_tag);
        rbTag.setBackground(item.isChecked() ?
                getContext().getResources().getDrawable(R.drawable.shape_movies_way_tag_select)
                : getContext().getResources().getDrawable(R.drawable.shape_movies_way_tag_normal));
        rbTag.setTextColor(getContext().getResources().getColor(item.isChecked() ? R.color.white : R.color.defaultColor));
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

    /**
     * Returns the first checked index, or 0 when none is checked, so an empty selection and a
     * checked first episode give the same answer.
     */
    public int getCheckedPosition() {
        for (int i = 0; i < getData().size(); i++) {
            DramaBean item = getItem(i);
            if (item.isChecked()) {
                return i;
            }
        }
        return 0;
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void selectItem(int position) {
        for (int i = 0; i < getData().size(); i++) {
            DramaBean item = getItem(i);
            // onDeselect fires before the flag is cleared, once per checked item; tapping the
            // already checked episode still reports it as deselected before it is checked again.
            if (item.isChecked() && listener != null) {
                listener.onDeselect(i);
            }
            item.setChecked(false);
        }

        getData().get(position).setChecked(true);
        notifyDataSetChanged();
    }
}
