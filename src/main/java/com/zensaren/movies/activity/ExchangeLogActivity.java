/*
 * Shows the coin log in pages of ten. Pull-to-refresh sets page to 1 and sets isRefresh; load-more
 * adds one to page and clears isRefresh. Both then call loadLogs, whose reply either replaces or
 * appends the adapter's rows. Those two fields are the only state the listeners share with the
 * reply. loadData's first call runs with their starting values, so it acts as a refresh of page 1.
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
import com.zensaren.movies.bean.response.ExchangeLogResponse;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import app.movies.adapter.ExchangeLogAdapter;
import callback.HttpCallback;

/**
 * The coin log of the exchange centre (coins earned and spent), newest first, paged.
 */
@ContentView(R.layout.activity_exchange_log)
public class ExchangeLogActivity extends BaseActivity {

    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;

    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;

    private ExchangeLogAdapter adapter;

    /**
     * True when the next reply replaces the rows, false when it appends them.
     */
    private boolean isRefresh = true;
    /**
     * The page the next request asks for. A failed load-more steps it back, so after pages 1 and 2
     * a failed request for page 3 leaves it at 2 for the retry.
     */
    private int page = 1;

    @Override
    protected void loadData() {
        super.loadData();
        // Uses adapter and refreshLayout, so initView must have run first.
        loadLogs();
    }

    @Event(R.id.iv_back)
    private void onClickEvent(View v) {
        finish();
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
    protected void initView() {
        super.initView();
        adapter = new ExchangeLogAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefresh = true;
                page = 1;
                // Load-more may have been turned off on reaching the last page; a refresh turns it
                // back on.
                refreshLayout.setEnableLoadMore(true);
                loadLogs();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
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
        HttpUtils.get("exchange/log", map, new HttpCallback() {
            @Override
            public void error(String msg) {
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    // Only load-more moved the page forward, so only load-more is undone; a failed
                    // refresh keeps page 1 and the old rows.
                    page -= 1;
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void success(String data) {
                if (isRefresh) {
                    // The backing list is cleared directly, so the screen is not told until the
                    // notify at the end.
                    adapter.getData().clear();
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                ExchangeLogResponse response = GsonUtil.stringToBean(data, ExchangeLogResponse.class);
                // With last_page 3, the reply for page 3 turns load-more off, so page 4 is never
                // asked for.
                if (page >= response.getLast_page()) {
                    refreshLayout.setEnableLoadMore(false);
                }
                // A reply without data adds no rows but still ends the spinner and updates paging.
                if (response.getData() != null) {
                    adapter.addData(response.getData());
                }
                // a refresh with nothing new still has to drop the old rows from the screen
                adapter.notifyDataSetChanged();
            }
        });
    }
}
