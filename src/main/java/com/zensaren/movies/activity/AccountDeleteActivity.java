/*
 * Account deletion screen. initView shows the phone number stored in SPUtils, loadData renders
 * agreement type 5 in the WebView, and the code button sends an SMS code to that number. Next
 * checks that both the phone and the code are present and asks for confirmation. cancelAccount
 * then posts both values. On success it clears SPUtils, finishes the main, account and settings
 * screens through their static instance fields, opens login and finishes itself.
 */
package com.zensaren.movies.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import callback.HttpCallback;

import com.gyf.immersionbar.ImmersionBar;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.utils.HttpUtils;
import com.zensaren.movies.utils.MyCountDownTimer;
import com.zensaren.movies.utils.SPUtils;
import com.zensaren.movies.utils.Utils;
import com.zx.zxutils.util.ZXDialogUtil;
import com.zx.zxutils.util.ZXToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_account_delete)
public class AccountDeleteActivity extends BaseActivity {

    @ViewInject(R.id.edt_code)
    private EditText codeEdit;

    @ViewInject(R.id.btn_code)
    private Button codeButton;

    @ViewInject(R.id.tv_phone)
    TextView phoneText;

    @ViewInject(R.id.webView)
    WebView webView;

    /**
     * Read once from SPUtils under "phone" in initView and never edited on this screen. When it is
     * empty, both the next button and the code button stop with a toast.
     */
    private String phone;

    @Event({R.id.iv_back, R.id.btn_code, R.id.tv_next})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_next:
                if (TextUtils.isEmpty(phone)) {
                    ZXToastUtil.showToast("请输入手机号码");
                    return;
                }
                // The code is trimmed only for this emptiness check; cancelAccount sends the text
                // exactly as entered.
                if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                    ZXToastUtil.showToast("请输入验证码");
                    return;
                }
                // The deletion request is sent from the listener passed to the dialog, not from
                // here, so nothing is posted unless that listener fires.
                ZXDialogUtil.showYesNoDialog(activity, "提醒", "注销后资料不可找回,确定注销吗?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelAccount();
                    }
                });


                break;
            case R.id.btn_code:
                // The timer gets a 60000 ms span and a 1000 ms step and is bound to codeButton. It
                // starts only after the phone check passes and before the SMS request is sent, so
                // the countdown keeps running even if the request then fails.
                MyCountDownTimer timer = new MyCountDownTimer(60000, 1000, codeButton);
                if (TextUtils.isEmpty(phone)) {
                    ZXToastUtil.showToast("请输入手机号码");
                    return;
                }
                timer.start();

                Map<String, Object> params = new HashMap<>();
                params.put("mobile", phone);
                params.put("type", "Register");
                HttpUtils.post("user/sendSms", params, new HttpCallback() {
                    @Override
                    public void error(String err) {
                        ZXToastUtil.showToast(err);
                    }

                    @Override
                    public void success(String data) {
                    }
                });
                break;
        }
    }

    /**
     * Requests agreement type 5, takes the "content" HTML from the reply, wraps it with
     * Utils.getWebViewportHtml and loads it with a null base URL. A non-JSON body or a missing key
     * is only printed, which leaves the WebView blank.
     */
    private void loadAgreement() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 5);

        HttpUtils.get("base/getUserAgreement", params, new HttpCallback() {
            @Override
            public void error(String err) {
                ZXToastUtil.showToast(err);
            }

            @Override
            public void success(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    String html = object.getString("content");
                    webView.loadDataWithBaseURL(null, Utils.getWebViewportHtml(html), "text/html", "utf-8", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the stored phone and the entered code as "mobile" and "verify". On error the server
     * message is shown and the user stays on this screen.
     */
    private void cancelAccount() {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("verify", codeEdit.getText().toString());

        HttpUtils.post("user_info/cancellation", params, new HttpCallback() {
            @Override
            public void error(String err) {
                ZXToastUtil.showToast(err);
            }

            @Override
            public void success(String data) {
                // The raw success payload is used as the toast text.
                ZXToastUtil.showToast(data);

                // Drop the stored session and close the open screens before going back to login
                SPUtils.getInstance(x.app()).clear();
                // Each static instance is null-checked because that screen may already be finished
                // or may never have been opened.
                if (MainActivity.instance != null) {
                    MainActivity.instance.finish();
                }
                if (AccountActivity.instance != null) {
                    AccountActivity.instance.finish();
                }
                if (SettingsActivity.instance != null) {
                    SettingsActivity.instance.finish();
                }
                LoginActivity.start(activity);
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadAgreement();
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
    }

    @Override
    protected void initView() {
        super.initView();

        phone = SPUtils.getInstance(x.app()).getString("phone");
        phoneText.setText(phone);
    }
}
