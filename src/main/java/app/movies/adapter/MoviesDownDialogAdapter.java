/*
 * Fills a download-picker dialog with one tag per drama entry. Each tag is styled by whether the
 * entry already has a DownloadTask and whether that task has finished. bindTitle does all the
 * binding for both full and payload binds, so a payload refresh restyles a tag in place. Tag taps
 * pass through onTitleClick to the listener given to setItemClickListener, with the row position
 * read at tap time.
 */
package app.movies.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.DramaDownInfoBean;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import video.DownloadTask;
import callback.OnItemClickListener;

public class MoviesDownDialogAdapter extends BaseQuickAdapter<DramaDownInfoBean, BaseViewHolder> {
    public MoviesDownDialogAdapter() {
        super(R.layout.item_movies_down_dialog);
    }

    private void onTitleClick(BaseViewHolder holder, View tvJi) {
        if (null != itemClickListener) {
            itemClickListener.onItemClick(tvJi, holder.getLayoutPosition());
        }
    }

    /** 绑定标题部分 */
    private void bindTitle(BaseViewHolder helper, DramaDownInfoBean data) {
        TextView tvJi = helper.getView(R.id.tv_tag);
        ImageView ivTag = helper.getView(R.id.iv_tag);
        tvJi.setText(data.getDramaNameForDisplay());
        DownloadTask downloadItem = data.getTaskItem();
        ivTag.setVisibility(downloadItem == null || downloadItem.isDeleted() ? View.GONE : View.VISIBLE);
        // Background and text color are reset to the unselected style first, so a recycled view
        // does not keep the highlighted look of the entry it showed before.
        tvJi.setBackgroundResource(R.drawable.shape_movies_dialog_unselect);
        tvJi.setTextColor(getContext().getResources().getColor(R.color.defaultColor));
        // A missing or deleted task leaves the tag plain with its icon hidden. State 5 shows the
        // done icon with the plain style. Any other state shows the ready icon with the
        // highlighted background and text color.
        if (downloadItem != null && !downloadItem.isDeleted()) {
            if (downloadItem.getState() == 5) {
                ivTag.setImageResource(R.mipmap.icon_movies_down_yes);
            } else {
                tvJi.setBackgroundResource(R.drawable.shape_movies_dialog_selected);
                ivTag.setImageResource(R.mipmap.icon_movies_down_ready);
                tvJi.setTextColor(getContext().getResources().getColor(R.color.ranking_tab_select));
            }
        }
        tvJi.setOnClickListener(v -> onTitleClick(helper, v));
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DramaDownInfoBean data) {
        bindTitle(helper, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DramaDownInfoBean data, @NonNull List<?> payloads) {
        super.convert(helper, data, payloads);
        bindTitle(helper, data);
    }

    private OnItemClickListener itemClickListener;

    /** 设置条目点击监听 */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
