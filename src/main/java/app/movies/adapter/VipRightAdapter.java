/*
 * Binds the list of membership benefits, each row showing an icon loaded with GlideUtils.load and
 * a name; it sets no click listeners, so the rows are display only.
 */
package app.movies.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.VipResponse;
import com.zensaren.movies.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class VipRightAdapter extends BaseQuickAdapter<VipResponse.RightBean, BaseViewHolder> {
    public VipRightAdapter() {
        super(R.layout.item_vip_right);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, VipResponse.RightBean bean) {
        RoundedImageView iv_icon = holder.getView(R.id.iv_icon);
        TextView tvName = holder.getView(R.id.tv_name);
        GlideUtils.load(bean.getPic(), iv_icon);
        tvName.setText(bean.getName());
    }
}
