/*
 * Shows a coin transaction log in which each row has a remark, a creation time and a signed,
 * coloured change amount.
 */
package app.movies.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.ExchangeLogResponse;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class ExchangeLogAdapter extends BaseQuickAdapter<ExchangeLogResponse.DataDTO, BaseViewHolder> {

    public ExchangeLogAdapter() {
        super(R.layout.item_exchange_log);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ExchangeLogResponse.DataDTO item) {
        TextView tvTitle = baseViewHolder.getView(R.id.tv_title);
        TextView tvTime = baseViewHolder.getView(R.id.tv_time);
        TextView tvStatus = baseViewHolder.getView(R.id.tv_status);
        tvTitle.setText(item.getRemark());
        tvTime.setText(item.getCreatetime());
        // An is_income of 1 marks income, coloured with exchange_status_in and prefixed with +;
        // any other value is treated as outgoing with -, so a change of 20 shows as +20 or -20.
        tvStatus.setTextColor(item.getIs_income() == 1
                ? getContext().getResources().getColor(R.color.exchange_status_in)
                : getContext().getResources().getColor(R.color.exchange_status_out));
        tvStatus.setText((item.getIs_income() == 1 ? "+" : "-") + item.getChange());
    }
}
