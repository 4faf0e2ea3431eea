/*
 * Shows paged search results for the keyword passed in the intent extra "key", with a text box
 * that searches again one second after typing stops or at once on the keyboard search action. It
 * shares the "search" history string in shared preferences with the search screen, moving each
 * searched keyword to the front and keeping at most 10. The fields keyword, page and isRefresh are
 * read by loadResults on every request, so both text box paths set keyword before searching.
 * Pull-to-refresh restarts at page 1 and load-more appends the next page.
 */
package com.zensaren.movies.activity;

import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wjdapp.waijudi.R;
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

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import callback.HttpCallback;

import adapter.ResultAdapter;

@ContentView(R.layout.activity_search_result)
public class SearchResultActivity extends BaseActivity {

    @ViewInject(R.id.iv_clear)
    ImageView ivClear;

    @ViewInject(R.id.edt_input)
    EditText etInput;

    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;

    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;

    private String keyword = "";
    private int page = 1;
    private boolean isRefresh = true;

    private ResultAdapter adapter;

    @Event({R.id.iv_left, R.id.rl_cancel, R.id.iv_clear})
    private void onClickEvent(View view) {

        switch (view.getId()) {
            // The back arrow and the cancel button both close the screen.
            case R.id.iv_left:
            case R.id.rl_cancel:
                finish();
                break;
            case R.id.iv_clear:

                // Setting empty text fires afterTextChanged, which only hides the clear icon and
                // starts no search.
                etInput.setText("");
                break;
        }
    }

    /**
     * Writes the history, then reloads from page 1; the request uses the keyword field, while the
     * parameter serves only for the empty check and the history.
     */
    private void saveKeywordAndSearch(String keyword) {

        if (TextUtils.isEmpty(keyword)) {

            ZXToastUtil.showToast("请输入关键字");
            return;
        }

        String search = SPUtils.getInstance(x.app()).getString("search");
        if (!TextUtils.isEmpty(search)) {

            // move the keyword to the front and keep at most 10 entries
            List<String> list = new ArrayList<>(Arrays.asList(search.split(" ")));
            if (list.contains(keyword)) {
                // remove(Object) drops the first equal entry, so "a b c" searched with "b" becomes
                // [b, a, c] after the insert below.
                list.remove(keyword);
            }
            list.add(0, keyword);
            if (list.size() > 10) {
                // Keeps the 10 most recent entries.
                list = list.subList(0, 10);
            }

            String history = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                history = list.stream().map(String::valueOf)
                        .collect(Collectors.joining(" "));
            } else {
                for (String s : list) {
                    history += s + " ";
                }
                // The trailing space added by the loop is cut off; the list holds at least the
                // keyword, so the string is never empty here.
                history = history.substring(0, history.length() - 1);
            }

            // The parameter now holds the joined history, so the put below stores the whole list;
            // with no prior history it stores the keyword alone.
            keyword = history;
        }

        SPUtils.getInstance(x.app()).put("search", keyword);

        isRefresh = true;
        page = 1;
        // An earlier search may have turned load-more off after reaching its last page.
        refreshLayout.setEnableLoadMore(true);
        loadResults();
    }

    private void loadResults() {

        Map<String, Object> data = new HashMap<>();
        data.put("pageSize", 10);
        data.put("page", page);
        data.put("name", keyword);

        HttpUtils.get("search_home/getHodVod", data, new HttpCallback() {
            @Override
            public void error(String e) {

                // For a failed load-more the page raised in onLoadMore is lowered again, so a
                // retry asks for the same page.
                if (isRefresh) refreshLayout.finishRefresh();
                else {
                    refreshLayout.finishLoadMore();
                    page--;
                }
            }

            @Override
            public void success(String res) {

                if (isRefresh) {
                    // Clearing before addData makes a refresh replace the list.
                    adapter.getData().clear();
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }

                VideoListResponse response = GsonUtil.stringToBean(res, VideoListResponse.class);
                // With last_page 3 and page 3 load-more is turned off until the next refresh or
                // search.
                if (page >= response.getLast_page()) {
                    refreshLayout.setEnableLoadMore(false);
                }
                adapter.addData(response.getData());

                // The empty view is set only when no page returned anything.
                if (adapter.getData().size() == 0) {
                    adapter.setEmptyView(R.layout.view_search_empty);
                }
            }
        });
    }

    private void searchKeyword() {
        // Reads the field when the delayed runnable runs, so it uses the text from the last edit.
        saveKeywordAndSearch(keyword);
    }

    private Runnable searchRunnable;

    // waits one second after the last change before searching
    private void debounceSearch() {
        if (searchRunnable != null){
            x.task().removeCallbacks(searchRunnable);
        }
        // Each call cancels the previously posted runnable and posts a new one, so typing "a" then
        // "ab" within a second sends one search for "ab".
        searchRunnable = () -> searchKeyword();
        x.task().postDelayed(searchRunnable, 1000);
    }

    @Override
    protected void loadData() {
        super.loadData();

        // Loads results for the keyword handed over by the caller.
        keyword = getIntent().getStringExtra("key");
        loadResults();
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
                page = 1;
                refreshLayout.setEnableLoadMore(true);
                loadResults();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                isRefresh = false;
                loadResults();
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

                // The text is trimmed, so whitespace-only input counts as empty and starts no
                // search.
                if (TextUtils.isEmpty(etInput.getText().toString().trim())) {
                    ivClear.setVisibility(View.INVISIBLE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);

                    keyword = etInput.getText().toString().trim();
                    debounceSearch();
                }
            }
        });

        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // The keyboard search key sets the keyword and searches at once; returning
                    // true consumes only that action.
                    keyword = v.getText().toString().trim();
                    saveKeywordAndSearch(keyword);

                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();

        etInput.setText(keyword);
        ivClear.setVisibility(View.VISIBLE);
        // The cursor goes after the keyword so typing continues at its end.
        etInput.setSelection(keyword.length());

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ResultAdapter();
        recyclerView.setAdapter(adapter);
    }
}
