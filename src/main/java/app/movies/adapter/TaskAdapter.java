/*
 * Binds task rows showing an icon, title and remark, plus a button whose label and background show
 * whether the task is done. Taps on unfinished tasks go to an optional listener.
 */
package app.movies.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.TaskBean;
import com.zensaren.movies.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import callback.OnItemClickListener;

public class TaskAdapter extends BaseQuickAdapter<TaskBean, BaseViewHolder> {

    private OnItemClickListener listener;

    public TaskAdapter() {
        super(R.layout.item_task_list);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskBean item) {
        TextView tv_value = helper.getView(R.id.tv_value);
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_ok = helper.getView(R.id.tv_ok);
        RoundedImageView iv_icon = helper.getView(R.id.iv_icon);

        tv_ok.setBackgroundResource(item.getIs_success() == 1 ? R.drawable.background_with_shadow_task_ok2 : R.drawable.background_with_shadow_task_ok);
        tv_value.setText(item.getRemark());
        tv_name.setText(item.getTitle());
        GlideUtils.load(item.getPic(), iv_icon);
        // Type 1 labels the button for signing in, and other types for finishing the task now. A
        // completed task then replaces either label with the done label below.
        if (item.getType() != 1) {
            tv_ok.setText("马上完成");
        } else {
            tv_ok.setText("立即签到");
        }
        if (item.getIs_success() == 1) {
            tv_ok.setText("已完成");
        }
        tv_ok.setOnClickListener(v -> {
            // Taps on a task with is_success 1 are ignored; other tasks pass the row's current
            // layout position to the listener.
            if (item.getIs_success() != 1) {
                if (listener != null) listener.onItemClick(v, helper.getLayoutPosition());
            }
        });
    }

}
