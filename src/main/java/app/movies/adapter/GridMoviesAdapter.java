/*
 * Binds a grid of video cards, each showing a cover loaded with GlideUtils.load, a name and a
 * remarks line, and opens that video's details screen when the card is tapped.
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
import com.zensaren.movies.bean.response.VideoListItemBean;
import com.zensaren.movies.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class GridMoviesAdapter extends BaseQuickAdapter<VideoListItemBean, BaseViewHolder> {
    public GridMoviesAdapter() {
        super(R.layout.item_grid_movies);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, VideoListItemBean bean) {
        RoundedImageView iv_cover = holder.getView(R.id.iv_cover);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvDes = holder.getView(R.id.tv_des);
        GlideUtils.load(bean.getVod_pic(), iv_cover);
        tvName.setText(bean.getName());
        tvDes.setText(bean.getVod_remarks());

        LinearLayout llItem = holder.getView(R.id.ll_item);
        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Details open with the video id plus 0 and an empty string in the places where
                // HistoryAdapter passes a line id and a drama id.
                MoviesDetailsActivity.start(getContext(), bean.getId(), 0, "");

            }
        });
    }
}
