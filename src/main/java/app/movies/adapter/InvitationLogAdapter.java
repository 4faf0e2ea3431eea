/*
 * Fills one invitation row per InvitationLogResponse.DataBean: the avatar loads through
 * GlideUtils, and the nickname, mobile and creation time go into three text views unchanged.
 */
package app.movies.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.InvitationLogResponse;
import com.zensaren.movies.utils.GlideUtils;

/**
 * The people the user invited: avatar, name, mobile and when they joined.
 */
public class InvitationLogAdapter extends BaseQuickAdapter<InvitationLogResponse.DataBean, BaseViewHolder> {
    public InvitationLogAdapter() {
        super(R.layout.item_invitation_log);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, InvitationLogResponse.DataBean bean) {
        // The views are looked up on every bind, so all four ids must exist in
        // item_invitation_log.
        RoundedImageView ivAvatar = holder.getView(R.id.iv_avatar);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvMobile = holder.getView(R.id.tv_mobile);
        TextView tvTime = holder.getView(R.id.tv_time);
        GlideUtils.load(bean.getAvatar(), ivAvatar);
        tvName.setText(bean.getNickname());
        tvMobile.setText(bean.getMobile());
        // The time string is shown as the server sent it, with no formatting.
        tvTime.setText(bean.getCreatetime());
    }
}
