/*
 * Lets a signed-in user set a new password after proving control of a phone number with an SMS
 * code. initView fills the phone field from the preference stored under "phone". The code button
 * saves the trimmed number in mobile, starts a countdown on that button and posts to user/sendSms.
 * The next button sends the form only while the field still equals mobile, so a code must be
 * requested first. It then checks the code and both passwords and posts to
 * user_info/changePassword; on success the server message is shown and the screen closes, and any
 * error message is shown as a toast.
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

@ContentView(R.layout.activity_password_change)
public class PasswordChangeActivity extends BaseActivity {
    @ViewInject(R.id.edt_phone)
    private EditText phoneInput;
    @ViewInject(R.id.edt_code)
    private EditText codeInput;
    @ViewInject(R.id.edt_pwd1)
    private EditText passwordInput;
    @ViewInject(R.id.edt_pwd2)
    private EditText repasswordInput;
    @ViewInject(R.id.btn_code)
    private Button codeButton;

    /**
     * The number the latest code was requested for. It is null until the code button is pressed,
     * and phone.equals(null) is false, so the next button refuses to submit before a code has been
     * asked for.
     */
    private String mobile;

    @Event({R.id.btn_code, R.id.iv_back, R.id.tv_next})
    private void onClickEvent(View view){
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_code:
                // A fresh timer is built on every press with 60 * 1000 = 60000 and 1000 and the
                // code button, but it is started only after the number passes the check below.
                CountDownTimer timer = new MyCountDownTimer(60 * 1000, 1000, codeButton);
                // Saved here so that the next button can tell whether the field was edited after
                // the code was sent.
                mobile = phoneInput.getText().toString().trim();
                if(TextUtils.isEmpty(mobile)){
                    ZXToastUtil.showToast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
                    return;
                }

                // The countdown starts before the request returns, so it runs whether or not the
                // SMS is actually sent.
                timer.start();

                Map<String, Object> map1 = new HashMap<>();
                map1.put("mobile", mobile);
                map1.put("type", "Register");
                HttpUtils.post("user/sendSms", map1, new HttpCallback() {
                    // Nothing is shown when sending succeeds; only failures reach the user,
                    // through error below.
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
                if(TextUtils.isEmpty(phone)){
                    ZXToastUtil.showToast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
                    return;
                }
                // 号码已改动，验证码需重新获取
                if(!phone.equals(mobile)){
                    ZXToastUtil.showToast("\u8bf7\u91cd\u65b0\u83b7\u53d6\u9a8c\u8bc1\u7801");
                    return;
                }

                String code = codeInput.getText().toString().trim();
                if(TextUtils.isEmpty(code)){
                    ZXToastUtil.showToast("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
                    return;
                }

                String password1 = passwordInput.getText().toString().trim();
                String password2 = repasswordInput.getText().toString().trim();
                // Both entries are trimmed before they are compared and sent. For example, " abc"
                // and "abc " both become "abc", so they match and "abc" is what reaches the
                // server.
                if(TextUtils.isEmpty(password1) || TextUtils.isEmpty(password2)){
                    ZXToastUtil.showToast("\u8bf7\u8f93\u5165\u5bc6\u7801");
                    return;
                }
                if(!password1.equals(password2)){
                    ZXToastUtil.showToast("\u5bc6\u7801\u4e0d\u4e00\u81f4");
                    return;
                }

                // mobile is sent rather than phone; the two are equal here because of the check
                // above.
                Map<String, Object> map2 = new HashMap<>();
                map2.put("mobile", mobile);
                map2.put("password", password1);
                map2.put("repassword", password2);
                map2.put("verify", code);
                HttpUtils.post("user_info/changePassword", map2, new HttpCallback() {
                    @Override
                    public void success(String msg) {
                        // The server's own message is shown before the screen closes.
                        ZXToastUtil.showToast(msg);
                        finish();
                    }

                    @Override
                    public void error(String msg) {
                        ZXToastUtil.showToast(msg);
                    }
                });
                break;
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with( this)
                .statusBarView( R.id.status_bar_view)
                .navigationBarColor( R.color.colorPrimary)
                .statusBarDarkFont( true)
                .init();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
    }

    @Override
    protected void initView() {
        super.initView();
        // The field starts with the number kept under "phone", the same key that the phone-change
        // screen reads and that the confirm step overwrites.
        SPUtils spUtils = SPUtils.getInstance(x.app());
        String phone = spUtils.getString("phone");
        phoneInput.setText(phone);
    }
}
