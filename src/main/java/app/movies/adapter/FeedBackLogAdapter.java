/*
 * Shows the user's feedback entries and opens their details. The constructor installs one
 * item-click listener that stores the tapped entry's id in selectedId and then starts
 * FeedBackDetailsActivity with that id under "id". convert maps is_solve to the unread dot and to
 * the status label and colour. Callers read getSelectedId later to learn which entry was opened
 * last.
 */
package app.movies.adapter;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.FeedBackDetailsActivity;
import com.zensaren.movies.bean.response.FeedBackItemBean;

/**
 * The user's feedback rows: type, text, time and state (is_solve 0 pending, 1 an unread reply of
 * the service, marked, 2 solved). A tap opens the conversation and remembers which one, so the
 * list can refresh that row's state when it shows again.
 */
public class FeedBackLogAdapter extends BaseQuickAdapter<FeedBackItemBean, BaseViewHolder> {

    /**
     * Used both to start the detail screen and to look up the status colours.
     */
    private final Activity activity;
    /**
     * 0 until the first tap; each tap overwrites it.
     */
    private int selectedId;

    public FeedBackLogAdapter(Activity activity) {
        super(R.layout.item_feed_back_log);
        this.activity = activity;
        setOnItemClickListener((adapter, view, position) -> {
            selectedId = getItem(position).getId();
            Intent intent = new Intent(activity, FeedBackDetailsActivity.class);
            intent.putExtra("id", selectedId);
            activity.startActivity(intent);
        });
    }

    public int getSelectedId() {
        return selectedId;
    }

    @Override
    protected void convert(BaseViewHolder holder, FeedBackItemBean item) {
        // The unread dot is visible only when is_solve is 1.
        holder.setText(R.id.tv_type, item.getType())
                .setText(R.id.tv_content, item.getRemark())
                .setText(R.id.tv_time, item.getCreatetime())
                .setGone(R.id.v_unread, item.getIs_solve() != 1);
        TextView status = holder.getView(R.id.tv_status);
        if (item.getIs_solve() == 2) {
            status.setText("已解决");
            status.setTextColor(ContextCompat.getColor(activity, R.color.feed_back_status_ok));
        } else if (item.getIs_solve() == 1) {
            status.setText("有新回复");
            status.setTextColor(ContextCompat.getColor(activity, R.color.feed_back_status_un));
        } else {
            status.setText("处理中");
            status.setTextColor(ContextCompat.getColor(activity, R.color.feed_back_status_wait));
        }
    }
}
