/*
 * Shows one category's ranked video list for the rank in RankingFragment.selectedRank, with
 * pull-to-refresh and paged load-more. The category id comes from the arguments set by
 * newInstance. loadData builds the list and calls refresh when nothing has loaded yet or when the
 * selected rank differs from the one last requested. refresh and the two listeners set page and
 * firstPage, and loadVideos sends them. Its callbacks use firstPage to decide whether to clear the
 * list and which spinner to stop.
 */
package app.fragment;

import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.RankNavigationResponse;
import com.zensaren.movies.bean.response.VideoListItemBean;
import com.zensaren.movies.bean.response.VideoListResponse;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.movies.adapter.RankingMoviesAdapter;
import callback.HttpCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

@ContentView(R.layout.fragment_ranking_item)
public class RankingItemFragment extends BaseFragment {

    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;

    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;

    private RankingMoviesAdapter adapter;

    /**
     * Handed to the adapter in loadData, where its size decides whether a first load is needed.
     */
    private List<VideoListItemBean> videos = new ArrayList<>();

    /**
     * Category id from the arguments; 0 when no arguments were set.
     */
    private int typeId;

    // 第一页
    private boolean firstPage = true;

    // 当前页码
    private int page = 1;

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.getString("title");
            // Only the id is kept; it is sent as type_id.
            typeId = bundle.getInt("id");
        }
    }

    @Override
    protected void loadData() {
        refreshLayout.setEnableLoadMore(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new RankingMoviesAdapter();
        adapter.setNewInstance(videos);
        recyclerView.setAdapter(adapter);

        // Reloads from page 1 when nothing has loaded yet, or when another rank was picked since
        // this page last asked. Because rank starts empty, a first visit with a non-empty
        // selectedRank also matches.
        if ((videos.size() == 0 && page == 1) || !rank.equals(RankingFragment.selectedRank)) {
            refresh();
        }
    }


    /**
     * The rank sent by the last loadVideos call; loadData compares it with selectedRank to spot a
     * change.
     */
    private String rank = "";

    private void loadVideos() {
        // Recorded before the request, so the rank counts as loaded even if the request then
        // fails.
        rank = RankingFragment.selectedRank;

        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("page", page);
        params.put("type_id", typeId);
        params.put("rank", RankingFragment.selectedRank);

        HttpUtils.get("rank/getVod", params, new HttpCallback() {
            @Override
            public void success(String body) {

                // 清空数据
                if (firstPage) {
                    // A first-page reply replaces the list instead of adding to it.
                    adapter.getData().clear();
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }

                Log.e("", "success: ");

                VideoListResponse response = GsonUtil.stringToBean(body, VideoListResponse.class);

                // 已到最后一页
                if (page >= response.getLast_page()) {
                    // With last_page 3, pages 1 and 2 keep load-more on and page 3 turns it off.
                    // Only a refresh turns it back on.
                    refreshLayout.setEnableLoadMore(false);
                }

                adapter.addData(response.getData());

            }

            @Override
            public void error(String msg) {
                if (firstPage) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                    // Only load-more rolls page back. A failed first page stays at 1.
                    page--;
                }
            }
        });
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        // 页面刷新, 加载更多
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {

                // 首页
                firstPage = true;

                page = 1;

                layout.setEnableLoadMore(true);

                loadVideos();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {

                // Page is raised before the request and lowered again on error, so a failed
                // load-more asks for the same page on the next try.
                page++;

                // 非首页
                firstPage = false;

                loadVideos();
            }
        });

    }

    /**
     * Puts the category name and id into the arguments that initView reads back.
     */
    public static RankingItemFragment newInstance(RankNavigationResponse.TypeBean typeBean) {
        RankingItemFragment fragment = new RankingItemFragment();
        Bundle args = new Bundle();
        args.putString("title", typeBean.getName());
        args.putInt("id", typeBean.getId());
        fragment.setArguments(args);
        return fragment;
    }

    // 刷新
    public void refresh() {
        // Applies the same resets as a pull-to-refresh; other code can call it to reload the
        // current rank.
        page = 1;
        firstPage = true;
        refreshLayout.setEnableLoadMore(true);
        loadVideos();
    }
}
