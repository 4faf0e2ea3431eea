/*
 * Lets the user narrow a grid of videos by several filter categories and pages through the results
 * twelve at a time. The categories are fetched first from "vod_type/getType" and shown in a
 * vertical list placed as a header above the three-column grid; each category keeps a checked
 * option id. Every video request sends one query parameter per category, the category name mapped
 * to its checked id, together with page and pageSize. The initial load, pull-to-refresh and any
 * option change all restart at page 1 and replace the grid. Load-more appends the next page,
 * tracked by the shared refreshing and page fields.
 */
package com.zensaren.movies.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.FilterTypeBean;
import com.zensaren.movies.bean.response.VideoListResponse;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.HttpUtils;
import com.zx.zxutils.util.ZXToastUtil;

import app.movies.adapter.FilterTypeAdapter;
import app.movies.adapter.GridMoviesAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import callback.HttpCallback;

@ContentView(R.layout.activity_filter)
public class FilterActivity extends BaseActivity {
    @ViewInject(R.id.iv_left)
    private ImageView ivLeft;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.iv_right)
    private ImageView ivRight;
    /**
     * Built in code rather than injected, because it lives inside the video adapter's header
     * instead of the layout.
     */
    private RecyclerView typeRecyclerView;
    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;
    private GridMoviesAdapter videoAdapter;

    private FilterTypeAdapter typeAdapter;

    /**
     * Must run after videoAdapter exists, since the category list is added to it as a header view;
     * initView calls it last for that reason.
     */
    private void initTypeHeader(){
        typeRecyclerView = new RecyclerView(activity);
        LinearLayoutManager manager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        typeRecyclerView.setLayoutManager(manager);
        typeAdapter = new FilterTypeAdapter();
        typeRecyclerView.setAdapter(typeAdapter);
        videoAdapter.addHeaderView(typeRecyclerView);
    }

    /**
     * refreshing is true for any load that should replace the grid and false after a load-more;
     * page is the page last requested.
     */
    private boolean refreshing = true;
    private int page = 1;

    /**
     * The video request is chained into this success handler because loadVideos reads the
     * categories from typeAdapter. If this request fails, only a toast is shown and no videos are
     * requested.
     */
    private void loadFilterTypes() {

        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", 10);
        map.put("page", 1);
        HttpUtils.get("vod_type/getType", map, new HttpCallback() {
            @Override
            public void error(String e) {
                Log.e("", "err: ");
                ZXToastUtil.showToast(e);
            }

            @Override
            public void success(String value) {
                List<FilterTypeBean> filterTypeBeans = GsonUtil.stringToList(value, FilterTypeBean.class);
                // The first option of each category becomes its initial check, so every category
                // in the reply must hold at least one option.
                for (FilterTypeBean bean : filterTypeBeans) {
                    int checkId = bean.getList().get(0).getId();
                    bean.setCheckId(checkId);
                }
                typeAdapter.setList(filterTypeBeans);
                loadVideos();
            }
        });
    }

    /**
     * Builds the query from the current page and from every category's checked option, so the
     * result always matches what the header shows.
     */
    private void loadVideos() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", 12);
        map.put("page", page);
        List<FilterTypeBean> data = typeAdapter.getData();

        // Example: categories A and B with checked ids 5 and 9 give A=5 and B=9 next to page and
        // pageSize. A category named page or pageSize would overwrite that entry, since it is put
        // later.
        for (FilterTypeBean filterTypeBean : data) {
            int checkId = filterTypeBean.getCheckId();
            String name = filterTypeBean.getName();
            map.put(name, checkId);
        }


        HttpUtils.get("vod_type/get", map, new HttpCallback() {
            @Override
            public void error(String e) {
                Log.e("", "err: ");
                if (refreshing) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                    // Undoes the increment made in onLoadMore, so the next attempt asks for the
                    // same page.
                    page--;
                }
            }

            @Override
            public void success(String value) {
                if (refreshing) {
                    // Clearing before addData makes a refresh or filter change replace the grid
                    // instead of appending to it.
                    videoAdapter.getData().clear();
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                Log.e("", "success: ");
                VideoListResponse response = GsonUtil.stringToBean(value, VideoListResponse.class);
                // Example: with last_page 2, the first load-more asks for page 2 and disables
                // load-more, because 2 >= 2.
                if (page >= response.getLast_page()) {
                    refreshLayout.setEnableLoadMore(false);
                }
                videoAdapter.addData(response.getData());
            }
        });
    }

    @Event({R.id.iv_left, R.id.iv_right})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_right:
                startActivity(new Intent(activity, SearchActivity.class));
                break;
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadFilterTypes();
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
                refreshLayout.setEnableLoadMore(true);
                loadVideos();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                refreshing = false;
                loadVideos();
            }
        });

        // Any option change restarts at page 1 and re-enables load-more, which the previous filter
        // may have turned off at its last page. This needs typeAdapter, which initView creates.
        typeAdapter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                page = 1;
                refreshing = true;
                refreshLayout.setEnableLoadMore(true);
                loadVideos();
            }
        });

    }

    @Override
    protected void initView() {
        super.initView();
        titleView.setText("全部影片");
        ivLeft.setImageResource(R.mipmap.icon_back);
        ivRight.setImageResource(R.mipmap.icon_filter_right);
        ivLeft.setVisibility(View.VISIBLE);
        ivRight.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setTextColor(getResources().getColor(R.color.defaultColor));

        // Three columns per row for the video grid.
        GridLayoutManager manager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(manager);
        videoAdapter = new GridMoviesAdapter();
        recyclerView.setAdapter(videoAdapter);
        initTypeHeader();
    }
}
