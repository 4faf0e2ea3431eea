/*
 * Shows topic groups as a cover and a title, and opens the topic detail screen when a row is
 * tapped.
 */
package app.movies.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.TopicDetailsActivity;
import com.zensaren.movies.bean.response.TopicResponse;
import com.zensaren.movies.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class TopicAdapter extends BaseQuickAdapter<TopicResponse.DataBean, BaseViewHolder> {

    /**
     * constructor
     *
     */
    public TopicAdapter() {
        super(R.layout.item_topic_group);
    }


    @Override
    protected void convert(BaseViewHolder holder, TopicResponse.DataBean itemData) {
        RoundedImageView iv_cover = holder.getView(R.id.iv_cover);
        TextView name = holder.getView(R.id.tv_name);
        GlideUtils.loadH(itemData.getPic(), iv_cover);
        name.setText(itemData.getTitle());

        // The whole row takes the tap, not just the cover.
        RelativeLayout rl_item = holder.getView(R.id.rl_item);

        rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the topic's id, title, cover picture and content in that order; the
                // banner adapter calls the same method with web_url in the last place.
                TopicDetailsActivity.launch(holder.itemView.getContext(),itemData.getId(),itemData.getTitle(),itemData.getPic(),itemData.getContent());
            }
        });

    }


}
