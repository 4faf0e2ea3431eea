/*
 * Second step of changing the phone number: it collects the new number, verifies it with an SMS
 * code and stores it on the device. The code button saves the trimmed field in mobile, starts a
 * countdown and posts to user/sendSms. The next button goes on only while the field still equals
 * mobile and a code has been entered. confirmNewPhone then posts both to user_info/confirmNew. On
 * success it writes mobile under "phone", the key the password and phone screens prefill from,
 * shows a toast and closes.
 */
package com.zensaren.movies.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

@ContentView(R.layout.activity_phone_change_ok)
public class PhoneChangeOkActivity extends BaseActivity {
    @ViewInject(R.id.edt_code)
    private EditText codeInput;
    @ViewInject(R.id.btn_code)
    private Button codeButton;
    @ViewInject(R.id.edt_phone)
    EditText phoneInput;

    /**
     * The number the latest code was sent to. It stays null until the code button is pressed,
     * which blocks the next button until then.
     */
    private String mobile;

    @Event({R.id.btn_code, R.id.iv_back, R.id.tv_next})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_code:
                // Same countdown setup as the other screens: 60 * 1000 = 60000 and 1000, started
                // only after the number passes the empty check.
                CountDownTimer timer = new MyCountDownTimer(60 * 1000, 1000, codeButton);
                // Taken from the field at request time; later edits to the field do not change it.
                mobile = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    ZXToastUtil.showToast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
                    return;
                }

                timer.start();

                Map<String, Object> map1 = new HashMap<>();
                map1.put("mobile", mobile);
                map1.put("type", "Register");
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
                String phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ZXToastUtil.showToast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
                    return;
                }
                // 号码已改动，验证码需重新获取
                if (!phone.equals(mobile)) {
                    ZXToastUtil.showToast("\u8bf7\u91cd\u65b0\u83b7\u53d6\u9a8c\u8bc1\u7801");
                    return;
                }

                String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ZXToastUtil.showToast("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
                    return;
                }

                confirmNewPhone();
                break;
        }
    }

    /**
     * Sends the verified new number and the code; mobile equals the field at this point because of
     * the check before this call.
     */
    private void confirmNewPhone() {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        // Sent trimmed, like the value checked above.
        map.put("verify", codeInput.getText().toString().trim());
        HttpUtils.post("user_info/confirmNew", map, new HttpCallback() {
            @Override
            public void success(String msg) {
                // The stored number is replaced only after the server accepts the code, so a
                // failed attempt leaves the old value for the other screens.
                SPUtils spUtils = SPUtils.getInstance(x.app());
                spUtils.put("phone", mobile);

                ZXToastUtil.showToast("\u64cd\u4f5c\u6210\u529f");
                finish();
            }

            @Override
            public void error(String msg) {
                // On failure nothing is stored and the screen stays open.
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
        // Unlike the password screen, the number field starts empty, because a new number is
        // expected here.
        super.initView();

    }

}
