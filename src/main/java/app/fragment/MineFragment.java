/*
 * Shows the signed-in user's personal page: a profile header, VIP status, a horizontal strip of
 * viewing log entries and a set of shortcuts to other screens. loadData sets up the strip with an
 * empty list. Every onResume calls loadUserInfo, which reads the saved token and, if there is one,
 * fetches the profile, writes its fields to preferences and refills the header and strip. Clicks
 * on the listed views all go through one handler that picks the screen to open, and only the
 * profile-edit entry requires a token first.
 */
package app.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.CollectActivity;
import com.zensaren.movies.activity.ContactActivity;
import com.zensaren.movies.activity.DownManagerActivity;
import com.zensaren.movies.activity.EditInfoActivity;
import com.zensaren.movies.activity.ExchangeCenterActivity;
import com.zensaren.movies.activity.HelpActivity;
import com.zensaren.movies.activity.LoginActivity;
import com.zensaren.movies.activity.SettingsActivity;
import com.zensaren.movies.activity.ShareActivity;
import com.zensaren.movies.activity.TVDeviceActivity;
import com.zensaren.movies.activity.TaskCenterActivity;
import com.zensaren.movies.activity.TurnActivity;
import com.zensaren.movies.activity.UpdateActivity;
import com.zensaren.movies.activity.VipActivity;
import com.zensaren.movies.activity.WatchHistoryActivity;
import com.zensaren.movies.bean.response.PersonalCenterResponse;
import com.zensaren.movies.utils.GlideUtils;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.HttpUtils;
import com.zensaren.movies.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import app.movies.adapter.HistoryAdapter;
import callback.HttpCallback;
import download.DownloadManager;

@ContentView(R.layout.fragment_mine)
public class MineFragment extends BaseFragment {


    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;

    @ViewInject(R.id.iv_avatar)
    RoundedImageView avatar;

    @ViewInject(R.id.tv_nick)
    TextView nick;

    @ViewInject(R.id.tv_vipdes)
    TextView vipDes;

    @ViewInject(R.id.tv_buyvip)
    TextView buyVip;

    /**
     * Created in loadData. The success callback in loadUserInfo writes to it, so loadData must
     * have run before a profile response arrives.
     */
    private HistoryAdapter adapter;

    /**
     * Starts empty and is only the first list given to the adapter; a profile response hands the
     * adapter a new list instead of filling this one.
     */
    private List<PersonalCenterResponse.LogBean.DataBean> logs = new ArrayList<>();

    @Override
    protected void initView() {
        super.initView();
    }

    /**
     * Returns true when a non-empty token is saved. Otherwise it opens the login screen and
     * returns false so the caller can stop.
     */
    private boolean checkLogin() {
        String token = SPUtils.getInstance(x.app()).getString("token");
        if (TextUtils.isEmpty(token)) {
            startActivity(new Intent(activity, LoginActivity.class));
            return false;
        }
        return true;
    }

    private void loadUserInfo() {

        // With no token the header shows a login prompt and no request is sent; the avatar and VIP
        // texts keep whatever they showed before.
        String token = SPUtils.getInstance(x.app()).getString("token");
        if (TextUtils.isEmpty(token)) {
            nick.setText("点击登录");
            return;
        }

        // Asks for the first page of log entries, ten per page, together with the profile.
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("page", 1);

        HttpUtils.get("user_info/personalCenter", params, new HttpCallback() {
            @Override
            public void success(String body) {
                PersonalCenterResponse response = GsonUtil.stringToBean(body, PersonalCenterResponse.class);

                // Each profile field is written to preferences under a fixed key, overwriting the
                // value stored by any earlier load, before any view is updated.
                SPUtils.getInstance(x.app()).put("avatar", response.getAvatar());
                SPUtils.getInstance(x.app()).put("nick", response.getNickname());
                SPUtils.getInstance(x.app()).put("isVip", response.getIs_vip());
                SPUtils.getInstance(x.app()).put("birth", response.getBirthday());
                SPUtils.getInstance(x.app()).put("gender", response.getGender());
                SPUtils.getInstance(x.app()).put("phone", response.getMobile());

                // 头像
                GlideUtils.load(response.getAvatar(), avatar, R.mipmap.default_loading);

                // 昵称
                nick.setText(response.getNickname());

                // vip
                if (response.getIs_vip() == 0) {
                    // An is_vip of 0 means no membership, so the button offers to open one, the
                    // download mode is set to 1 and the text shows the VIP benefits. Any other
                    // value takes the renewal branch and shows the remaining days. That branch
                    // leaves the download mode as it was.
                    buyVip.setText("立即开通");
                    DownloadManager.getInstance().setDownloadMode(1);
                    vipDes.setText(response.getVip_right());
                } else {
                    buyVip.setText("立即续费");
                    vipDes.setText(response.getVip_day());
                }

                // log
                adapter.setList(response.getLog().getData());
                // The adapter now holds the response's log list in place of whatever list it held
                // before.
                adapter.notifyDataSetChanged();

            }

            @Override
            public void error(String msg) {
                // A failed request leaves the header and strip as they were.
                Log.e("", "err: ");
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();

        // Horizontal, so the log entries scroll sideways.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new HistoryAdapter();
        adapter.setList(logs);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Bound to clicks on each listed id. An id listed here without a case below reaches default
     * and does nothing.
     */
    @Event({R.id.ll_cache, R.id.ll_share, R.id.iv_more, R.id.ll_check, R.id.ll_tv, R.id.ll_history,
            R.id.ll_collect, R.id.ll_task, R.id.ll_info, R.id.ll_exchange, R.id.ll_turn,
            R.id.ll_contact, R.id.tv_buyvip, R.id.ll_help, R.id.ll_settings})
    private void onClickEvent(View v) {

        // Stays null only on paths that return early, so startActivity below always gets an
        // intent.
        Intent intent = null;

        switch (v.getId()) {

            case R.id.ll_info:
                // The profile editor is the only entry that checks the token; without one the
                // login screen opens instead.
                if (!checkLogin()) return;
                intent = new Intent(activity, EditInfoActivity.class);
                break;

            case R.id.ll_help:
                intent = new Intent(activity, HelpActivity.class);
                break;

            case R.id.ll_collect:
                intent = new Intent(activity, CollectActivity.class);
                break;
            case R.id.ll_history:
            // The history row and the more icon open the same screen.
            case R.id.iv_more:
                intent = new Intent(activity, WatchHistoryActivity.class);
                break;
            case R.id.ll_task:
                intent = new Intent(activity, TaskCenterActivity.class);
                break;
            case R.id.ll_check:
                intent = new Intent(activity, UpdateActivity.class);
                break;
            case R.id.ll_contact:
                intent = new Intent(activity, ContactActivity.class);
                break;
            case R.id.ll_tv:
                // This entry, the VIP button and the turn entry start their screens through static
                // helpers and return, which skips the shared startActivity.
                TVDeviceActivity.start(activity);
                return;
            case R.id.ll_cache:
                intent = new Intent(activity, DownManagerActivity.class);
                break;
            case R.id.ll_exchange:
                intent = new Intent(activity, ExchangeCenterActivity.class);
                break;
            case R.id.ll_share:
                intent = new Intent(activity, ShareActivity.class);
                break;
            case R.id.ll_settings:
                intent = new Intent(activity, SettingsActivity.class);
                break;
            case R.id.tv_buyvip:
                VipActivity.start(activity);
                return;
            case R.id.ll_turn:
                TurnActivity.launch(activity);
                return;
            default:
                return;
        }

        startActivity(intent);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from login or from the profile editor reloads the
        // header.
        loadUserInfo();
    }
}
