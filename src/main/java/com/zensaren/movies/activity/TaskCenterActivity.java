/*
 * Shows the daily sign-in calendar and the task list, and completes tasks the user taps. initView
 * sets up both lists and loads them. A type 1 task posts a sign-in at once. A type 2 task opens
 * sharing and sets needRefresh, so the next onResume posts the completion. Each success reloads
 * the sign-in data to refresh days and coins. currentTask carries the tapped task from the click
 * to completeTask.
 */
package com.zensaren.movies.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.SignListResponse;
import com.zensaren.movies.bean.response.TaskBean;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.HttpUtils;
import com.zensaren.movies.utils.Utils;
import com.zx.zxutils.util.ZXDialogUtil;
import com.zx.zxutils.util.ZXToastUtil;

import app.movies.adapter.SignInAdapter;
import app.movies.adapter.TaskAdapter;
import callback.HttpCallback;
import callback.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_task_center)
public class TaskCenterActivity extends BaseActivity {

    @ViewInject(R.id.tv_day)
    TextView dayView;
    @ViewInject(R.id.tv_coin)
    TextView coinView;

    @ViewInject(R.id.rv_1)
    RecyclerView signRecycler;
    @ViewInject(R.id.rv_2)
    RecyclerView taskRecycler;

    private SignInAdapter signAdapter;
    private TaskAdapter taskAdapter;
    /**
     * Nothing here changes page, so only the first 10 tasks are requested.
     */
    private int page = 1;
    /**
     * Set on every tap; completeTask uses it to find the row to mark and clears it once matched.
     */
    private TaskBean currentTask;
    /**
     * Set when sharing opens and consumed by the next onResume; it starts false, so a normal first
     * resume posts nothing.
     */
    private boolean needRefresh = false;

    @Event({R.id.iv_back})
    private void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void loadTasks() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageSize", 10);
        map.put("page", page);
        // Failures are ignored, leaving the task list as it was.
        HttpUtils.get("task/index", map, new HttpCallback() {
            @Override
            public void error(String error) {

            }

            @Override
            public void success(String jsonStr) {
                ArrayList<TaskBean> list = GsonUtil.stringToList(jsonStr, TaskBean.class);
                // setList replaces the rows instead of appending, matching the fixed page.
                taskAdapter.setList(list);
            }
        });
    }

    private void loadSignIn() {
        HashMap<String, Object> map = new HashMap<>();
        HttpUtils.get("user_signin/index", map, new HttpCallback() {
            @Override
            public void error(String error) {

            }

            @Override
            public void success(String jsonStr) {
                // The first days entries of the sign-in list are marked signed. For example, days
                // 3 marks items 0, 1 and 2, so the list must hold at least days items.
                SignListResponse response = GsonUtil.stringToBean(jsonStr, SignListResponse.class);
                dayView.setText(String.valueOf(response.getDays()));
                coinView.setText(response.getUser_money() + "\u91d1\u5e01");
                for (int i = 0; i < response.getDays(); i++) {
                    response.getSignin().get(i).setSign(true);
                }
                signAdapter.setList(response.getSignin());
            }
        });
    }

    private void completeTask() {
        ZXDialogUtil.showLoadingDialog(activity, "\u6570\u636e\u63d0\u4ea4\u4e2d,\u8bf7\u7a0d\u540e...");
        HashMap<String, Object> map = new HashMap<>();
        // The request carries no task id; the local row to mark comes from currentTask.
        HttpUtils.post("task/index", map, new HttpCallback() {
            @Override
            public void error(String error) {
                ZXDialogUtil.dismissLoadingDialog();
                ZXToastUtil.showToast(error);
            }

            @Override
            public void success(String jsonStr) {
                ZXDialogUtil.dismissLoadingDialog();
                ZXToastUtil.showToast(jsonStr);
                // currentTask is null when nothing was tapped or it was already cleared, so no row
                // changes and sign-in is not reloaded.
                if (currentTask == null) {
                    return;
                }
                for (int i = 0; i < taskAdapter.getData().size(); i++) {
                    TaskBean bean = taskAdapter.getItem(i);
                    if (bean.getId() == currentTask.getId()) {
                        bean.setIs_success(1);
                        taskAdapter.notifyItemChanged(i);
                        currentTask = null;
                        break;
                    }
                }
                // Reloads the sign-in data so the coin total reflects the completed task.
                loadSignIn();
            }
        });
    }

    private void doSignIn(TaskBean task, int position) {
        ZXDialogUtil.showLoadingDialog(activity, "\u7b7e\u5230\u4e2d,\u8bf7\u7a0d\u540e...");
        HashMap<String, Object> map = new HashMap<>();
        HttpUtils.post("user_signin/index", map, new HttpCallback() {
            @Override
            public void error(String error) {
                ZXDialogUtil.dismissLoadingDialog();
                ZXToastUtil.showToast(error);
            }

            @Override
            public void success(String jsonStr) {
                ZXDialogUtil.dismissLoadingDialog();
                ZXToastUtil.showToast(jsonStr);
                // Marks the task passed in and redraws its row by the tapped position, without the
                // id lookup completeTask needs.
                task.setIs_success(1);
                taskAdapter.notifyItemChanged(position);
                loadSignIn();
            }
        });

    }

    @Override
    protected void loadData() {
        super.loadData();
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
        taskAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Any tap overwrites currentTask, even for a type that starts no action.
                currentTask = taskAdapter.getData().get(position);
                switch (currentTask.getType()) {
                    case 1:
                        doSignIn(currentTask, position);
                        break;
                    case 2:
                        // 分享后回到页面时在 onResume 中提交任务
                        needRefresh = true;
                        Utils.getShare(activity, "");
                        break;
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        signAdapter = new SignInAdapter();
        // Seven columns lay the sign-in items out one week per row.
        signRecycler.setLayoutManager(new GridLayoutManager(this, 7));
        signRecycler.setAdapter(signAdapter);
        taskAdapter = new TaskAdapter();
        taskRecycler.setLayoutManager(new LinearLayoutManager(this));
        taskRecycler.setAdapter(taskAdapter);
        loadSignIn();
        loadTasks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            // Runs the completion post first, then clears the flag whatever the outcome, so one
            // share gives at most one post.
            completeTask();
            needRefresh = false;
        }
    }
}
