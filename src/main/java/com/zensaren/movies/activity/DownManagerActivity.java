/*
 * Manages offline video downloads in two tabs that share one RecyclerView: tab 0 lists completed
 * tasks through downloadedAdapter, and tab 1 lists the other stored tasks through
 * downloadingAdapter. reloadList fills the list for currentTab from the app's download store on
 * resume, on pull-to-refresh, and when an empty tab is selected. Progress arrives from
 * DownloadManager's task listener and from EventBus events; both are posted to the main thread and
 * patched into the tab 1 list row by row. Deleting shows a loading dialog, cancels the tasks on
 * the UI thread, deletes them on a worker thread, then removes the rows and refreshes the storage
 * label back on the main thread. Start, pause and resume go to DownloadManager, and a task whose
 * encrypt info is "1" has its URL decrypted first.
 */
package com.zensaren.movies.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.movies.adapter.DownloadManagerAdapter;
import app.movies.adapter.DownloadedManagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.app.App;
import com.zensaren.movies.utils.SPUtils;
import com.zensaren.movies.utils.StorageUtils;
import com.zensaren.movies.utils.Utility;
import com.zensaren.movies.utils.Utils;
import com.zensaren.movies.utils.event.EventBusUtils;
import com.zensaren.movies.utils.event.EventMessage;
import com.zensaren.movies.view.dialog.DownConcurrentCountDialog;
import com.zx.zxutils.util.ZXDialogUtil;
import com.zx.zxutils.util.ZXToastUtil;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import download.DownloadManager;

import listener.DownloadTaskListener;

import razerdp.basepopup.BasePopupWindow;

import video.DownloadTask;

import callback.HttpCallback;
import callback.OnItemClickListener;

@ContentView(R.layout.activity_down_manager)
public class DownManagerActivity extends BaseActivity {
    @ViewInject(R.id.tabLayout)
    TabLayout tabLayout;

    @ViewInject(R.id.iv_check)
    ImageView checkIcon;
    @ViewInject(R.id.tv_right)
    TextView rightText;
    @ViewInject(R.id.tv_all)
    TextView allText;
    @ViewInject(R.id.tv_all_cancel)
    TextView cancelAllText;
    /**
     * A bottom action bar shared by both tabs. Either tab's edit toggle shows or hides it, and
     * switching tabs hides it.
     */
    @ViewInject(R.id.ll_bottom)
    LinearLayout bottomLayout;
    /**
     * Hidden only while tab 1 is selected. initView and onTabSelected set this.
     */
    @ViewInject(R.id.ll_downloaded)
    LinearLayout downloadedLayout;
    @ViewInject(R.id.tv_edit_downloaded)
    TextView editDownloadedText;

    /**
     * Visible only while tab 0 is not selected. initView and onTabSelected set this.
     */
    @ViewInject(R.id.ll_top)
    LinearLayout topLayout;

    /**
     * reloadList and updateUnfinishedItem always leave exactly one of startText and stopText
     * visible. Start shows when no tab 1 task is active, and stop shows otherwise.
     */
    @ViewInject(R.id.tv_start)
    TextView startText;
    @ViewInject(R.id.tv_stop)
    TextView stopText;
    @ViewInject(R.id.tv_line)
    TextView lineText;

    @ViewInject(R.id.tv_space)
    TextView spaceText;

    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;

    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;

    private DownloadedManagerAdapter downloadedAdapter;
    private DownloadManagerAdapter downloadingAdapter;

    /**
     * Built on the first tap of ll_line and reused after that.
     */
    private DownConcurrentCountDialog concurrentDialog;

    /**
     * The tab titles in index order. Index 0 must stay the completed list, because every tab check
     * in this class compares the position with 0 or 1.
     */
    private String[] tabTitles = new String[]{"已完成","缓存中"};

