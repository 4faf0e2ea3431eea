/*
 * Lists account-transfer targets from "common/accountTransfer", shows the selected one's HTML text
 * in a WebView, and keeps the transfer button inactive until a countdown set from that item
 * reaches zero. One Timer posts a message to the handler every second: type 1 counts down
 * turnCountdown and then switches the button background, type 2 counts down syncCountdown and then
 * polls "common/getTransfer". Confirming posts the checked item's id and, on success, starts type
 * 2 polling, which ends when the server reports done (the success layout with the account is
 * shown) or failed. startTimer cancels the previous timer before making a new one, and onDestroy
 * cancels the last one.
 */
package com.zensaren.movies.activity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.TransferResponse;
import com.zensaren.movies.bean.response.TurnBean;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.HttpUtils;
import com.zensaren.movies.utils.Utils;
import com.zx.zxutils.util.ZXDialogUtil;
import com.zx.zxutils.util.ZXToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import app.movies.adapter.TurnAdapter;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import callback.HttpCallback;

@ContentView(R.layout.activity_turn)
public class TurnActivity extends BaseActivity {

    @ViewInject(R.id.tv_turn)
    TextView turnText;

    @ViewInject(R.id.webView)
    WebView webView;

    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;

    @ViewInject(R.id.layout_transfer)
    NestedScrollView transferLayout;

    @ViewInject(R.id.layout_success)
    LinearLayout successLayout;

    @ViewInject(R.id.tv_account)
    TextView accountText;

