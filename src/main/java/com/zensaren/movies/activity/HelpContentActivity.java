/*
 * Shows one help topic. The id from the launching intent is sent to "feed_back_help/get". The
 * reply's name becomes the title, and its content, passed through Utils.getWebViewportHtml, is
 * loaded as HTML into the WebView. Links tapped inside the page open in the same WebView.
 */
package com.zensaren.movies.activity;

import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.utils.HttpUtils;
import com.zensaren.movies.utils.Utils;
import com.zx.zxutils.util.ZXToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import callback.HttpCallback;

@ContentView(R.layout.activity_html)
public class HelpContentActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView titleView;
    @ViewInject(R.id.webView)
    WebView webView;

    /**
     * Taken from the intent extra "id" in loadData; an absent extra gives 0, which is still sent.
     */
    private int helpId;

    private void loadContent() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", helpId);

        HttpUtils.get("feed_back_help/get", map, new HttpCallback() {
            @Override
            public void error(String e) {
                ZXToastUtil.showToast(e);
            }

            @Override
            public void success(String value) {
                // A reply that is not a JSON object, or one missing content or name, throws before
                // any view is touched. The error is only printed, leaving the title and page
                // unchanged.
                try {
                    JSONObject object = new JSONObject(value);
                    String content = object.getString("content");
                    String name = object.getString("name");
                    titleView.setText(name);
                    // Loads the HTML string directly as UTF-8, with no base URL and no history
                    // URL.
                    webView.loadDataWithBaseURL(null, Utils.getWebViewportHtml(content), "text/html", "utf-8", null);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Event(R.id.iv_back)
    private void onClickEvent(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        helpId = getIntent().getIntExtra("id", 0);
        loadContent();
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarView(R.id.status_bar_view)
                .navigationBarColor(R.color.colorPrimary)
                .statusBarDarkFont(true).init();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
    }

    @Override
    protected void initView() {
        super.initView();
        // A wide viewport with overview mode scales the page to the screen width. Single-column
        // layout reflows text, and zoom is offered through the built-in controls.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient() {

            // Returning false from both overloads lets the WebView load every link itself instead
            // of handing it to another app. The String overload serves older platform versions
            // that do not call the request-based one.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
    }
}
