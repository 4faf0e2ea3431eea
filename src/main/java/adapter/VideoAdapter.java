package adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.MoviesDetailsActivity;
import com.zensaren.movies.bean.response.CollectResponse;
import com.zensaren.movies.utils.GlideUtils;

/**
 * Favourite videos (a grid): cover, name, remarks. A tap opens the video, or in edit mode ticks
 * the row.
 */
public class VideoAdapter extends BaseQuickAdapter<CollectResponse.DataBean, BaseViewHolder> {

    /**
     * Read by convert on every bind, so a change shows only once rows rebind. setEditMode gets
     * that through cancelSelectAll.
     */
    private boolean editMode = false;

    public VideoAdapter() {
        this(R.layout.item_collect_video);
    }

    /** For a list of another kind of favourite (DramaAdapter), with its row layout. */
    protected VideoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CollectResponse.DataBean item) {
        // The checkbox id comes from the zxutils R, not the app's R.
        CheckBox checkBox = holder.getView(com.zx.zxutils.R.id.checkbox);
        // The old row's listener goes first, so binding a recycled row never ticks the old item.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The ticked state lives in the item, not the view, so it survives recycling and
        // scrolling.
        checkBox.setChecked(item.isChecked());
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> item.setChecked(isChecked));
        show(holder.getView(R.id.iv_cover), holder.getView(R.id.tv_name), holder.getView(R.id.tv_des), item);
        holder.getView(R.id.ll_item).setOnClickListener(v -> {
            if (editMode) {
                // Toggling the box goes through its listener, which writes the new state into the
                // item.
                checkBox.setChecked(!checkBox.isChecked());
            } else {
                open(item);
            }
        });
    }

    /** Fills the row's picture, name and the line under it. */
    protected void show(RoundedImageView ivCover, TextView tvName, TextView tvDes, CollectResponse.DataBean item) {
        GlideUtils.load(item.getVod().getVod_pic(), ivCover);
        tvName.setText(item.getVod().getName());
        tvDes.setText(item.getVod().getVod_remarks());
    }

    /** What a tap outside edit mode opens. */
    protected void open(CollectResponse.DataBean item) {
        MoviesDetailsActivity.start(getContext(), item.getVod().getId(), 0, "");
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Enters or leaves edit mode; either way nothing is ticked. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Its notifyDataSetChanged is also what shows or hides every row's checkbox for the new
        // mode.
        cancelSelectAll();
    }

    public void switchEditMode() {
        setEditMode(!editMode);
    }

    public void selectAll() {
        // Ticks every item, including rows off screen; the redraw then shows them all ticked.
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
