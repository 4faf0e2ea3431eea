/*
 * Checks that the trimmed phone and password are non-empty, posts them to user/login, and on
 * success stores the returned token before closing. MainActivity.instance decides whether a main
 * screen has to be started first, since it is non-null only while a MainActivity is alive. The
 * register and forgot-password links open their screens on top of this one. Failures show the
 * server's message as a toast and leave the inputs as typed.
 */
package com.zensaren.movies.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.LoginResponse;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.HttpUtils;
import com.zensaren.movies.utils.SPUtils;
import com.zx.zxutils.util.ZXToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import callback.HttpCallback;

/**
 * Sign-in with phone number and password. On success the token is stored under SP "token" and
 * the screen closes, back to the screen that opened it (the main screen when none is left). It
 * also leads to registration and password reset.
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.iv_left)
    private ImageView leftIcon;
    @ViewInject(R.id.edt_phone)
    private EditText phoneInput;
    @ViewInject(R.id.edt_pwd)
    private EditText passwordInput;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * One handler serves all four clickable views: ll_ok is the sign-in button, and the other
     * three only navigate or close.
     */
    @Event({R.id.iv_left, R.id.ll_ok, R.id.tv_register, R.id.tv_forgot})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_register:
                startActivity(new Intent(activity, RegisterActivity.class));
                break;
            case R.id.tv_forgot:
                startActivity(new Intent(activity, ForgotPwdActivity.class));
                break;
            case R.id.ll_ok:
                // The trimmed values are both checked and sent, so input made only of spaces
                // counts as empty and stops the request with a toast.
                String mobile = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    ZXToastUtil.showToast("请输入手机号码");
                    return;
                }
                String password = passwordInput.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    ZXToastUtil.showToast("请输入密码");
                    return;
                }
                login(mobile, password);
                break;
        }
    }

    private void login(String mobile, String password) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("password", password);
        HttpUtils.post("user/login", map, new HttpCallback() {
            @Override
            public void success(String data) {
                LoginResponse response = GsonUtil.stringToBean(data, LoginResponse.class);
                SPUtils.getInstance(x.app()).put("token", response.getToken());
                // If this screen was opened with no main screen behind it (instance is null), the
                // main screen is started first, so that finishing does not leave nothing to show.
                if (MainActivity.instance == null) {
                    startActivity(new Intent(activity, MainActivity.class));
                }
                finish();
            }

            @Override
            public void error(String msg) {
                // The inputs are kept, so the user can correct them and tap again.
                ZXToastUtil.showToast(msg);
            }
        });
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .navigationBarColor(R.color.colorPrimary)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void initView() {
        super.initView();
        // Shows the back icon; its click is routed to onClickEvent, which closes the screen.
        leftIcon.setVisibility(View.VISIBLE);
    }
}
