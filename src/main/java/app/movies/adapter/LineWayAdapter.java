/*
 * Shows playback lines as tags in a single-choice strip, with the selection kept in each
 * LineBean's checked flag. A tap checks the tapped line through selectItem and redraws, then
 * passes the position to the listener; isEncryptedSelected lets callers ask whether the chosen
 * line has is_encryption set to 1.
 */
package app.movies.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.LineBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import callback.OnItemClickListener;

public class LineWayAdapter extends BaseQuickAdapter<LineBean, BaseViewHolder> {

    private OnItemClickListener listener;

    public LineWayAdapter() {
        super(R.layout.item_movies_way);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, LineBean item) {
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
        rbTag.setText(item.getName());
    }

    /**
     * True only when a checked line has is_encryption equal to 1; with no line checked it returns
     * false.
     */
    public boolean isEncryptedSelected() {
        for (int i = 0; i < getData().size(); i++) {
            LineBean item = getItem(i);
            if (item.isChecked() && item.getIs_encryption() == 1){
                return true;
            }
        }

        return false;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Every flag is cleared before one is checked, so at most one line stays selected; unlike the
     * episode adapters this sends no deselect callback.
     */
    public void selectItem(int position) {
        for (int i = 0; i < getData().size(); i++) {
            getItem(i).setChecked(false);
        }

        getData().get(position).setChecked(true);
        notifyDataSetChanged();
    }
}
