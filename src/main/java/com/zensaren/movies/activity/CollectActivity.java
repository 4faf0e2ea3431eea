/*
 * Favorites screen with two tabs: videos in a three-column grid and series in a list, each with
 * its own adapter and list. loadCollections fetches 12 items per page for the selected tab. On
 * refresh it replaces that tab's items, and on load-more it appends to them. The shared page and
 * refresh fields are set beforehand by the refresh, load-more and tab listeners. A manage mode on
 * the current tab's adapter reveals select-all, cancel-all and delete. Delete posts the checked
 * ids and then removes the matching beans from that tab's list.
 */
package com.zensaren.movies.activity;

import adapter.DramaAdapter;
import adapter.VideoAdapter;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.HttpCallback;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.CollectResponse;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.HttpUtils;
import com.zensaren.movies.utils.Utils;
import com.zx.zxutils.util.ZXDialogUtil;
import com.zx.zxutils.util.ZXToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

@ContentView(R.layout.activity_collect)
public class CollectActivity extends BaseActivity {

    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;

    @ViewInject(R.id.tabLayout)
    TabLayout tabLayout;

    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;

    @ViewInject(R.id.tv_right)
    TextView manageText;

    @ViewInject(R.id.tv_all)
    TextView selectAllText;

    @ViewInject(R.id.tv_all_cancel)
    TextView cancelAllText;

    @ViewInject(R.id.ll_bottom)
    LinearLayout bottomLayout;

    /**
     * Both managers are created once in initView and swapped in by onTabSelected: the grid for
     * videos and the linear one for series.
     */
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private VideoAdapter videoAdapter;
    private DramaAdapter dramaAdapter;

    /**
     * Tab order matters: position 0 is videos and position 1 is series, and the position is also
     * sent to the server as is_special.
     */
    private String[] tabTitles = new String[]{"视频", "剧集"};

    /**
     * videoList belongs to the videos tab and dramaList to the series tab. Loads change them
     * through the adapters, and only deleteCollection edits them directly.
     */
    private List<CollectResponse.DataBean> videoList = new ArrayList<>();
    private List<CollectResponse.DataBean> dramaList = new ArrayList<>();

    /**
     * page and refresh are shared by both tabs, so switching tabs sets page to the pages the tab
     * has loaded (1 before a new load).
     */
    private int page = 1;
    /**
     * When true, the next response replaces the tab's items; when false, it is appended to them.
     */
    private boolean refresh = true;