    private TurnAdapter adapter;
    /**
     * Starts at 5 so the transfer button ignores taps until a countdown finishes; each selected
     * item replaces it with its own time.
     */
    private int turnCountdown = 5;//转移倒计时
    /**
     * Number of one-second ticks before the first status poll after a transfer is posted.
     */
    private int syncCountdown = 5;//同步倒计时
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Timer tasks run on the Timer's own thread, so they only send messages here and all view
     * changes and requests happen on the thread that created this Handler.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // For an item with time 3 the third tick brings the value to 0, the button
                    // gets its ready background and the timer stops.
                    turnCountdown--;
                    if (turnCountdown < 1) {
                        turnText.setBackgroundResource(R.drawable.shape_turn_ok);
                        timer.cancel();
                    }
                    break;
                case 2:
                    syncCountdown--;
                    // The counter is not reset here; a status 0 reply in checkTransfer sets it
                    // back to 5 so the next poll waits five more ticks.
                    if (syncCountdown < 1) {
                        checkTransfer();
                    }
                    break;
            }
        }
    };

    private void loadTransferList() {
        HttpUtils.get("common/accountTransfer", new HashMap<String, Object>(),
                new HttpCallback() {
                    @Override
                    public void success(String result) {
                        List<TurnBean> turnBeanList = GsonUtil.stringToList(result, TurnBean.class);
                        // The first item is preselected and its countdown started; an empty list
                        // starts no timer and leaves the button inactive.
                        if (turnBeanList.size() > 0) {
                            turnBeanList.get(0).setChecked(true);
                            turnCountdown = turnBeanList.get(0).getTime();
                            turnText.setBackgroundResource(R.drawable.shape_turn_wait);
                            webView.loadDataWithBaseURL(null, Utils.getWebViewportHtml(turnBeanList.get(0).getTitle()),
                                    "text/html", "utf-8", null);
                            startTimer(1);
                        }
                        adapter.setList(turnBeanList);
                    }

                    @Override
                    public void error(String msg) {
                        ZXToastUtil.showToast(msg);
                    }
                });
    }

    private void checkTransfer() {
        HttpUtils.get("common/getTransfer", new HashMap<String, Object>(),
                new HttpCallback() {
                    @Override
                    public void success(String result) {
                        TransferResponse transferResponse =
                                GsonUtil.stringToBean(result, TransferResponse.class);
                        // Status 0 means still pending, 1 means done, and any other value is
                        // treated as failure; the loading dialog shown by transfer stays up until
                        // one of the last two.
                        if (transferResponse.getStatus() == 0) {
                            syncCountdown = 5;
                        } else if (transferResponse.getStatus() == 1) {
                            ZXDialogUtil.dismissLoadingDialog();
                            timer.cancel();
                            transferLayout.setVisibility(View.GONE);
                            successLayout.setVisibility(View.VISIBLE);
                            accountText.setText("账号" + transferResponse.getMobile());
                        } else {
                            ZXDialogUtil.dismissLoadingDialog();
                            ZXToastUtil.showToast("同步失败");
                            timer.cancel();
                        }
                    }

                    @Override
                    public void error(String msg) {
                        ZXDialogUtil.dismissLoadingDialog();
                        ZXToastUtil.showToast(msg);
                        timer.cancel();
                    }
                });
    }

    @Event({R.id.iv_back, R.id.tv_back, R.id.tv_turn, R.id.tv_help})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_turn:
                // A tap while the countdown is still above 0 does nothing, so no dialog appears
                // until the wait for the selected item is over.
                if (turnCountdown > 0) {
                    return;
                }
                ZXDialogUtil.showYesNoDialog(activity, "", "是否确定转移?",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the first checked item is sent; the item click handler
                                // keeps exactly one checked, and if none is checked nothing is
                                // posted.
                                for (TurnBean turnBean : adapter.getData()) {
                                    if (turnBean.isChecked()) {
                                        transfer(turnBean.getId());
                                        break;
                                    }
                                }
                            }
                        });
                break;
            case R.id.tv_help:
                HelpActivity.start(activity);
                finish();
                break;
        }
    }

    private void transfer(int id) {
        // This dialog is not dismissed on success here; it stays through the polling until
        // checkTransfer or an error closes it.
        ZXDialogUtil.showLoadingDialog(activity, "账户正在转移中,请稍后");
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        HttpUtils.post("common/accountTransfer", params,
                new HttpCallback() {
                    @Override
                    public void success(String result) {
                        // Replaces the type 1 countdown timer with the polling timer.
                        startTimer(2);
                    }

                    @Override
                    public void error(String msg) {
                        ZXToastUtil.showToast(msg);
                        ZXDialogUtil.dismissLoadingDialog();
                    }
                });
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, TurnActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void loadData() {
        // The list request is made from initView instead, after the adapter exists, since its
        // callback writes to adapter.
        super.loadData();

    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarView(R.id.status_bar_view)
                .navigationBarColor(R.color.colorPrimary)
                .statusBarDarkFont(true).init();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // adapter must already be created by initView when this runs.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Clearing every item first keeps a single checked item, which the transfer dialog
                // relies on.
                for (TurnBean turnBean : TurnActivity.this.adapter.getData()) {
                    turnBean.setChecked(false);
                }
                TurnBean turnBean = TurnActivity.this.adapter.getItem(position);
                turnBean.setChecked(true);
                webView.loadDataWithBaseURL(null, Utils.getWebViewportHtml(turnBean.getTitle()),
                        "text/html", "utf-8", null);
                TurnActivity.this.adapter.notifyDataSetChanged();
                // Each selection restarts the wait with that item's time, so switching items makes
                // the button inactive again.
                turnCountdown = turnBean.getTime();
                turnText.setBackgroundResource(R.drawable.shape_turn_wait);
                startTimer(1);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        transferLayout.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);
        webView.setBackgroundColor(getResources().getColor(com.zx.zxutils.R.color.transparent));
        WebSettings ws = webView.getSettings();
        // Script, zoom and wide-viewport settings apply to the HTML of the selected item and to
        // pages it links to.
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setUseWideViewPort(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links containing "platformapi/startApp", or on API levels above 23 containing
                // both pieces, go to openUri; the pay-scheme links go to an ACTION_VIEW intent;
                // all others load in this WebView, and returning true stops the WebView loading
                // them itself.
                if (url.contains("platformapi/startApp")
                        || (Build.VERSION.SDK_INT > 23
                        && url.contains("platformapi")
                        && url.contains("startApp"))) {
                    openUri(url);
                } else if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    webView.loadUrl(url);
                }
                return true;
            }
        });

        adapter = new TurnAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        loadTransferList();
    }

    /**
     * 运行启动Uri
     */
    private void openUri(String uri) {
        try {
            // Any parse or launch failure is caught and printed, and the activity then stays open.
            Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and the selector and adding BROWSABLE means the target is
            // chosen by intent resolution, not by an explicit class named in the URI.
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
            // Closes this screen only after the external app was started without an exception.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动或重启定时器
     */
    private void startTimer(int type) {
        // Cancelling both the old task and the old timer ensures a restart never leaves an earlier
        // countdown still ticking.
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = type;
                handler.sendMessage(message);
            }
        };
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first tick comes one second after scheduling and then one per second, so a countdown
        // of n finishes after about n seconds.
        timer.schedule(timerTask, 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        // timer stays null if no countdown was ever started, as with an empty target list.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
