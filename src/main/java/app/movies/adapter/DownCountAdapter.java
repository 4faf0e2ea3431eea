/*
 * Binds a list of count choices, each shown as its number followed by 个. A VIP badge appears where
 * the item asks for one, and row taps go to an optional listener.
 */
package app.movies.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.DownCountBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import callback.OnItemClickListener;

public class DownCountAdapter extends BaseQuickAdapter<DownCountBean, BaseViewHolder> {
    private OnItemClickListener listener;

    /**
     * constructor
     *
     */
    public DownCountAdapter() {
        super(R.layout.item_down_concurrent_count);
    }


    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, DownCountBean item) {
        TextView tv_name = helper.getView(R.id.tv_name);
        LinearLayout ll_vip = helper.getView(R.id.ll_vip);
        tv_name.setText(item.getCount()+"个");
        // GONE rather than INVISIBLE, so rows that are not VIP take no space for the badge.
        ll_vip.setVisibility(item.isVip()?View.VISIBLE:View.GONE);
        helper.getView(R.id.rl_item).setOnClickListener(v -> {
            // The listener gets the row's layout position at the moment of the tap.
            if (listener != null) listener.onItemClick(v, helper.getLayoutPosition());
        });
    }
}
