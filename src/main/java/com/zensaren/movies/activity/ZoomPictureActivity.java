/*
 * Full-screen viewer for one image: start launches it with a "url" extra, and loadData loads that
 * URL into the zoomable photo view through GlideUtils. If the URL is missing or empty, it closes
 * instead. Only the back button is handled on tap.
 */
package com.zensaren.movies.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.utils.GlideUtils;
import com.zx.zxutils.views.ZXPhotoView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_zoom_picture)
public class ZoomPictureActivity extends BaseActivity {

    @ViewInject(R.id.iv_picture)
    ZXPhotoView photoView;

    /**
     * Callers pass the image address here; the "url" key must match the one read in loadData.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, ZoomPictureActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Event({R.id.iv_back, R.id.iv_picture})
    private void onClickEvent(View view) {
        // iv_picture is registered for clicks, but no case matches it, so tapping the picture does
        // nothing.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        // getStringExtra returns null when the extra is absent, and TextUtils.isEmpty treats that
        // the same as an empty string.
        String url = getIntent().getStringExtra("url");
        // finish() does not return from this method, so it returns here to skip the load below
        // with the empty URL.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        GlideUtils.load(url, photoView);

    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this).statusBarView(R.id.status_bar_view).navigationBarColor(R.color.colorPrimary).statusBarDarkFont(true).init();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
    }

    @Override
    protected void initView() {
        super.initView();
    }
}
