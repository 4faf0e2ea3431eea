/*
 * Binds one search result per row from a VideoListItemBean: the cover loads through GlideUtils,
 * and four text fields are set in one chained call.
 */
package adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.MoviesDetailsActivity;
import com.zensaren.movies.bean.response.VideoListItemBean;
import com.zensaren.movies.utils.GlideUtils;

/**
 * Search results: cover, name, remarks, actors and blurb; a tap opens the video's details.
 */
public class ResultAdapter extends BaseQuickAdapter<VideoListItemBean, BaseViewHolder> {

    public ResultAdapter() {
        super(R.layout.item_search_result);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, VideoListItemBean bean) {
        GlideUtils.load(bean.getVod_pic(), holder.getView(R.id.iv_cover));
        holder.setText(R.id.tv_name, bean.getName())
                .setText(R.id.tv_des, bean.getVod_remarks())
                .setText(R.id.tv_actor, bean.getVod_actor())
                .setText(R.id.tv_blurb, bean.getVod_blurb());
        // The click listener is set again on every bind, so a recycled row opens the bean it shows
        // now, not the one it held before; the bean's id is the only per-item argument passed.
        holder.itemView.setOnClickListener(v -> MoviesDetailsActivity.start(getContext(), bean.getId(), 0, ""));
    }
}
