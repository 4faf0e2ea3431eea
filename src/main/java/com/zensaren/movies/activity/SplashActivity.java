/*
 * Runs the launch sequence: pick an API base, load the splash config, count down, then check the
 * stored token and open MainActivity. loadData takes the domain list from the "urls" preference or
 * from a built-in list. Once online, onResume calls loadDomainUrls, which asks each domain in turn
 * for the current URL list, stores it and sets Constants.domain. loadStartupDiagram then shows the
 * splash image and starts a one-second timer. countdownHandler enables skipping and, near the end,
 * calls requestPersonalCenter, which runs only once and whose request finishes by calling
 * enterMain.
 */
package com.zensaren.movies.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.BaseResponse;
import com.zensaren.movies.bean.response.SplashResponse;
import com.zensaren.movies.bean.response.UrlsBean;
import com.zensaren.movies.utils.Constants;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.HttpUtils;
import com.zensaren.movies.utils.SPUtils;
import com.zensaren.movies.utils.Utils;
import com.zx.zxutils.util.ZXDialogUtil;
import com.zx.zxutils.util.ZXMD5Util;
import com.zx.zxutils.util.ZXNetworkUtil;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import com.bumptech.glide.request.RequestOptions;

import callback.HttpCallback;

/**
 * 闪屏页面
 */