    /**
     * The tab whose list reloadList fills. It is seeded from the position extra in initView and
     * updated in onTabSelected. The delete paths read tabLayout.getSelectedTabPosition() instead.
     */
    private int currentTab = 0;

    //下载任务监听
    private DownloadTaskListener taskListener = new DownloadTaskListener() {
        // Each task is posted to the main thread on its own through updateTaskFromEvent, so the
        // listener may be called from any thread. bindListeners registers it and onDestroy removes
        // it.
        @Override
        public void onTasksUpdated(List<DownloadTask> unfinishedTasks) {
            for (DownloadTask task : unfinishedTasks) {
                updateTaskFromEvent(task);
            }
        }
    };

    /**
     * Runs on the main thread after the worker is done. The tab is read again here, so rows leave
     * whichever list is visible now. removeAll matches them with DownloadTask.equals. If the list
     * ends up empty, its empty view is set. Then the loading dialog opened by deleteUnfinished is
     * dismissed and the storage label is refreshed.
     */
    private void finishDeleteUnfinished(List<DownloadTask> removeList){

        if (tabLayout.getSelectedTabPosition() == 0) {
            downloadedAdapter.getData().removeAll(removeList);
            if (downloadedAdapter.getData().size() == 0) {
                downloadedAdapter.setEmptyView(R.layout.view_down_empty);
            }
            downloadedAdapter.notifyDataSetChanged();
        } else {
            downloadingAdapter.getData().removeAll(removeList);
            if (downloadingAdapter.getData().size() == 0) {
                downloadingAdapter.setEmptyView(R.layout.view_downing_empty);
            }
            downloadingAdapter.notifyDataSetChanged();
        }
        ZXDialogUtil.dismissLoadingDialog();
        ZXToastUtil.showToast("操作成功");

        updateStorageText();
    }

    /**
     * Runs on a worker thread started from deleteUnfinished. The one-second sleep delays deletion
     * after the cancel calls were issued on the UI thread. The UI work is then posted back to the
     * main thread.
     */
    private void deleteUnfinishedTasks(List<DownloadTask> removeList){
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // deleteTasks takes an array, so the list is copied into one of the same size. An empty
        // list gives an empty array.
        DownloadTask[] taskArray = new DownloadTask[removeList.size()];
        removeList.toArray(taskArray);
        DownloadManager.getInstance().deleteTasks(taskArray, true);

        // Posting the rest keeps the adapter and view updates on the main thread, because this
        // method runs on a worker.
        x.task().post(()->{
            finishDeleteUnfinished(removeList);
        });
    }

    /**
     * The same UI steps as finishDeleteUnfinished. Only the rows the user selected leave the
     * adapter, not the extra stored tasks that deleteCompletedTasks matched.
     */
    private void finishDeleteCompleted(List<DownloadTask> removeList){

        if (tabLayout.getSelectedTabPosition() == 0) {
            downloadedAdapter.getData().removeAll(removeList);
            if (downloadedAdapter.getData().size() == 0) {
                downloadedAdapter.setEmptyView(R.layout.view_down_empty);
            }
            downloadedAdapter.notifyDataSetChanged();
        } else {
            downloadingAdapter.getData().removeAll(removeList);
            if (downloadingAdapter.getData().size() == 0) {
                downloadingAdapter.setEmptyView(R.layout.view_downing_empty);
            }
            downloadingAdapter.notifyDataSetChanged();
        }
        ZXDialogUtil.dismissLoadingDialog();
        ZXToastUtil.showToast("操作成功");

        updateStorageText();
    }

