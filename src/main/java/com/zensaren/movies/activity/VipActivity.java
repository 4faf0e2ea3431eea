/*
 * Membership purchase screen: it loads member rights, price options and the user's profile, lets
 * the user pick a payment method and a price, and submits an order whose payment page opens in
 * HtmlActivity. loadData also starts a Timer task that posts a message to refreshHandler every 3
 * seconds. Once an order has succeeded and payPending is set, each message re-fetches user info so
 * the member icons and expiry text follow the server. The app bar's collapse state switches
 * toolbar colours and the status bar icon shade. The Timer lives as long as the activity and is
 * cancelled in onDestroy.
 */
package com.zensaren.movies.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.VipResponse;
import com.zensaren.movies.utils.GlideUtils;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.HttpUtils;
import com.zensaren.movies.utils.SPUtils;
import com.zx.zxutils.util.ZXToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import listener.AppBarOffsetListener;
import callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import app.movies.adapter.VipPriceAdapter;
import app.movies.adapter.VipRightAdapter;

@ContentView(R.layout.activity_vip)
public class VipActivity extends BaseActivity {

    //view
    @ViewInject(R.id.app_bar)
    AppBarLayout appBarLayout;

    /**
     * This toolbar id comes from the zxutils library's resources, not from the app's own R.
     */
    @ViewInject(com.zx.zxutils.R.id.toolbar)
    Toolbar toolbar;

    @ViewInject(R.id.iv_back)
    ImageView backButton;

    @ViewInject(R.id.tv_title_bar)
    TextView titleText;

    @ViewInject(R.id.tv_right)
    TextView rightText;

    @ViewInject(R.id.iv_avatar)
    RoundedImageView avatarView;

    @ViewInject(R.id.tv_nick)
    TextView nickText;

    @ViewInject(R.id.iv_vip_no)
    ImageView vipNoIcon;

    @ViewInject(R.id.iv_vip_yes)
    ImageView vipYesIcon;

    @ViewInject(R.id.tv_vip_des)
    TextView vipDescText;

    @ViewInject(R.id.recyclerView)
    RecyclerView vipRecyclerView;

    @ViewInject(R.id.rv_price)
    RecyclerView priceRecyclerView;

    @ViewInject(R.id.ll_ali)
    LinearLayout aliLayout;

    @ViewInject(R.id.ll_wx)
    LinearLayout wxLayout;

    //vip权益列表
    private VipRightAdapter vipAdapter;

    //会员价格
    private VipPriceAdapter priceAdapter;

    //params
    private boolean isAliPay = true; //支付方式
    /**
     * Set once a pay order request succeeds and never cleared in this class, so polling stays
     * active for the rest of the activity's life.
     */
    private boolean payPending = false; //支付中的标识

    /**
     * A single Timer serves the whole activity. Once onDestroy cancels it, it can no longer
     * schedule tasks.
     */
    private final Timer timer = new Timer();
    /**
     * Keeps the current polling task, so a repeated loadData can cancel the old task before
     * scheduling a new one.
     */
    private TimerTask timerTask;


