/*
 * Shows the viewing history list. Each row has a cover, a watched-percentage label, the video name
 * and the drama id. A tap reopens the details screen with the video id, line id and drama id
 * stored in that history entry.
 */
package app.movies.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.MoviesDetailsActivity;
import com.zensaren.movies.bean.response.PersonalCenterResponse;
import com.zensaren.movies.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class HistoryAdapter extends BaseQuickAdapter<PersonalCenterResponse.LogBean.DataBean, BaseViewHolder> {

    public HistoryAdapter() {
        super(R.layout.item_mine_history);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, PersonalCenterResponse.LogBean.DataBean bean) {
        RoundedImageView iv_cover = holder.getView(R.id.iv_cover);
        TextView tv_progress = holder.getView(R.id.tv_progress);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_des = holder.getView(R.id.tv_des);
        GlideUtils.loadH(bean.getVideo_pic(), iv_cover);
        // The proportion is appended as is, so a proportion of 45 shows the watched label followed
        // by 45%.
        tv_progress.setText("已观看" + bean.getProportion() + "%");
        tv_name.setText(bean.getVideo_name());
        tv_des.setText(bean.getDrama_id());
        LinearLayout ll_item = holder.getView(R.id.ll_item);
        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike GridMoviesAdapter, all three arguments come from the history entry rather
                // than from fixed defaults.
                MoviesDetailsActivity.start(holder.itemView.getContext(), bean.getVod_id(), bean.getVod_line_id(), bean.getDrama_id());


            }
        });
    }
}
