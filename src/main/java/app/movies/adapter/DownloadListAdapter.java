/*
 * Lists download tasks as compact rows showing a cover, a name line, a definition label and the
 * downloaded size, with a checkbox shown only in edit mode. Selection is stored on each
 * DownloadTask through setSelected. The checkbox, selectAll, unselectAll and toggleEditMode all
 * read and write that same flag, and the bulk methods then repaint with notifyDataSetChanged. Row
 * taps go to the listener given to setItemClickListener.
 */
package app.movies.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.CheckBox;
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

/** 下载管理 - 列表视频项 */
public class DownloadListAdapter extends BaseQuickAdapter<DownloadTask, BaseViewHolder> {

    /**
     * Controls only the checkbox visibility; toggleEditMode flips it and isEditMode reads it back.
     */
    private boolean editMode = false;

    private OnItemClickListener itemClickListener;

    public DownloadListAdapter() {
        super(R.layout.item_down_manager_list);
    }

    /** 绑定下载信息 */
    @SuppressLint("SetTextI18n")
    private void bindDetails(BaseViewHolder holder, DownloadTask item) {
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvSize = holder.getView(R.id.tv_size);
        TextView tvDefinition = holder.getView(R.id.tv_definition);
        tvName.setText(item.getDramaCover());
        // Sort order 1 shows the standard-definition label; every other value, including 0, shows
        // the high-definition label.
        tvDefinition.setText(item.getSortOrder() == 1 ? "标清" : "高清");
        if (item.getPercent() > 0) {
            // The size goes through its string form into BigDecimal and then longValue, which
            // drops any fractional part before Utility.getSize formats it. A task with a percent
            // above 0 but a size of 0 keeps its text while the view is hidden.
            BigDecimal downloadedSize = new BigDecimal(String.valueOf(item.getDownloadSize()));
            tvSize.setText(Utility.getSize(downloadedSize.longValue()));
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
        // The recycled view's listener is dropped first, so binding does not write this item's state
        // into the item the view showed before.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(downloadItem.isSelected());
        // A check or uncheck only writes the task's flag and requests no repaint, because the
        // checkbox already shows the new state.
        checkBox.setOnCheckedChangeListener((compoundButton, checked) -> applyCheck(downloadItem, checked));
        RoundedImageView iv_cover = holder.getView(R.id.iv_cover);
        GlideUtils.loadH(downloadItem.getCoverUrl(), iv_cover);
        bindDetails(holder, downloadItem);
        holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    // The position is read at tap time rather than captured at bind time, so the
                    // reported index matches the row's current place.
                    itemClickListener.onItemClick(v, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DownloadTask item, @NonNull List<?> payloads) {
        // In this override a payload bind reruns only bindDetails, refreshing the name, definition
        // and size without reloading the cover or rewiring the checkbox.
        super.convert(holder, item, payloads);
        bindDetails(holder, item);
    }

    /** 切换编辑模式 */
    public void toggleEditMode() {
        // Entering or leaving edit mode clears every selection, so each edit session starts with
        // nothing checked.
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

    /** 设置条目点击监听 */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