@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

    private @ViewInject(R.id.iv_splash)
    ImageView splashImage;
    private @ViewInject(R.id.tv_time)
    TextView countdownText;

    /**
     * Stays null until the splash config arrives; onAdClick opens its url only when one is
     * present.
     */
    private SplashResponse splashData;//闪屏数据
    /**
     * These defaults apply if the splash config request fails; on success both are replaced by the
     * server's time and count_down_time.
     */
    private int timeoutSeconds = 10;//闪屏显示总时长（秒）
    private int countdownSeconds = 5;//闪屏显示倒计时时长（秒）
    /**
     * While true, countdownHandler ignores ticks, so the countdown stands still while the screen
     * is in the background.
     */
    private boolean paused; //activity是否在后台

    /**
     * Set by startCountdown; onResume checks it so URL and config loading doesn't start again once
     * the countdown has begun.
     */
    private boolean countdownStarted;

    /**
     * Set on the first entry to requestPersonalCenter, so the skip tap and the timeout can't both
     * start navigation.
     */
    private boolean navigating;

    private List<String> domainUrls = new ArrayList<>();//域名列表
    /**
     * Index of the domain loadDomainUrls tries next; it wraps to 0 past the end of domainUrls.
     */
    private int domainIndex = 0;//域名角标
    private boolean requestingUrls = false;


    private void onSkipClick(View view) {
        // Skip does nothing until countdownSeconds reaches 0; after that the button is disabled,
        // so it acts only once.
        if (countdownSeconds > 0) return;
        countdownText.setEnabled(false);
        requestPersonalCenter();
    }

    private void onAdClick(View view) {
        if (splashData != null && !TextUtils.isEmpty(splashData.getUrl())) {
            String url = splashData.getUrl();
            Utils.jumpBrowser(activity, url);
        }
    }

    @Override
    protected void loadData() {
        super.loadData();

        // The saved list comes from an earlier successful loadDomainUrls. An empty value means
        // none was saved, so the built-in list and a default Constants.domain are used.
        String urlJson = SPUtils.getInstance(activity).getString("urls");
        if (TextUtils.isEmpty(urlJson)) {
            domainUrls = new ArrayList<>();
            domainUrls.add("https://api-one.example");
            domainUrls.add("https://api-two.example");
            domainUrls.add("https://api-three.example");

            Constants.domain = "https://api-one.example/web/";
        } else {
            // The saved list holds bare base URLs; loadDomainUrls appends the request path to
            // each.
            domainUrls = GsonUtil.stringToList(urlJson, String.class);
        }
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        ImmersionBar.with(this).keyboardEnable(false).statusBarDarkFont(false).navigationBarColor(R.color.colorPrimary).init();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        countdownText.setOnClickListener(view -> onSkipClick(view));
        splashImage.setOnClickListener(view -> onAdClick(view));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countdownTimer.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;

    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // With no connection, only a dialog offering the network settings appears; loading starts
        // on a later onResume once connected.
        if (!ZXNetworkUtil.isConnected()) {
            ZXDialogUtil.showYesNoDialog(this, "网络异常", "网络未连接，请前往设置网络", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ZXNetworkUtil.openNetWordSettings(activity);
                }
            });
        } else {
            if (!countdownStarted) {
                loadDomainUrls();
            }
        }
    }

    private void loadDomainUrls() {
        // This flag stops a second request from starting while one is in flight, for example on a
        // quick pause and resume; after a good reply it stays set while the splash config loads.
        if (requestingUrls) {
            return;
        }
        requestingUrls = true;
        // Queries the domain at domainIndex, starting with index 0.
        HttpUtils.getUrl(domainUrls.get(domainIndex) + "/web/common/getUrl", null, new HttpCallback() {
            @Override
            public void error(String desc) {
                // On failure the flag is cleared and the next domain is tried. With three domains,
                // a failure at index 2 wraps to index 0.
                requestingUrls = false;
                domainIndex++;
                if (domainIndex > domainUrls.size() - 1) {
                    domainIndex = 0;
                }
                loadDomainUrls();
            }

            @Override
            public void success(String result) {
                List<UrlsBean> urlsBeans = GsonUtil.stringToList(result, UrlsBean.class);
                // A reply that doesn't parse into a list is handled the same way as a failed
                // request.
                if (urlsBeans == null) {
                    requestingUrls = false;
                    domainIndex++;
                    if (domainIndex > domainUrls.size() - 1) {
                        domainIndex = 0;
                    }
                    loadDomainUrls();
                } else {
                    List<String> texts = new ArrayList<>();
                    for (UrlsBean urlsBean : urlsBeans) {
                        texts.add(urlsBean.getValue());
                    }
                    // Saved so that loadData on a later launch reads this list instead of the
                    // built-in one.
                    SPUtils.getInstance(activity).put("urls", GsonUtil.beanToString(texts));

                    // Only the first returned URL becomes the base, and it is made to end in
                    // "web/". A value ending "/api" becomes "/api/web/", and one ending "/web"
                    // only gains the slash.
                    String url = texts.get(0);
                    if (!url.endsWith("/")) {
                        url = url + "/";
                    }
                    if (!url.endsWith("web/")) {
                        url = url + "web/";
                    }
                    Constants.domain = url;

                    loadStartupDiagram();
                }
            }
        });
    }

    private Timer countdownTimer = new Timer();
    private TimerTask countdownTask;

    private void loadStartupDiagram() {
        HttpUtils.get("base/getStartupDiagram", null, new HttpCallback() {
            @Override
            public void error(String desc) {
                // A failed config request still starts the countdown, using the default 10 and 5
                // seconds.
                startCountdown();
            }

            @Override
            public void success(String result) {
                splashData = GsonUtil.stringToBean(result, SplashResponse.class);
                timeoutSeconds = splashData.getTime();
                countdownSeconds = splashData.getCount_down_time();

                Object image = splashData.getPic();
                // When offline, the local fallback drawable is loaded instead of the remote
                // picture; Glide also uses the same drawable as its error image.
                if (!Utils.isNetworkConnected(splashImage.getContext())) {
                    image = ContextCompat.getDrawable(splashImage.getContext(), R.mipmap.default_error_trans);
                }
                Glide.with(splashImage)
                        .load(image)
                        .apply(new RequestOptions().error(R.mipmap.default_error_trans))
                        .into(splashImage);
                splashImage.setVisibility(View.VISIBLE);

                startCountdown();
            }
        });
    }

    /**
     * Ticks start one second after scheduling and repeat every second. The TimerTask runs on the
     * Timer thread and only posts what 1, so the label changes on the UI thread.
     */
    private void startCountdown() {
        countdownStarted = true;
        countdownText.setVisibility(View.VISIBLE);
        countdownText.setText(countdownSeconds + "秒后\n可跳过");
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                countdownHandler.sendMessage(message);
            }
        };

        countdownTimer.schedule(countdownTask, 1000, 1000);
    }

    Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!paused && countdownStarted) {
                // With the defaults, after 5 ticks countdownSeconds is 0 and the label switches to
                // the skip text. After 9 ticks timeoutSeconds is 1, which is below 2, so
                // requestPersonalCenter runs about nine seconds in; any later call returns early
                // on the navigating flag.
                timeoutSeconds--;
                countdownSeconds--;

                //更新倒计时
                if (countdownSeconds > 0) {
                    countdownText.setText(countdownSeconds + "秒后\n" + "可跳过");
                } else {
                    countdownText.setText("跳过");
                }

                if (timeoutSeconds < 2) {
                    requestPersonalCenter();
                }
            }
        }
    };

    private void enterMain() {
        try {
            // The cancel is wrapped so that an exception there can't stop the jump to
            // MainActivity.
            countdownTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(new Intent(activity, MainActivity.class));
        finish();
    }

    /**
     * 发起用户身份验证请求
     */
    private void requestPersonalCenter() {
        if (navigating) {
            return;
        }
        navigating = true;

        //终止倒计时
        countdownTask.cancel();
        // Together with the task cancel above, this stops the ticks; a cancelled Timer accepts no
        // new tasks, so startCountdown can't schedule again on this instance.
        countdownTimer.cancel();

        // The params {"pageSize":10,"page":1} are turned into JSON, Base64-encoded and sent as the
        // single params query value, after the ten characters from HttpUtils.getRandomString(10).
        // The stored token goes in a header.
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("page", 1);

        String path = Constants.domain + "user_info/personalCenter";
        RequestParams requestParams = new RequestParams(path);
        requestParams.addHeader("token", SPUtils.getInstance(x.app()).getString("token"));
        requestParams.setMultipart(true);//设置form类型参数
        JSONObject object = new JSONObject(params);
        Log.d(requestParams.getUri(), "get: " + object.toString());
        String encode = ZXMD5Util.base64Encode2String(object.toString().getBytes());
        requestParams.addQueryStringParameter("params", HttpUtils.getRandomString(10) + encode);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BaseResponse baseResponse = GsonUtil.stringToBean(result, BaseResponse.class);
                // A reply code of 2008 blanks the stored token; any other code leaves it as it is.
                if (baseResponse.getCode() == 2008) {
                    SPUtils.getInstance(x.app()).put("token", "");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancellation, so MainActivity opens
                // whatever the token check returns.
                enterMain();
            }
        });
    }
}
