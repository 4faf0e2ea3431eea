/*
 * Shows a right-hand side sheet of a show's episodes, six per row, with the free space of the
 * app's cache directory, where tapping a cell starts or deletes its download and the main button
 * sweeps every cell through DownloadManager. setData converts each DramaBean to a
 * DramaDownInfoBean, adds show-level fields and links stored DownloadTasks whose drama id equals
 * the episode id, then registers for EventBus messages and manager task updates. Both channels
 * reach updateTaskItem through refreshTaskItem, which posts to the UI thread. onDismiss removes
 * both registrations. Encrypted episodes go through Utils.decrypt and start only once its reply
 * yields a url.
 */
package com.zensaren.movies.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.DownManagerActivity;
import com.zensaren.movies.app.App;
import com.zensaren.movies.bean.response.DramaBean;
import com.zensaren.movies.bean.response.DramaDownInfoBean;
import com.zensaren.movies.bean.response.MoviesDetailsBean;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.StorageUtils;
import com.zensaren.movies.utils.Utility;
import com.zensaren.movies.utils.Utils;
import com.zensaren.movies.utils.event.EventBusUtils;
import com.zensaren.movies.utils.event.EventMessage;
import com.zx.zxutils.util.ZXToastUtil;

import app.movies.adapter.DramaDownDialogAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

import listener.DownloadTaskListener;

import razerdp.basepopup.BasePopupWindow;

import video.DownloadTask;

import download.DownloadManager;

import callback.HttpCallback;
import callback.OnItemClickListener;

public class MoviesDownFullDialog extends BasePopupWindow {


    private DramaDownDialogAdapter adapter;
    TextView downButton;
    TextView spaceText;
    TextView listButton;
    RecyclerView recyclerView;
    /**
     * Only setData reads this, so setHighDefinition must come first; true takes each episode's hd
     * url and definition 2, false keeps the normal url and definition 1.
     */
    boolean highDefinition = false;

