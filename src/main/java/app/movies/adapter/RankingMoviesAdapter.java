/*
 * Shows a ranked video list in which each row's rank comes from its layout position, and the first
 * three ranks get their own badge and number colour. Rows show cover, name, type, Douban score,
 * play count, actors and blurb, and a tap opens the details screen for that video.
 */
package app.movies.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.MoviesDetailsActivity;
import com.zensaren.movies.bean.response.VideoListItemBean;
import com.zensaren.movies.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import androidx.core.content.ContextCompat;

public class RankingMoviesAdapter extends BaseQuickAdapter<VideoListItemBean, BaseViewHolder> {

    public RankingMoviesAdapter() {
        super(R.layout.item_ranking_movies);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, VideoListItemBean movie) {
        ImageView ivNum = baseViewHolder.getView(R.id.iv_num);
        TextView tvNum = baseViewHolder.getView(R.id.tv_num);
        RoundedImageView rivCover = baseViewHolder.getView(R.id.iv_cover);
        TextView tvName = baseViewHolder.getView(R.id.tv_name);
        TextView tvScore = baseViewHolder.getView(R.id.tv_score);
        TextView tvTimes = baseViewHolder.getView(R.id.tv_times);
        TextView tvActor = baseViewHolder.getView(R.id.tv_actor);
        TextView tvDes = baseViewHolder.getView(R.id.tv_des);
        TextView tvType = baseViewHolder.getView(R.id.tv_type);
        GlideUtils.load(movie.getVod_pic(), rivCover);
        tvName.setText(movie.getName());
        tvType.setText(movie.getType_name());
        tvScore.setText(movie.getVod_douban_score());
        // String.valueOf is needed because passing an int straight to setText would pick the
        // resource-id overload.
        tvTimes.setText(String.valueOf(movie.getPlayback_times()));
        tvActor.setText(movie.getVod_actor());
        tvDes.setText(movie.getVod_blurb());
        // The rank is the layout position plus one, so the row at position 0 shows 1 and the row
        // at position 4 shows 5.
        int num = baseViewHolder.getLayoutPosition() + 1;
        tvNum.setText(String.valueOf(num));
        // Ranks 1 to 3 each get their own badge and colour, and every later rank shares
        // icon_ranking_more and rank_num_4. Every branch sets both the image and the colour, so a
        // recycled row never keeps a top-three style.
        if (num == 1) {
            ivNum.setImageResource(R.mipmap.icon_ranking_1);
            tvNum.setTextColor(ContextCompat.getColor(getContext(), R.color.rank_num_1));
        } else if (num == 2) {
            ivNum.setImageResource(R.mipmap.icon_ranking_2);
            tvNum.setTextColor(ContextCompat.getColor(getContext(), R.color.rank_num_2));
        } else if (num == 3) {
            ivNum.setImageResource(R.mipmap.icon_ranking_3);
            tvNum.setTextColor(ContextCompat.getColor(getContext(), R.color.rank_num_3));
        } else {
            ivNum.setImageResource(R.mipmap.icon_ranking_more);
            tvNum.setTextColor(ContextCompat.getColor(getContext(), R.color.rank_num_4));
        }
        LinearLayout llItem = baseViewHolder.getView(R.id.ll_item);
        llItem.setOnClickListener(v -> MoviesDetailsActivity.start(baseViewHolder.itemView.getContext(), movie.getId(), 0, ""));
    }

}
