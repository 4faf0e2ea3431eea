/*
 * Creates an account from a phone number, an SMS code and a password, then signs the user in. The
 * code button checks that the number is present and matches ZXRegexUtil.isMobileSimple before it
 * starts a countdown and posts to user/sendSms, saving the number in mobile. The confirm button
 * repeats the field-equals-mobile, code and password checks used on the password screen and posts
 * to user/register. On success it parses a LoginResponse, stores its token under "token", calls
 * CacheManager's finishAll and opens MainActivity. tv_tologin opens LoginActivity, and iv_right
 * does nothing when tapped.
 */
package com.zensaren.movies.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.LoginResponse;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.HttpUtils;
import com.zensaren.movies.utils.MyCountDownTimer;
import com.zensaren.movies.utils.SPUtils;
import com.zx.zxutils.util.ZXRegexUtil;
import com.zx.zxutils.util.ZXToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import callback.HttpCallback;
import activity.CacheManager;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {
    @ViewInject(R.id.iv_left)
    private ImageView leftIcon;
    @ViewInject(R.id.iv_right)
    private ImageView rightIcon;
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
     * The number that passed the format check and was sent a code. It stays null until then, so
     * the confirm button can't submit before a code is requested.
     */
    private String mobile;

    @Event({R.id.iv_left, R.id.iv_right, R.id.ll_ok, R.id.btn_code, R.id.tv_tologin})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_right:
                break;
            case R.id.tv_tologin:
                // Opens login on top of this screen without finishing it, so pressing back from
                // login returns here.
                LoginActivity.start(activity);
                break;
            case R.id.btn_code:
                // Built with 60 * 1000 = 60000 and 1000 and the code button; neither failed check
                // below starts it.
                CountDownTimer timer = new MyCountDownTimer(60 * 1000, 1000, codeButton);
                // Saved before validation, so a rejected number still replaces the earlier value
                // and the confirm button then refuses until a valid number is sent a code.
                mobile = phoneInput.getText().toString().trim();
                if(TextUtils.isEmpty(mobile)){
                    ZXToastUtil.showToast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
                    return;
                }

                // Unlike the other screens, the format is checked only here. At confirm the field
                // must equal mobile, so a number that reaches submission has already passed this
                // check.
                if(!ZXRegexUtil.isMobileSimple(mobile)){
                    ZXToastUtil.showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
                    return;
                }

                // The countdown begins at once, so it runs even if the request below fails.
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
            case R.id.ll_ok:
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
                // Both fields are trimmed, so a password made only of spaces counts as empty and
                // leading or trailing spaces are never sent.
                if(TextUtils.isEmpty(password1) || TextUtils.isEmpty(password2)){
                    ZXToastUtil.showToast("\u8bf7\u8f93\u5165\u5bc6\u7801");
                    return;
                }
                if(!password1.equals(password2)){
                    ZXToastUtil.showToast("\u5bc6\u7801\u4e0d\u4e00\u81f4");
                    return;
                }

                Map<String, Object> map = new HashMap<>();
                map.put("mobile", mobile);
                map.put("password", password1);
                map.put("repassword", password2);
                map.put("verify", code);
                // The body carries both password copies along with mobile and the code under
                // "verify".
                HttpUtils.post("user/register", map, new HttpCallback() {
                    @Override
                    public void success(String msg) {
                        // The success body is read as JSON for LoginResponse, and only its token
                        // is kept on the device.
                        LoginResponse response = GsonUtil.stringToBean(msg, LoginResponse.class);
                        SPUtils spUtils = SPUtils.getInstance(x.app());
                        spUtils.put("token", response.getToken());
                        // The open screens are closed after the token is saved, so the main screen
                        // below starts afresh as the new user.
                        CacheManager.getInstance().finishAll();

                        // MainActivity is started after the closing call above, and this screen
                        // then finishes itself as well.
                        startActivity(new Intent(activity, MainActivity.class));
                        finish();
                    }

                    @Override
                    public void error(String msg) {
                        // On failure the form stays filled in so the user can correct it and
                        // resubmit.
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
        // Unlike the other three screens, no status bar placeholder view is set here; only the
        // navigation bar colour and dark status text are applied.
        ImmersionBar.with( this)
                .navigationBarColor( R.color.colorPrimary)
                .statusBarDarkFont( true)
                .init();
    }

    @Override
    protected void initView() {
        super.initView();
        // The shared title bar gets a back icon on the left and a help icon on the right, and both
        // are made visible. Only the left one closes the screen.
        leftIcon.setImageResource(R.mipmap.icon_back);
        rightIcon.setImageResource(R.mipmap.icon_login_help);
        leftIcon.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.VISIBLE);
    }
}
