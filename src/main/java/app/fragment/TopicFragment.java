/*
 * Shows a paged list of topics with pull-to-refresh and load-more. initView sends the request for
 * page 1 straight away, while loadData creates the adapter. The success callback writes to that
 * adapter, so it must exist by the time a response arrives. The two refresh listeners set page and
 * firstPage, and loadTopics reads them when it builds the request and handles the reply.
 */
package app.fragment;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.TopicResponse;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.movies.adapter.TopicAdapter;
import callback.HttpCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

@ContentView(R.layout.fragment_topic)
public class TopicFragment extends BaseFragment {

    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Created in loadData, with no data until the first response adds some.
     */
    private TopicAdapter adapter;

    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;

    // 第一页
    private boolean firstPage = true;

    // 当前页码
    private int page = 1;

    @Override
    protected void initView() {
        super.initView();
        // The first page is requested here, not by a pull. firstPage is already true and page is 1
        // from the field defaults.
        loadTopics();
    }

    private void loadTopics() {

        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        // Ten topics per page; page is the field the listeners set.
        params.put("page", page);

        HttpUtils.get("special/getSpecial", params, new HttpCallback() {
            @Override
            public void success(String body) {

                // 清空数据

                if (firstPage) {
                    // Clearing on a first-page reply makes a refresh replace the list instead of
                    // adding to it.
                    adapter.getData().clear();
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }

                TopicResponse response = GsonUtil.stringToBean(body, TopicResponse.class);

                // 已到最后一页
                if (page >= response.getLast_page()) {
                    // Load-more is turned off once the requested page reaches last_page, for
                    // example page 2 of 2. Only a refresh turns it back on.
                    refreshLayout.setEnableLoadMore(false);
                }

                adapter.addData(response.getData());
            }

            @Override
            public void error(String msg) {
                Log.e("", "err: ");

                if (firstPage) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                    // A failed load-more returns page to its previous value. A failed refresh
                    // keeps page at 1.
                    page--;
                }
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new TopicAdapter();
        recyclerView.setAdapter(adapter);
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

                loadTopics();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {

                // Page goes up before the request and is rolled back on failure, so a failed
                // page is asked for again.
                page++;

                // 非首页
                firstPage = false;

                loadTopics();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
