/*
 * Shows viewing history rows with cover, name, remarks, episode, watched percentage and an
 * optional time heading, plus an edit-mode checkbox for batch selection. The checked state is kept
 * on each WatchHistoryItemBean; the checkbox writes it back, and checkAll, uncheckAll and
 * toggleEditMode reset it before redrawing all rows. A tap on a row opens details at the logged
 * video, line and episode.
 */
package app.movies.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.MoviesDetailsActivity;
import com.zensaren.movies.bean.WatchHistoryItemBean;
import com.zensaren.movies.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class WatchHistoryAdapter extends BaseQuickAdapter<WatchHistoryItemBean, BaseViewHolder> {

    private boolean editMode = false;

    public WatchHistoryAdapter() {
        super(R.layout.item_watch_history_movies);
    }

    public void uncheckAll() {
        for (WatchHistoryItemBean item : getData()) {
            item.setChecked(false);
        }
        notifyDataSetChanged();
    }

    public void checkAll() {
        for (WatchHistoryItemBean item : getData()) {
            item.setChecked(true);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, WatchHistoryItemBean item) {
        // The old row's listener is dropped before setChecked below, so restoring a recycled view's
        // state does not write back into the previous item.
        CheckBox checkBox = baseViewHolder.getView(com.zx.zxutils.R.id.checkbox);
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        checkBox.setChecked(item.isChecked());
        TextView tvTag = baseViewHolder.getView(R.id.tv_tag);
        tvTag.setText(item.getLog().getTimeTag());
        // The time tag text is set on every row but shown only when isShowTitle is true, which the
        // data decides per row.
        tvTag.setVisibility(item.isShowTitle() ? View.VISIBLE : View.GONE);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> item.setChecked(isChecked));
        RoundedImageView rivCover = baseViewHolder.getView(R.id.iv_cover);
        TextView tvDes = baseViewHolder.getView(R.id.tv_des);
        TextView tvName = baseViewHolder.getView(R.id.tv_name);
        TextView tvNum = baseViewHolder.getView(R.id.tv_num);
        TextView tvProgress = baseViewHolder.getView(R.id.tv_progress);
        GlideUtils.loadH(item.getLog().getVideo_pic(), rivCover);
        tvDes.setText(item.getLog().getVod_remarks());
        tvName.setText(item.getLog().getVideo_name());
        tvNum.setText(item.getLog().getDrama_id());
        // The proportion is shown as a percentage, so a value of 40 reads 已观看40%.
        tvProgress.setText("已观看" + item.getLog().getProportion() + "%");
        LinearLayout llItem = baseViewHolder.getView(R.id.ll_item);
        // Details open at the log's vod id, line id and drama id, where the grid and ranking lists
        // pass 0 and an empty string.
        llItem.setOnClickListener(v -> MoviesDetailsActivity.start(getContext(), item.getLog().getVod_id(), item.getLog().getVod_line_id(), item.getLog().getDrama_id()));
    }

    public void toggleEditMode() {
        // Every toggle clears all checks, whichever way the mode changes, and redraws so checkbox
        // visibility follows editMode.
        editMode = !editMode;
        for (WatchHistoryItemBean item : getData()) {
            item.setChecked(false);
        }
        notifyDataSetChanged();
    }

}
