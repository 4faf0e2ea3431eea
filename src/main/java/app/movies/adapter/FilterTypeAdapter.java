/*
 * Builds a RadioGroup of buttons for each FilterTypeBean at bind time, writes the chosen option id
 * back into the bean, and forwards each change to an optional outer listener.
 */
package app.movies.adapter;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.FilterTypeBean;

/**
 * The filter rows: each row's options as radio buttons, the checked one kept in the row's bean.
 */
public class FilterTypeAdapter extends BaseQuickAdapter<FilterTypeBean, BaseViewHolder> {
    /**
     * Optional; while null, a check only updates the bean.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener;

    public FilterTypeAdapter() {
        super(R.layout.item_filter_type);
    }

    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, FilterTypeBean bean) {
        RadioGroup group = holder.getView(R.id.rg_type);
        // The listener is cleared before the buttons are rebuilt, so removing and re-checking the
        // buttons of a recycled row cannot write into this bean or notify the outer listener.
        group.setOnCheckedChangeListener(null);
        group.removeAllViews();
        for (FilterTypeBean.ListBean option : bean.getList()) {
            RadioButton button = new RadioButton(getContext());
            // Button ids are the option id plus one, and the listener subtracts one: option id 3
            // becomes button id 4, and a check of id 4 stores checkId 3.
            button.setId(option.getId() + 1);
            button.setText(option.getName());
            button.setButtonDrawable(null);
            button.setTextColor(getContext().getResources().getColorStateList(R.color.filter_option_text));
            button.setPadding(24, 8, 24, 8);
            group.addView(button);
            // Checked after addView, so the group records it as its checked button.
            button.setChecked(option.getId() == bean.getCheckId());
        }
        group.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            bean.setCheckId(checkedId - 1);
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(radioGroup, checkedId);
            }
        });
    }
}