    public MoviesDownFullDialog(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        setContentView(createPopupById(R.layout.layout_movies_down_full));
        downButton = findViewById(R.id.tv_down);
        spaceText = findViewById(R.id.tv_space);
        listButton = findViewById(R.id.tv_list);
        recyclerView = findViewById(R.id.recyclerView);
        // Six episode cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 6));
        adapter = new DramaDownDialogAdapter();
        recyclerView.setAdapter(adapter);
        // The ll_space area is the only close control shown; tapping it dismisses the sheet.
        View view = findViewById(R.id.ll_space);
        view.setOnClickListener(this::onCloseClick);
        // The free-space text is computed once, here in the constructor.
        updateSpaceText();
        downButton.setOnClickListener(this::onDownloadAllClick);
        listButton.setOnClickListener(v -> {
            onListClick(context, v);
        });
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // With no linked task a tap starts a download; with a linked task it deletes that
                // task.
                DramaDownInfoBean item = adapter.getItem(position);
                DownloadTask taskItem = item.getTaskItem();
                if (taskItem == null) {
                    if (!item.isEncry()) {
                        // The drama id passed in is the episode id as a string, the key that
                        // setData and updateTaskItem use to find this cell again.
                        DownloadTask task = new DownloadTask(item.getVod_drama_url(), item.getPic(), item.getVodName(), item.getVod_line_name(), item.getDrama_name(), item.getVod_id(), item.getVod_line_id(),
                                item.getId() + "", item.getDefinition(), item.getVodTotal(), item.getRemark());
                        DownloadManager.getInstance().startDownload(task);
                    } else {
                        startEncryptedTask(item);
                    }
                } else {
                    // Unlike the smaller sheet, the cell's task link is left in place here; it is
                    // cleared when the manager reports the deletion.
                    DownloadManager.getInstance().deleteTask(taskItem, true);
                }
            }
        });
    }

    private void updateSpaceText() {
        // Reads the available bytes on the storage holding the cache directory and shows them
        // formatted by Utility.getSize.
        long availableSize = StorageUtils.getAvailableSize(StorageUtils.getCacheDir(getContext()).getAbsolutePath());
        long totalSize = StorageUtils.getTotalSize(StorageUtils.getCacheDir(getContext()).getAbsolutePath());
        spaceText.setText(Utility.getSize(availableSize));
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return razerdp.util.animation.AnimationHelper.asAnimation()
                .withTranslation(razerdp.util.animation.TranslationConfig.FROM_RIGHT)
                .toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return razerdp.util.animation.AnimationHelper.asAnimation()
                .withTranslation(razerdp.util.animation.TranslationConfig.TO_RIGHT)
                .toDismiss();
    }


    /**
     * A single update may list several tasks; each is posted separately through refreshTaskItem
     * and ignored if no cell has its id. Added in setData, removed in onDismiss.
     */
    private DownloadTaskListener taskListener = new DownloadTaskListener() {
        @Override
        public void onTasksUpdated(List<DownloadTask> list) {
            for (DownloadTask item : list)
                refreshTaskItem(item);
        }
    };

    // The stored url is encrypted; it is decrypted before the task is resumed
    private void resumeEncryptedTask(DownloadTask task) {
        // A failed decrypt, or a reply lacking "url", shows a toast and leaves the task paused.
        Utils.decrypt(task.getUrl(), new HttpCallback() {
            @Override
            public void error(String msg) {
                ZXToastUtil.showToast("视频地址解密失败");
            }

            @Override
            public void success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String url = jsonObject.getString("url");
                    DownloadManager.getInstance().resumeDownload(task.getDramaId(), url);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ZXToastUtil.showToast("视频地址解密失败");
                }
            }
        });
    }

    private void startEncryptedTask(DramaDownInfoBean item) {
        // No task exists until decryption succeeds; a failure or a reply without "url" only shows
        // a toast.
        Utils.decrypt(item.getVod_drama_url(), new HttpCallback() {
            @Override
            public void error(String msg) {
                ZXToastUtil.showToast("视频地址解密失败");
            }

            @Override
            public void success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String url = jsonObject.getString("url");
                    // The stored url stays encrypted, as in the smaller sheet; the plain url goes
                    // only into the decrypt field.
                    DownloadTask task = new DownloadTask(item.getVod_drama_url(), item.getPic(), item.getVodName(), item.getVod_line_name(), item.getDrama_name(), item.getVod_id(), item.getVod_line_id(),
                            item.getId() + "", item.getDefinition(), item.getVodTotal(), item.getRemark());
                    // isEncry() is true on every path that reaches here, so the flag is always
                    // "1".
                    task.setEncryptInfo(item.isEncry()?"1":"0");
                    task.setMirrorUrl(url);
                    DownloadManager.getInstance().startDownload(task);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ZXToastUtil.showToast("视频地址解密失败");
                }
            }
        });
    }

    public void setHighDefinition(boolean highDefinition) {
        this.highDefinition = highDefinition;
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    // Pauses running tasks, resumes paused ones and starts the rest
    private void onDownloadAllClick(View view) {
        // Example: an unlinked plain cell gets a new started task, an active task is paused, and a
        // paused encrypted task is resumed once its url is decrypted.
        if (adapter.getData().size() > 0) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                DramaDownInfoBean item = adapter.getItem(i);
                DownloadTask taskItem = adapter.getItem(i).getTaskItem();
                if (taskItem != null) {
                    // A waiting plain task is restarted as is; a waiting encrypted task skips the
                    // continue and reaches startEncryptedTask at the end, which builds a new task
                    // from the cell.
                    if (taskItem.isWaiting()) {
                        if (!item.isEncry()) {
                            DownloadManager.getInstance().startDownload(taskItem);
                            continue;
                        }
                    } else {
                        if (taskItem.isActive()) {
                            DownloadManager.getInstance().pauseDownload(taskItem.getDramaId());
                        } else if (taskItem.isPaused()) {
                            if (!item.isEncry()) {
                                DownloadManager.getInstance().resumeDownload(taskItem.getDramaId(), null);
                            } else {
                                resumeEncryptedTask(taskItem);
                            }
                        }
                        // Active and paused tasks end here; a task in none of the three states is
                        // left alone.
                        continue;
                    }
                } else {
                    if (!item.isEncry()) {
                        taskItem = new DownloadTask(item.getVod_drama_url(), item.getPic(), item.getVodName(), item.getVod_line_name(), item.getDrama_name(), item.getVod_id(), item.getVod_line_id(),
                                item.getId() + "", item.getDefinition(), item.getVodTotal(), item.getRemark());
                        DownloadManager.getInstance().startDownload(taskItem);
                        continue;
                    }
                }
                // Only encrypted cells that are unlinked or linked to a waiting task get here.
                startEncryptedTask(item);
            }
            // New tasks are not attached to cells in this loop; they appear once an update for
            // their drama id reaches updateTaskItem.
            adapter.notifyDataSetChanged();
        }
    }

    private void onListClick(Context context, View view) {
        // Opens the download manager screen with argument 1 and closes the sheet.
        DownManagerActivity.start(context, 1);
        dismiss();
    }

    /**
     * Must run on the UI thread, since it changes adapter data; refreshTaskItem posts it there.
     * A deleted task clears the cell's link, as in the smaller sheet.
     */
    private void updateTaskItem(DownloadTask task) {
        // Every cell with a matching id is updated, not just the first; payload 1 lets the adapter
        // rebind the cell partially.
        for (int i = 0; i < adapter.getData().size(); i++) {
            DramaDownInfoBean item = adapter.getItem(i);
            if (String.valueOf(item.getId()).equals(task.getDramaId())) {
                item.setTaskItem(task.isDeleted() ? null : task);
                adapter.notifyItemChanged(i, 1);
            }
        }
    }

    /**
     * Each call registers with EventBus and adds the listener once more; onDismiss removes one of
     * each, so call it once per showing.
     */
    public MoviesDownFullDialog setData(MoviesDetailsBean item, List<DramaBean> dramaList) {
        EventBusUtils.register(this);
        List<DramaDownInfoBean> infoBeans = new ArrayList<>();
        List<Integer> dramaMarkList = new ArrayList<>();
        for (int i = 0; i < dramaList.size(); i++) {
            DramaBean dramaBean = dramaList.get(i);
            if (!dramaMarkList.contains(dramaBean.getId()))
                dramaMarkList.add(dramaBean.getId());
            // The episode is serialised and parsed back as a DramaDownInfoBean, which then
            // receives the show-level fields below.
            DramaDownInfoBean dramaDownInfoBean = GsonUtil.stringToBean(GsonUtil.beanToString(dramaBean), DramaDownInfoBean.class);
            if (highDefinition)
                dramaDownInfoBean.setVod_drama_url(dramaBean.getHd());
            dramaDownInfoBean.setDefinition(highDefinition ? 2 : 1);
            dramaDownInfoBean.setPic(item.getVod_pic());
            dramaDownInfoBean.setVodName(item.getName());
            dramaDownInfoBean.setVod_line_name(item.getVod_line_name());
            dramaDownInfoBean.setVodTotal(item.getTotals());
            // Remark joins year name and class with a slash, e.g. "A" and "B" give "A/B";
            // getYear() must be non-null.
            dramaDownInfoBean.setRemark(item.getYear().getName() + "/" + item.getVod_class());
            infoBeans.add(dramaDownInfoBean);
        }
        // Stored tasks are matched to cells by string equality of ids; when two stored tasks share
        // an id, the later one in store order is the one left linked.
        List<DownloadTask> downloadingTaskData = App.getDownloadStore().getAllTasks();
        for (int i = 0; i < downloadingTaskData.size(); i++) {
            DownloadTask task = downloadingTaskData.get(i);
            for (DramaDownInfoBean info : infoBeans) {
                if (task.getDramaId().equals(String.valueOf(info.getId())))
                    info.setTaskItem(task);
            }
        }
        adapter.setList(infoBeans);
        // Added after setList so that the first reported update can already find its cell.
        DownloadManager.getInstance().addTaskListener(taskListener);
        return this;
    }

    @Override
    public void onDismiss() {
        EventBusUtils.unregister(this);
        super.onDismiss();
        DownloadManager.getInstance().removeTaskListener(taskListener);
    }

    /**
     * Runs on the main thread; any code other than EVENT_TASK is ignored, and for EVENT_TASK the
     * data must be a DownloadTask.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage message) {
        switch (message.getCode()) {
            case DownloadManager.EVENT_TASK:
                DownloadTask task = (DownloadTask) message.getData();
                refreshTaskItem(task);
                break;
        }
    }

    private void refreshTaskItem(DownloadTask task) {
        // Posting through the xUtils task controller moves the update onto the UI thread, which
        // updateTaskItem needs because it changes adapter data.
        x.task().post(() -> updateTaskItem(task));
    }


}
