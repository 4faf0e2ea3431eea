/*
 * Remote control for casting an episode list to the device in App.connectedServiceInfo. start
 * passes the list as JSON with a start index and a title, and initView restores them and marks
 * that episode. playCurrent picks the source for the episode at position, in this order: a
 * downloaded file, a decrypted link, or the plain or HD link. It then pushes that source to the
 * casting SDK. Buttons step through episodes, change volume, pause or resume, and pick another
 * device. Bus events bring playback progress (1004), a device change (1002) and an episode choice
 * (1006), and this screen posts 1007 whenever the marked episode changes.
 */
package com.zensaren.movies.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.bean.MediaAssetBean;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.app.App;
import com.zensaren.movies.bean.response.DramaBean;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.Utility;
import com.zensaren.movies.utils.Utils;
import com.zensaren.movies.utils.event.EventBusUtils;
import com.zensaren.movies.utils.event.EventMessage;
import com.zensaren.movies.view.dialog.TVControlNumberDialog;
import com.zx.zxutils.util.ZXDialogUtil;
import com.zx.zxutils.util.ZXToastUtil;

import video.DownloadTask;
import callback.HttpCallback;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tv_control)
public class TVDeviceControlActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView titleView;
    @ViewInject(R.id.tv_name)
    TextView nameView;
    @ViewInject(R.id.tv_time)
    TextView timeView;
    @ViewInject(R.id.seekBar)
    SeekBar seekBar;
    @ViewInject(R.id.tv_total)
    TextView totalView;
    @ViewInject(R.id.iv_play)
    ImageView playView;
    @ViewInject(R.id.iv_pause)
    ImageView pauseView;

    /**
     * Parsed from the intent JSON; position indexes into it and is kept within 0 to size-1 by the
     * previous and next guards.
     */
    private List<DramaBean> dramaList;
    private String vodName;
    private int position;

    /**
     * Created on first use and reused, getting the current list each time it opens.
     */
    private TVControlNumberDialog numberDialog;

    /**
     * Clears every checked flag so exactly one episode is marked. It then broadcasts the index as
     * event 1007 so other subscribers can follow the selection.
     */
    private void markCurrentChecked() {
        for (DramaBean bean : dramaList) {
            bean.setChecked(false);
        }
        dramaList.get(position).setChecked(true);
        EventBusUtils.post(new EventMessage(1007, position));
    }

    /**
     * The list travels as a JSON string through GsonUtil, so the beans this screen marks are
     * parsed from that string, not the caller's objects.
     */
    public static void start(Activity activity, String vodName, List<DramaBean> list, int position) {
        Intent intent = new Intent(activity, TVDeviceControlActivity.class);
        intent.putExtra("list", GsonUtil.beanToString(list));
        intent.putExtra("position", position);
        intent.putExtra("vodName", vodName);
        activity.startActivity(intent);
    }

    /**
     * Does nothing when no device is connected, leaving name and marks unchanged.
     */
    private void playCurrent() {
        if (App.connectedServiceInfo == null) {
            return;
        }
        // Stops whatever is playing on the receiver before the next source is pushed.
        LelinkSourceSDK.getInstance().stopPlay();
        DramaBean bean = dramaList.get(position);
        // An empty HD link switches the static hdSelected flag off. Because the flag is shared
        // with MoviesDetailsActivity, the choice stays off for later episodes and that screen too.
        if (TextUtils.isEmpty(bean.getHd())) {
            MoviesDetailsActivity.hdSelected = false;
        }
        String url = MoviesDetailsActivity.hdSelected ? bean.getHd() : bean.getVod_drama_url();
        boolean isLocal = false;
        // A download task with the episode id overrides any link. For example, a downloaded
        // encrypted episode plays from task.getFilePath() through setLocalPath and skips
        // decryption.
        DownloadTask task = App.getDownloadStore().findTask(bean.getId());
        if (task != null) {
            url = task.getFilePath();
            isLocal = true;
        }
        LelinkPlayerInfo info = new LelinkPlayerInfo();
        if (isLocal) {
            info.setLocalPath(url);
            info.setType(LelinkPlayerInfo.TYPE_VIDEO);
            MediaAssetBean mediaAssetBean = new MediaAssetBean();
            mediaAssetBean.setName(vodName + bean.getDrama_name());
            info.setMediaAsset(mediaAssetBean);
            info.setLelinkServiceInfo(App.connectedServiceInfo);
            LelinkSourceSDK.getInstance().startPlayMedia(info);
            nameView.setText(vodName + bean.getDrama_name());
            markCurrentChecked();
        } else {
            // Encrypted links are resolved first through Utils.decrypt, with a loading dialog
            // until the callback runs.
            if (bean.isEncry()) {
                ZXDialogUtil.showLoadingDialog(activity, "\u89c6\u9891\u5730\u5740\u89e3\u6790\u4e2d,\u8bf7\u7a0d\u540e");
                Utils.decrypt(url, new HttpCallback() {
                    @Override
                    public void error(String error) {
                        ZXDialogUtil.dismissLoadingDialog();
                        ZXToastUtil.showToast("\u89c6\u9891\u5730\u5740\u89e3\u5bc6\u5931\u8d25");
                    }

                    @Override
                    public void success(String jsonStr) {
                        ZXDialogUtil.dismissLoadingDialog();

                        // The response is expected to be JSON with a "url" field; if parsing
                        // fails, jsonStr keeps the raw response and that text is sent as the URL.
                        try {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            jsonStr = jsonObject.getString("url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LelinkPlayerInfo info = new LelinkPlayerInfo();
                        info.setUrl(jsonStr);
                        info.setType(LelinkPlayerInfo.TYPE_VIDEO);
                        MediaAssetBean mediaAssetBean = new MediaAssetBean();
                        mediaAssetBean.setName(vodName + bean.getDrama_name());
                        info.setMediaAsset(mediaAssetBean);
                        info.setLelinkServiceInfo(App.connectedServiceInfo);
                        LelinkSourceSDK.getInstance().startPlayMedia(info);
                        nameView.setText(vodName + bean.getDrama_name());
                        // Name and mark update only after a successful decrypt, so on error the
                        // previous episode stays marked.
                        markCurrentChecked();
                    }
                });
            } else {
                info.setUrl(url);
                info.setType(LelinkPlayerInfo.TYPE_VIDEO);
                MediaAssetBean mediaAssetBean = new MediaAssetBean();
                mediaAssetBean.setName(vodName + bean.getDrama_name());
                info.setMediaAsset(mediaAssetBean);
                info.setLelinkServiceInfo(App.connectedServiceInfo);
                LelinkSourceSDK.getInstance().startPlayMedia(info);
                nameView.setText(vodName + bean.getDrama_name());
                markCurrentChecked();
            }
        }
    }


    @Event({R.id.iv_close, R.id.ll_change, R.id.ll_chose, R.id.iv_sound_a, R.id.iv_sound_m, R.id.iv_back, R.id.iv_pause, R.id.iv_play, R.id.iv_right, R.id.iv_next})
    private void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            // Unlike iv_close, this posts 1005 and stops playback on the receiver before closing.
            case R.id.iv_right:
                EventBusUtils.post(new EventMessage(1005));
                LelinkSourceSDK.getInstance().stopPlay();
                finish();
                break;
            case R.id.ll_change:
                // The picked device comes back through onActivityResult, which replays the current
                // episode.
                TVDeviceActivity.start(activity);
                break;
            case R.id.ll_chose:
                if (numberDialog == null) {
                    numberDialog = new TVControlNumberDialog(activity);
                }
                numberDialog.setData(dramaList).showPopupWindow();
                break;
            case R.id.iv_back://上一集
                // At the first episode the tap is ignored.
                if (position - 1 < 0) {
                    return;
                }
                position -= 1;
                playCurrent();
                break;
            case R.id.iv_sound_a://加音量
                LelinkSourceSDK.getInstance().addVolume();
                break;
            case R.id.iv_sound_m://减音量
                LelinkSourceSDK.getInstance().subVolume();
                break;
            // The pause icon shows while paused, so tapping it resumes and swaps back to the play
            // icon; iv_play does the reverse.
            case R.id.iv_pause:
                LelinkSourceSDK.getInstance().resume();
                pauseView.setVisibility(View.GONE);
                playView.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_play:
                LelinkSourceSDK.getInstance().pause();
                pauseView.setVisibility(View.VISIBLE);
                playView.setVisibility(View.GONE);
                break;
            case R.id.iv_next://下一集
                // For a list of 5 at position 4, 4 + 1 > 4, so the tap is ignored at the last
                // episode.
                if (position + 1 > dramaList.size() - 1) {
                    return;
                }
                position += 1;
                playCurrent();
                break;
        }
    }

    @Override
    protected void loadData() {
        super.loadData();

    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarView(R.id.status_bar_view)
                .navigationBarColor(com.zx.zxutils.R.color.black)
                .statusBarDarkFont(false)
                .init();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the drag ends. The bar's max and progress come from the 1004
                // event, so the value sent uses the same units the SDK reported.
                LelinkSourceSDK.getInstance().seekTo(seekBar.getProgress());
            }
        });

    }

    @Override
    protected void initView() {
        super.initView();
        EventBusUtils.register(this);
        dramaList = GsonUtil.stringToList(getIntent().getStringExtra("list"), DramaBean.class);
        position = getIntent().getIntExtra("position", 0);
        vodName = getIntent().getStringExtra("vodName");

        nameView.setText(vodName + dramaList.get(position).getDrama_name());
        // Requires a connected device when the screen opens, since the name is read without a null
        // check.
        titleView.setText(App.connectedServiceInfo.getName());
        // The initial mark also broadcasts 1007 with the start index.
        markCurrentChecked();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100) {
            //推送
            playCurrent();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage event) {
        int code = event.getCode();
        switch (code) {
            case 1002:
                titleView.setText(App.connectedServiceInfo.getName());
                break;
            case 1004:
                Map<String, Object> data = (Map<String, Object>) event.getData();
                String url = (String) data.get("url");
                // The payload map carries "url", "duration" and "position"; both numbers are boxed
                // longs, and each is formatted by getVideoTimeStringByss.
                long duration = (long) data.get("duration");
                long position = (long) data.get("position");
                String positionStr = Utility.getVideoTimeStringByss(position);
                String durationStr = Utility.getVideoTimeStringByss(duration);
                timeView.setText(positionStr);
                totalView.setText(durationStr);
                // Both numbers are cast to int for the SeekBar, which sets its range and thumb in
                // the same units.
                seekBar.setMax((int) duration);
                seekBar.setProgress((int) position);
                break;
            case 1006:
                // The local position declared in the 1004 case is in scope for the whole switch,
                // so this. is needed to reach the field.
                this.position = (int) event.getData();
                playCurrent();
                break;
        }
    }

}
