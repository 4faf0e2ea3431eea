/*
 * Shows the share centre: four platform share buttons, a dialog with the agreement text, a list of
 * invitation records, and a statistics list that scrolls by itself. loadData sends two GET
 * requests, and their callbacks fill the adapters that initView creates and attaches. initView
 * also starts scrollTimer. Every two seconds its task posts a message to scrollHandler, which
 * moves the statistics list one row and wraps back to the top. onDestroy cancels the timer, and
 * list request errors are only logged.
 */
package com.zensaren.movies.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.InvitationLogResponse;
import com.zensaren.movies.bean.response.ShareStatisticsBean;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.HttpUtils;
import com.zensaren.movies.utils.Utils;
import com.zx.zxutils.util.ZXToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import app.movies.adapter.InvitationLogAdapter;
import app.movies.adapter.ShareStatisticsAdapter;

import callback.HttpCallback;

import z3.HtmlDialog;

/**
 * 分享中心
 */
@ContentView(R.layout.activity_share)
public class ShareActivity extends BaseActivity {

    @ViewInject(R.id.recyclerView)
    RecyclerView invitationRecycler;

    @ViewInject(R.id.rv_s)
    RecyclerView statisticsRecycler;

    /**
     * Created in initView and used by the request callbacks and by scrollHandler, which checks
     * statisticsAdapter for null before using it.
     */
    private InvitationLogAdapter invitationAdapter;
    private ShareStatisticsAdapter statisticsAdapter;

    @Event(value = {R.id.iv_back, R.id.tv_right, R.id.ll_wx, R.id.ll_qq, R.id.ll_dd, R.id.ll_sina,})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back:

                this.finish();
                break;

            case R.id.tv_right:

                showUserAgreement();
                break;

            case R.id.ll_wx:

                // Each platform button passes its own code string to Utils.getShare; the handler
                // only maps view ids to those strings.
                Utils.getShare(activity, "wx");
                break;

            case R.id.ll_qq:

                Utils.getShare(activity, "qq");
                break;

            case R.id.ll_dd:

                Utils.getShare(activity, "dd");
                break;

            case R.id.ll_sina:

                Utils.getShare(activity, "wb");
                break;
            default:
                break;
        }
    }

    @Override
    protected void loadData() {
        super.loadData();

        // Both lists ask only for page 1 with pageSize 10; nothing here requests later pages.
        loadInvitationLog();

        loadShareStatistics();
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this).statusBarView(R.id.status_bar_view).navigationBarColor(R.color.colorPrimary).statusBarDarkFont(true).init();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
    }

    @Override
    protected void initView() {
        super.initView();
        invitationAdapter = new InvitationLogAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        invitationRecycler.setLayoutManager(layoutManager);
        invitationRecycler.setAdapter(invitationAdapter);

        statisticsAdapter = new ShareStatisticsAdapter();
        LinearLayoutManager statisticsLayoutManager = new LinearLayoutManager(this);
        statisticsRecycler.setLayoutManager(statisticsLayoutManager);
        statisticsRecycler.setAdapter(statisticsAdapter);


        // The TimerTask runs on the Timer's own thread, so it only posts what 1 to scrollHandler,
        // which scrolls on the UI thread.
        scrollTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                scrollHandler.sendMessage(message);
            }
        };
        // The first tick comes 2000 ms after scheduling, then one comes every 2000 ms until
        // onDestroy cancels the timer.
        scrollTimer.schedule(scrollTask, 2000, 2000);
    }


    /**
     * Requests the agreement with type 6, wraps the reply's content field with
     * Utils.getWebViewportHtml and shows it in an HtmlDialog. If the reply has no content field or
     * is bad JSON, the exception is caught and printed, and no dialog appears.
     */
    private void showUserAgreement() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 6);
        HttpUtils.get("base/getUserAgreement", params, new HttpCallback() {
            @Override
            public void error(String desc) {
                // A failed request shows the description from the callback as a toast.
                ZXToastUtil.showToast(desc);
            }

            @Override
            public void success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String content = jsonObject.getString("content");
                    HtmlDialog dialog = new HtmlDialog(activity);
                    dialog.setHtml(Utils.getWebViewportHtml(content)).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadInvitationLog() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("page", 1);
        HttpUtils.get("invitation/getInvitationLog", params, new HttpCallback() {
            @Override
            public void error(String desc) {
                Log.e("", "err: ");
            }

            @Override
            public void success(String result) {
                // The reply is mapped to InvitationLogResponse, and its data list replaces the
                // adapter contents before the refresh.
                InvitationLogResponse response = GsonUtil.stringToBean(result, InvitationLogResponse.class);
                invitationAdapter.setNewData(response.getData());
                invitationAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadShareStatistics() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("page", 1);
        HttpUtils.get("invitation/statistics", params, new HttpCallback() {
            @Override
            public void error(String desc) {
                Log.e("", "err: ");
            }

            @Override
            public void success(String result) {
                // This reply is parsed straight into a list of ShareStatisticsBean, whereas the
                // invitation log goes through a response object's getData.
                List<ShareStatisticsBean> response = GsonUtil.stringToList(result, ShareStatisticsBean.class);
                statisticsAdapter.setNewData(response);
                statisticsAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Index of the statistics row scrolled to last; only scrollHandler writes it.
     */
    private int scrollPosition = 0;
    private final Timer scrollTimer = new Timer();
    private TimerTask scrollTask;

    @Override
    protected void onDestroy() {
        // Stops the timer thread so no more scroll messages are posted after the screen is
        // destroyed.
        scrollTimer.cancel();
        super.onDestroy();
    }

    /**
     * Moves scrollPosition forward and wraps it to 0. With 3 rows the positions run 1, 2, 0, 1, so
     * the first tick goes to row 1, not row 0. Does nothing while the adapter is null or empty.
     */
    Handler scrollHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (statisticsAdapter != null) {
                if (statisticsAdapter.getData().size() > 0) {
                    scrollPosition++;
                    if (scrollPosition > statisticsAdapter.getData().size() - 1) {
                        scrollPosition = 0;
                    }
                    statisticsRecycler.smoothScrollToPosition(scrollPosition);
                }
            }
        }
    };

}
