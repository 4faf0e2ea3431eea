/*
 * Shows videos in a grid of cover, name and remarks, and a tap opens the details screen for the
 * tapped video's id.
 */
package app.movies.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.MoviesDetailsActivity;
import com.zensaren.movies.bean.response.VideoListItemBean;
import com.zensaren.movies.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import listener.OnSelectListener;

public class MoviesGridAdapter extends BaseQuickAdapter<VideoListItemBean, BaseViewHolder> {

    private OnSelectListener listener;

    public MoviesGridAdapter() {
        super(R.layout.item_grid_movies);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, VideoListItemBean item) {
        RoundedImageView rivCover = baseViewHolder.getView(R.id.iv_cover);
        TextView tvName = baseViewHolder.getView(R.id.tv_name);
        TextView tvDes = baseViewHolder.getView(R.id.tv_des);
        GlideUtils.load(item.getVod_pic(), rivCover);
        tvName.setText(item.getName());
        tvDes.setText(item.getVod_remarks());

        LinearLayout llItem = baseViewHolder.getView(R.id.ll_item);
        llItem.setOnClickListener(v -> {
            // onDeselect is called with -1 rather than a real index, so a listener must not treat
            // the argument as a valid position.
            if (listener != null) {
                listener.onDeselect(-1);
            }
            // The 0 and empty string go where the history list passes the logged line id and drama
            // id.
            MoviesDetailsActivity.start(getContext(), item.getId(), 0, "");
        });
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }
}
