/*
 * Lists episodes in a download dialog, each as a tag styled by the DownloadTask attached to its
 * DramaDownInfoBean. Full and partial binds both run bindView, and tag taps reach the listener
 * with the row's current layout position.
 */
package app.movies.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.DramaDownInfoBean;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import video.DownloadTask;
import callback.OnItemClickListener;

public class DramaDownDialogAdapter extends BaseQuickAdapter<DramaDownInfoBean, BaseViewHolder> {

    private OnItemClickListener listener;

    public DramaDownDialogAdapter() {
        super(R.layout.item_movies_down_full_dialog);
    }

    private void bindView(BaseViewHolder baseViewHolder, DramaDownInfoBean item) {
        TextView tag = baseViewHolder.getView(R.id.tv_tag);
        ImageView ivTag = baseViewHolder.getView(R.id.iv_tag);
        tag.setText(item.getDramaNameForDisplay());
        DownloadTask taskItem = item.getTaskItem();

        // A missing or deleted task counts as not downloaded: the icon is hidden and the tag keeps
        // the default style set just below.
        ivTag.setVisibility(taskItem != null && !taskItem.isDeleted() ? View.VISIBLE : View.GONE);
        // Background and white text are reset on every bind because a recycled view may still
        // carry the highlight colour from a previous row.
        tag.setBackgroundResource(R.drawable.shape_movies_down_full_tag_dialog);
        tag.setTextColor(getContext().getResources().getColor(R.color.white));

        if (taskItem != null && !taskItem.isDeleted()) {
            // A task in state 5 shows the yes icon with white text; any other live task shows the
            // ready icon with the highlight text colour.
            if (taskItem.getState() == 5) {
                ivTag.setImageResource(R.mipmap.icon_movies_down_yes);
            } else {
                ivTag.setImageResource(R.mipmap.icon_movies_down_ready);
                tag.setTextColor(getContext().getResources().getColor(R.color.ranking_tab_select));
            }
        }

        tag.setOnClickListener(view -> dispatchClick(baseViewHolder, view));
    }

    private void dispatchClick(BaseViewHolder baseViewHolder, View view) {
        if (listener != null) {
            listener.onItemClick(view, baseViewHolder.getLayoutPosition());
        }
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DramaDownInfoBean item) {
        bindView(baseViewHolder, item);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DramaDownInfoBean item, List<?> payloads) {
        super.convert(baseViewHolder, item, payloads);
        bindView(baseViewHolder, item);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