    /**
     * 页面跳转
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, VipActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Fills the rights list, price list and profile header from one request.
        loadVipInfo();

        // Cancelling first leaves only one polling task on the Timer when loadData runs again.
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // run executes on the Timer's own thread, so it only sends a message;
                // refreshHandler, created with the activity, does the work on the main thread.
                Message message = new Message();
                message.what = 1;
                refreshHandler.sendMessage(message);
            }
        };
        // The first tick comes after 1 second and then every 3 seconds: at 1 s, 4 s, 7 s and so
        // on.
        timer.schedule(timerTask, 1000, 3000);
    }

    @Event({R.id.iv_back, R.id.tv_right, R.id.ll_ali, R.id.ll_wx, R.id.tv_account, R.id.tv_price, R.id.tv_buy})
    private void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                startActivity(new Intent(activity, VipPayLogActivity.class));
                break;
            case R.id.ll_ali:
                // Only the flag and the two backgrounds change here; the flag is read when the
                // order is submitted.
                isAliPay = true;
                aliLayout.setBackgroundResource(R.drawable.shape_vip_type_selected);
                wxLayout.setBackgroundResource(R.drawable.shape_vip_type_unselect);
                break;
            case R.id.ll_wx:
                isAliPay = false;
                wxLayout.setBackgroundResource(R.drawable.shape_vip_type_selected);
                aliLayout.setBackgroundResource(R.drawable.shape_vip_type_unselect);
                break;
            case R.id.tv_account:
                AgreementActivity.start(activity, 3);
                break;
            case R.id.tv_price:
                AgreementActivity.start(activity, 4);
                break;
            case R.id.tv_buy:
                submitPayOrder();
                break;
            default:
        }
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // Fully expanded bar: white back icon, title and right text, with light status icons. Any
        // other state: dark colours and dark status icons.
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, AppBarState state) {
                if (state == AppBarState.EXPANDED) {
                    backButton.setColorFilter(getResources().getColor(R.color.white));
                    titleText.setTextColor(getResources().getColor(R.color.white));
                    rightText.setTextColor(getResources().getColor(R.color.white));
                    ImmersionBar.with(activity).titleBar(toolbar).statusBarDarkFont(false).init();
                } else {
                    backButton.setColorFilter(getResources().getColor(com.zx.zxutils.R.color.black));
                    titleText.setTextColor(getResources().getColor(R.color.defaultColor));
                    rightText.setTextColor(getResources().getColor(R.color.defaultColor));
                    ImmersionBar.with(activity).titleBar(toolbar).statusBarDarkFont(true).init();
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        // Rights are laid out five per row, while prices scroll sideways in a single row.
        GridLayoutManager mgr = new GridLayoutManager(this, 5);
        vipRecyclerView.setLayoutManager(mgr);
        vipAdapter = new VipRightAdapter();
        vipRecyclerView.setAdapter(vipAdapter);
        //会员价格
        LinearLayoutManager priceMgr = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        priceRecyclerView.setLayoutManager(priceMgr);
        priceAdapter = new VipPriceAdapter();
        priceRecyclerView.setAdapter(priceAdapter);
    }

    /**
     * Called only from refreshHandler while payPending is set. It stores is_vip in SPUtils and
     * updates the same icons and text as loadVipInfo, leaving both lists alone.
     */
    private void loadUserInfo() {
        Map<String, Object> map = new HashMap<>();
        HttpUtils.get("user_info/getNewInfo", map, new HttpCallback() {
            @Override
            public void error(String msg) {
                Log.e(className, "error: " + msg);
            }

            @Override
            public void success(String data) {
                VipResponse.UserInfoBean response = GsonUtil.stringToBean(data, VipResponse.UserInfoBean.class);
                SPUtils.getInstance(x.app()).put("isVip", response.getIs_vip());
                // is_vip 0 shows the not-member icon and 1 the member icon; any other value hides
                // both icons, while the text still shows the expiry.
                vipNoIcon.setVisibility(response.getIs_vip() == 0 ? View.VISIBLE : View.GONE);
                vipYesIcon.setVisibility(response.getIs_vip() == 1 ? View.VISIBLE : View.GONE);
                vipDescText.setText(response.getIs_vip() == 0 ? "您暂未开通会员" : "到期时间:" + response.getVip_day());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer before teardown stops all further polling ticks.
        timer.cancel();
        super.onDestroy();
    }

    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks before any successful order do nothing.
            if (payPending) {
                //支付中，等待支付成功回调
                loadUserInfo();
            }
        }
    };

    private void loadVipInfo() {
        Map<String, Object> map = new HashMap<>();
        HttpUtils.get("user_info/getVip", map, new HttpCallback() {
            @Override
            public void error(String msg) {
                ZXToastUtil.showToast(msg);
            }

            @Override
            public void success(String data) {
                VipResponse response = GsonUtil.stringToBean(data, VipResponse.class);
                // Preselects the first price option, so submitPayOrder finds an id even if the
                // user never taps a price; this expects at least one entry in the time list.
                response.getTime().get(0).setSelected(true);
                vipAdapter.setList(response.getRight());
                priceAdapter.setList(response.getTime());
                GlideUtils.load(response.getUserInfo().getAvatar(), avatarView);
                nickText.setText(response.getUserInfo().getNickname());
                vipNoIcon.setVisibility(response.getUserInfo().getIs_vip() == 0 ? View.VISIBLE : View.GONE);
                vipYesIcon.setVisibility(response.getUserInfo().getIs_vip() == 1 ? View.VISIBLE : View.GONE);
                vipDescText.setText(response.getUserInfo().getIs_vip() == 0 ? "您暂未开通会员" : "到期时间:" + response.getUserInfo().getVip_day());
            }
        });
    }

    private void submitPayOrder() {
        // An id of 0 means nothing is chosen. The loop takes the id of the first selected option,
        // and the order is refused when none is selected or the selected option's id is 0.
        int id = 0;
        for (VipResponse.TimeBean data : priceAdapter.getData()) {
            if (data.isSelected()) {
                id = data.getId();
                break;
            }
        }
        if (id == 0) {
            ZXToastUtil.showToast("请选择vip类型");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // The payment type is sent as the string "2" when isAliPay is set and "1" otherwise.
        map.put("type", isAliPay ? "2" : "1");
        map.put("id", id);
        HttpUtils.get("pay/payOrder", map, new HttpCallback() {
            @Override
            public void error(String msg) {
                ZXToastUtil.showToast(msg);
            }

            @Override
            public void success(String data) {
                // The flag is set before parsing, so polling starts even if pay_url cannot be read
                // from the response.
                payPending = true;
                try {
                    JSONObject object = new JSONObject(data);
                    String pay_url = object.getString("pay_url");
                    // The payment page opens on top of this activity, which stays alive underneath
                    // with its Timer still ticking.
                    HtmlActivity.start(activity, "", pay_url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
