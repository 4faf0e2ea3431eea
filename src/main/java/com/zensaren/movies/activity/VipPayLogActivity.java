/*
 * Lists the user's VIP order history in pages of 10, with pull-to-refresh and load-more. The
 * refresh and load-more listeners set page and isRefresh before each loadLogs call. The response
 * callback reads them to decide whether to clear the list, which SmartRefreshLayout animation to
 * finish and whether to turn off load-more.
 */
package com.zensaren.movies.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.VipOrderLogResponse;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.HttpCallback;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import app.movies.adapter.VipPayLogAdapter;

@ContentView(R.layout.activity_vip_pay_log)
public class VipPayLogActivity extends BaseActivity {

    @ViewInject(R.id.recyclerView)
    RecyclerView logRecyclerView;

    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;

    private VipPayLogAdapter logAdapter;
    /**
     * Handed to the adapter as its starting data in initView; later clearing and adding go through
     * the adapter's getData and addData.
     */
    private List<VipOrderLogResponse.DataBean> dataList = new ArrayList<>();

    //param
    private boolean isRefresh = true;
    /**
     * Page number sent to the server, starting at 1.
     */
    private int page = 1;

    @Override
    protected void loadData() {
        super.loadData();
        loadLogs();
    }

    @Event(R.id.iv_back)
    private void onClickEvent(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarView(R.id.status_bar_view)
                .navigationBarColor(R.color.colorPrimary)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefresh = true;
                // Refresh starts again from page 1 and re-enables load-more, which reaching the
                // last page may have switched off.
                page = 1;
                refreshLayout.setEnableLoadMore(true);
                loadLogs();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request, so the callback sees the page that was
                // asked for.
                page += 1;
                isRefresh = false;
                loadLogs();
            }
        });
    }

    private void loadLogs() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", 10);
        map.put("page", page);
        HttpUtils.get("order/getOrder", map, new HttpCallback() {
            @Override
            public void error(String msg) {
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    // Undoes the increment from onLoadMore, so the next load-more asks for the
                    // same page again instead of skipping it.
                    page -= 1;
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void success(String data) {
                if (isRefresh) {
                    // Old rows are cleared only once the refresh response arrives, so the list
                    // stays on screen while loading.
                    logAdapter.getData().clear();
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                VipOrderLogResponse response = GsonUtil.stringToBean(data, VipOrderLogResponse.class);
                // When the page just loaded reaches last_page, load-more is switched off; with
                // last_page 3, for example, loading page 3 disables it.
                if (page >= response.getLast_page()) {
                    refreshLayout.setEnableLoadMore(false);
                }
                // New rows are appended after existing ones, and on refresh they land in the list
                // just cleared.
                logAdapter.addData(response.getData());
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        logAdapter = new VipPayLogAdapter();
        // Gives the adapter dataList as its empty starting data before the first page arrives.
        logAdapter.setNewInstance(dataList);
        LinearLayoutManager mgr = new LinearLayoutManager(this);
        logRecyclerView.setLayoutManager(mgr);
        logRecyclerView.setAdapter(logAdapter);
    }

}
