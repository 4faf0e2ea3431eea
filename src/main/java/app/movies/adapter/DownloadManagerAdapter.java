/*
 * Shows each download task as a full row with a cover, titles, a progress bar, a status or speed
 * line, the downloaded size and an edit-mode checkbox. bindDetails holds every part that changes
 * while a download runs. It serves both the full bind in convert and the payload bind, so a
 * payload refresh can update those parts without touching the cover or the checkbox. Selection is
 * a flag on each DownloadTask shared by the checkbox, selectAll, unselectAll and toggleEditMode,
 * and each bulk change is followed by notifyDataSetChanged. Row taps go to the listener given to
 * setItemClickListener.
 */
package app.movies.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.utils.GlideUtils;
import com.zensaren.movies.utils.Utility;

import java.math.BigDecimal;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import video.DownloadTask;
import callback.OnItemClickListener;

/** 下载管理 - 视频项 */
public class DownloadManagerAdapter extends BaseQuickAdapter<DownloadTask, BaseViewHolder> {

    private boolean editMode = false;

    private OnItemClickListener itemClickListener;

    public DownloadManagerAdapter() {
        super(R.layout.item_down_manager);
    }

    /** 绑定下载信息 */
    @SuppressLint("SetTextI18n")
    private void bindDetails(BaseViewHolder holder, DownloadTask item) {
        ProgressBar pb = holder.getView(R.id.progress);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvLine = holder.getView(R.id.tv_line);
        TextView tvNum = holder.getView(R.id.tv_num);
        TextView tvSpeed = holder.getView(R.id.tv_speed);
        TextView tvSize = holder.getView(R.id.tv_size);
        TextView tvDefinition = holder.getView(R.id.tv_definition);
        tvName.setText(item.getTitle());
        tvLine.setText(item.getDramaTitle());
        tvNum.setText(item.getDramaCover());
        // Only state 5, which gets the finished label below, hides the bar. INVISIBLE rather than
        // GONE keeps the bar's space, so the row layout does not shift.
        pb.setVisibility(item.getState() == 5 ? View.INVISIBLE : View.VISIBLE);
        // If the percent carries a fraction, the cast truncates it, so 42.9 is drawn as 42.
        pb.setProgress((int) item.getPercent());
        // Sort order 1 gets the standard-definition label; any other value gets the
        // high-definition one.
        tvDefinition.setText(item.getSortOrder() == 1 ? "标清" : "高清");
        // States -1, 0, 1, 2, 5, 6 and 7 get fixed labels, with 0 getting an empty one. Any other
        // state, such as 3 or 4, falls to the default branch and shows the current speed.
        switch (item.getState()) {
            case -1:
                tvSpeed.setText("排队");
                break;
            case 0:
                tvSpeed.setText("");
                break;
            case 1:
                tvSpeed.setText("准备中");
                break;
            case 2:
                tvSpeed.setText("开始下载");
                break;
            case 5:
                tvSpeed.setText("下载完成");
                break;
            case 6:
                tvSpeed.setText("下载出错");
                break;
            case 7:
                tvSpeed.setText("暂停");
                break;
            default:
                // The speed is cast to long before formatting, so a speed of 2048.6 is formatted
                // as 2048 with "/s" appended.
                tvSpeed.setText(Utility.getSize((long) item.getSpeed()) + "/s");
                break;
        }
        if (item.getPercent() > 0) {
            // The size passes through its string form into BigDecimal, and longValue drops any
            // fraction. A positive percent with a size of 0 keeps the text while the view is
            // hidden.
            BigDecimal downloadedSize = new BigDecimal(String.valueOf(item.getDownloadSize()));
            tvSize.setText("已下载" + Utility.getSize(downloadedSize.longValue()));
            tvSize.setVisibility(downloadedSize.compareTo(BigDecimal.ZERO) > 0 ? View.VISIBLE : View.GONE);
        } else {
            tvSize.setText("");
        }
    }

    /** 应用选择状态 */
    private static void applyCheck(DownloadTask item, boolean checked) {
        item.setSelected(checked);
    }

    /** 取消全选 */
    public void unselectAll() {
        for (DownloadTask item : getData()) {
            item.setSelected(false);
        }
        notifyDataSetChanged();
    }

    /** 全选 */
    public void selectAll() {
        for (DownloadTask item : getData()) {
            item.setSelected(true);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DownloadTask downloadItem) {
        CheckBox checkBox = holder.getView(com.zx.zxutils.R.id.checkbox);
        checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The recycled view's listener (of the task it showed before) is dropped before setChecked,
        // so setting the checked state while binding does not overwrite that task's selection.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(downloadItem.isSelected());
        // Checking or unchecking only writes the task's flag; the checkbox already shows the
        // change, so no repaint is requested.
        checkBox.setOnCheckedChangeListener((compoundButton, checked) -> applyCheck(downloadItem, checked));
        RoundedImageView iv_cover = holder.getView(R.id.iv_cover);
        GlideUtils.loadH(downloadItem.getCoverUrl(), iv_cover);
        bindDetails(holder, downloadItem);
        holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    // The position is read when the tap happens, so it matches the row's current
                    // place rather than its place at bind time.
                    itemClickListener.onItemClick(v, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DownloadTask item, @NonNull List<?> payloads) {
        // A payload bind in this override reruns only bindDetails, so a progress refresh leaves
        // the cover and checkbox as they were.
        super.convert(holder, item, payloads);
        bindDetails(holder, item);
    }

    /** 切换编辑模式 */
    public void toggleEditMode() {
        // Toggling clears every selection, so each edit session starts with nothing checked.
        editMode = !editMode;
        for (DownloadTask item : getData()) {
            item.setSelected(false);
        }
        notifyDataSetChanged();
    }

    /** 是否编辑模式 */
    public boolean isEditMode() {
        return editMode;
    }

    /** 设置编辑模式 */
    public void setEditMode(boolean editMode) {
        // Unlike toggleEditMode, this neither clears selections nor repaints, so the caller must
        // notify the adapter before the checkbox visibility changes on screen.
        this.editMode = editMode;
    }

    /** 设置条目点击监听 */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
