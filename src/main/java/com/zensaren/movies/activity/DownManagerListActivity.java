/*
 * Lists the finished download tasks for one title and line, and lets the user delete them. launch
 * packs the title and the two IDs into the Intent, and loadData reads them back. initView
 * schedules the first load. Task changes arrive from two places: EventBus messages and the
 * download engine's listener. Both are queued into refreshItem, which patches the matching row.
 * Deletion has three steps: tasks are cancelled in the engine, their files are deleted on a
 * background task, and the UI cleanup is posted back through x.task().
 */
package com.zensaren.movies.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.app.App;
import com.zensaren.movies.utils.StorageUtils;
import com.zensaren.movies.utils.Utility;
import com.zensaren.movies.utils.event.EventBusUtils;
import com.zensaren.movies.utils.event.EventMessage;
import com.zx.zxutils.util.ZXDialogUtil;
import com.zx.zxutils.util.ZXToastUtil;

import java.util.ArrayList;
import java.util.List;

import app.movies.adapter.DownloadListAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import download.DownloadManager;

import listener.DownloadTaskListener;

import video.DownloadTask;

import callback.OnItemClickListener;

@ContentView(R.layout.activity_down_manager_list)
public class DownManagerListActivity extends BaseActivity {
    @ViewInject(R.id.iv_check)
    ImageView ivCheck;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.tv_all)
    TextView tvAll;
    @ViewInject(R.id.tv_all_cancel)
    TextView tvAllCancel;

    @ViewInject(R.id.ll_bottom)
    LinearLayout llBottom;
    @ViewInject(R.id.ll_downloaded)
    LinearLayout llDownloaded;
    @ViewInject(R.id.tv_edit_downloaded)
    TextView tvEditDownloaded;
    @ViewInject(R.id.tv_space)
    TextView tvSpace;

    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;

    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;

    String vodName;
    /**
     * vodId and lineId are the filter keys. loadDownloads keeps only tasks whose getEpisode()
     * equals vodId and whose getDefinition() equals lineId.
     */
    int vodId;
    private DownloadListAdapter adapter;
    int lineId;

    /**
     * The extra keys written here must match the ones loadData reads. If a key changes in one
     * place only, the list shows a default title and is filtered by ID 0.
     */
    public static void launch(Context context, String vodName,
            int vodId,int lineId) {
        Intent intent = new Intent(context, DownManagerListActivity.class);
        intent.putExtra("vodName", vodName);
        intent.putExtra("vodId", vodId);
        intent.putExtra("lineId", lineId);
        context.startActivity(intent);
    }

    /**
     * 获取传递参数
     */
    @Override
    protected void loadData() {
        super.loadData();
        vodName = getIntent().getStringExtra("vodName");
        // A missing extra yields 0, so the list would then show tasks whose episode or definition
        // is 0.
        vodId = getIntent().getIntExtra("vodId",0);
        lineId = getIntent().getIntExtra("lineId",0);
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this).statusBarView(R.id.status_bar_view)
                .navigationBarColor(R.color.colorPrimary).statusBarDarkFont(true).init();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // 刷新
        refreshLayout.setOnRefreshListener(this::onRefreshEvent);
        // This needs the adapter created in initView; if it has not been created yet, this call
        // throws before any listener is attached.
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DownloadTask task = adapter.getItem(position);
                // The tapped task's episode, definition and cover are passed on, so the details
                // page opens for that downloaded item.
                MoviesDetailsActivity.start(activity, task.getEpisode(), task.getDefinition(), task.getDramaCover());
            }
        });
        // The same listener instance is removed in onDestroy. Replacing this field with a new
        // object would leave the engine holding the old listener.
        DownloadManager.getInstance().addTaskListener(downloadListener);
    }

    @Override
    protected void initView() {
        super.initView();
        EventBusUtils.register(this);
        tvTitle.setText(vodName);
        adapter = new DownloadListAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnableLoadMore(false);

        llDownloaded.setVisibility(View.VISIBLE);
        // The first load runs 500 ms after setup. Only this load and a pull-to-refresh fill the
        // list; task events only patch rows that are already there.
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDownloads();
            }
        }, 500);

        // 显示存储空间信息
        showStorageInfo();
    }

    private void showStorageInfo() {
        long availableSize = StorageUtils.getAvailableSize(StorageUtils.getCacheDir(this).getAbsolutePath());
        long totalSize = StorageUtils.getTotalSize(StorageUtils.getCacheDir(this).getAbsolutePath());
        // Used space is derived as total minus available for the cache directory's volume. For
        // example, a total of 64 GB with 20 GB available gives 44 GB used, and both figures are
        // formatted by Utility.getSize.
        long usedSize = totalSize - availableSize;
        String spaceInfo = "已用" + Utility.getSize(usedSize) + "/剩余" + Utility.getSize(availableSize);
        tvSpace.setText(spaceInfo);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the EventBus subscription made in initView and the engine listener added in
        // bindListeners before the activity is torn down.
        EventBusUtils.unregister(this);
        DownloadManager.getInstance().removeTaskListener(downloadListener);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage event) {
        // EVENT_TASK is expected to carry a DownloadTask in getData(); any other payload under this
        // code fails the cast.
        if (event.getCode() == DownloadManager.EVENT_TASK) {
            postTaskUpdate((DownloadTask) event.getData());
        }
    }

    /**
     * EventBus events and engine listener callbacks both come through here. refreshItem is
     * therefore always run through x.task().post rather than directly from the caller.
     */
    private void postTaskUpdate(DownloadTask task) {
        x.task().post(() -> refreshItem(task));
    }

    /**
     * The engine may report several tasks in one callback. Each task is posted on its own, so a
     * batch of three queues three separate row updates.
     */
    private DownloadTaskListener downloadListener = new DownloadTaskListener() {
        @Override
        public void onTasksUpdated(List<DownloadTask> list) {
            for (DownloadTask task : list) {
                postTaskUpdate(task);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Event({R.id.iv_back, R.id.iv_check, R.id.tv_all, R.id.tv_all_cancel, R.id.tv_del, R.id.tv_edit_downloaded})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_check:
            case R.id.tv_all:
                // 勾选框在"全选"可见时全选，否则落入取消全选
                if (view.getId() == R.id.tv_all || tvAll.getVisibility() == View.VISIBLE) {
                    adapter.selectAll();
                    tvAllCancel.setVisibility(View.VISIBLE);
                    tvAll.setVisibility(View.GONE);
                    ivCheck.setImageResource(R.mipmap.icon_watch_cb_yes);
                    break;
                }
            case R.id.tv_all_cancel:
                adapter.unselectAll();
                tvAllCancel.setVisibility(View.GONE);
                tvAll.setVisibility(View.VISIBLE);
                ivCheck.setImageResource(R.mipmap.icon_watch_cb_no);
                break;
            case R.id.tv_del:
                // Selection is read from the task objects themselves, not from the views. For
                // example, three checked rows out of five put three tasks in the dialog count and
                // in the delete list.
                List<DownloadTask> tasks = adapter.getData();
                List<DownloadTask> selected = new ArrayList<>();
                for (DownloadTask task : tasks) {
                    if (task.isSelected()) {
                        selected.add(task);
                    }
                }
                // With nothing selected the handler returns early, and no confirmation dialog is
                // shown.
                if (selected.size() == 0) {
                    return;
                }
                ZXDialogUtil.showYesNoDialog(activity, "提醒", "确认要删除" + selected.size() + "条记录吗?",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteTasks(selected);
                            }
                        });
                break;
            case R.id.tv_edit_downloaded:
                adapter.toggleEditMode();
                llBottom.setVisibility(adapter.isEditMode() ? View.VISIBLE : View.GONE);
                tvEditDownloaded.setText(adapter.isEditMode() ? "完成" : "编辑");
                break;
        }
    }

    private void deleteTasks(List<DownloadTask> selected) {
        // The loading dialog stays up until onDeleteFinished dismisses it, after the background
        // delete has finished.
        ZXDialogUtil.showLoadingDialog(activity, "删除中,请稍后");
        // 移除下载任务
        for (DownloadTask item : selected) {
            // Cancelling happens first, on the calling thread, so the engine stops each task
            // before its files are removed.
            DownloadManager.getInstance().cancelTask(item);
        }
        // 删除下载文件
        x.task().run(() -> deleteInBackground(selected));
    }

    private void deleteInBackground(List<DownloadTask> selected) {
        try {
            // The background task waits one second before deleting. If the wait is interrupted,
            // the trace is printed and deletion still goes ahead.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        DownloadTask[] deleteArray = new DownloadTask[selected.size()];
        selected.toArray(deleteArray);
        // Selected tasks are handed to the engine as an array, with the flag set to true.
        DownloadManager.getInstance().deleteTasks(deleteArray, true);
        // The adapter and the dialogs are changed only inside the posted callback, not on this
        // background task.
        x.task().post(() -> onDeleteFinished(selected));
    }

    private void onDeleteFinished(List<DownloadTask> selected) {
        // Rows are removed by list equality with the selected tasks, then the whole list is
        // redrawn. The storage text is recalculated because files were deleted.
        adapter.getData().removeAll(selected);
        if (adapter.getData().size() == 0) {
            // 如果列表为空，显示空布局
            adapter.setEmptyView(R.layout.view_downing_empty);
        }
        adapter.notifyDataSetChanged();
        ZXDialogUtil.dismissLoadingDialog();
        ZXToastUtil.showToast("操作成功");
        // 更新存储空间信息
        showStorageInfo();
    }

    private void loadDownloads() {
        List<DownloadTask> tasks = App.getDownloadStore().getAllTasks();
        // The adapter's list is cleared before refilling, so a refresh replaces the rows instead
        // of appending duplicates.
        adapter.getData().clear();
        List<DownloadTask> list = new ArrayList<>();
        for (DownloadTask task : tasks) {
            // A task must match all three conditions to be listed: state equal to 5, episode equal
            // to vodId, and definition equal to lineId.
            if (task.getState() == 5 && task.getEpisode() == vodId && task.getDefinition() == lineId) {  // 只获取已完成的下载
                list.add(task);
            }
        }
        adapter.addData(list);
        if (adapter.getData().size() == 0) {
            // 如果列表为空，显示空布局
            adapter.setEmptyView(R.layout.view_downing_empty);
        }

        // The first delayed load also comes through here, so the refresh is only finished when the
        // layout is actually refreshing.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    private void onRefreshEvent(RefreshLayout refreshLayout) {
        loadDownloads();
    }

    // 用于刷新特定item
    private void refreshItem(DownloadTask task) {
        boolean hasRunning = true;
        // Rows are matched by getDramaId(), not by object identity. A deleted task drops its row and
        // redraws the whole list. Otherwise the fresh task replaces the row and only that row is
        // notified, with payload 1.
        for (int i = 0; i < adapter.getData().size(); ++i) {
            DownloadTask t = adapter.getItem(i);
            if (t.getDramaId().equals(task.getDramaId())) {
                if (task.isDeleted()) {
                    adapter.getData().remove(i);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.getData().set(i, task);
                    adapter.notifyItemChanged(i, 1);
                }
            }
            if (hasRunning && t.isCompleted()) {
                hasRunning = false;
            }
        }
    }
}
