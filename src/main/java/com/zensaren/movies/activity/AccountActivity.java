/*
 * Account settings hub: each tapped row opens the password, phone, profile or account-deletion
 * screen, and the back icon closes this one. While the screen is alive it can be reached through
 * the static instance field, which loadData sets and onDestroy clears. AccountDeleteActivity uses
 * that field to finish this screen after a successful deletion.
 */
package com.zensaren.movies.activity;

import android.content.Intent;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.wjdapp.waijudi.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_account)
public class AccountActivity extends BaseActivity {

    /**
     * Holds the live screen between loadData and onDestroy and is null at other times, so callers
     * must null-check it before calling finish on it.
     */
    public static AccountActivity instance = null;

    @Event({R.id.ll_pwd, R.id.ll_phone, R.id.ll_info, R.id.ll_exit, R.id.iv_back})
    private void onClickEvent(View view) {
        // The intent stays null for the back icon, so only the four row ids launch another screen.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.ll_pwd:
                intent = new Intent(activity, PasswordChangeActivity.class);
                break;
            case R.id.ll_phone:
                intent = new Intent(activity, PhoneChangeActivity.class);
                break;
            case R.id.ll_info:
                intent = new Intent(activity, EditInfoActivity.class);
                break;
            case R.id.ll_exit:
                intent = new Intent(activity, AccountDeleteActivity.class);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        instance = this;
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
    }

    @Override
    protected void onDestroy() {
        // The field is cleared before super.onDestroy so that a finished screen can no longer be
        // reached through it.
        instance = null;
        super.onDestroy();
    }
}
