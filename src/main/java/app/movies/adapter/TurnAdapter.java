/*
 * Binds a list of entries, each with a logo, a name and a status icon chosen from isChecked. No
 * listeners are set here, so the icon changes only after isChecked is changed and the adapter is
 * notified.
 */
package app.movies.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.TurnBean;
import com.zensaren.movies.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class TurnAdapter extends BaseQuickAdapter<TurnBean, BaseViewHolder> {
    public TurnAdapter() {
        super(R.layout.item_turn);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TurnBean bean) {
        ImageView iv_logo = holder.getView(R.id.iv_logo);
        ImageView iv_status = holder.getView(R.id.iv_status);
        TextView tv_name = holder.getView(R.id.tv_name);
        GlideUtils.load(bean.getPic(), iv_logo);
        tv_name.setText(bean.getName());
        iv_status.setImageResource(bean.isChecked() ? R.mipmap.icon_turn_checked : R.mipmap.icon_turn_uncheck);
    }


}
