/*
 * Shows help topics as a paged list, ten per request from "feed_back_help/get". Pull-to-refresh
 * replaces the list and load-more appends the next page. The refreshing flag and the page counter
 * carry which kind of request is in flight, so one load method can stop the right indicator and
 * decide whether to clear first. The header links open the feedback form or the user's own
 * feedback log.
 */
package com.zensaren.movies.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.HelpListResponse;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.HttpUtils;

import app.movies.adapter.HelpAdapter;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import callback.HttpCallback;

@ContentView(R.layout.activity_help)
public class HelpActivity extends BaseActivity {
    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;
    private HelpAdapter adapter;

    /**
     * Page last requested; onRefresh resets it to 1, onLoadMore raises it, and a failed load-more
     * lowers it again.
     */
    private int page = 1;
    /**
     * True for the first load and for refreshes, false after a load-more; a success clears the
     * list only while it is true.
     */
    private boolean refreshing = true;

    private void loadHelpList() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", 10);
        map.put("page", page);
        // HelpContentActivity calls the same path with an id instead of paging parameters to fetch
        // a single topic.
        HttpUtils.get("feed_back_help/get", map, new HttpCallback() {
            @Override
            public void error(String e) {
                if (refreshing) {
                    refreshLayout.finishRefresh();
                } else {
                    // Restores the page number raised in onLoadMore, so a retry requests the same
                    // page.
                    page--;
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void success(String value) {
                if (refreshing) {
                    // Clearing before addData makes a refresh replace the list rather than append
                    // to it.
                    adapter.getData().clear();
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                HelpListResponse response = GsonUtil.stringToBean(value, HelpListResponse.class);
                // Example: with last_page 1, the first load already disables load-more, since 1 >=
                // 1.
                if (page >= response.getLast_page()) {
                    refreshLayout.setEnableLoadMore(false);
                }
                adapter.addData(response.getData());
            }
        });
    }

    public static void start(Activity activity){
        activity.startActivity(new Intent(activity, HelpActivity.class));
    }

    @Event({R.id.iv_back, R.id.tv_feed, R.id.tv_feed_mine})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_feed:
                FeedBackActivity.start(activity,0);
                break;
            case R.id.tv_feed_mine:
                // Opens the same screen as FeedBackLogActivity.start, by building the intent
                // directly.
                startActivity(new Intent(activity, FeedBackLogActivity.class));
                break;
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadHelpList();
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarView(R.id.status_bar_view)
                .navigationBarColor(R.color.colorPrimary)
                .statusBarDarkFont(true).init();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshing = true;
                page = 1;
                // Turns load-more back on, since reaching the last page may have disabled it.
                refreshLayout.setEnableLoadMore(true);
                loadHelpList();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request and lowered again on failure.
                page++;
                refreshing = false;
                loadHelpList();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        adapter = new HelpAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }
}
