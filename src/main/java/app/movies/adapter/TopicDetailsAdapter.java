/*
 * Lists the videos of a topic. Each row shows a cover, name, actors, blurb, class and a collect
 * icon; a status of 0 shows the uncollected icon and any other status shows the collected one.
 * Tapping the icon calls collect, which posts to the collection endpoint. On success it stores the
 * server's status in the item and rebinds that row, so the icon changes only after the server
 * answers. Tapping elsewhere on the row opens the details screen for the video.
 */
package app.movies.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.MoviesDetailsActivity;
import com.zensaren.movies.bean.response.TopicResponse;
import com.zensaren.movies.utils.GlideUtils;
import com.zensaren.movies.utils.HttpUtils;
import com.zx.zxutils.util.ZXToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.chad.library.adapter.base.BaseQuickAdapter;
import callback.HttpCallback;

public class TopicDetailsAdapter extends BaseQuickAdapter<TopicResponse.DataBean, BaseViewHolder> {

    public TopicDetailsAdapter() {
        super(R.layout.item_topicdetails_movies);
    }

    /**
     * Posts a collect request for video videoId with is_special 0, then writes the returned status
     * back into row position. The row index is taken when the click happens, so if rows move
     * before the reply arrives, the status lands on whatever row is at position by then.
     */
    private void collect(int videoId, int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("c_id", videoId);
        map.put("is_special", 0);
        HttpUtils.post("video_home/collection", map, new HttpCallback() {
            @Override
            public void error(String err) {
                // On failure the error text is shown as a toast and the row is left as it was.
                Log.e("", "err: ");
                ZXToastUtil.showToast(err);
            }

            @Override
            public void success(String result) {
                try {
                    // The reply must be JSON with a string message and an int status. If either is
                    // missing or the text is not JSON, the exception is printed and neither the
                    // toast nor the row changes.
                    JSONObject object = new JSONObject(result);
                    String message = object.getString("message");
                    int status = object.getInt("status");
                    ZXToastUtil.showToast(message);
                    getItem(position).setStatus(status);
                    notifyItemChanged(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TopicResponse.DataBean item) {
        LinearLayout llItem = holder.getView(R.id.ll_item);
        RoundedImageView iv_cover = holder.getView(R.id.iv_cover);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvActor = holder.getView(R.id.tv_actor);
        TextView tvDes = holder.getView(R.id.tv_des);
        TextView tv_type = holder.getView(R.id.tv_type);
        ImageView iv_collect = holder.getView(R.id.iv_collect);
        GlideUtils.load(item.getVod_pic(), iv_cover);
        tvName.setText(item.getName());
        tvActor.setText(item.getVod_actor());
        tvDes.setText(item.getVod_blurb());
        tv_type.setText(item.getVod_class());
        iv_collect.setImageResource(item.getStatus() == 0 ? R.mipmap.icon_tiopic_uncolledt : R.mipmap.icon_topic_collect);

        iv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item's id and the row's current position are both taken when the tap
                // happens.
                collect(item.getId(), holder.getLayoutPosition());
            }
        });

        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Details open with 0 and an empty string as the last two arguments, as in
                // GridMoviesAdapter.
                MoviesDetailsActivity.start(holder.itemView.getContext(), item.getId(), 0, "");

            }
        });
    }


}
