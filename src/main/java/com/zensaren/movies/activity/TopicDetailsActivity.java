/*
 * Shows one topic's header (title, text and banner taken from the launch extras) above a paged
 * list of its items fetched from "special/getSpecial", plus a toggle for the topic's saved state.
 * loadData reads the extras and requests the first page, and initView fills the header and
 * attaches the adapter. Pull-to-refresh and load-more share the refresh flag and page counter,
 * which the list callback reads to decide whether to clear the list and which finish call to make.
 * Both the list reply and the collect reply overwrite status, which picks the visible collect
 * label, while the app bar's expanded state switches the back icon tint, bar title and status bar
 * font.
 */
package com.zensaren.movies.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.TopicDetailsResponse;
import com.zensaren.movies.utils.GlideUtils;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.HttpUtils;
import com.zx.zxutils.util.ZXToastUtil;

import java.util.HashMap;
import java.util.Map;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.movies.adapter.TopicDetailsAdapter;

import listener.AppBarOffsetListener;
import callback.HttpCallback;

@ContentView(R.layout.activity_topic_details)
public class TopicDetailsActivity extends BaseActivity {

    @ViewInject(R.id.iv_back)
    ImageView backView;

    @ViewInject(R.id.iv_banner)
    ImageView bannerView;

    @ViewInject(R.id.tv_title_bar)
    TextView titleBarText;

    @ViewInject(R.id.tv_title)
    TextView titleText;

    @ViewInject(R.id.tv_title_content)
    TextView titleContentText;

    @ViewInject(R.id.tv_total)
    TextView totalText;

    @ViewInject(R.id.tv_collect1)
    TextView collectText1;

    @ViewInject(R.id.tv_collect2)
    TextView collectText2;

    @ViewInject(R.id.app_bar)
    AppBarLayout appBar;

    @ViewInject(com.zx.zxutils.R.id.toolbar)
    Toolbar toolbar;

    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;

    //是否刷新
    private boolean refresh = true;
    //页数
    private int page = 1;

    /**
     * Created in initView, so the list callbacks rely on initView having run before any reply
     * arrives.
     */
    private TopicDetailsAdapter adapter;

    /**
     * Falls back to 0 when the launch intent has no "id" extra; it is sent as "id" in the list
     * query and as "c_id" in the collect request.
     */
    private int id;//专题ID
    private String title;
    private String pic;
    private String content;

    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;

    /**
     * 0 shows collectText1 and 1 shows collectText2; any other value hides both labels.
     */
    private int status;//专题收藏状态

    /**
     * 启动Activity
     */
    public static void launch(Context context, int id, String title, String pic,
                              String content) {
        // These extra keys must match the ones read back in loadData, or the header and the
        // request get defaults.
        Intent intent = new Intent(context, TopicDetailsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("pic", pic);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @Event({R.id.tv_collect1, R.id.tv_collect2, R.id.iv_back})
    private void onClickEvent(View view) {
        // Both collect labels post the same request; the status in the reply, not the label
        // clicked, decides which one is shown next.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_collect1:
            case R.id.tv_collect2:
                collect(id);
                break;
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        id = getIntent().getIntExtra("id", 0);
        title = getIntent().getStringExtra("title");
        pic = getIntent().getStringExtra("pic");
        content = getIntent().getStringExtra("content");
        // Uses the field defaults page 1 and refresh true, so the first reply replaces the list.
        loadSpecial();
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .statusBarDarkFont(true).init();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Load-more may have been turned off after the last page was reached, so a refresh
                // turns it back on before reloading page 1.
                refreshLayout.setEnableLoadMore(true);
                refresh = true;
                page = 1;
                loadSpecial();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is raised before the request and is rolled back on error, so
                // a failed load-more asks for that page again next time.
                page += 1;
                refresh = false;
                loadSpecial();
            }
        });

        // The expanded state gives a white back icon, hides the bar title and uses light status
        // bar text; any other state turns the icon black, shows the title and uses dark text.
        appBar.addOnOffsetChangedListener(new AppBarOffsetListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout,
                                        AppBarState state) {
                if (state == AppBarState.EXPANDED) {
                    backView.setColorFilter(getResources().getColor(R.color.white));
                    titleBarText.setVisibility(View.GONE);
                    ImmersionBar.with(activity)
                            .titleBar(toolbar)
                            .statusBarDarkFont(false).init();
                } else {
                    backView.setColorFilter(getResources().getColor(com.zx.zxutils.R.color.black));
                    titleBarText.setVisibility(View.VISIBLE);
                    ImmersionBar.with(activity)
                            .titleBar(toolbar)
                            .statusBarDarkFont(true).init();
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        titleBarText.setText(title);
        titleText.setText(title);
        titleContentText.setText(content);
        // Banner URL comes straight from the "pic" extra and may be null if the caller passed
        // none.
        GlideUtils.loadH(pic, bannerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new TopicDetailsAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * 专题收藏
     */
    private void collect(int specialId) {
        // is_special 1 marks the saved item as a topic, with c_id holding the topic id.
        Map<String, Object> params = new HashMap<>();
        params.put("c_id", specialId);
        params.put("is_special", 1);
        HttpUtils.post("video_home/collection", params,
                new HttpCallback() {
                    @Override
                    public void success(String result) {
                        Log.e(className, "success: ");
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String message = jsonObject.getString("message");
                            // If "message" or "status" is missing or the body is not JSON, the
                            // exception is caught and neither the toast nor the labels change.
                            status = jsonObject.getInt("status");
                            ZXToastUtil.showToast(message);
                            collectText1.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
                            collectText2.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void error(String msg) {
                        Log.e("", "err: ");
                        ZXToastUtil.showToast(msg);
                    }
                });
    }

    /**
     * 专题接口
     */
    private void loadSpecial() {
        Map<String, Object> params = new HashMap<>();
        // Twenty items per page; page and id come from the fields shared with the refresh and
        // load-more listeners.
        params.put("pageSize", 20);
        params.put("page", page);
        params.put("id", id);
        HttpUtils.get("special/getSpecial",
                params, new HttpCallback() {
                    @Override
                    public void success(String result) {
                        // A refresh clears the current items before the new page is added, while
                        // load-more keeps them and appends.
                        if (refresh) {
                            adapter.getData().clear();
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        Log.e("", "success: ");
                        TopicDetailsResponse topicDetailsResponse
                                = GsonUtil.stringToBean(result, TopicDetailsResponse.class);

                        // Equality with the server's last page stops further paging, for example
                        // with last_page 3 load-more turns off once page 3 arrives.
                        if (page == topicDetailsResponse.getList().getLast_page()) {
                            refreshLayout.setEnableLoadMore(false);
                        }

                        //总和
                        totalText.setText(topicDetailsResponse.getList().getTotal() + "部");
                        //收藏
                        status = topicDetailsResponse.getSp_status();
                        // Same mapping as in collect, so the list reply also resets the label to
                        // the server's current state.
                        collectText1.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
                        collectText2.setVisibility(status == 1 ? View.VISIBLE : View.GONE);

                        // Appended after any clear above, so after a refresh the list holds only
                        // this page.
                        adapter.addData(topicDetailsResponse.getList().getData());
                    }

                    @Override
                    public void error(String msg) {
                        if (refresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                            // Undoes the increment made in onLoadMore; a failed refresh needs no
                            // undo because it always asks for page 1.
                            page -= 1;
                        }
                        Log.e("", "err: ");
                    }
                });
    }
}
