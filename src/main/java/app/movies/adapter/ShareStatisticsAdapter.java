/*
 * Fills one ranking row per ShareStatisticsBean: the avatar loads through GlideUtils, the name
 * line joins the nickname and the invite count, and the value line shows the VIP time earned.
 */
package app.movies.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.ShareStatisticsBean;
import com.zensaren.movies.utils.GlideUtils;

/**
 * The share ranking: who invited how many people and the VIP time it earned them.
 */
public class ShareStatisticsAdapter extends BaseQuickAdapter<ShareStatisticsBean, BaseViewHolder> {
    public ShareStatisticsAdapter() {
        super(R.layout.item_share_statistics);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ShareStatisticsBean bean) {
        RoundedImageView ivAvatar = holder.getView(R.id.iv_avatar);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvValue = holder.getView(R.id.tv_value);
        GlideUtils.load(bean.getAvatar(), ivAvatar);
        // e.g. "用户A 邀请了3人" and "获得会员3天"
        tvName.setText(bean.getNickname() + " 邀请了" + bean.getCountPeople() + "人");
        // vip_time is appended as it arrives; no unit is added here.
        tvValue.setText("获得会员" + bean.getVip_time());
    }
}
