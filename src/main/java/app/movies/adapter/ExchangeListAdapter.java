/*
 * Binds exchange entries showing an icon, a name and a gold amount, and forwards taps on the tv_ok
 * view to the listener with the row's current layout position.
 */
package app.movies.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.ExchangeListResponse;
import com.zensaren.movies.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import callback.OnItemClickListener;

public class ExchangeListAdapter extends BaseQuickAdapter<ExchangeListResponse.ListDTO, BaseViewHolder> {

    private OnItemClickListener listener;

    public ExchangeListAdapter() {
        super(R.layout.item_exchange_list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ExchangeListResponse.ListDTO item) {
        TextView tvValue = baseViewHolder.getView(R.id.tv_value);
        TextView tvName = baseViewHolder.getView(R.id.tv_name);
        TextView tvOk = baseViewHolder.getView(R.id.tv_ok);
        RoundedImageView ivIcon = baseViewHolder.getView(R.id.iv_icon);
        // The amount gets the 金币 suffix, so a gold_number of 50 shows as 50金币.
        tvValue.setText(item.getGold_number() + "金币");
        tvName.setText(item.getName());
        GlideUtils.load(item.getPic(), ivIcon);
        tvOk.setOnClickListener(view -> dispatchClick(baseViewHolder, view));
    }

    private void dispatchClick(BaseViewHolder baseViewHolder, View view) {
        // Without a listener the tap is ignored; the position is read at tap time rather than
        // captured at bind.
        if (listener != null) {
            listener.onItemClick(view, baseViewHolder.getLayoutPosition());
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
