/*
 * Lets the user pick a screen-casting receiver and hands the chosen device back to the screen that
 * opened this one. initView registers for bus events and sets up the list adapter, and loadData
 * starts the first device search. Search results and taps on a device both arrive in
 * onReceiveEvent on the UI thread. New devices are appended to the adapter, skipping any uid
 * already shown. A selection returns the device under the extra "info" with result code 100 and
 * closes the screen, and onDestroy unregisters and stops the search.
 */
package com.zensaren.movies.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.TVDeviceBean;
import com.zensaren.movies.utils.event.EventBusUtils;
import com.zensaren.movies.utils.event.EventMessage;

import app.movies.adapter.TvDeviceAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tv_device)
public class TVDeviceActivity extends BaseActivity {
    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewInject(R.id.ll_progress)
    LinearLayout progressLayout;
    @ViewInject(R.id.ll_research)
    LinearLayout researchLayout;

    /**
     * Holds every device shown so far and is the only record checked for duplicates, so repeated
     * searches add to it instead of replacing it.
     */
    private TvDeviceAdapter deviceAdapter;

    /**
     * Every new search shows the spinner and hides the retry row; browse results then arrive as
     * event 1001.
     */
    private void showSearching() {
        progressLayout.setVisibility(View.VISIBLE);
        researchLayout.setVisibility(View.GONE);
        LelinkSourceSDK.getInstance().startBrowse();
    }

    /**
     * TVDeviceControlActivity.onActivityResult checks only the result code, 100, and then replays
     * the current episode on the new device.
     */
    public static void start(Activity activity) {
        // Request code 100 matches the result code set in the 1002 branch, so the caller can
        // check either value.
        activity.startActivityForResult(new Intent(activity, TVDeviceActivity.class), 100);
    }

    /**
     * tv_right and tv_research both start a new search without clearing the list; already listed
     * devices are filtered out when results come back.
     */
    @Event({R.id.iv_back, R.id.tv_right, R.id.tv_research})
    private void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
            case R.id.tv_research:
                showSearching();
                break;
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        showSearching();
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarView(R.id.status_bar_view)
                .navigationBarColor(com.zx.zxutils.R.color.black)
                .statusBarDarkFont(false)
                .init();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

    }

    @Override
    protected void initView() {
        super.initView();
        // Must stay paired with the unregister in onDestroy, or the bus keeps a reference to a
        // finished screen.
        EventBusUtils.register(this);
        deviceAdapter = new TvDeviceAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(deviceAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        // Stops device discovery when the screen goes away, since showSearching may have started
        // it more than once.
        LelinkSourceSDK.getInstance().stopBrowse();
    }

    /**
     * MAIN mode puts the view changes below on the UI thread whatever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage event) {
        int code = event.getCode();
        switch (code) {
            case 1001://设备搜索结果
                progressLayout.setVisibility(View.GONE);
                // The payload is a map with an int under "code" and the found devices under
                // "list".
                HashMap<String, Object> result = (HashMap<String, Object>) event.getData();
                int resultCode = (int) result.get("code");
                List<LelinkServiceInfo> infos = (List<LelinkServiceInfo>) result.get("list");
                // Code 1 means results are present. For example, if the adapter shows A and B and
                // the results hold A and C, only C is wrapped in a TVDeviceBean and added.
                if (resultCode == 1) {
                    List<TVDeviceBean> list = new ArrayList<>();
                    for (LelinkServiceInfo info : infos) {
                        boolean contains = false;
                        for (int i = 0; i < deviceAdapter.getData().size(); i++) {
                            if (deviceAdapter.getItem(i).getUid().equals(info.getUid())) {
                                contains = true;
                                break;
                            }
                        }
                        if (!contains) {
                            TVDeviceBean bean = new TVDeviceBean();
                            bean.setName(info.getName());
                            bean.setIp(info.getIp());
                            bean.setInfo(info);
                            bean.setUid(info.getUid());
                            list.add(bean);
                        }
                    }
                    if (list.size() > 0) {
                        deviceAdapter.addData(list);
                    }
                } else {
                    // On any other code the retry row appears only when nothing was found, so a
                    // partial list stays without a retry prompt.
                    if (infos == null || infos.size() == 0) {
                        researchLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Redraws the list, then returns the selected device under "info" with result code 100
            // and finishes.
            case 1002:
                deviceAdapter.notifyDataSetChanged();
                HashMap<String, Object> selection = (HashMap<String, Object>) event.getData();
                LelinkServiceInfo info = (LelinkServiceInfo) selection.get("lelinkServiceInfo");
                setResult(100, new Intent().putExtra("info", info));
                finish();
                break;
            // Only redraws the rows, with no change to the list contents.
            case 1003:
                deviceAdapter.notifyDataSetChanged();
                break;
        }
    }
}
