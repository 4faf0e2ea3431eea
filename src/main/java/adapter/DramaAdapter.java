package adapter;

import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.TopicDetailsActivity;
import com.zensaren.movies.bean.response.CollectResponse;
import com.zensaren.movies.utils.GlideUtils;

/**
 * Favourite topics (a list): picture, title, description. A tap opens the topic, or in edit
 * mode ticks the row, as in VideoAdapter.
 */
public class DramaAdapter extends VideoAdapter {

    /**
     * Rows are bound by VideoAdapter.convert, which calls show and open below with this layout's
     * views.
     */
    public DramaAdapter() {
        super(R.layout.item_collect_topic);
    }

    /**
     * Reads the favourite's special part, where VideoAdapter reads its vod part.
     */
    @Override
    protected void show(RoundedImageView ivCover, TextView tvName, TextView tvDes, CollectResponse.DataBean item) {
        GlideUtils.load(item.getSpecial().getVod_pic(), ivCover);
        tvName.setText(item.getSpecial().getName());
        tvDes.setText(item.getSpecial().getContent());
    }

    @Override
    protected void open(CollectResponse.DataBean item) {
        // The topic screen gets the topic's id, name, picture and content.
        TopicDetailsActivity.launch(getContext(), item.getSpecial().getId(), item.getSpecial().getName(),
                item.getSpecial().getVod_pic(), item.getSpecial().getContent());
    }
}
