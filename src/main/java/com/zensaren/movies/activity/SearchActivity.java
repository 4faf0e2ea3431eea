/*
 * Drives a search screen that starts by showing history tags, hot category tags and a three-column
 * grid of liked videos, then switches to a paged result list once a search succeeds. History is
 * kept in shared preferences under the key "search" as one space-separated string, most recent
 * first, with at most 10 entries. saveKeyword rewrites that string and the history tags together,
 * restoreHistory reloads the tags on every resume, and the two delete paths clear or rewrite it.
 * Searches come from tag clicks, the keyboard search action or a one-second debounce on the text
 * box. Each one resets page and isRefresh before loadVideos, which reads them to decide whether to
 * replace or append results.
 */
package com.zensaren.movies.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.VideoListItemBean;
import com.zensaren.movies.bean.response.VideoListResponse;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.HttpUtils;
import com.zensaren.movies.utils.SPUtils;
import com.zx.zxutils.util.ZXToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import callback.HttpCallback;

import app.movies.adapter.GridMoviesAdapter;
import adapter.ResultAdapter;

@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity {

    @ViewInject(R.id.sv_search)
    NestedScrollView svSearch;

    @ViewInject(R.id.tag_his)
    TagContainerLayout historyTags;
    @ViewInject(R.id.tag_hot)
    TagContainerLayout hotTags;
    @ViewInject(R.id.recyclerView)
    RecyclerView gridRecycler;

    @ViewInject(R.id.rv_result)
    RecyclerView resultRecycler;

    @ViewInject(R.id.iv_clear)
    ImageView ivClear;

    @ViewInject(R.id.edt_input)
    EditText etInput;

    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;

    private GridMoviesAdapter gridAdapter;
    private ResultAdapter resultAdapter;
    /**
     * The keyword last sent to the server; loadVideos reads it for every page, so refresh and
     * load-more repeat the same search.
     */
    private String keyword = "";
    /**
     * The 1-based page that loadVideos requests; load-more raises it before the request and a
     * failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * True when the pending request should replace the result list, false when it should append to
     * it.
     */
    private boolean isRefresh = true;
    /**
     * One shared instance, so removeCallbacks can match and cancel exactly the runnable the text
     * watcher posted.
     */
    private final Runnable searchRunnable = this::searchFromInput;

    @Event({R.id.rl_cancel, R.id.iv_clear, R.id.iv_del, R.id.rl_refresh})
    private void onClickEvent(View view) {

        switch (view.getId()) {
            case R.id.rl_cancel:
                finish();
                break;
            case R.id.iv_clear:

                // Setting empty text fires afterTextChanged, which cancels any pending debounced
                // search and hides the clear icon.
                etInput.setText("");
                break;
            case R.id.iv_del:

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确定要删除全部历史记录？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // An empty string is what restoreHistory and saveKeyword treat as no
                        // history, so the next saved keyword starts a fresh list.
                        SPUtils.getInstance(x.app()).put("search", "");
                        historyTags.removeAllTags();
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.create().show();

                break;
            case R.id.rl_refresh:

                // Requests the liked videos again; the response replaces the grid content.
                loadLikes();
                break;
        }
    }

    /**
     * Fetches the first page of up to 10 types and adds each object's "name" as a hot tag. A
     * JSONException stops the loop, leaving tags added before the bad element in place.
     */
    private void loadTypeTags() {

        Map<String, Object> data = new HashMap<>();
        data.put("pageSize", 10);
        data.put("page", 1);

        HttpUtils.get("search_home/getType", data, new HttpCallback() {
            @Override
            public void error(String e) {

                Log.e("", "err: ");
            }

            @Override
            public void success(String res) {

                Log.e("", "success: ");
                try {
                    JSONArray array = new JSONArray(res);
                    for (int i = 0; i < array.length(); i++) {

                        JSONObject object = (JSONObject) array.get(i);
                        hotTags.addTag(object.getString("name"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void restoreHistory() {

        // history is stored as one space-separated string
        String search = SPUtils.getInstance(x.app()).getString("search");
        if (!TextUtils.isEmpty(search)) {

            // Arrays.asList gives a fixed-size list and subList a view of its first 10 entries,
            // which is enough here because the list is only displayed.
            List<String> tags = Arrays.asList(search.split(" "));
            if (tags.size() > 10) {
                tags = tags.subList(0, 10);
            }
            // setTags replaces the current tags, so calling this on every resume does not
            // duplicate them.
            historyTags.setTags(tags);
        }
    }

    private void loadLikes() {

        HttpUtils.get("search_home/likes", null, new HttpCallback() {
            @Override
            public void error(String e) {

                Log.e("", "err: ");
            }

            @Override
            public void success(String res) {

                Log.e("", "success: ");

                // setList replaces the grid's items rather than appending.
                ArrayList<VideoListItemBean> likes = GsonUtil.stringToList(res, VideoListItemBean.class);
                gridAdapter.setList(likes);
            }
        });
    }

    /**
     * Requests one page of 10 results matching keyword, using the page and isRefresh set by the
     * caller.
     */
    private void loadVideos() {

        Map<String, Object> data = new HashMap<>();
        data.put("pageSize", 10);
        data.put("page", page);
        data.put("name", keyword);

        HttpUtils.get("search_home/getHodVod", data, new HttpCallback() {
            @Override
            public void error(String e) {

                // For a failed load-more the page raised in onLoadMore is restored, so a retry
                // asks for the same page: page 2 becomes 3 before the request, then 2 again on
                // error.
                if (isRefresh) refreshLayout.finishRefresh();
                else {
                    refreshLayout.finishLoadMore();
                    page--;
                }
            }

            @Override
            public void success(String res) {

                // The first successful search hides the suggestions and shows the results; nothing
                // here switches back.
                refreshLayout.setVisibility(View.VISIBLE);
                svSearch.setVisibility(View.GONE);

                if (isRefresh) {
                    // Clearing before addData makes a refresh replace the list instead of adding
                    // to it.
                    resultAdapter.getData().clear();
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }

                VideoListResponse response = GsonUtil.stringToBean(res, VideoListResponse.class);
                // With last_page 3 and page 3 the footer stops loading more; a refresh or new
                // search sets it back on.
                if (page >= response.getLast_page()) {
                    refreshLayout.setEnableLoadMore(false);
                }
                resultAdapter.addData(response.getData());

                // The empty view is set only when neither this page nor earlier ones returned
                // anything.
                if (resultAdapter.getData().size() == 0) {
                    resultAdapter.setEmptyView(R.layout.view_search_empty);
                }
            }
        });
    }

    /**
     * Moves the keyword to the front of the stored history, updates the history tags, remembers it
     * as the current keyword and starts a search from page 1. An empty
     * keyword shows a toast and does nothing else. Either way a search still waiting on the typed
     * text is dropped.
     */
    private void saveKeyword(String keyword) {

        x.task().removeCallbacks(searchRunnable);
        if (TextUtils.isEmpty(keyword)) {

            ZXToastUtil.showToast("请输入关键字");
            return;
        }

        String search = SPUtils.getInstance(x.app()).getString("search");
        if (TextUtils.isEmpty(search)) {

            // With no stored history the keyword becomes the whole stored string and is added as a
            // single tag.
            historyTags.addTag(keyword);
            SPUtils.getInstance(x.app()).put("search", keyword);
        } else {

            // move the keyword to the front and keep at most 10 entries
            List<String> list = new ArrayList<>(Arrays.asList(search.split(" ")));
            if (list.contains(keyword)) {
                // remove(Object) drops the first equal entry, so a repeated keyword moves instead
                // of duplicating: "a b c" searched with "b" becomes [b, a, c].
                list.remove(keyword);
            }
            list.add(0, keyword);
            if (list.size() > 10) {
                // Keeps the 10 most recent entries; the oldest falls off the end.
                list = list.subList(0, 10);
            }

            historyTags.setTags(list);

            String history = "";
            // Joins with single spaces; on older API levels the loop adds a space after each entry
            // and substring removes the last one, which always exists because the list holds at
            // least the keyword.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                history = list.stream().map(String::valueOf)
                        .collect(Collectors.joining(" "));
            } else {
                for (String s : list) {
                    history += s + " ";
                }
                history = history.substring(0, history.length() - 1);
            }

            SPUtils.getInstance(x.app()).put("search", history);
        }

        // The field changes only after the empty check, so a rejected keyword leaves the previous
        // search in place for refresh and load-more.
        this.keyword = keyword;
        isRefresh = true;
        page = 1;
        // An earlier search may have turned load-more off after reaching its last page.
        refreshLayout.setEnableLoadMore(true);
        loadVideos();
    }

    private void searchFromInput() {

        // Passes the text untrimmed, unlike the keyboard search action.
        String etKeyword = etInput.getText().toString();
        saveKeyword(etKeyword);
    }

    @Override
    protected void loadData() {
        super.loadData();

        // The two requests are independent and fill separate views.
        loadTypeTags();
        loadLikes();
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
        // Wires pull-to-refresh, paging, both tag containers and the text box.
        super.bindListeners();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 1 with the current keyword and re-enables load-more.
                isRefresh = true;
                page = 1;
                refreshLayout.setEnableLoadMore(true);
                loadVideos();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is raised before the request so that loadVideos asks for the
                // next page; a failed request lowers it again.
                page++;
                isRefresh = false;
                loadVideos();
            }
        });

        historyTags.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onSelectedTagDrag(int position, String result) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }

            @Override
            public void onTagClick(final int position, final String tag) {

                // A history tag click searches for it and moves it to the front of the history.
                saveKeyword(tag);
            }

            @Override
            public void onTagLongClick(final int position, final String tag) {

                // Long press asks before deleting a single history entry.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("确定要删除此记录？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String search = SPUtils.getInstance(x.app()).getString("search");
                        // Removes the first stored entry equal to the tag text, then rewrites the
                        // string without it.
                        List<String> list = new ArrayList<>(Arrays.asList(search.split(" ")));
                        if (list.contains(tag)) {
                            list.remove(tag);
                        }

                        String history = "";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            history = list.stream().map(String::valueOf)
                                    .collect(Collectors.joining(" "));
                        } else {
                            for (String s : list) {
                                history += s + " ";
                            }
                            // the list is empty after removing the last record
                            if (!history.isEmpty()) {
                                history = history.substring(0, history.length() - 1);
                            }
                        }

                        SPUtils.getInstance(x.app()).put("search", history);

                        // The tag is removed by its position in the container, not by its text.
                        historyTags.removeTag(position);
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.create().show();
            }
        });

        hotTags.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onSelectedTagDrag(int position, String result) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }

            @Override
            public void onTagClick(int position, String tag) {

                // Hot tag searches are written into the history like typed ones.
                saveKeyword(tag);
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }
        });

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // A non-empty edit searches, and writes the history, one second after the last
                // change, so the letters typed on the way are neither searched nor stored.
                x.task().removeCallbacks(searchRunnable);
                if (TextUtils.isEmpty(etInput.getText().toString())) {
                    ivClear.setVisibility(View.INVISIBLE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);

                    // Posted on the xUtils task handler; the removeCallbacks above restarts the
                    // one-second wait on every edit.
                    x.task().postDelayed(searchRunnable, 1000);
                }
            }
        });

        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The keyboard search key trims the text and searches at once; returning true
                // consumes the action, other actions fall through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    String etKeyword = v.getText().toString().trim();
                    saveKeyword(etKeyword);

                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();

        // Suggestions stay visible until the first successful search reveals the results.
        svSearch.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);

        // Liked videos are shown three per row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        gridRecycler.setLayoutManager(manager);
        gridAdapter = new GridMoviesAdapter();
        gridRecycler.setAdapter(gridAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        resultRecycler.setLayoutManager(layoutManager);
        resultAdapter = new ResultAdapter();
        resultRecycler.setAdapter(resultAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads history on each resume, so entries written or deleted while this screen was
        // paused appear.
        restoreHistory();
    }
}
