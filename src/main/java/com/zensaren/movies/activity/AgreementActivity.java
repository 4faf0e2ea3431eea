/*
 * Displays one server-provided agreement, chosen by an int type. start puts the type into the
 * intent, and loadData reads it back with a default of 1. loadData then requests
 * base/getUserAgreement with that type and renders the returned "content" HTML in the WebView.
 * initView picks the screen title from the same field.
 */
package com.zensaren.movies.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import callback.HttpCallback;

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

@ContentView(R.layout.activity_agreement)
public class AgreementActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView titleText;

    @ViewInject(R.id.webView)
    WebView webView;

    /**
     * As mapped in initView: 1 is the user agreement, 2 the privacy agreement, 3 the membership
     * agreement and 4 the price notes. Other values still load content but keep the layout's
     * default title.
     */
    private int agreementType;


    /**
     * Entry point for other screens. The extra key "type" must match the key that loadData reads.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, AgreementActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Event({R.id.iv_back})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void loadAgreement() {

        Map<String, Object> params = new HashMap<>();
        params.put("type", agreementType);

        HttpUtils.get("base/getUserAgreement", params, new HttpCallback() {
            @Override
            public void error(String err) {
                Log.e("", "err: " );
                ZXToastUtil.showToast(err);
            }

            @Override
            public void success(String data) {
                Log.e(className, "success: ");
                // A non-JSON body or a missing "content" key throws here and is only printed, so
                // the page stays blank.
                try {
                    JSONObject object = new JSONObject(data);
                    String html = object.getString("content");
                    webView.loadDataWithBaseURL(null, Utils.getWebViewportHtml(html), "text/html", "utf-8", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void loadData() {
        super.loadData();
        // When the extra is missing, the type falls back to 1, the user agreement.
        agreementType = getIntent().getIntExtra("type", 1);
        loadAgreement();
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

        // agreementType is assigned in loadData, so this title reflects it only if loadData has
        // already run. While the field is still 0, no branch matches and the title is left
        // unchanged.
        if (agreementType == 2) {
            titleText.setText("隐私协议");
        } else if (agreementType == 1) {
            titleText.setText("用户协议");
        } else if (agreementType == 3) {
            titleText.setText("会员协议");
        } else if (agreementType == 4) {
            titleText.setText("价格说明");
        }
    }
}
