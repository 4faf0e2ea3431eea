/*
 * Shows the membership order history. Each row has an order number, creation time, name, a
 * payment-type label and a status label whose color marks pending orders.
 */
package app.movies.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.VipOrderLogResponse;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class VipPayLogAdapter extends BaseQuickAdapter<VipOrderLogResponse.DataBean, BaseViewHolder> {
    public VipPayLogAdapter() {
        super(R.layout.item_vip_pay_log);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, VipOrderLogResponse.DataBean bean) {
        TextView tvNo = holder.getView(R.id.tv_no);
        TextView tvTimes = holder.getView(R.id.tv_time);
        TextView tvRemark = holder.getView(R.id.tv_remark);
        TextView tvType = holder.getView(R.id.tv_type);
        TextView tvStatus = holder.getView(R.id.tv_status);
        tvNo.setText(bean.getOrder_no());
        tvTimes.setText(bean.getCreatetime());
        tvRemark.setText(bean.getName());
        // Pay types 1 and 2 each map to a fixed label; any other value shows an empty string.
        tvType.setText(bean.getPay_type() == 1 ? "微信" : (bean.getPay_type() == 2 ? "支付宝" : ""));
        // The color is reset to the default on every bind before the status check, so a recycled
        // row that last showed a pending order does not keep the pending color.
        tvStatus.setTextColor(getContext().getResources().getColor(R.color.defaultColor));
        // Statuses 0 to 4 have labels and any other value leaves the text empty. Only status 0,
        // the pending one, changes the color.
        String status = "";
        if (bean.getStatus() == 0) {
            tvStatus.setTextColor(getContext().getResources().getColor(R.color.feed_back_status_un));
            status = "待支付";
        } else if (bean.getStatus() == 1) {
            status = "已完成";
        } else if (bean.getStatus() == 2) {
            status = "已取消";
        } else if (bean.getStatus() == 3) {
            status = "退款中";
        } else if (bean.getStatus() == 4) {
            status = "退款完成";
        }
        tvStatus.setText(status);

    }
}
