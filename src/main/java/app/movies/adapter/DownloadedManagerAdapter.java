/*
 * Shows downloaded series as rows of cover, title, extra info, drama title and a cached-episode
 * count, with a checkbox for batch selection. Selection lives in each DownloadTask's checked flag,
 * which the checkbox writes back and which checkAll, uncheckAll and toggleEditMode reset before a
 * full notifyDataSetChanged. Edit mode only decides checkbox visibility at bind time, so it takes
 * effect on the next rebind. Taps on the info text go to the listener with the row's current
 * layout position.
 */
package app.movies.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.utils.GlideUtils;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import video.DownloadTask;
import callback.OnItemClickListener;

public class DownloadedManagerAdapter extends BaseQuickAdapter<DownloadTask, BaseViewHolder> {

    private boolean editMode = false;
    private OnItemClickListener listener;

    public DownloadedManagerAdapter() {
        super(R.layout.item_downloaded_manager);
    }

    private void bindInfo(BaseViewHolder baseViewHolder, DownloadTask item) {
        TextView tvName = baseViewHolder.getView(R.id.tv_name);
        TextView tvYearType = baseViewHolder.getView(R.id.tv_yeartype);
        TextView tvLine = baseViewHolder.getView(R.id.tv_line);
        TextView tvNum = baseViewHolder.getView(R.id.tv_num);
        TextView tvInfo = baseViewHolder.getView(R.id.tv_info);
        tvName.setText(item.getTitle());
        tvYearType.setText(item.getExtraInfo());
        tvLine.setText(item.getDramaTitle());
        // The count line is built from two task values, so a task with 3 downloaded out of 10
        // shows 已缓存3集（共10集）.
        tvNum.setText("已缓存" + item.getDownloadedCount() + "集（共" + item.getEpisodeTotal() + "集）");
    }

    public void uncheckAll() {
        for (DownloadTask item : getData()) {
            item.setChecked(false);
        }
        notifyDataSetChanged();
    }

    public void checkAll() {
        for (DownloadTask item : getData()) {
            item.setChecked(true);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DownloadTask item) {
        CheckBox checkBox = baseViewHolder.getView(com.zx.zxutils.R.id.checkbox);
        // The old listener is dropped before the checked state is restored, so binding a recycled
        // view does not change the old item.
        checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isChecked());
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                setItemChecked(item, isChecked));
        RoundedImageView rivCover = baseViewHolder.getView(R.id.iv_cover);
        GlideUtils.loadH(item.getCoverUrl(), rivCover);
        bindInfo(baseViewHolder, item);
        baseViewHolder.getView(R.id.tv_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is read at click time, so a row that moved after binding still
                    // reports where it is now.
                    listener.onItemClick(view, baseViewHolder.getLayoutPosition());
                }
            }
        });
    }

    private static void setItemChecked(DownloadTask task, boolean isChecked) {
        task.setChecked(isChecked);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DownloadTask item, List<?> payloads) {
        super.convert(baseViewHolder, item, payloads);
        // A partial update rebinds only the text through bindInfo; the checkbox, cover and click
        // listener keep what the last full bind set.
        bindInfo(baseViewHolder, item);
    }

    public void toggleEditMode() {
        // Flipping the mode in either direction clears every check, so leaving edit mode drops the
        // selection and entering it starts from none.
        editMode = !editMode;
        for (DownloadTask item : getData()) {
            item.setChecked(false);
        }
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        // Unlike toggleEditMode this neither clears checks nor notifies, so rows already on screen
        // keep their checkbox visibility until they are rebound.
        this.editMode = editMode;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
