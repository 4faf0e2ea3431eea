/*
 * Draws one calendar cell per SigninBean; the bean's sign flag drives both the cell's selected
 * state and its day label.
 */
package app.movies.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.SignListResponse;

/**
 * The sign-in calendar: one cell per day of the cycle with its coins; signed days are marked.
 */
public class SignInAdapter extends BaseQuickAdapter<SignListResponse.SigninBean, BaseViewHolder> {
    public SignInAdapter() {
        super(R.layout.item_sign_in);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, SignListResponse.SigninBean bean) {
        LinearLayout llItem = holder.getView(R.id.ll_item);
        TextView tvCoin = holder.getView(R.id.tv_coin);
        TextView tvDay = holder.getView(R.id.tv_day);
        // The selected state lets the cell's drawables mark signed days.
        llItem.setSelected(bean.isSign());
        // A coin value of 5 shows as "+5".
        tvCoin.setText("+" + bean.getCoin());
        // A signed day shows the signed label in place of its number; an unsigned day 3 reads
        // "第3天".
        tvDay.setText(bean.isSign() ? "已签" : "第" + bean.getDay() + "天");
    }
}
