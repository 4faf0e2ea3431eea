/*
 * First step of changing the account's phone number: it proves the user holds the current number.
 * initView loads the number stored under "phone" into mobile and shows it in a TextView, so it
 * can't be edited here. The code button sends an SMS code to that number and starts a countdown.
 * The next button checks that a number and a code exist, and replacePhone posts them to
 * user_info/replace. On success it opens PhoneChangeOkActivity, where the new number is entered,
 * and closes this screen.
 */
package com.zensaren.movies.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.utils.HttpUtils;
import com.zensaren.movies.utils.MyCountDownTimer;
import com.zensaren.movies.utils.SPUtils;
import com.zx.zxutils.util.ZXToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import callback.HttpCallback;

@ContentView(R.layout.activity_phone_change)
public class PhoneChangeActivity extends BaseActivity {

    /**
     * Display only; the number shown is the one the code is sent to.
     */
    @ViewInject(R.id.tv_phone)
    TextView phoneText;
    @ViewInject(R.id.edt_code)
    private EditText codeInput;
    @ViewInject(R.id.btn_code)
    private Button codeButton;

    /**
     * Set only in initView from preferences, never from input, so the empty checks below only
     * catch a missing stored number.
     */
    private String mobile;


    @Event({R.id.btn_code, R.id.iv_back, R.id.tv_next})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_code:
                // Built with 60 * 1000 = 60000 and 1000 and the code button; it is started only
                // once a stored number is present.
                CountDownTimer timer = new MyCountDownTimer(60 * 1000, 1000, codeButton);
                // With no stored number, no code is requested and the countdown never starts.
                if (TextUtils.isEmpty(mobile)) {
                    ZXToastUtil.showToast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
                    return;
                }

                timer.start();

                Map<String, Object> map1 = new HashMap<>();
                map1.put("mobile", mobile);
                map1.put("type", "Register");
                // The SMS goes to the stored current number; success shows nothing, and errors are
                // shown as a toast.
                HttpUtils.post("user/sendSms", map1, new HttpCallback() {
                    @Override
                    public void success(String msg) {

                    }

                    @Override
                    public void error(String msg) {
                        ZXToastUtil.showToast(msg);
                    }
                });
                break;
            case R.id.tv_next:
                // Same guard as for the code button, so a missing stored number stops the request
                // before it is sent.
                if (TextUtils.isEmpty(mobile)) {
                    ZXToastUtil.showToast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
                    return;
                }
                if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
                    ZXToastUtil.showToast("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
                    return;
                }

                replacePhone();
                break;
        }
    }

    /**
     * Asks the server to accept the current number and code. The number in preferences is left
     * unchanged here; it is overwritten only after the next step succeeds.
     */
    private void replacePhone() {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        // The code is sent trimmed, as the emptiness check above reads it.
        map.put("verify", codeInput.getText().toString().trim());
        HttpUtils.post("user_info/replace", map, new HttpCallback() {
            @Override
            public void success(String msg) {
                // Finishing after the start means that pressing back from the new-number screen
                // does not return to this step.
                startActivity(new Intent(activity, PhoneChangeOkActivity.class));
                finish();
            }

            @Override
            public void error(String msg) {
                // On failure the user stays here and can request another code.
                ZXToastUtil.showToast(msg);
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
    }

    @Override
    protected void initView() {
        super.initView();
        SPUtils spUtils = SPUtils.getInstance(x.app());
        mobile = spUtils.getString("phone");
        phoneText.setText(mobile);

    }
}
