/*
 * A popup lets the user choose how many downloads run at once. On construction it sets up the
 * close button and the list adapter, then asks the server for the allowed counts. The response
 * fills the list with the non-VIP counts first and the VIP-only counts after them. Tapping an
 * entry saves that count under "CONCURRENT" and hands it to the download manager. If the entry is
 * VIP-only and the stored "isVip" flag is not 1, it shows a toast and opens the VIP screen
 * instead. The popup closes in both cases.
 */
package com.zensaren.movies.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.movies.adapter.DownCountAdapter;

import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.VipActivity;
import com.zensaren.movies.bean.response.DownCountBean;
import com.zensaren.movies.utils.HttpUtils;
import com.zensaren.movies.utils.SPUtils;
import com.zx.zxutils.util.ZXToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import razerdp.util.animation.AlphaConfig;
import razerdp.util.animation.AnimationHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

import download.DownloadManager;

import razerdp.basepopup.BasePopupWindow;

import callback.HttpCallback;
import callback.OnItemClickListener;

public class DownConcurrentCountDialog extends BasePopupWindow {

    TextView closeButton;

    RecyclerView countList;

    DownCountAdapter adapter;

    public DownConcurrentCountDialog(Context context) {
        super(context);

        setContentView(createPopupById(R.layout.layout_down_concurrentcount));

        closeButton = findViewById(R.id.tv_close);
        countList = findViewById(R.id.recyclerView);

        closeButton.setOnClickListener(this::onCloseClick);

        countList.setLayoutManager(new LinearLayoutManager(context));

        adapter = new DownCountAdapter();
        countList.setAdapter(adapter);
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DownCountBean bean = adapter.getItem(position);
                // A missing "isVip" preference reads as 0. Only VIP users (flag exactly 1) can
                // pick VIP-only entries, but any user can pick a non-VIP entry.
                if (SPUtils.getInstance(x.app()).getInt("isVip", 0) == 1 || !bean.isVip()) {
                    SPUtils.getInstance(x.app()).put("CONCURRENT", bean.getCount());
                    // The count is both saved and applied to the running download manager, so it
                    // takes effect now and can be read back later.
                    DownloadManager.getInstance().setThreadCount(bean.getCount());
                } else {
                    ZXToastUtil.showToast("请升级为Vip后操作");
                    // The construction context is cast to Activity, so building this popup from a
                    // non-Activity context makes this branch throw ClassCastException.
                    VipActivity.start((Activity) context);
                }
                // Runs on both branches, so a refused choice also closes the popup.
                dismiss();
            }
        });

        // The request is asynchronous, so the list stays empty until the response arrives.
        loadThreadCounts();
    }

    private void loadThreadCounts() {

        Map<String, Object> params = new HashMap<>();
        HttpUtils.get("video_home/thread", params, new HttpCallback() {
            @Override
            public void error(String message) {
                // On failure only the message is shown, and the list keeps whatever it held
                // before.
                ZXToastUtil.showToast(message);
            }

            @Override
            public void success(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // Both keys are required. If either is missing, JSONException skips the rest,
                    // and the adapter is never updated.
                    String vipCount = jsonObject.getString("vip_thread");
                    String userCount = jsonObject.getString("thread");
                    List<DownCountBean> beans = new ArrayList<>();

                    // For example, "thread":"1,2,3" and "vip_thread":"5,8" produce five rows in
                    // the order 1, 2, 3 (free) and then 5, 8 (VIP).
                    String[] userCounts = userCount.split(",");
                    for (int i = 0; i < userCounts.length; i++) {
                        // A non-numeric or empty entry such as "1,,2" throws
                        // NumberFormatException, which is caught below like a missing key.
                        int count = Integer.parseInt(userCounts[i]);
                        DownCountBean bean = new DownCountBean();
                        bean.setVip(false);
                        bean.setCount(count);
                        beans.add(bean);
                    }

                    userCounts = vipCount.split(",");
                    for (int i = 0; i < userCounts.length; i++) {
                        int count = Integer.parseInt(userCounts[i]);
                        DownCountBean bean = new DownCountBean();
                        bean.setVip(true);
                        bean.setCount(count);
                        beans.add(bean);
                    }

                    // This line is reached only when every entry of both strings parsed, so a
                    // partly bad response never shows half a list.
                    adapter.setList(beans);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected Animation onCreateShowAnimation() {
        // The popup fades in and, below, fades out.
        return AnimationHelper.asAnimation().withAlpha(AlphaConfig.IN).toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation().withAlpha(AlphaConfig.OUT).toDismiss();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

}
