/*
 * Lists selectable lines with the checked one highlighted. A tap checks the tapped line and
 * redraws every row, then tells the optional listener which position was tapped.
 */
package app.movies.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.LineBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import callback.OnItemClickListener;

public class LineAdapter extends BaseQuickAdapter<LineBean, BaseViewHolder> {
    private OnItemClickListener listener;

    /**
     * constructor
     *
     */
    public LineAdapter() {
        super(R.layout.item_movies_details_full_lines);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, LineBean item) {
        TextView tv_name = helper.getView(R.id.tv_name);
        tv_name.setText(item.getName());
        // Both branches set the text and background colors, so a recycled row never keeps the
        // highlight of a line that was checked before.
        if (item.isChecked()) {
            tv_name.setTextColor(getContext().getResources().getColor(R.color.ranking_tab_select));
            tv_name.setBackgroundColor(getContext().getResources().getColor(R.color.tans_white_14));
        } else {
            tv_name.setTextColor(getContext().getResources().getColor(R.color.white));
            tv_name.setBackgroundColor(getContext().getResources().getColor(R.color.tans));
        }
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is updated before the listener runs, so the listener already sees
                // the new checked item.
                selectItem(helper.getPosition());
                if (listener != null) listener.onItemClick(v, helper.getLayoutPosition());
            }
        });
    }


    /**
     * Unchecks every item, then checks the one at position and redraws all rows, which leaves
     * exactly one item checked. A position outside the data makes List.get throw after the others
     * are already unchecked.
     */
    public void selectItem(int position) {
        for(int i=0;i<getData().size();i++){
            getItem(i).setChecked(false);
        }
        getData().get(position).setChecked(true);
        notifyDataSetChanged();
    }

}
