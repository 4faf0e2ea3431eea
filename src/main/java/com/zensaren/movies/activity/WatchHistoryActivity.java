/*
 * Shows the user's playback records as a paged list from "user_info/playbackRecord", split into a
 * within-seven-days section and an earlier section by header flags. loadData fetches page 1,
 * pull-to-refresh resets to page 1, and load-more advances the page; all three go through
 * requestRecords. Its callback either clears or appends, based on firstPage. The fields page,
 * firstPage and lastTimeTag are shared between the request callbacks and the listeners. An edit
 * mode lets the user check items, confirm, and delete them through removeSelected, which then
 * recomputes the section headers.
 */
package com.zensaren.movies.activity;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.movies.adapter.WatchHistoryAdapter;

import callback.HttpCallback;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.WatchHistoryItemBean;
import com.zensaren.movies.bean.response.PersonalCenterResponse;
import com.zensaren.movies.utils.DateUtils;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.HttpUtils;
import com.zensaren.movies.utils.Utils;
import com.zx.zxutils.util.ZXDialogUtil;
import com.zx.zxutils.util.ZXToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

@ContentView(R.layout.activity_watch_history)
public class WatchHistoryActivity extends BaseActivity {

    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewInject(R.id.tv_right)
    TextView tvRight;
    @ViewInject(R.id.ll_bottom)
    LinearLayout llBottom;
    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.tv_all_cancel)
    TextView tvAllCancel;
    @ViewInject(R.id.tv_all)
    TextView tvAll;

    private WatchHistoryAdapter adapter;
    /**
     * The adapter is given this list in initView, and removeSelected edits it directly before
     * notifying the adapter.
     */
    private List<WatchHistoryItemBean> items = new ArrayList<>();
    /**
     * When true, a response replaces the list and a failure only stops the refresh; when false, a
     * response is appended and a failure rolls the page back.
     */
    private boolean firstPage = true;
    private int page = 1;

    private void requestRecords() {
        Map<String, Object> params = new HashMap<>();
        // Ten records are requested per page, with the current value of page.
        params.put("pageSize", 10);
        params.put("page", page);
        HttpUtils.get("user_info/playbackRecord", params, new HttpCallback() {
            @Override
            public void error(String err) {
                Log.e("", "err: ");
                if (firstPage) {
                    refreshLayout.finishRefresh();
                } else {
                    // Undoes the page++ made by the load-more listener, so the next load-more asks
                    // for the same page again.
                    page--;
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void success(String result) {
                if (firstPage) {
                    // Clearing the tag makes the first item of a fresh list always show a header.
                    lastTimeTag = "";
                    adapter.getData().clear();
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                PersonalCenterResponse bean = GsonUtil.stringToBean(result, PersonalCenterResponse.class);
                Date now = new Date();
                List<WatchHistoryItemBean> pageItems = new ArrayList<>();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                for (PersonalCenterResponse.LogBean.DataBean item : bean.getLog().getData()) {
                    try {
                        // An update time that fails to parse throws here; the catch then leaves
                        // only that item out of the page.
                        Date updateTime = format.parse(item.getUpdatetime());
                        long disDay = DateUtils.getDisDay(updateTime, now);
                        // If DateUtils.getDisDay reports more than 7 days, the item is tagged as
                        // earlier; otherwise it is tagged as within seven days. For example, a
                        // distance of 10 gives the earlier tag, while a distance of 3 or exactly 7
                        // gives the seven-day tag.
                        String timeTag = disDay > 7 ? "更早" : "七天内";
                        item.setTimeTag(timeTag);
                        WatchHistoryItemBean itemBean = new WatchHistoryItemBean(1, 1);
                        itemBean.setLog(item);
                        // A group header is shown only where the time tag changes
                        itemBean.setShowTitle(!lastTimeTag.equals(item.getTimeTag()));
                        // lastTimeTag survives between pages. If page 1 ends with an earlier item,
                        // page 2's first item gets a header only if its tag is the seven-day one.
                        lastTimeTag = item.getTimeTag();
                        pageItems.add(itemBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reaching last_page turns load-more off; only the refresh listener turns it back
                // on.
                if (page == bean.getLog().getLast_page()) {
                    refreshLayout.setEnableLoadMore(false);
                }
                // Appends the new items after any existing ones; on a first page the list was
                // already cleared above.
                adapter.addData(pageItems);
            }
        });
    }

    /**
     * Holds the time tag of the last item appended so far; it is reset when a first page arrives
     * and recomputed after a delete.
     */
    String lastTimeTag = "";

    /**
     * xUtils binds this handler to the listed view ids.
     */
    @Event({R.id.iv_back, R.id.tv_del, R.id.tv_right, R.id.tv_all_cancel, R.id.tv_all})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_all_cancel:
                // Select-all and cancel-all swap which of the two buttons is visible, so exactly
                // one is shown after each tap.
                adapter.uncheckAll();
                tvAllCancel.setVisibility(View.GONE);
                tvAll.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_all:
                adapter.checkAll();
                tvAllCancel.setVisibility(View.VISIBLE);
                tvAll.setVisibility(View.GONE);
                break;
            case R.id.tv_del:
                // Collects the record ids of the checked items; if none are checked, it returns
                // before showing any dialog.
                List<WatchHistoryItemBean> data = adapter.getData();
                final List<Integer> selected = new ArrayList<>();
                for (WatchHistoryItemBean item : data) {
                    if (item.isChecked()) {
                        selected.add(item.getLog().getId());
                    }
                }

                if (selected.size() == 0) {
                    return;
                }
                // The dialog message includes the count. removeSelected runs from the dialog's
                // listener and receives the final id list captured here.
                ZXDialogUtil.showYesNoDialog(activity, "提醒", "确认要删除" + selected.size() + "条记录吗?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        removeSelected(selected);
                    }
                });
                break;
            case R.id.tv_right:

                adapter.toggleEditMode();
                // The bottom bar's visibility is the edit-mode state: the button reads the cancel
                // label while the bar is shown and the manage label while it is hidden.
                llBottom.setVisibility(llBottom.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                tvRight.setText(llBottom.getVisibility() == View.VISIBLE ? "取消" : "管理");
                break;
        }
    }

    /**
     * Posts the selected ids as one parameter, joined by Utils.listToString with a comma
     * separator. On success it removes the matching items locally and rebuilds every header flag.
     * On error it only shows the server's message, leaving the list unchanged.
     */
    private void removeSelected(final List<Integer> selected) {
        Map<String, Object> params = new HashMap<>();
        String ids = Utils.listToString(selected, ",");
        params.put("id", ids);
        HttpUtils.post("user_info/delPlaybackRecord", params, new HttpCallback() {
            @Override
            public void error(String err) {
                ZXToastUtil.showToast(err);
            }

            @Override
            public void success(String result) {
                ZXToastUtil.showToast("操作成功");
                List<WatchHistoryItemBean> data = adapter.getData();
                final List<WatchHistoryItemBean> removedItems = new ArrayList<>();
                for (WatchHistoryItemBean item : data) {
                    if (selected.contains(item.getLog().getId())) {
                        removedItems.add(item);
                    }
                }
                // Removing from items changes the adapter's own list, which is why a plain
                // notifyDataSetChanged is enough afterwards.
                items.removeAll(removedItems);
                // Headers are recomputed from scratch. If the first item of a section was deleted,
                // the next remaining item in that section becomes its header.
                lastTimeTag = "";
                for (WatchHistoryItemBean item : items) {
                    try {
                        PersonalCenterResponse.LogBean.DataBean itemData = item.getLog();
                        item.setShowTitle(!lastTimeTag.equals(itemData.getTimeTag()));
                        lastTimeTag = itemData.getTimeTag();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initStatusBar() {
        // Unlike the base version, this also uses the layout's status_bar_view as the status bar
        // placeholder.
        ImmersionBar.with(this).statusBarView(R.id.status_bar_view).navigationBarColor(R.color.colorPrimary).statusBarDarkFont(true).init();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh resets paging and turns load-more back on in case the last page had
                // disabled it.
                firstPage = true;
                page = 1;
                refreshLayout.setEnableLoadMore(true);
                requestRecords();
            }
        });
        // Load-more advances the page before the request; the page number is rolled back if the
        // request fails.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                firstPage = false;

                requestRecords();

            }
        });

    }

    @Override
    protected void initView() {
        super.initView();
        adapter = new WatchHistoryAdapter();

        adapter.setNewInstance(items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Starts with page 1 and firstPage true, which are the fields' initial values.
        requestRecords();
    }
}
