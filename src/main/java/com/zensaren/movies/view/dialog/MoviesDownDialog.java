/*
 * Shows a bottom sheet grid of a show's episodes, six per row, where tapping a cell starts or
 * deletes its download and the main button sweeps every cell through DownloadManager. setData
 * turns each DramaBean into a DramaDownInfoBean, adds show-level fields and links any stored
 * DownloadTask whose drama id equals the episode id. It then registers for EventBus messages and
 * manager task updates, both of which feed refreshTaskItem to relink cells on the UI thread.
 * onDismiss removes both registrations. Encrypted episodes go through Utils.decrypt and only start
 * once its reply yields a url.
 */
package com.zensaren.movies.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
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
import com.zensaren.movies.utils.Utils;
import com.zensaren.movies.utils.event.EventBusUtils;
import com.zensaren.movies.utils.event.EventMessage;
import com.zx.zxutils.util.ZXToastUtil;

import app.movies.adapter.MoviesDownDialogAdapter;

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

public class MoviesDownDialog extends BasePopupWindow {

    RecyclerView dramaList;
    private MoviesDownDialogAdapter adapter;
    ImageView closeButton;
    TextView downButton;
    TextView listButton;
    /**
     * Read only inside setData, so setHighDefinition must be called before setData to have any
     * effect; true swaps each cell's url for the episode's hd url and marks definition 2,
     * otherwise definition stays 1.
     */
    boolean highDefinition = false;

