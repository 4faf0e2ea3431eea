/*
 * With an "id" extra, fetches pages of 12 from vod_type/get into a 3-column grid. Pull-to-refresh
 * reloads page 1, and load-more asks for page + 1 until last_page is reached. Without an id, it
 * shows the single search_home/likes list; refresh reloads it and load-more stays off. title and
 * id are read in loadData and then used by initView and the listeners.
 */
package com.zensaren.movies.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.VideoListItemBean;
import com.zensaren.movies.bean.response.VideoListResponse;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import app.movies.adapter.GridMoviesAdapter;
import callback.HttpCallback;

/**
 * A home group's "more": the videos of its category, 12 a page, or "guess you like" when it has no
 * id. A video opens its details.
 */
@ContentView(R.layout.activity_more_video)
public class MoreVideoActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;
    private GridMoviesAdapter videoAdapter;

    private String title;
    private String id;
    /**
     * The last page that loaded successfully; only a successful loadVideos reply changes it, so a
     * failed load-more retries the same page.
     */
    private int page = 1;

    public static void start(Context context, String title, String id) {
        Intent intent = new Intent(context, MoreVideoActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Event(R.id.iv_back)
    private void onClickEvent(View view) {
        finish();
    }

    @Override
    protected void loadData() {
        super.loadData();
        title = getIntent().getStringExtra("title");
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void initView() {
        super.initView();
        titleView.setText(title);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        videoAdapter = new GridMoviesAdapter();
        recyclerView.setAdapter(videoAdapter);
        // An empty or missing id selects the likes list. Load-more is turned off because that
        // request is sent without any paging parameters.
        if (TextUtils.isEmpty(id)) {
            refreshLayout.setEnableLoadMore(false);
            loadLikes();
        } else {
            loadVideos(1);
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                if (TextUtils.isEmpty(id)) {
                    loadLikes();
                } else {
                    loadVideos(1);
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Example: after pages 1 and 2 have loaded, page is 2 and this requests page 3; if
                // that request fails, page stays 2.
                loadVideos(page + 1);
            }
        });
    }

    /** One page of the category's videos; page 1 replaces the list. */
    private void loadVideos(final int nextPage) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 12);
        params.put("page", nextPage);
        params.put("type_id", id);
        HttpUtils.get("vod_type/get", params, new HttpCallback() {
            @Override
            public void error(String msg) {
                Log.e(className, "error: " + msg);
                // Both finish calls run because the same method serves refresh and load-more; on
                // failure the list is left as it was.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void success(String json) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                VideoListResponse response = GsonUtil.stringToBean(json, VideoListResponse.class);
                page = nextPage;
                if (page == 1) {
                    videoAdapter.setList(response.getData());
                } else {
                    videoAdapter.addData(response.getData());
                }
                // Load-more stays on while pages remain: with last_page 3, pages 1 and 2 leave it
                // enabled and page 3 turns it off.
                refreshLayout.setEnableLoadMore(page < response.getLast_page());
            }
        });
    }

    private void loadLikes() {
        HttpUtils.get("search_home/likes", null, new HttpCallback() {
            @Override
            public void error(String msg) {
                Log.e(className, "error: " + msg);
                refreshLayout.finishRefresh();
            }

            @Override
            public void success(String json) {
                refreshLayout.finishRefresh();
                // The reply is parsed as a plain list of items with no paging, so each load
                // replaces the whole list.
                List<VideoListItemBean> likes = GsonUtil.stringToList(json, VideoListItemBean.class);
                videoAdapter.setList(likes);
            }
        });
    }
}
