/*
 * Hosts the home screen: a tab bar and pager with one page per navigation entry, header shortcuts
 * to search, filter, history and downloads, and a chain of startup dialogs. onResume loads the
 * navigation while none is held, drawing tabs from the cached list first. A successful navigation
 * response refreshes the cache and then starts the notice request. Once the notice is dismissed,
 * or straight away when there is none or it fails, replied feedback is checked for a logged-in
 * user and an update check runs. Selecting a tab restyles it and switches which header shortcuts
 * are visible.
 */
package app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.DownManagerActivity;
import com.zensaren.movies.activity.FilterActivity;
import com.zensaren.movies.activity.SearchActivity;
import com.zensaren.movies.activity.WatchHistoryActivity;
import com.zensaren.movies.bean.response.HomeNavigationBean;
import com.zensaren.movies.bean.response.NoticeResponse;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.HttpUtils;
import com.zensaren.movies.utils.SPUtils;
import com.zensaren.movies.utils.update.UpdateUtils;
import com.zensaren.movies.view.dialog.FeedBackNoticeDialog;
import com.zx.zxutils.util.ZXTimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import app.movies.adapter.HomePagerAdapter;

import listener.HomeScrollListener;
import callback.HttpCallback;

import dialog.NoticeDialog;

@ContentView(R.layout.fragment_home)
public class HomeFragment extends BaseFragment implements HomeScrollListener {

    @ViewInject(R.id.tabLayout)
    TabLayout tabLayout;
    @ViewInject(R.id.viewPager)
    ViewPager viewPager;
    private HomePagerAdapter pagerAdapter;
    private NoticeDialog noticeDialog;
    private FeedBackNoticeDialog feedBackDialog;

