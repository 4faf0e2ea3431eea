/*
 * Resets a forgotten password in two steps. The code button records the entered phone number,
 * starts a 60-second countdown on the button and asks "user/sendSms" for a code. The confirm
 * button then checks the form and posts the number, both passwords and the code to
 * "user/resetPwd". Confirm is refused unless the phone field still holds exactly the number
 * recorded at send time. The screen closes when the reset succeeds, and any server error is shown
 * as a toast.
 */
package com.zensaren.movies.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.utils.HttpUtils;
import com.zensaren.movies.utils.MyCountDownTimer;
import com.zx.zxutils.util.ZXToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import callback.HttpCallback;

@ContentView(R.layout.activity_forgot)
public class ForgotPwdActivity extends BaseActivity {
    @ViewInject(R.id.iv_left)
    private ImageView ivLeft;
    @ViewInject(R.id.iv_right)
    private ImageView ivRight;
    @ViewInject(R.id.edt_phone)
    private EditText phoneEdit;
    @ViewInject(R.id.edt_code)
    private EditText codeEdit;
    @ViewInject(R.id.edt_pwd1)
    private EditText pwd1Edit;
    @ViewInject(R.id.edt_pwd2)
    private EditText pwd2Edit;
    @ViewInject(R.id.btn_code)
    private Button codeButton;

    /**
     * Holds the phone field's trimmed text from the last code press, an empty string if that press
     * found it blank. It is null until the first press, so confirm fails the match check before
     * any code is requested.
     */
    private String phone;

    @Event({R.id.iv_left, R.id.iv_right, R.id.btn_code, R.id.ll_ok})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.ll_ok: {
                String inputPhone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(inputPhone)) {
                    ZXToastUtil.showToast("请输入手机号码");
                    return;
                }
                // the number must be the one the verification code was sent to
                if (!inputPhone.equals(phone)) {
                    ZXToastUtil.showToast("请重新获取验证码");
                    return;
                }

                String code = codeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ZXToastUtil.showToast("请输入验证码");
                    return;
                }

                // Both passwords are trimmed before the checks, so leading and trailing spaces
                // neither count as input nor make them differ.
                String pwd1 = pwd1Edit.getText().toString().trim();
                String pwd2 = pwd2Edit.getText().toString().trim();

                if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
                    ZXToastUtil.showToast("请输入密码");
                    return;
                }
                if (!pwd1.equals(pwd2)) {
                    ZXToastUtil.showToast("密码不一致");
                    return;
                }

                Map<String, Object> map = new HashMap<>();
                // Sends the stored number, which the check above has shown to equal the field's
                // current text.
                map.put("mobile", phone);
                map.put("password", pwd1);
                map.put("repassword", pwd2);
                map.put("verify", code);
                HttpUtils.post("user/resetPwd", map, new HttpCallback() {
                    @Override
                    public void error(String e) {
                        ZXToastUtil.showToast(e);
                    }

                    @Override
                    public void success(String value) {
                        finish();
                    }
                });
                break;
            }


            case R.id.btn_code: {
                // Runs 60000 ms with a tick every 1000 ms on codeButton. It is built before the
                // empty check but started only after it, so a blank field neither starts the
                // countdown nor sends a request. Once started, it runs whatever the request's
                // outcome.
                CountDownTimer timer = new MyCountDownTimer(60000, 1000, codeButton);
                // Saved before the empty check, so a blank press also replaces the recorded number
                // with an empty string, and a later confirm then fails the match.
                phone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ZXToastUtil.showToast("请输入手机号码");
                    return;
                }
                timer.start();
                Map<String, Object> map = new HashMap<>();
                map.put("mobile", phone);
                map.put("type", "Register");
                HttpUtils.post("user/sendSms", map, new HttpCallback() {
                    @Override
                    public void error(String e) {
                        ZXToastUtil.showToast(e);
                    }

                    // Nothing happens on success; the user now types the received code.
                    @Override
                    public void success(String value) {
                    }
                });
                break;
            }
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .navigationBarColor(R.color.colorPrimary)
                .statusBarDarkFont(true).init();
    }

    @Override
    protected void initView() {
        super.initView();
        ivLeft.setImageResource(R.mipmap.icon_back);
        ivRight.setImageResource(R.mipmap.icon_login_help);
        ivLeft.setVisibility(View.VISIBLE);
        ivRight.setVisibility(View.VISIBLE);

    }

}
