/*
 * Lists help entries by name; a tap opens HelpContentActivity and passes the entry's id under
 * "id".
 */
package app.movies.adapter;

import android.content.Intent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.HelpContentActivity;
import com.zensaren.movies.bean.response.HelpListResponse;

/**
 * Help article titles; a tap opens the article.
 */
public class HelpAdapter extends BaseQuickAdapter<HelpListResponse.DataBean, BaseViewHolder> {

    public HelpAdapter() {
        super(R.layout.item_help);
        // Installed once, here; the position given at tap time picks the entry, so recycled rows
        // need no new listener.
        setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(getContext(), HelpContentActivity.class);
            intent.putExtra("id", getItem(position).getId());
            getContext().startActivity(intent);
        });
    }

    @Override
    protected void convert(BaseViewHolder holder, HelpListResponse.DataBean item) {
        holder.setText(R.id.tv_title, item.getName());
    }
}
