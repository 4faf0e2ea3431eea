/*
 * Shows the user's feedback log as a paged list, ten entries per request from "feed_back_log/get".
 * Pull-to-refresh resets to page 1 and replaces the list, and load-more appends the next page. The
 * shared fields refreshing and page tell the single request method which of the two it is serving
 * and which indicator to stop. On resume, if the adapter reports a selected id above zero, that
 * one entry is fetched again by id and only its solved state is patched in place.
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
import com.zensaren.movies.bean.response.FeedBackItemBean;
import com.zensaren.movies.bean.response.FeedBackListResponse;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.HttpUtils;

import app.movies.adapter.FeedBackLogAdapter;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import callback.HttpCallback;

@ContentView(R.layout.activity_feed_back_log)
public class FeedBackLogActivity extends BaseActivity {
    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Created in initView and read by both requests and by onResume, which checks it for null
     * before use.
     */
    private FeedBackLogAdapter adapter;

    /**
     * True for the first load and for any pull-to-refresh, false after a load-more. It decides
     * whether a success clears the list first and which indicator gets finished.
     */
    private boolean refreshing = true;
    private int page = 1;

    /**
     * Requests page number page with ten entries; success and error both use refreshing to choose
     * between refresh and load-more handling.
     */
    private void loadFeedBackLog() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", 10);
        map.put("page", page);
        HttpUtils.get("feed_back_log/get", map, new HttpCallback() {
            @Override
            public void error(String e) {
                // A failed refresh only stops the indicator and keeps whatever the list already
                // shows.
                if (refreshing) {
                    refreshLayout.finishRefresh();
                } else {
                    // A failed load-more undoes the increment made in onLoadMore, so page again
                    // names the last page actually shown.
                    page--;
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void success(String value) {
                if (refreshing) {
                    // Clearing before addData makes a refresh replace the list instead of
                    // appending to it.
                    adapter.getData().clear();
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }

                FeedBackListResponse response = GsonUtil.stringToBean(value, FeedBackListResponse.class);
                // Example: with last_page 3, the second load-more asks for page 3. Since 3 >= 3,
                // load-more is switched off until a refresh turns it back on.
                if (page >= response.getLast_page()) {
                    refreshLayout.setEnableLoadMore(false);
                }
                adapter.addData(response.getData());
            }
        });
    }

    /**
     * Re-reads one entry by the adapter's selected id and parses the reply as a single item, not a
     * page. Errors are ignored, so the row stays as it was.
     */
    private void refreshFeedBackItem() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", 10);
        map.put("page", 1);
        map.put("id", adapter.getSelectedId());
        HttpUtils.get("feed_back_log/get", map, new HttpCallback() {
            @Override
            public void error(String e) {
            }

            @Override
            public void success(String value) {
                FeedBackItemBean bean = GsonUtil.stringToBean(value, FeedBackItemBean.class);
                // Linear search that stops at the first row with a matching id, copies is_solve
                // into it and redraws only that row; if no row matches, nothing changes.
                for (int i = 0; i < adapter.getData().size(); i++) {
                    FeedBackItemBean feedBackItemBean = adapter.getItem(i);
                    if (feedBackItemBean.getId() == bean.getId()) {
                        feedBackItemBean.setIs_solve(bean.getIs_solve());
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        });
    }

    public static void start(Activity activity){
        activity.startActivity(new Intent(activity, FeedBackLogActivity.class));
    }

    @Event({R.id.iv_back})
    private void onClickEvent(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadFeedBackLog();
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
                // Load-more may have been disabled when the last page was reached, so a refresh
                // must enable it again.
                refreshLayout.setEnableLoadMore(true);
                loadFeedBackLog();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request; a failed load-more lowers it again, so
                // the next attempt asks for the same page.
                page++;
                refreshing = false;
                loadFeedBackLog();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        adapter = new FeedBackLogAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one, but only sends a request once the adapter
        // holds a selected id above zero.
        if (adapter != null && adapter.getSelectedId() > 0) {
            refreshFeedBackItem();
        }
    }
}