    @Event({R.id.iv_back, R.id.tv_right, R.id.tv_all_cancel, R.id.tv_del, R.id.tv_all})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // Edit mode is toggled only on the current tab's adapter, and the bottom bar and
                // the manage label then follow its new state.
                if (tabLayout.getSelectedTabPosition() == 0) {
                    videoAdapter.switchEditMode();
                    bottomLayout.setVisibility(videoAdapter.isEditMode() ? View.VISIBLE : View.GONE);
                    manageText.setText(videoAdapter.isEditMode() ? "取消" : "管理");
                } else {
                    dramaAdapter.switchEditMode();
                    bottomLayout.setVisibility(dramaAdapter.isEditMode() ? View.VISIBLE : View.GONE);
                    manageText.setText(dramaAdapter.isEditMode() ? "取消" : "管理");
                }
                break;
            case R.id.tv_all:
                if (tabLayout.getSelectedTabPosition() == 0) {
                    videoAdapter.selectAll();
                } else {
                    dramaAdapter.selectAll();
                }
                // Swaps which of the select-all and cancel-all toggles is visible. A tab switch
                // resets this swap.
                cancelAllText.setVisibility(View.VISIBLE);
                selectAllText.setVisibility(View.GONE);
                break;
            case R.id.tv_all_cancel:
                if (tabLayout.getSelectedTabPosition() == 0) {
                    videoAdapter.cancelSelectAll();
                } else {
                    dramaAdapter.cancelSelectAll();
                }
                // Cancel-all reverses the swap: it clears every check on the current adapter and
                // shows select-all again.
                cancelAllText.setVisibility(View.GONE);
                selectAllText.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_del:
                // Only the checked beans of the current tab are gathered. With none checked, the
                // click returns before any dialog is shown.
                List<CollectResponse.DataBean> currentList = tabLayout.getSelectedTabPosition() == 0 ? videoAdapter.getData() : dramaAdapter.getData();
                List<Integer> ids = new ArrayList<>();
                for (CollectResponse.DataBean bean : currentList) {
                    if (bean.isChecked()) {
                        ids.add(bean.getId());
                    }
                }
                if (ids.size() == 0) {
                    return;
                }
                // The prompt includes the count; for example, three checked items give a message
                // asking to delete 3 records.
                ZXDialogUtil.showYesNoDialog(activity, "提醒", "确认要删除" + ids.size() + "条记录吗?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteCollection(ids);
                    }
                });

                break;
        }
    }

    private void deleteCollection(List<Integer> ids) {
        int tab = tabLayout.getSelectedTabPosition();
        Map<String, Object> params = new HashMap<>();
        // All ids go in one request, as a single string built by Utils.listToString with a comma
        // separator.
        params.put("id", Utils.listToString(ids, ","));

        HttpUtils.post("collection/delCollection", params, new HttpCallback() {
            @Override
            public void error(String err) {
                ZXToastUtil.showToast(err);
            }

            @Override
            public void success(String data) {
                ZXToastUtil.showToast("操作成功");
                // The ids are matched against the list of the tab the delete was made on, even if
                // the user switched tabs mid-request.
                List<CollectResponse.DataBean> currentList = tab == 0 ? videoAdapter.getData() : dramaAdapter.getData();
                // Matches are gathered first and removed afterwards with removeAll. Removing from
                // the backing list while iterating the same list would throw
                // ConcurrentModificationException.
                List<CollectResponse.DataBean> deletedItems = new ArrayList<>();
                for (CollectResponse.DataBean bean : currentList) {
                    if (ids.contains(bean.getId())) {
                        deletedItems.add(bean);
                    }
                }

                if (tab == 0) {
                    // Removing from the backing list works because the adapters were given these
                    // same lists via setNewInstance in initView.
                    videoList.removeAll(deletedItems);
                    // Once the last item is gone the empty layout is set, and notifyDataSetChanged
                    // then redraws the whole list.
                    if (videoList.size() == 0) {
                        videoAdapter.setEmptyView(R.layout.view_collect_empty);
                    }
                    videoAdapter.notifyDataSetChanged();
                } else {
                    dramaList.removeAll(deletedItems);
                    if (dramaList.size() == 0) {
                        dramaAdapter.setEmptyView(R.layout.view_collect_empty);
                    }
                    dramaAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Sends one page request for the tab that is selected at call time. The caller must set page
     * and refresh first, as the refresh, load-more and tab listeners do.
     */
    private void loadCollections() {
        Map<String, Object> params = new HashMap<>();
        // This page size of 12 must match the 12 that onTabSelected uses to turn an item count
        // back into a page number.
        params.put("pageSize", 12);
        params.put("page", page);
        // the selected tab position doubles as the is_special flag
        int special = tabLayout.getSelectedTabPosition();
        params.put("is_special", special);
        // The flag and the tab are copied into locals so the callback applies the response the way
        // it was requested, even if a later action changes the fields before it returns.
        boolean first = refresh;
        HttpUtils.get("collection/get", params, new HttpCallback() {
            @Override
            public void error(String err) {
                ZXToastUtil.showToast(err);
                if (first) {
                    // Both refresh and load-more states are closed on error so the spinner never
                    // hangs; a failed page is asked for again on the next load-more.
                    refreshLayout.finishRefresh();
                } else {
                    page--;
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void success(String data) {
                if (first) {
                    // The old items are dropped only after a successful response, so a failed
                    // refresh keeps them on screen.
                    List<CollectResponse.DataBean> tmpList = special == 0 ? videoAdapter.getData() : dramaAdapter.getData();
                    tmpList.clear();
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }

                // Appended to the tab the request was made for. The empty view is set only when
                // the total is still zero.
                CollectResponse response = GsonUtil.stringToBean(data, CollectResponse.class);
                if (special == 0) {
                    videoAdapter.addData(response.getData());
                    if (videoAdapter.getData().size() == 0) {
                        videoAdapter.setEmptyView(R.layout.view_collect_empty);
                    }
                } else {
                    dramaAdapter.addData(response.getData());
                    if (dramaAdapter.getData().size() == 0) {
                        dramaAdapter.setEmptyView(R.layout.view_collect_empty);
                    }
                }

            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The tabs are added here, so the order of tabTitles decides which position maps to which
        // adapter.
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tabLayout.addTab(tab.setText(tabTitles[i]));
        }
        loadCollections();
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

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs turns edit mode off, swaps in that tab's layout manager and
                // adapter, and loads page 1 only when the tab has no items yet. Otherwise the
                // tab's earlier items are kept as they were.
                if (tab.getPosition() == 0) {
                    videoAdapter.setEditMode(false);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(videoAdapter);
                    if (videoAdapter.getData().size() == 0) {
                        refresh = true;
                        page = 1;
                        refreshLayout.setEnableLoadMore(true);
                        loadCollections();
                    }
                } else {
                    dramaAdapter.setEditMode(false);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(dramaAdapter);
                    if (dramaAdapter.getData().size() == 0) {
                        refresh = true;
                        page = 1;
                        refreshLayout.setEnableLoadMore(true);
                        loadCollections();
                    }
                }
                // page is set to the tab's item count divided by 12, rounded up, with a minimum of
                // 1. For example, 25 items give (25+11)/12 = 3, 12 items give 1 and 0 items give
                // 1. For an empty tab the request above has already read page 1, because its
                // response arrives later.
                page = Math.max(1, ((tab.getPosition() == 0 ? videoAdapter : dramaAdapter).getData().size() + 11) / 12);
                // The manage controls are reset because edit mode was just turned off on the
                // adapter now shown.
                bottomLayout.setVisibility(View.GONE);
                manageText.setText("管理");
                selectAllText.setVisibility(View.VISIBLE);
                cancelAllText.setVisibility(View.GONE);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Removes any custom view from the tab being left.
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.d(className, "onTabReselected: ");
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-to-refresh restarts at page 1 and re-enables load-more.
                refresh = true;
                page = 1;
                refreshlayout.setEnableLoadMore(true);

                loadCollections();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // page is incremented before the request and rolled back if it fails, so a retry
                // asks for the same page.
                page++;
                refresh = false;

                loadCollections();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        dramaAdapter = new DramaAdapter();
        dramaAdapter.setNewInstance(dramaList);
        videoAdapter = new VideoAdapter();
        videoAdapter.setNewInstance(videoList);
        gridLayoutManager = new GridLayoutManager(this, 3);
        linearLayoutManager = new LinearLayoutManager(this);
        // The screen opens on the videos tab with the three-column grid. Only the series adapter
        // gets the empty layout up front; the videos adapter gets it after a load returns no
        // items.
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(videoAdapter);
        dramaAdapter.setEmptyView(R.layout.view_collect_empty);
    }
}
