/*
 * Lists TV devices by name and address and marks the ones the Lelink SDK reports as connected.
 * Rows are striped in two colors, and tapping a row asks the SDK to connect to that device.
 */
package app.movies.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.TVDeviceBean;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class TvDeviceAdapter extends BaseQuickAdapter<TVDeviceBean, BaseViewHolder> {

    /**
     * constructor
     *
     * @param context The Context
     */
    public TvDeviceAdapter(Activity context) {
        super(R.layout.item_tv_device);
    }

    @Override
    protected void convert(BaseViewHolder helper, TVDeviceBean item) {
        ImageView iv_check;
        TextView tv_name, tv_value;
        LinearLayout ll_item;

        ll_item = helper.getView(R.id.ll_item);
        iv_check = helper.getView(R.id.iv_check);
        tv_name = helper.getView(R.id.tv_name);
        tv_value = helper.getView(R.id.tv_value);

        tv_name.setText(item.getName());
        tv_value.setText(item.getIp());
        // The check mark shows only when the SDK's current connection list contains this item's
        // info. INVISIBLE keeps the row's layout the same either way.
        iv_check.setVisibility(LelinkSourceSDK.getInstance().getConnectInfos().contains(item.getInfo()) ? View.VISIBLE : View.INVISIBLE);

        // Even layout positions get the first color and odd ones the second; for example, rows 0,
        // 2 and 4 share one color.
        if (helper.getLayoutPosition() % 2 == 0) {
            ll_item.setBackgroundColor(getContext().getResources().getColor(R.color.tv_device_1));
        } else {
            ll_item.setBackgroundColor(getContext().getResources().getColor(R.color.tv_device_2));
        }

        ll_item.setOnClickListener(v -> connectDevice(item));

    }

    /**
     * 链接设备
     */
    private static void connectDevice(TVDeviceBean item) {
        // Starts a connection through the shared SDK instance. The check marks change only when
        // the rows are bound again.
        LelinkSourceSDK.getInstance().connect(item.getInfo());
    }


}
