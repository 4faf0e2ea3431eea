/*
 * Loads the "url" extra into a WebView with JavaScript enabled, under a bar showing the "title"
 * extra. When that title is empty or missing, the page's own title fills the bar instead. start()
 * packs both extras, and the back icon closes the screen.
 */
package com.zensaren.movies.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.wjdapp.waijudi.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * A web page in a WebView under a title bar: the title given, or the page's own title when none
 * is given.
 */
@ContentView(R.layout.activity_html)
public class HtmlActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView titleView;
    @ViewInject(R.id.webView)
    WebView webView;

    /**
     * Either argument may be null; a null or empty title lets the loaded page's title take over,
     * as checked in onReceivedTitle.
     */
    public static void start(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, HtmlActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Event(R.id.iv_back)
    private void onClickEvent(View view) {
        finish();
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarView(R.id.status_bar_view)
                .navigationBarColor(R.color.colorPrimary)
                .statusBarDarkFont(true).init();
    }

    @Override
    protected void initView() {
        super.initView();
        final String title = getIntent().getStringExtra("title");
        titleView.setText(title);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps followed links inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // title is read once from the intent, so a caller-given title is never replaced,
                // however many pages load afterwards.
                if (TextUtils.isEmpty(title)) {
                    titleView.setText(pageTitle);
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
