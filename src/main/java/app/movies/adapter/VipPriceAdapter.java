/*
 * Shows the membership price options as single-choice cards. A selected flag on each TimeBean
 * decides the card background and the text colors, and tapping a card moves the selection to it.
 * The price field shows the bean's title and the total field shows its count price, both through
 * String.valueOf, so non-string values appear in their text form.
 */
package app.movies.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.VipResponse;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class VipPriceAdapter extends BaseQuickAdapter<VipResponse.TimeBean, BaseViewHolder> {
    public VipPriceAdapter() {
        super(R.layout.item_vip_price);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, VipResponse.TimeBean bean) {
        LinearLayout llItem = holder.getView(R.id.ll_item);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvTotal = holder.getView(R.id.tv_total);
        TextView tvPrice = holder.getView(R.id.tv_price);
        TextView tvRmb = holder.getView(R.id.tv_rmb);
        tvName.setText(bean.getName());
        tvPrice.setText(String.valueOf(bean.getTitle()));
        tvTotal.setText(String.valueOf(bean.getCount_price()));

        // Both branches set the background and all four text colors, so a recycled card never
        // carries the other state's styling.
        if (bean.isSelected()) {
            llItem.setBackgroundResource(R.drawable.shape_vip_type_selected);
            tvName.setTextColor(getContext().getResources().getColor(R.color.defaultColor));
            tvPrice.setTextColor(getContext().getResources().getColor(R.color.defaultColor));
            tvTotal.setTextColor(getContext().getResources().getColor(R.color.vip_price_total_check));
            tvRmb.setTextColor(getContext().getResources().getColor(R.color.vip_price_total_check));
        } else {
            llItem.setBackgroundResource(R.drawable.shape_vip_type_unselect);
            tvName.setTextColor(getContext().getResources().getColor(R.color.vip_price_name_uncheck));
            tvPrice.setTextColor(getContext().getResources().getColor(R.color.vip_price_name_uncheck));
            tvTotal.setTextColor(getContext().getResources().getColor(R.color.vip_price_total_uncheck));
            tvRmb.setTextColor(getContext().getResources().getColor(R.color.vip_price_total_uncheck));

        }

        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every item before setting this one leaves exactly one selected after a
                // tap. notifyDataSetChanged then repaints all cards, because the card selected
                // before may be anywhere in the list.
                for(VipResponse.TimeBean item:getData()){
                    item.setSelected(false);
                }
                bean.setSelected(true);
                notifyDataSetChanged();
            }
        });
    }
}
