/*
 * Base for the app's screens: onCreate injects views, registers the activity with CacheManager,
 * then runs the subclass hooks initStatusBar, loadData, initView and bindListeners in that order.
 * onDestroy unregisters it, and onResume records the resumed screen in HttpUtils.
 */
package com.zensaren.movies.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.utils.HttpUtils;

import activity.CacheManager;

import org.xutils.x;

public abstract class BaseActivity extends AppCompatActivity {

    protected String className = getClass().getSimpleName();
    protected Activity activity;

    /**
     * 数据加载 override
     */
    protected void loadData() {
    }

    protected void initStatusBar() {
        ImmersionBar.with(this).navigationBarColor(R.color.colorPrimary).statusBarDarkFont(true).init();
    }

    /**
     * 绑定监听 override
     */
    protected void bindListeners() {}

    /**
     * 视图获取、赋值等 override
     */
    protected void initView() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a @ContentView class this sets the layout and fills the @ViewInject fields, so it
        // must run before any hook that touches views.
        x.view().inject(this);
        CacheManager.getInstance().push(this);
        activity = this;
        initStatusBar();
        // loadData runs before initView, so anything loadData does synchronously cannot use
        // objects that initView creates.
        loadData();
        initView();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CacheManager.getInstance().finishActivity(this);
        activity = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static field ends up pointing at whichever screen resumed most recently.
        HttpUtils.activity = this;
    }
}
