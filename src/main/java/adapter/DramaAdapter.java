package adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.TopicDetailsActivity;
import com.zensaren.movies.bean.response.CollectResponse;
import com.zensaren.movies.utils.GlideUtils;

/**
 * Favourite topics (a list): picture, title, description. A tap opens the topic, or in edit
 * mode ticks the row.
 */
public class DramaAdapter extends BaseQuickAdapter<CollectResponse.DataBean, BaseViewHolder> {

    private boolean editMode = false;

    public DramaAdapter() {
        super(R.layout.item_collect_topic);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CollectResponse.DataBean item) {
        CheckBox checkBox = holder.getView(com.zx.zxutils.R.id.checkbox);
        // The old row's listener goes first, so binding a recycled row never ticks the old item.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        checkBox.setChecked(item.isChecked());
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> item.setChecked(isChecked));
        RoundedImageView ivCover = holder.getView(R.id.iv_cover);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvDes = holder.getView(R.id.tv_des);
        GlideUtils.load(item.getSpecial().getVod_pic(), ivCover);
        tvName.setText(item.getSpecial().getName());
        tvDes.setText(item.getSpecial().getContent());
        holder.getView(R.id.ll_item).setOnClickListener(v -> {
            if (editMode) {
                checkBox.setChecked(!checkBox.isChecked());
            } else {
                TopicDetailsActivity.launch(getContext(), item.getSpecial().getId(), item.getSpecial().getName(),
                        item.getSpecial().getVod_pic(), item.getSpecial().getContent());
            }
        });
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Enters or leaves edit mode; either way nothing is ticked. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        cancelSelectAll();
    }

    public void switchEditMode() {
        setEditMode(!editMode);
    }

    public void selectAll() {
        for (CollectResponse.DataBean item : getData()) {
            item.setChecked(true);
        }
        notifyDataSetChanged();
    }

    public void cancelSelectAll() {
        for (CollectResponse.DataBean item : getData()) {
            item.setChecked(false);
        }
        notifyDataSetChanged();
    }
}