    /**
     * Click handler bound to the four header views by the annotation. Each id opens its own
     * screen, and the downloads view goes through DownManagerActivity.start.
     */
    @Event(value = {R.id.ll_down, R.id.rl_filter, R.id.tv_filter, R.id.ll_history})
    private void onClickEvent(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_filter:
                //搜索
                intent = new Intent(activity, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_filter:
                //筛选
                intent = new Intent(activity, FilterActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_history:
                //观看记录
                intent = new Intent(activity, WatchHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_down:
                //离线缓存
                DownManagerActivity.start(activity, 0);
                break;
        }
    }

    private boolean isLoggedIn() {
        // A user counts as logged in when a non-empty token is stored in SPUtils.
        return !TextUtils.isEmpty(SPUtils.getInstance(x.app()).getString("token"));
    }

    /**
     * Empty until navigation is parsed. onResume uses that emptiness to decide whether to load it.
     */
    private List<HomeNavigationBean> navigationList = new ArrayList<>();
    @ViewInject(R.id.rl_filter)
    RelativeLayout filterLayout;
    @ViewInject(R.id.ll_down)
    LinearLayout downLayout;
    @ViewInject(R.id.ll_history)
    LinearLayout historyLayout;

    private void loadNavigation() {
        // The cached value read here is checked again in the success callback below.
        String navigationJson = SPUtils.getInstance(x.app()).getString("home_navigation");
        if (!TextUtils.isEmpty(navigationJson)) {
            navigationList = GsonUtil.stringToList(navigationJson, HomeNavigationBean.class);
            for (HomeNavigationBean navigationBean : navigationList) {
                TabLayout.Tab tab = tabLayout.newTab();
                tabLayout.addTab(tab.setText(navigationBean.getName()));
            }
            pagerAdapter = new HomePagerAdapter(this, getChildFragmentManager(), navigationList);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        }
        HttpUtils.get("video_home/getNavigation", null, new HttpCallback() {
            @Override
            public void error(String s) {
                Log.e("", "err: ");
            }

            @Override
            public void success(String s) {
                SPUtils.getInstance(x.app()).put("home_navigation", s);
                // Tabs are built from the network only when no cache existed when the call
                // started. Otherwise the fresh JSON is only stored, and it is used the next time
                // the list is loaded.
                if (TextUtils.isEmpty(navigationJson)) {
                    navigationList = GsonUtil.stringToList(s, HomeNavigationBean.class);
                    for (HomeNavigationBean navigationBean : navigationList) {
                        TabLayout.Tab tab = tabLayout.newTab();
                        tabLayout.addTab(tab.setText(navigationBean.getName()));
                    }
                    pagerAdapter = new HomePagerAdapter(HomeFragment.this, getChildFragmentManager(), navigationList);
                    viewPager.setAdapter(pagerAdapter);
                    tabLayout.setupWithViewPager(viewPager);
                }
                // The notice is loaded only after navigation succeeds, so a navigation error also
                // skips the notice, feedback and update steps.
                reloadNotice();
            }
        });
    }

    private void loadNotice() {
        HttpUtils.get("video_home/getNotice", null, new HttpCallback() {
            @Override
            public void error(String msg) {
                Log.e("", "err: ");
                // A failed request still runs the follow-up steps, the same as when no notice is
                // shown.
                if (isLoggedIn()) {
                    loadFeedBackNotice();
                }
                new UpdateUtils(activity).updateDiy();
            }

            @Override
            public void success(String json) {
                try {
                    NoticeResponse response = GsonUtil.stringToBean(json, NoticeResponse.class);
                    // Only status 1 shows the notice dialog. Any other status goes straight to the
                    // feedback and update steps.
                    if (response.getStatus() == 1) {
                        // The dialog and its dismiss listener are created once and reused, so the
                        // follow-up steps run each time the notice is closed.
                        if (noticeDialog == null) {
                            noticeDialog = new NoticeDialog(activity);
                            noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (isLoggedIn()) {
                                        loadFeedBackNotice();
                                    }
                                    new UpdateUtils(activity).updateDiy();
                                }
                            });
                        }
                        // updatetime is multiplied by 1000L, turning seconds into the milliseconds
                        // ZXTimeUtil.getTime is given, and the long constant keeps the product
                        // from overflowing an int.
                        noticeDialog.setContent(response.getContent())
                                .setNoticeTitle(response.getTitle())
                                .setSynopsis(response.getSynopsis())
                                .setTime(ZXTimeUtil.getTime(response.getUpdatetime() * 1000L, new SimpleDateFormat("yyyy-MM-dd")))
                                .setType(response.getType()).show();
                    } else {
                        if (isLoggedIn()) {
                            loadFeedBackNotice();
                        }
                        new UpdateUtils(activity).updateDiy();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isLoggedIn()) {
                        loadFeedBackNotice();
                    }
                    new UpdateUtils(activity).updateDiy();
                }
            }
        });
    }

    private void loadFeedBackNotice() {
        HttpUtils.get("feed_back_log/getReplied", null, new HttpCallback() {
            @Override
            public void error(String msg) {

            }

            @Override
            public void success(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int status = jsonObject.getInt("status");
                    // A status above zero shows the feedback popup, which is created on first use
                    // and reused afterwards.
                    if (status > 0) {
                        if (feedBackDialog == null) {
                            feedBackDialog = new FeedBackNoticeDialog(activity);
                        }
                        feedBackDialog.showPopupWindow();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void reloadNotice() {
        loadNotice();
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.d(tag, "onTabReselected: ");
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected tab gets an inflated TextView at 19dp in the selected colour.
                // onTabUnselected removes it, so the tab returns to its default look.
                TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.home_tab_item, null);
                textView.setTextColor(getResources().getColor(R.color.home_banner_indicator_selected));
                textView.setText(tab.getText());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);

                tab.setCustomView(textView);
                int position = tab.getPosition();
                // The first tab shows the download and history shortcuts and hides filter. Every
                // other tab shows only filter.
                if (position == 0) {
                    filterLayout.setVisibility(View.GONE);
                    downLayout.setVisibility(View.VISIBLE);
                    historyLayout.setVisibility(View.VISIBLE);
                } else {
                    filterLayout.setVisibility(View.VISIBLE);
                    downLayout.setVisibility(View.GONE);
                    historyLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(null);
            }
        });
    }

    @Override
    public void onScrollProgress(float progress) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading only while the list is empty retries after a failed first load. The tabs are
        // removed first so the rebuild does not append to old ones.
        if (navigationList.size() == 0) {
            tabLayout.removeAllTabs();
            loadNavigation();
        }
    }
}