    /**
     * Worker-thread counterpart of deleteUnfinishedTasks. Besides the selected rows, it deletes
     * every stored task sharing a row's movie id and source id. For example, selecting one row for
     * movie 7, source 2 deletes all stored episodes of movie 7 from source 2.
     */
    private void deleteCompletedTasks(List<DownloadTask> removeList){
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // temp holds what gets deleted, while removeList is still what leaves the adapter.
        List<DownloadTask> temp = new ArrayList<>();
        // collect every stored task that belongs to the same movie and source as a selected one
        List<DownloadTask> list = App.getDownloadStore().getAllTasks();
        for (DownloadTask task : removeList) {
            for (DownloadTask downloadTask : list) {
                // A stored task that matches several selected rows is added to temp once for each
                // match.
                if (downloadTask.getEpisode() == task.getEpisode() && downloadTask.getDefinition() == task.getDefinition()) {
                    temp.add(downloadTask);
                }
            }
        }

        DownloadTask[] taskArray = new DownloadTask[temp.size()];
        temp.toArray(taskArray);
        DownloadManager.getInstance().deleteTasks(taskArray, true);

        x.task().post(()->{
            finishDeleteCompleted(removeList);
        });
    }

    /**
     * Applies one task update to the tab 1 list and does nothing while tab 0 is shown. Rows are
     * matched by getDramaId. A completed task's row is removed and i-- steps back so the next row
     * is not skipped; otherwise the row is replaced and redrawn with payload 1 for a partial bind.
     * The same pass works out whether any row is active, to choose start or stop. For example,
     * rows A (paused) and B (active) leave isStopAll false, so stop is shown.
     */
    private void updateUnfinishedItem(DownloadTask task){
        if(tabLayout.getSelectedTabPosition() != 0){
            //更新界面
            boolean isStopAll = true;
            for(int i = 0 ; i < downloadingAdapter.getData().size() ; i++) {
                DownloadTask item = downloadingAdapter.getItem(i);
                if(item.getDramaId().equals(task.getDramaId())){
                    if(task.isCompleted()){
                        downloadingAdapter.getData().remove(i--);
                        downloadingAdapter.notifyDataSetChanged();
                    }else{
                        downloadingAdapter.getData().set(i, task);
                        downloadingAdapter.notifyItemChanged(i, 1);
                    }
                }

                if(isStopAll && item.isActive()){
                    isStopAll = false;
                }
            }

            if (isStopAll) {
                startText.setVisibility(View.VISIBLE);
                stopText.setVisibility(View.GONE);
            } else {
                startText.setVisibility(View.GONE);
                stopText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Pull-to-refresh ignores its argument, and reloadList ends the refresh animation.
     */
    private void onRefreshRequested(RefreshLayout refreshLayout) {
        reloadList();
    }

    /**
     * Both the task listener and EventBus events come through here. Posting lets either caller run
     * on any thread.
     */
    private void updateTaskFromEvent(DownloadTask task) {
        x.task().post(()->{
            updateUnfinishedItem(task);
        });
    }

    /**
     * Reads the stored concurrency setting and uses 1 when none was saved.
     */
    private void showConcurrentCount(){
        int count = SPUtils.getInstance(this).getInt("CONCURRENT",1);
        lineText.setText("同时下载数："+ count);
    }

    /**
     * The position extra becomes currentTab. It must be 0 or 1, because initView selects that tab
     * with getTabAt, which returns null for other positions.
     */
    public static void start(Context context, int position) {
        Intent intent = new Intent(context, DownManagerActivity.class);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Event({R.id.iv_back, R.id.iv_check, R.id.tv_all_cancel, R.id.tv_all, R.id.tv_del, R.id.tv_start, R.id.tv_stop, R.id.tv_right, R.id.tv_edit_downloaded, R.id.ll_line})
    private void onClickEvent(View view){
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_line:
                // The dialog is built once. Its dismiss listener is set again on each open, so the
                // label reloads the setting after every close.
                if (concurrentDialog == null) {
                    concurrentDialog = new DownConcurrentCountDialog(activity);
                }
                concurrentDialog.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        showConcurrentCount();
                    }
                }).showPopupWindow();

                break;
            case R.id.iv_check:
                // A visible allText means not every row is selected yet, so the tap selects all
                // rows; otherwise it clears them. Both branches also swap which of allText and
                // cancelAllText shows and change the check icon to match.
                if(allText.getVisibility() == View.VISIBLE){
                    if (tabLayout.getSelectedTabPosition() == 0) {
                        downloadedAdapter.checkAll();
                        cancelAllText.setVisibility(View.VISIBLE);
                        allText.setVisibility(View.GONE);
                        checkIcon.setImageResource(R.mipmap.icon_watch_cb_yes);
                    } else {
                        downloadingAdapter.selectAll();
                        cancelAllText.setVisibility(View.VISIBLE);
                        allText.setVisibility(View.GONE);
                        checkIcon.setImageResource(R.mipmap.icon_watch_cb_yes);
                    }
                }else{
                    if (tabLayout.getSelectedTabPosition() == 0) {
                        downloadedAdapter.uncheckAll();
                        cancelAllText.setVisibility(View.GONE);
                        allText.setVisibility(View.VISIBLE);
                        checkIcon.setImageResource(R.mipmap.icon_watch_cb_no);
                    } else {
                        downloadingAdapter.unselectAll();
                        cancelAllText.setVisibility(View.GONE);
                        allText.setVisibility(View.VISIBLE);
                        checkIcon.setImageResource(R.mipmap.icon_watch_cb_no);
                    }
                }

                break;
            case R.id.tv_all_cancel:
                // Does the same as the clearing half of iv_check.
                if (tabLayout.getSelectedTabPosition() == 0) {
                    downloadedAdapter.uncheckAll();
                    cancelAllText.setVisibility(View.GONE);
                    allText.setVisibility(View.VISIBLE);
                    checkIcon.setImageResource(R.mipmap.icon_watch_cb_no);
                } else {
                    //未完成
                    downloadingAdapter.unselectAll();
                    cancelAllText.setVisibility(View.GONE);
                    allText.setVisibility(View.VISIBLE);
                    checkIcon.setImageResource(R.mipmap.icon_watch_cb_no);
                }
                break;
            case R.id.tv_all:
                // Does the same as the selecting half of iv_check.
                if (tabLayout.getSelectedTabPosition() == 0) {
                    downloadedAdapter.checkAll();
                    cancelAllText.setVisibility(View.VISIBLE);
                    allText.setVisibility(View.GONE);
                    checkIcon.setImageResource(R.mipmap.icon_watch_cb_yes);
                } else {
                    //未完成
                    downloadingAdapter.selectAll();
                    cancelAllText.setVisibility(View.VISIBLE);
                    allText.setVisibility(View.GONE);
                    checkIcon.setImageResource(R.mipmap.icon_watch_cb_yes);
                }
                break;
            case R.id.tv_del:
                List<DownloadTask> selected;
                // Only rows ticked in the visible tab's list are collected (tab 0's adapter ticks
                // with setChecked, tab 1's with setSelected). With none ticked, nothing is shown.
                List<DownloadTask> allList = (tabLayout.getSelectedTabPosition() == 0 ? downloadedAdapter : downloadingAdapter).getData();
                selected = new ArrayList<>();
                for (DownloadTask task : allList) {
                    if (tabLayout.getSelectedTabPosition() == 0 ? task.isChecked() : task.isSelected()) {
                        selected.add(task);
                    }
                }
                if (selected.size() == 0) {
                    return;
                }
                // The dialog callback captures selected, so the rows gathered now are the ones
                // deleted if the user confirms.
                ZXDialogUtil.showYesNoDialog(activity, "提醒", "确认要删除" + selected.size() + "条记录吗?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tab 0 rows go through deleteCompleted and the other tab through
                        // deleteUnfinished, so the tab is read again when the dialog is confirmed.
                        if (tabLayout.getSelectedTabPosition() == 0) {
                            deleteCompleted(selected);
                        } else {
                            deleteUnfinished(selected);
                        }
                    }
                });
                break;
            case R.id.tv_start:
                // Every row of the tab 1 list is handled. Paused rows are resumed and all others
                // are started, and a row whose encrypt info is "1" goes through decryption first.
                for(int i = 0 ; i < downloadingAdapter.getData().size() ; i++){
                    DownloadTask item = downloadingAdapter.getItem(i);
                    if(item.isPaused()){
                        if(item.getEncryptInfo().equals("1")){
                            resumeTask(item);
                        }else{
                            DownloadManager.getInstance().resumeDownload(item.getDramaId(),null);
                        }
                    }else{
                        if(item.getEncryptInfo().equals("1")){
                            startTask(item);
                        }else{
                            DownloadManager.getInstance().startDownload(item);
                        }
                    }
                }
                break;
            case R.id.tv_stop:
                // This handler does not swap the start and stop buttons. updateUnfinishedItem and
                // reloadList do that.
                DownloadManager.getInstance().pauseAllTasks();
                break;
            case R.id.tv_right:
                // Each tab has its own edit toggle, but both drive bottomLayout. The button label
                // flips with the adapter's edit mode.
                downloadingAdapter.toggleEditMode();
                bottomLayout.setVisibility(downloadingAdapter.isEditMode() ? View.VISIBLE : View.GONE);
                rightText.setText(downloadingAdapter.isEditMode() ? "完成" : "编辑");
                break;
            case R.id.tv_edit_downloaded:
                downloadedAdapter.toggleEditMode();
                bottomLayout.setVisibility(downloadedAdapter.isEditMode() ? View.VISIBLE : View.GONE);
                editDownloadedText.setText(downloadedAdapter.isEditMode() ? "完成" : "编辑");
                break;
        }
    }

    private void updateStorageText(){
        // The label prints total minus available as used space and the available bytes as
        // remaining space.
        String cacheDirPath = StorageUtils.getCacheDir(this).getAbsolutePath();
        long available = StorageUtils.getAvailableSize(cacheDirPath);
        long total = StorageUtils.getTotalSize(cacheDirPath);

        // For example, a volume of 64 GB with 20 GB available shows 44 GB used and 20 GB
        // remaining. Utility.getSize formats each value.
        spaceText.setText("已用" + Utility.getSize(total - available) + "/剩余" + Utility.getSize(available));
    }

    /**
     * Cancels on the UI thread, then deletes on a worker. The loading dialog stays up until
     * finishDeleteUnfinished dismisses it.
     */
    private void deleteUnfinished(List<DownloadTask> removeList){

        ZXDialogUtil.showLoadingDialog(activity, "删除中,请稍后");

        // The cancel calls all run here on the UI thread before the worker is queued, so each one
        // is made before the worker's one-second sleep begins.
        for (DownloadTask download : removeList) {
            DownloadManager.getInstance().cancelTask(download);
        }

        // x.task().run moves deleteUnfinishedTasks off the main thread, so its sleep and deletion
        // do not block the UI.
        x.task().run(()->{
            deleteUnfinishedTasks(removeList);
        });

    }

    /**
     * The same steps as deleteUnfinished, except the worker is deleteCompletedTasks, which widens
     * the deletion to matching stored tasks.
     */
    private void deleteCompleted(List<DownloadTask> removeList){

        ZXDialogUtil.showLoadingDialog(activity, "删除中,请稍后");

        for (DownloadTask download : removeList) {
            DownloadManager.getInstance().cancelTask(download);
        }

        x.task().run(()->{
            deleteCompletedTasks(removeList);
        });

    }

    /**
     * Called for encrypted tasks that are not paused. The decrypted URL is stored on the task as the
     * address to fetch (the encrypted one stays for later decrypts) and a fresh start is issued.
     * On a decrypt error or malformed JSON the task stays as it was and a toast says so.
     */
    private void startTask(DownloadTask task){
        Utils.decrypt(task.getUrl(), new HttpCallback() {
            @Override
            public void error(String error) {
                ZXToastUtil.showToast("视频地址解密失败");
            }

            @Override
            public void success(String data) {
                try {
                    // The decrypt response must be a JSON object with a url field. A missing field
                    // also throws JSONException and ends in the same toast.
                    JSONObject object = new JSONObject(data);
                    String url = object.getString("url");
                    task.setMirrorUrl(url);
                    DownloadManager.getInstance().startDownload(task);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ZXToastUtil.showToast("视频地址解密失败");
                }
            }
        });
    }

    /**
     * Called for paused encrypted tasks. The decrypted URL is handed to resumeDownload by task id
     * instead of being stored on the task. Errors are handled as in startTask.
     */
    private void resumeTask(DownloadTask task){
        Utils.decrypt(task.getUrl(), new HttpCallback() {
            @Override
            public void error(String error) {
                ZXToastUtil.showToast("视频地址解密失败");
            }

            @Override
            public void success(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    String url = object.getString("url");
                    DownloadManager.getInstance().resumeDownload(task.getDramaId(),url);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ZXToastUtil.showToast("视频地址解密失败");
                }
            }
        });
    }

    /**
     * Tabs are added here, before initView. The select() call in initView therefore finds the tabs
     * it needs.
     */
    @Override
    protected void loadData() {
        super.loadData();
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tabLayout.addTab(tab.setText(tabTitles[i]));
        }
    }

    @Override
    protected void initStatusBar() {
        //设置沉浸式状态栏
        ImmersionBar.with(this).statusBarView(R.id.status_bar_view)
                .navigationBarColor(R.color.colorPrimary).statusBarDarkFont(true)
                .init();
    }

    /**
     * Dereferences both adapters, so initView must have created them first. Also registers
     * taskListener with DownloadManager, and onDestroy removes it.
     */
    @Override
    protected void bindListeners() {
        super.bindListeners();

        //tab切换
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.d(className, "onTabReselected: ");
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // currentTab is updated first so that the reloadList calls below fill the list now
                // being shown.
                currentTab = tab.getPosition();
                downloadedLayout.setVisibility(currentTab == 1 ? View.GONE : View.VISIBLE);
                topLayout.setVisibility(currentTab == 0 ? View.GONE : View.VISIBLE);
                // The shown tab's list is reloaded here only when it is empty; otherwise it keeps
                // its rows until the next resume or pull-to-refresh. The shown tab's edit mode is
                // turned off and the bottom bar is hidden, so no editing state carries across
                // tabs.
                if (tab.getPosition() == 0) {
                    //已下载
                    downloadedAdapter.setEditMode(false);
                    recyclerView.setAdapter(downloadedAdapter);
                    if (downloadedAdapter.getData().size() == 0) {
                        reloadList();
                    }
                } else {
                    downloadingAdapter.setEditMode(false);
                    recyclerView.setAdapter(downloadingAdapter);
                    if (downloadingAdapter.getData().size() == 0) {
                        reloadList();
                    }
                }
                bottomLayout.setVisibility(View.GONE);
                rightText.setText("编辑");
                editDownloadedText.setText("编辑");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Clears any custom view from the tab being left.
                tab.setCustomView(null);
            }
        });

        //监听下拉刷新
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);

        // Opens the detail list for the tapped completed row, passing its title, episode and
        // definition.
        downloadedAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DownloadTask task = downloadedAdapter.getItem(position);
                DownManagerListActivity.launch(activity, task.getTitle(), task.getEpisode(), task.getDefinition());
            }
        });

        // Tapping a tab 1 row pauses it if it is active, resumes it if it is paused, and starts it
        // otherwise. A row whose encrypt info is "1" is decrypted before it resumes or starts.
        downloadingAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DownloadTask task = downloadingAdapter.getItem(position);
                if (task.isActive()) {
                    DownloadManager.getInstance().pauseDownload(task.getDramaId());
                } else {
                    if(task.isPaused()){
                        if(task.getEncryptInfo().equals("1")){
                            resumeTask(task);
                        }else{
                            DownloadManager.getInstance().resumeDownload(task.getDramaId(),null);
                        }
                    }else{
                        if(task.getEncryptInfo().equals("1")){
                            startTask(task);
                        }else{
                            DownloadManager.getInstance().startDownload(task);
                        }
                    }
                }
            }
        });

        //下载监听
        DownloadManager.getInstance().addTaskListener(taskListener);
    }

    /**
     * Registers with EventBus here, and onDestroy unregisters. Both adapters are created before
     * the one for currentTab is attached. The position extra defaults to 0, the completed tab.
     */
    @Override
    protected void initView() {
        super.initView();
        EventBusUtils.register(this);
        //适配器
        currentTab = getIntent().getIntExtra("position",0);
        downloadedAdapter = new DownloadedManagerAdapter();
        downloadingAdapter = new DownloadManagerAdapter();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(currentTab==0?downloadedAdapter:downloadingAdapter);

        refreshLayout.setEnableLoadMore(false);
        topLayout.setVisibility(currentTab == 0 ? View.GONE : View.VISIBLE);
        downloadedLayout.setVisibility(currentTab == 1 ? View.GONE : View.VISIBLE);

        tabLayout.getTabAt(currentTab).select();

        //设置同时下载线程数
        showConcurrentCount();
        updateStorageText();
    }

    /**
     * Undoes the EventBus registration from initView and the task listener added in bindListeners.
     */
    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        DownloadManager.getInstance().removeTaskListener(taskListener);
        super.onDestroy();
    }

    /**
     * ThreadMode.MAIN already delivers on the main thread, and updateTaskFromEvent posts once
     * more.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage event) {
        // EVENT_TASK events carry a DownloadTask as their data.
        if (event.getCode() == DownloadManager.EVENT_TASK) {
            updateTaskFromEvent((DownloadTask) event.getData());
        }
    }

    /**
     * Reloads on every resume so tasks that changed while the screen was hidden are shown. Only
     * the list for currentTab is refilled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        reloadList();
        updateStorageText();
    }

    /**
     * Rebuilds the current tab's list from the download store and clears the adapter first so rows
     * are not doubled. Tab 0 takes the store's completed tasks. Tab 1 takes all tasks except those
     * with state 5.
     */
    private void reloadList(){
        //重新获取数据
        if (currentTab == 0) {
            downloadedAdapter.getData().clear();
            List<DownloadTask> list = App.getDownloadStore().getCompletedTasks();
            downloadedAdapter.addData(list);
            if (downloadedAdapter.getData().size() == 0) {
                downloadedAdapter.setEmptyView(R.layout.view_down_empty);
            }
        } else {
            List<DownloadTask> list = App.getDownloadStore().getAllTasks();
            boolean isStopAll = true;
            List<DownloadTask> addList = new ArrayList<>();
            downloadingAdapter.getData().clear();
            for (DownloadTask task : list) {
                if (task.getState() != 5) {
                    addList.add(task);
                }
                // Activity is checked over every stored task, including the state 5 ones left out
                // of the list, so start shows only when none is active. For example, two paused
                // tasks keep isStopAll true and show start.
                if(isStopAll && task.isActive()){
                    isStopAll = false;
                }
            }

            downloadingAdapter.addData(addList);

            if (isStopAll) {
                startText.setVisibility(View.VISIBLE);
                stopText.setVisibility(View.GONE);
            } else {
                startText.setVisibility(View.GONE);
                stopText.setVisibility(View.VISIBLE);
            }

            if (downloadingAdapter.getData().size() == 0) {
                downloadingAdapter.setEmptyView(R.layout.view_downing_empty);
            }
        }
        // Ends the pull-to-refresh animation when a pull triggered this reload. Calls from
        // onResume or a tab switch skip this step.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }
}
