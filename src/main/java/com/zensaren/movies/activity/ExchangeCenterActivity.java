/*
 * Shows the user's coin balance and the items they can redeem. Both come from one GET to
 * "exchange/index", which is made on open, on pull-to-refresh and after each successful
 * redemption. Tapping an item posts its id to the same path. The result is shown as a toast and
 * the list is reloaded, so the balance and list reflect the redemption.
 */
package com.zensaren.movies.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.ExchangeListResponse;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.HttpUtils;
import com.zx.zxutils.util.ZXDialogUtil;
import com.zx.zxutils.util.ZXToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import app.movies.adapter.ExchangeListAdapter;

import callback.HttpCallback;

@ContentView(R.layout.activity_exchange_center)
public class ExchangeCenterActivity extends BaseActivity {
    @ViewInject(R.id.tv_coin)
    TextView tvCoin;
    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;

    private ExchangeListAdapter adapter;

    private int pageNum;
    private boolean refreshing;

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this).statusBarView(R.id.status_bar_view)
                .navigationBarColor(R.color.colorPrimary).statusBarDarkFont(true).init();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // 刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshing = true;
                pageNum = 1;
                loadExchangeList();
            }
        });
        // The adapter reports the tapped position, and onExchangeClick turns it into the item at
        // that position.
        adapter.setListener((view, position) -> {
            onExchangeClick(view, position);
        });
    }

    @Override
    protected void initView() {
        super.initView();
        adapter = new ExchangeListAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnableLoadMore(false);

        loadExchangeList();
    }

    private void onExchangeClick(View view, int position) {
        ExchangeListResponse.ListDTO item = adapter.getItem(position);
        redeem(item, position);
    }

    /**
     * The loading dialog is dismissed in both callbacks, so it cannot stay up after a reply.
     */
    private void redeem(ExchangeListResponse.ListDTO item, int position) {
        ZXDialogUtil.showLoadingDialog(activity, "兑换中,请稍后...");
        Map<String, Object> map = new HashMap<>();
        map.put("id", item.getId());
        HttpUtils.post("exchange/index", map, new HttpCallback() {
            @Override
            public void success(String data) {
                ZXDialogUtil.dismissLoadingDialog();
                // On success the server's response text is used directly as the toast message. The
                // list and balance are then fetched again.
                ZXToastUtil.showToast(data);
                loadExchangeList();
            }

            @Override
            public void error(String msg) {
                ZXDialogUtil.dismissLoadingDialog();
                ZXToastUtil.showToast(msg);
            }
        });
    }

    @Event({R.id.iv_back, R.id.tv_right})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                startActivity(new Intent(activity, ExchangeLogActivity.class));
                break;
        }
    }

    private void loadExchangeList() {
        HttpUtils.get("exchange/index", new HashMap<>(), new HttpCallback() {
            @Override
            public void success(String data) {
                // The refresh is finished on both success and error, so a pull-to-refresh always
                // ends even when the request fails.
                refreshLayout.finishRefresh();
                ExchangeListResponse response = GsonUtil.stringToBean(data, ExchangeListResponse.class);
                tvCoin.setText(response.getUser_money());
                // setList replaces the adapter's whole list with the server's list; loading is
                // always one full fetch, not paging.
                adapter.setList(response.getList());
            }

            @Override
            public void error(String msg) {
                refreshLayout.finishRefresh();
                ZXToastUtil.showToast(msg);
            }
        });
    }
}