    public MoviesDownDialog(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        setContentView(createPopupById(R.layout.layout_movies_down));
        downButton = findViewById(R.id.tv_down);
        listButton = findViewById(R.id.tv_list);
        dramaList = findViewById(R.id.recyclerView);
        // Six episode cells per row.
        dramaList.setLayoutManager(new GridLayoutManager(context, 6));
        adapter = new MoviesDownDialogAdapter();
        dramaList.setAdapter(adapter);
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this::onCloseClick);
        downButton.setOnClickListener(this::onDownloadAllClick);
        listButton.setOnClickListener(v -> {
            onListClick(context,v);
        });
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap toggles the cell: with no linked task a new download is started, with a
                // linked task that task is deleted.
                DramaDownInfoBean item = adapter.getItem(position);
                DownloadTask taskItem = item.getTaskItem();
                if (taskItem == null) {
                    if (!item.isEncry()) {
                        // The task's drama id is the episode id as a string, which is the key
                        // setData and refreshTaskItem use to match tasks back to cells.
                        DownloadTask task = new DownloadTask(item.getVod_drama_url(), item.getPic(), item.getVodName(), item.getVod_line_name(), item.getDrama_name(), item.getVod_id(), item.getVod_line_id(),
                                item.getId() + "", item.getDefinition(), item.getVodTotal(), item.getRemark());
                        // On this branch isEncry() is false, so the flag written is always "0".
                        task.setEncryptInfo(item.isEncry()?"1":"0");
                        DownloadManager.getInstance().startDownload(task);
                    } else {
                        startEncryptedTask(item);
                    }
                } else {
                    // The link is cleared locally first, so a second tap on this cell takes the
                    // start branch even before the manager reports the deletion.
                    item.setTaskItem(null);
                    DownloadManager.getInstance().deleteTask(taskItem, true);
                }
            }
        });
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return razerdp.util.animation.AnimationHelper.asAnimation()
                .withTranslation(razerdp.util.animation.TranslationConfig.FROM_BOTTOM)
                .toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return razerdp.util.animation.AnimationHelper.asAnimation()
                .withTranslation(razerdp.util.animation.TranslationConfig.TO_BOTTOM)
                .toDismiss();
    }


    /**
     * One update may carry several tasks; each goes through refreshTaskItem, which does nothing
     * for tasks that match no cell. Added in setData and removed in onDismiss.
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
        // On a decrypt error or a reply without a "url" key the task stays paused and a toast says
        // so.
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

    /**
     * Nothing is created until decryption succeeds; the task keeps the encrypted episode url as
     * its main url, gets the decrypted one through setMirrorUrl and is flagged "1", since
     * isEncry() is true on every path that reaches here. A failed decrypt or a reply without "url"
     * only shows a toast.
     */
    private void startEncryptedTask(DramaDownInfoBean item) {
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
                    DownloadTask task = new DownloadTask(item.getVod_drama_url(), item.getPic(), item.getVodName(), item.getVod_line_name(), item.getDrama_name(), item.getVod_id(), item.getVod_line_id(),
                            item.getId() + "", item.getDefinition(), item.getVodTotal(), item.getRemark());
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
        // Example: cells A (no task, plain), B (active task) and C (paused task, encrypted) give a
        // new started task for A, a pause for B and a decrypt-then-resume for C.
        if (adapter.getData().size() > 0) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                DramaDownInfoBean item = adapter.getItem(i);
                DownloadTask taskItem = adapter.getItem(i).getTaskItem();
                if (taskItem != null) {
                    // A waiting plain task is handed back to startDownload; a waiting encrypted
                    // task is not continued and drops to startEncryptedTask below, which builds a
                    // fresh task from the cell.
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
                        // Active and paused tasks stop here; a linked task that is neither
                        // waiting, active nor paused is left untouched.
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
                // Reached only by encrypted cells that are either unlinked or linked to a waiting
                // task.
                startEncryptedTask(item);
            }
            // Tasks created in this loop are not attached to their cells here; a cell shows one
            // only after an update for its drama id passes through refreshTaskItem.
            adapter.notifyDataSetChanged();
        }
    }

    private void onListClick(Context context, View view) {
        // Opens the download manager screen with argument 1, then closes the sheet.
        DownManagerActivity.start(context, 1);
        dismiss();
    }

    /**
     * Each call registers with EventBus and adds the task listener again; onDismiss undoes both,
     * so it pairs with one showing of the sheet.
     */
    public MoviesDownDialog setData(MoviesDetailsBean item, List<DramaBean> dramaList) {
        EventBusUtils.register(this);
        List<DramaDownInfoBean> infoBeans = new ArrayList<>();
        List<Integer> dramaMarkList = new ArrayList<>();
        for (int i = 0; i < dramaList.size(); i++) {
            DramaBean dramaBean = dramaList.get(i);
            if (!dramaMarkList.contains(dramaBean.getId()))
                dramaMarkList.add(dramaBean.getId());
            // The episode is written to a string and read back as a DramaDownInfoBean, then given
            // the show-level fields below.
            DramaDownInfoBean dramaDownInfoBean = GsonUtil.stringToBean(GsonUtil.beanToString(dramaBean), DramaDownInfoBean.class);
            if (highDefinition)
                dramaDownInfoBean.setVod_drama_url(dramaBean.getHd());
            dramaDownInfoBean.setDefinition(highDefinition ? 2 : 1);
            dramaDownInfoBean.setPic(item.getVod_pic());
            dramaDownInfoBean.setVodName(item.getName());
            dramaDownInfoBean.setVod_line_name(item.getVod_line_name());
            dramaDownInfoBean.setVodTotal(item.getTotals());
            // Remark is the year name and the show class joined by a slash, e.g. year "A" and
            // class "B" give "A/B"; getYear() must not be null.
            dramaDownInfoBean.setRemark(item.getYear().getName() + "/" + item.getVod_class());
            infoBeans.add(dramaDownInfoBean);
        }
        // Every stored task is checked against every cell by string equality of ids; if several
        // stored tasks share one id, the last in store order stays linked.
        List<DownloadTask> downloadingTaskData = App.getDownloadStore().getAllTasks();
        for (int i = 0; i < downloadingTaskData.size(); i++) {
            DownloadTask task = downloadingTaskData.get(i);
            for (DramaDownInfoBean info : infoBeans) {
                if (task.getDramaId().equals(String.valueOf(info.getId())))
                    info.setTaskItem(task);
            }
        }
        adapter.setList(infoBeans);
        // Added only after setList, so the first update already finds the cells.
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
     * Delivered on the main thread; the event's data must be a DownloadTask for this code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage message) {
        switch (message.getCode()) {
            // EVENT_TASK carries one updated task; other codes are ignored.
            case DownloadManager.EVENT_TASK:
                DownloadTask task = (DownloadTask) message.getData();
                refreshTaskItem(task);
                break;
        }
    }

    private void refreshTaskItem(DownloadTask task) {
        // Posted through the xUtils task controller so that adapter data changes run on the UI
        // thread, including updates from the manager listener. The loop does not stop at the first
        // match: every cell with that id is relinked, cleared if the task is deleted, and redrawn
        // with payload 1 so the adapter can rebind partially.
        x.task().post(() -> {
            for (int i = 0; i < adapter.getData().size(); i++) {
                DramaDownInfoBean item = adapter.getItem(i);
                if (String.valueOf(item.getId()).equals(task.getDramaId())) {
                    if (task.isDeleted()) {
                        item.setTaskItem(null);
                    } else {
                        item.setTaskItem(task);
                    }
                    adapter.notifyItemChanged(i, 1);
                }
            }
        });
    }


}
