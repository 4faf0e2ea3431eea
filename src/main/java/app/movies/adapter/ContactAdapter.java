/*
 * Binds contact rows, each showing a name with a trailing colon, its value, and an action icon
 * chosen by the row's type. Taps on the icon go to an optional listener.
 */
package app.movies.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.ContactBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import callback.OnItemClickListener;

public class ContactAdapter extends BaseQuickAdapter<ContactBean, BaseViewHolder> {

   private OnItemClickListener listener;

    /**
     * constructor
     *
     */
    public ContactAdapter() {
        super(R.layout.item_contact);
    }


    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactBean item) {
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_value = helper.getView(R.id.tv_value);
        ImageView iv_action = helper.getView(R.id.iv_action);

        tv_name.setText(item.getName()+":");
        tv_value.setText(item.getContent());
        // Visibility is reset first because a recycled row may still be INVISIBLE from a previous
        // item.
        iv_action.setVisibility(View.VISIBLE);
        // Type 1 shows the copy icon and type 2 the jump icon. Any other type hides the icon but
        // keeps its space in the layout.
        if(item.getType()==1){
            iv_action.setImageResource(R.mipmap.icon_contact_copy);
        }else if(item.getType()==2){
            iv_action.setImageResource(R.mipmap.icon_contact_jump);
        }else {
            iv_action.setVisibility(View.INVISIBLE);
        }

        iv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not at bind time, so it matches the
                // row's current place. With no listener set, the tap does nothing.
                if(listener!=null) listener.onItemClick(v,helper.getLayoutPosition());
            }
        });
    }
}
