/*
 * Shows one title's detail page and plays its episodes in an embedded video player. Loading runs
 * as a chain of callbacks: the intent id drives loadDetails, then refreshLines picks a line, then
 * fetchDramas lists that line's episodes, then playCurrent resolves the URL and asks for a
 * pre-roll ad before playback starts. The shared state is the line and episode ids held on
 * movieDetails, the checked flag on each DramaBean, and the static hdSelected flag. Casting
 * through LelinkSourceSDK repeats the same URL choice in startCast. Per-episode watch progress is
 * reported to the server when the user switches episode, pauses or leaves.
 */
package com.zensaren.movies.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.bean.MediaAssetBean;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.app.App;
import com.zensaren.movies.bean.response.AdsBean;
import com.zensaren.movies.bean.response.DramaBean;
import com.zensaren.movies.bean.response.InvitationBean;
import com.zensaren.movies.bean.response.LineBean;
import com.zensaren.movies.bean.response.MoviesBannerResponse;
import com.zensaren.movies.bean.response.MoviesDetailsBean;
import com.zensaren.movies.bean.response.VideoListItemBean;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.HttpUtils;
import com.zensaren.movies.utils.SPUtils;
import com.zensaren.movies.utils.ScreenUtils;
import com.zensaren.movies.utils.Utils;
import com.zensaren.movies.utils.event.EventBusUtils;
import com.zensaren.movies.utils.event.EventMessage;
import com.zensaren.movies.view.AdControlView;
import com.zensaren.movies.view.CompleteControlView;
import com.zensaren.movies.view.EpisodeSelectView;
import com.zensaren.movies.view.ExoVideoView;
import com.zensaren.movies.view.TitleControlView;
import com.zensaren.movies.view.TvControlView;
import com.zensaren.movies.view.VipControlView;
import com.zensaren.movies.view.VodControlView;
import com.zensaren.movies.view.VideoController;
import com.zensaren.movies.view.ThumbControlView;
import com.zensaren.movies.view.dialog.MoviesCommentDialog;
import com.zensaren.movies.view.dialog.MoviesDownDialog;
import com.zensaren.movies.view.dialog.MoviesDownFullDialog;
import com.zensaren.movies.view.dialog.MoviesInfoDialog;
import com.youth.banner.Banner;
import com.zx.zxutils.util.ZXClipboardUtil;
import com.zx.zxutils.util.ZXDialogUtil;
import com.zx.zxutils.util.ZXToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import razerdp.basepopup.BasePopupWindow;

import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.GestureView;
import video.DownloadTask;
import androidx.core.content.ContextCompat;
import callback.HttpCallback;
import callback.OnItemClickListener;
import listener.OnSelectListener;
import z3.ShareDialog;
import z3.VipTipDialog;

import app.movies.adapter.BannerImageAdapter;
import app.movies.adapter.DramaNumAdapter;
import app.movies.adapter.DramaNumAllAdapter;
import app.movies.adapter.LineWayAdapter;
import app.movies.adapter.MoviesGridAdapter;

import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.L;

@ContentView(R.layout.activity_movies_details)
public class MoviesDetailsActivity extends BaseActivity {

    /**
     * Server detail record for the current title, which also holds the selected line id, line name
     * and episode name that fetchDramas and playCurrent read. It stays null until loadDetails
     * succeeds.
     */
    private MoviesDetailsBean movieDetails;
    /**
     * Player control components built in initPlayer and added to one VideoController, plus
     * callbacks that route the user's actions back into this activity.
     */
    private TitleControlView titleControl;
    private VipControlView vipControl;
    private VodControlView vodControl;
    private EpisodeSelectView episodeControl;
    private CompleteControlView completeControl;
    private TvControlView tvControl;
    private AdControlView adControl;
    @ViewInject(R.id.ll_hd)
    LinearLayout hdContainer;
    @ViewInject(R.id.tv_sd)
    TextView sdText;
    @ViewInject(R.id.tv_hd)
    TextView hdText;
    @ViewInject(R.id.top_container)
    RelativeLayout topContainer;

    /**
     * These four adapters hold the lines, the horizontal episode strip, the full episode grid and
     * the recommendations. The strip and the grid get the same episode list, and each selection in
     * one is mirrored into the other.
     */
    private LineWayAdapter lineAdapter;
    private DramaNumAdapter dramaAdapter;
    private DramaNumAllAdapter episodeAdapter;
    private MoviesGridAdapter likeAdapter;

    @ViewInject(R.id.iv_tv)
    ImageView castIcon;
    @ViewInject(R.id.tv_name)
    TextView titleText;
    @ViewInject(R.id.tv_score)
    TextView scoreText;
    @ViewInject(R.id.tv_remarks)
    TextView remarksText;
    @ViewInject(R.id.tv_playback_times)
    TextView playbackText;
    @ViewInject(R.id.iv_like)
    ImageView likeButton;

    private MoviesInfoDialog infoDialog;
    private MoviesCommentDialog commentDialog;
    private MoviesDownDialog downDialog;
    private MoviesDownFullDialog downFullDialog;
    private VipTipDialog vipTipDialog;
    @ViewInject(R.id.player)
    ExoVideoView player;


    @ViewInject(R.id.banner)
    Banner banner;
    /**
     * Banner items accumulate here across loadBanner calls. onNewIntent clears the list before the
     * adapter is rebuilt.
     */
    private List<MoviesBannerResponse.ListDTO> bannerList = new ArrayList<>();
    BannerImageAdapter bannerAdapter;
    @ViewInject(R.id.rv_1)
    RecyclerView lineRecycler;
    @ViewInject(R.id.rv_2)
    RecyclerView dramaRecycler;
    @ViewInject(R.id.rv_3)
    RecyclerView likeRecycler;
    @ViewInject(R.id.ll_num)
    LinearLayout numLayout;
    @ViewInject(R.id.rv_4)
    RecyclerView episodeRecycler;
    @ViewInject(R.id.ll_lines)
    LinearLayout linesLayout;
    /**
     * Ids passed in the intent. A non-zero lineId or a non-empty dramaId overrides the server's
     * choice once loadDetails succeeds. A movieId of 0 ends the activity.
     */
    private int movieId, lineId;
    private String dramaId;
    /**
     * Static, so the HD or SD choice carries over to later instances of this screen and to other
     * code that reads it. It is set only through switchDefinition.
     */
    public static boolean hdSelected;

    @ViewInject(R.id.ll_sd)
    LinearLayout sdLayout;

    /**
     * Both maps are keyed by DramaBean id. durationMap gets the player duration in ms when
     * playback starts, and positionMap gets that same duration when the episode completes. This
     * lets savePlaybackRecord report a finished episode after the player's position has dropped to
     * 0.
     */
    private Map<Integer, Long> durationMap = new HashMap<>();
    private Map<Integer, Long> positionMap = new HashMap<>();

    private ErrorView errorView;
    /**
     * Set before leaving for another screen so that onResume resumes a paused video on return. The
     * device panel and the cast picker clear it.
     */
    private boolean resumeOnReturn = false;

    /**
     * Posts watch progress for the episode at this adapter index, in seconds, with no callback.
     * For example, duration 2,700,500 ms and position 1,250,900 ms send vod_time 2700 and
     * vod_timed 1250. Any exception, including an episode with no entry in durationMap, is caught
     * and nothing is posted.
     */
    private void savePlaybackRecord(int position) {
        try {
            DramaBean item = dramaAdapter.getData().get(position);
            long duration = durationMap.get(item.getId());
            // A duration under 1 ms means the player never reported one, so no record is sent.
            if (duration < 1) {
                return;
            }
            long pos = player.getCurrentPosition();
            if (pos < 1) {
                //当是第几集片尾的时候，getCurrentPosition = 0
                pos = positionMap.get(item.getId());
            }

            Map<String, Object> param = new HashMap<>();
            param.put("vod_time", duration / 1000);//秒
            param.put("vod_timed", pos / 1000);//秒
            param.put("drama_id", item.getDrama_name()); //当前播放的集数名称
            param.put("vod_line_id", item.getVod_line_id());//当前播放的线路ID
            param.put("vod_id", movieId);//当前电影ID
            HttpUtils.post("user_info/addPlaybackRecord", param, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void loadBanner() {
        Map<String, Object> param = new HashMap<>();
        // Any banner response with items makes the banner visible. The loop interval comes from
        // play_duration in seconds, so "5" becomes 5000 ms.
        HttpUtils.post("video_home/advertisement", param, new HttpCallback() {
            @Override
            public void error(String err) {
                Log.e("", "err: ");
            }

            @Override
            public void success(String s) {
                MoviesBannerResponse response = GsonUtil.stringToBean(s, MoviesBannerResponse.class);
                if (response.getList().size() > 0) {
                    banner.setVisibility(View.VISIBLE);
                    bannerList.addAll(response.getList());
                    bannerAdapter.notifyDataSetChanged();
                    banner.setLoopTime(Integer.parseInt(response.getAdvert_config().getPlay_duration()) * 1000);
                }
            }
        });
    }


    // 切换清晰度
    private boolean switchDefinition(boolean hd) {
        if (hd) {
            //高清
            if (SPUtils.getInstance(x.app()).getInt("isVip", 0) == 0) {
                boolean free = false;
                DramaBean item = dramaAdapter.getItem(dramaAdapter.getCheckedPosition());
                String viewing_rights = item.getViewing_rights();
                String[] split = viewing_rights.split(",");
                //是否包含免费集
                for (String s : split) {
                    if (s.equals("2")) {
                        free = true;
                        break;
                    }
                }
                if (!free) {
                    if (vipTipDialog == null) {
                        vipTipDialog = new VipTipDialog(activity);
                    }
                    vipTipDialog.show();
                    return false;
                }
            }
            hdSelected = true;
            // The download dialogs are created here if needed so that they carry the current
            // definition flag before either is ever opened.
            if (downDialog == null) {
                downDialog = new MoviesDownDialog(activity);
            }
            downDialog.setHighDefinition(hdSelected);

            if (downFullDialog == null) {
                downFullDialog = new MoviesDownFullDialog(activity);
            }
            downFullDialog.setHighDefinition(hdSelected);

            hdContainer.setBackgroundResource(R.drawable.shape_movies_way_tag_select);
            sdLayout.setBackgroundResource(R.drawable.shape_movies_way_tag_normal);
            hdText.setTextColor(getResources().getColor(R.color.white));
            sdText.setTextColor(getResources().getColor(R.color.app_color_EBA903));
        } else {
            //标清
            hdSelected = false;
            if (downDialog == null) {
                downDialog = new MoviesDownDialog(activity);
            }
            downDialog.setHighDefinition(hdSelected);
            if (downFullDialog == null) {
                downFullDialog = new MoviesDownFullDialog(activity);
            }
            downFullDialog.setHighDefinition(hdSelected);
            sdLayout.setBackgroundResource(R.drawable.shape_movies_way_tag_select);
            hdContainer.setBackgroundResource(R.drawable.shape_movies_way_tag_normal);
            sdText.setTextColor(getResources().getColor(R.color.white));
            hdText.setTextColor(getResources().getColor(R.color.app_color_EBA903));
        }

        // The player overlays are told the requested value even on the SD path that playCurrent
        // forces when an episode has no HD URL.
        vodControl.setHd(hd);
        completeControl.setHd(hd);

        return true;
    }

    /**
     * Toggles the favourite state on the server. The response's status decides the new state: 1
     * means favourited and updates the page icon, the player title bar and movieDetails together.
     * Any other value shows the plain icon.
     */
    private void collect(int c_id) {
        Map<String, Object> param = new HashMap<>();
        param.put("c_id", c_id);
        param.put("is_special", 0);
        HttpUtils.post("video_home/collection", param, new HttpCallback() {
            @Override
            public void error(String err) {
                ZXToastUtil.showToast(err);
            }

            @Override
            public void success(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    String message = object.getString("message");
                    int status = object.getInt("status");
                    ZXToastUtil.showToast(message);
                    likeButton.setImageResource(status == 1 ? R.mipmap.icon_movies_collected : R.mipmap.icon_movies_collect);
                    titleControl.setCollect(status == 1);
                    movieDetails.setIs_collection(status);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取电影详情
    private void loadDetails() {
        // The cast icon stays hidden until an ad finishes, an ad request fails, or casting stops.
        castIcon.setVisibility(View.GONE);
        Map<String, Object> param = new HashMap<>();
        param.put("pageSize", 6);
        param.put("page", 1);
        param.put("id", movieId);
        HttpUtils.get("video_home/getVideo", param, new HttpCallback() {
            @Override
            public void error(String err) {
            }

            @Override
            public void success(String s) {
                // Page texts and the favourite icon are filled from the response, then the VIP
                // overlay is shown only for a non-VIP user on a title whose is_vip is 1. The same
                // rule runs again in onResume in case VIP status changed elsewhere.
                movieDetails = GsonUtil.stringToBean(s, MoviesDetailsBean.class);
                titleText.setText(movieDetails.getName());
                scoreText.setText(movieDetails.getVod_douban_score());
                remarksText.setText(movieDetails.getVod_remarks());
                playbackText.setText(String.valueOf(movieDetails.getPlayback_times()));
                likeButton.setImageResource(movieDetails.getIs_collection() == 1 ? R.mipmap.icon_movies_collected : R.mipmap.icon_movies_collect);
                titleControl.setCollect(movieDetails.getIs_collection() == 1);

                int isVip = SPUtils.getInstance(x.app()).getInt("isVip", 0);
                if (isVip == 0) {
                    //不是vip
                    if (movieDetails.getIs_vip() == 1) {
                        vipControl.setVisibility(View.VISIBLE);
                    } else {
                        vipControl.setVisibility(View.GONE);
                    }
                } else {
                    //是vip
                    vipControl.setVisibility(View.GONE);
                }

                //传过来的指定线路和集数生效
                if (lineId > 0) {
                    // These overrides are written into movieDetails before refreshLines, which
                    // matches lines and episodes against these fields.
                    movieDetails.setVod_line_id(lineId);
                }
                if (!TextUtils.isEmpty(dramaId)) {
                    movieDetails.setDrama_id(dramaId);
                }

                refreshLines();
            }
        });
    }


    /**
     * Fetches ads of the given type: 3 passes them to showPreRollAd and 4 to showPauseAd. The
     * pause ad is dropped if casting began while the request was in flight. If a type-3 request
     * fails, playback starts at once, so the video is never held waiting for an ad.
     */
    private void loadAds(int type) {
        Map<String, Object> param = new HashMap<>();
        param.put("pageSize", 10);
        param.put("type", type);
        HttpUtils.get("video_home/getAds", param, new HttpCallback() {
            @Override
            public void error(String err) {
                if (type == 3) {
                    player.start();
                    castIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void success(String s) {
                AdsBean adsBean = GsonUtil.stringToBean(s, AdsBean.class);
                if (type == 4) {
                    //暂停时广告显示
                    if (tvControl.getVisibility() == View.GONE)
                        adControl.showPauseAd(adsBean);
                } else if (type == 3) {
                    //片头广告
                    adControl.showPreRollAd(adsBean);
                }
            }
        });
    }

    /**
     * Fetches the invitation text, copies content plus URL to the clipboard, and opens the share
     * dialog. Each channel button sends the same title and text, differing only in the channel
     * code passed to share.
     */
    private void shareInvitation() {
        Map<String, Object> param = new HashMap<>();
        param.put("pageSize", 10);
        param.put("page", 1);

        HttpUtils.post("invitation/getInvitation", param, new HttpCallback() {
            @Override
            public void error(String err) {
            }

            @Override
            public void success(String s) {
                InvitationBean bean = GsonUtil.stringToBean(s, InvitationBean.class);
                //分享
                ShareDialog dialog = new ShareDialog(activity);
                dialog.setShareListener(new ShareDialog.ShareListener() {
                    @Override
                    public void onWechat() {
                        share("wx", bean.getTitle(), bean.getContent() + bean.getUrl());
                    }

                    @Override
                    public void onWeibo() {
                        share("wb", bean.getTitle(), bean.getContent() + bean.getUrl());
                    }

                    @Override
                    public void onQq() {
                        share("qq", bean.getTitle(), bean.getContent() + bean.getUrl());
                    }
                });
                String content = bean.getContent() + bean.getUrl();
                ZXClipboardUtil.copyText(content);
                dialog.setContent(content).show();
            }
        });
    }

    /**
     * The banner observes this activity's lifecycle, and the adapter gets the shared bannerList
     * before loadBanner fills it.
     */
    private void initBanner() {
        banner.addBannerLifecycleObserver(this);
        bannerAdapter = new BannerImageAdapter(bannerList);
        banner.setAdapter(bannerAdapter);
        banner.setIndicatorNormalColor(ContextCompat.getColor(activity, R.color.home_banner_indicator_normal));
        banner.setIndicatorSelectedColor(ContextCompat.getColor(activity, R.color.home_banner_indicator_selected));
        loadBanner();
    }

    /**
     * Tracks playback for progress records and ads. On playing it stores the checked episode's
     * duration. On pause it requests a pause ad unless the cast panel is showing. On completion it
     * copies the stored duration into positionMap as the final position.
     */
    private VideoView.OnStateChangeListener stateListener = new VideoView.SimpleOnStateChangeListener() {
        @Override
        public void onPlayStateChanged(int playState) {
            switch (playState) {
                case VideoView.STATE_PLAYING:
                    // The video size is only logged.
                    int[] size = player.getVideoSize();
                    L.d("视频宽：" + size[0]);
                    L.d("视频高：" + size[1]);

                    try {
                        int i = dramaAdapter.getCheckedPosition();
                        DramaBean item = dramaAdapter.getItem(i);
                        durationMap.put(item.getId(), player.getDuration());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case VideoView.STATE_PAUSED:
                    //广告位置，只在没有投屏时显示
                    if (tvControl.getVisibility() == View.GONE)
                        loadAds(4);
                    break;
                case VideoView.STATE_PLAYBACK_COMPLETED:
                    // If the episode never reached the playing state there is no duration, so a
                    // null is stored for it.
                    DramaBean item = dramaAdapter.getItem(dramaAdapter.getCheckedPosition());
                    positionMap.put(item.getId(), durationMap.get(item.getId()));
                    break;
            }
        }

        @Override
        public void onPlayerStateChanged(int playerState) {
        }
    };


    /**
     * Builds the player controller and all its overlay components, wires their callbacks, and
     * attaches the state listener. The VIP overlay is created only when vipControl is null, so
     * onNewIntent nulls it to get a fresh one.
     */
    private void initPlayer() {
        VideoController controller = new VideoController(this);
        controller.setEnableOrientation(true);

        //VIP 不能播放
        if (vipControl == null) {
            vipControl = new VipControlView(this);
            vipControl.setVipControlListener(new VipControlView.VipControlListener() {
                @Override
                public void onVipClick() {
                    resumeOnReturn = true;
                    VipActivity.start(activity);
                }
            });
            controller.addControlComponent(vipControl);
        }

        ThumbControlView thumbControlView = new ThumbControlView(this);
        thumbControlView.init();
        controller.addControlComponent(thumbControlView);
        completeControl = new CompleteControlView(this);
        completeControl.setCompleteListener(new CompleteControlView.CompleteListener() {
            // Moves to the episode after the checked one. The first loop finds the last checked
            // index, defaulting to 0. The second loop runs at most once because it returns at
            // once, so on the last episode nothing happens. With 10 episodes and index 3 checked,
            // index 4 is selected in both adapters and played.
            @Override
            public void onComplete() {
                //播放选集列表的下一集
                int i = 0;
                for (int pos = 0; pos < dramaAdapter.getData().size(); pos++) {
                    DramaBean item = dramaAdapter.getItem(pos);
                    if (item.isChecked()) {
                        i = pos;
                    }
                }
                for (i = i + 1; i < dramaAdapter.getItemCount(); i++) {
                    dramaAdapter.selectItem(i);
                    episodeAdapter.selectItem(i);
                    movieDetails.setDrama_id(dramaAdapter.getItem(i).getDrama_name());
                    playCurrent();
                    return;
                }
            }
        });
        controller.addControlComponent(completeControl);
        errorView = new ErrorView(this);
        controller.addControlComponent(errorView);
        vodControl = new VodControlView(this);
        vodControl.setTopContainerView(topContainer);
        vodControl.setOnItemClickListener(new OnItemClickListener() {
            // A line picked in the player overlay replaces the line on movieDetails and reloads
            // episodes. The encryption flag comes from lineAdapter's current selection, unlike the
            // page list, which reads the tapped item's is_encryption.
            @Override
            public void onItemClick(View view, int position) {
                //点击线路切换
                movieDetails.setVod_line_id(lineAdapter.getItem(position).getVod_line_id());
                movieDetails.setVod_line_name(lineAdapter.getItem(position).getName());
                fetchDramas(lineAdapter.isEncryptedSelected());
            }
        });
        vodControl.setOnVodClickListener(new VodControlView.VodClickListener() {
            @Override
            public void onNumClick() {
                episodeControl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDefinitionChanged(boolean hq) {
                // Playback restarts only if the definition change was accepted.
                if (switchDefinition(hq)) playCurrent();
            }

            @Override
            public void onDownloadClick() {
                if (downFullDialog == null) {
                    downFullDialog = new MoviesDownFullDialog(activity);
                }
                downFullDialog.setData(movieDetails, dramaAdapter.getData()).showPopupWindow();
            }

            @Override
            public void onShareClick() {
                Utils.getShare(activity, "");
            }

            @Override
            public void onPlayerSwitched() {
                playCurrent();
            }
        });
        // topContainer starts hidden and is handed to the overlay above, which gets a reference to
        // show it.
        topContainer.setVisibility(View.GONE);
        controller.addControlComponent(vodControl);
        episodeControl = new EpisodeSelectView(this);
        episodeControl.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The grid adapter takes the selection and the strip is only redrawn, so the
                // strip's checked flags depend on both adapters sharing the same DramaBean objects
                // from fetchDramas.
                episodeAdapter.selectItem(position);
                dramaAdapter.notifyDataSetChanged();
                movieDetails.setDrama_id(dramaAdapter.getItem(position).getDrama_name());
                playCurrent();
            }
        });
        controller.addControlComponent(episodeControl);
        GestureView gestureView = new GestureView(this);
        controller.addControlComponent(gestureView);
        controller.setCanChangePosition(true);
        controller.setEnableInNormal(true);
        titleControl = new TitleControlView(this);
        titleControl.setOnTitleViewClickListener(new TitleControlView.OnTitleViewClickListener() {
            @Override
            public void onDownClick() {
                if (downFullDialog == null) {
                    downFullDialog = new MoviesDownFullDialog(activity);
                }
                downFullDialog.setData(movieDetails, dramaAdapter.getData()).showPopupWindow();
            }

            @Override
            public void onShareClick() {
                Utils.getShare(activity, "");
            }

            @Override
            public void onMoreClick() {
                vodControl.showRightMore();
            }

            @Override
            public void onTvClick() {
                // Without a connected device the device picker opens. Otherwise the current
                // episode is cast straight away.
                if (App.connectedServiceInfo == null) {
                    TVDeviceActivity.start(activity);
                } else {
                    startCast();
                }
            }

            @Override
            public void onCollectClick() {
                collect(movieDetails.getId());
            }
        });
        controller.addControlComponent(titleControl);
        titleControl.setTitle("");

        //投屏
        tvControl = new TvControlView(this);
        // Cast panel callbacks. Episode steps are bounds-checked against the strip, then update
        // both adapters and call playCurrent, which recasts because the panel is visible.
        // Transport actions go directly to LelinkSourceSDK.
        tvControl.setTvControlListener(new TvControlView.TvControlListener() {
            @Override
            public void onPreviousEpisode() {
                //上一集
                int checkedPosition = dramaAdapter.getCheckedPosition();
                // At index 0 there is no previous episode, so the call is ignored.
                if (checkedPosition - 1 < 0) {
                    return;
                }
                dramaAdapter.selectItem(checkedPosition - 1);
                episodeAdapter.selectItem(checkedPosition - 1);
                movieDetails.setDrama_id(episodeAdapter.getItem(checkedPosition - 1).getDrama_name());
                playCurrent();
            }

            @Override
            public void onSeekChanged(SeekBar s) {
                LelinkSourceSDK.getInstance().seekTo(s.getProgress());
            }

            @Override
            public void onResumeCast() {
                LelinkSourceSDK.getInstance().resume();
            }

            @Override
            public void onExit() {
                finish();
            }

            @Override
            public void onNextEpisode() {
                //下一集
                int checkedPosition = dramaAdapter.getCheckedPosition();
                // With 12 episodes the last index is 11, so a checked index of 11 ignores the
                // call.
                if (checkedPosition + 1 > dramaAdapter.getItemCount() - 1) {
                    return;
                }
                dramaAdapter.selectItem(checkedPosition + 1);
                episodeAdapter.selectItem(checkedPosition + 1);
                movieDetails.setDrama_id(episodeAdapter.getItem(checkedPosition + 1).getDrama_name());
                playCurrent();
            }

            @Override
            public void onDevicePanel() {
                // Returning from the device panel must not resume local playback while the cast
                // may still be running.
                resumeOnReturn = false;
                //跳转设备列表
                TVDeviceControlActivity.start(activity, movieDetails.getName(), dramaAdapter.getData(), dramaAdapter.getCheckedPosition());
            }

            @Override
            public void onPauseCast() {
                LelinkSourceSDK.getInstance().pause();
            }

            @Override
            public void onStopCast() {
                // Stopping the cast hides the panel and shows the cast icon again, but does not
                // resume the local player.
                LelinkSourceSDK.getInstance().stopPlay();
                tvControl.setVisibility(View.GONE);
                castIcon.setVisibility(View.VISIBLE);
            }
        });
        controller.addControlComponent(tvControl);

        adControl = new AdControlView(this);
        adControl.setListener(new AdControlView.Listener() {
            // When the pre-roll or pause ad ends, local playback starts and the cast icon is
            // shown.
            @Override
            public void onAdFinished() {
                castIcon.setVisibility(View.VISIBLE);
                player.start();
            }
        });
        controller.addControlComponent(adControl);
        player.setVideoController(controller);
        // The listener field is reused so that onNewIntent can remove it before initView adds it
        // again, which avoids duplicate callbacks.
        player.addOnStateChangeListener(stateListener);
    }

    /**
     * Loads one page of six recommendations for this title into the three-column grid.
     */
    private void loadLikes() {
        Map<String, Object> param = new HashMap<>();
        param.put("pageSize", 6);
        param.put("page", 1);
        param.put("id", movieId);
        HttpUtils.get("video_home/likes", param, new HttpCallback() {
            @Override
            public void error(String err) {
                Log.e(className, "error: " + err);
            }

            @Override
            public void success(String s) {
                ArrayList<VideoListItemBean> videoListItemBeans = GsonUtil.stringToList(s, VideoListItemBean.class);
                likeAdapter.setList(videoListItemBeans);
            }
        });
    }

    //加载线路和集数
    private void refreshLines() {
        Map<String, Object> param = new HashMap<>();
        param.put("pageSize", 10);
        param.put("page", 1);
        param.put("id", movieId);
        HttpUtils.get("video_home/line", param, new HttpCallback() {
            @Override
            public void error(String err) {

            }

            @Override
            public void success(String s) {
                List<LineBean> lineBeans = GsonUtil.stringToList(s, LineBean.class);
                //判断是否显示 线路选项
                if (lineBeans.size() <= 1) {
                    //只有一个线路，不显示
                    linesLayout.setVisibility(View.GONE);
                } else {
                    linesLayout.setVisibility(View.VISIBLE);
                }

                // Shadows the lineId field, so the intent value is not changed here.
                int lineId = 0;
                String lineName = "";
                //获取指定的线路
                if (movieDetails.getVod_line_id() > 0) {
                    for (LineBean l : lineBeans) {
                        l.setChecked(l.getVod_line_id() == movieDetails.getVod_line_id());
                        if (l.isChecked()) {
                            lineId = l.getVod_line_id();
                            lineName = l.getName();
                        }
                    }
                }
                if (lineId == 0 && lineBeans.size() > 0) {
                    lineBeans.get(0).setChecked(true);
                    lineId = lineBeans.get(0).getVod_line_id();
                    lineName = lineBeans.get(0).getName();
                }
                movieDetails.setVod_line_id(lineId);
                movieDetails.setVod_line_name(lineName);
                lineAdapter.setList(lineBeans);
                lineAdapter.notifyDataSetChanged();
                vodControl.setLinesData(lineBeans);
                // The line list is set on the adapter before isEncryptedSelected is read, so the
                // flag matches the line just checked.
                fetchDramas(lineAdapter.isEncryptedSelected());
            }
        });
    }


    /**
     * Loads episodes for the line stored on movieDetails and marks them with the given encryption
     * flag. The episode whose name equals movieDetails' drama_id is checked. If none matches, or
     * drama_id is empty, the first episode is checked. The same list goes to the strip, the grid
     * and the player's episode view, and then playback starts.
     */
    private void fetchDramas(boolean encrypted) {
        Map<String, Object> param = new HashMap<>();
        param.put("vod_line_id", movieDetails.getVod_line_id());
        param.put("id", movieDetails.getId());
        HttpUtils.get("video_home/drama", param, new HttpCallback() {
            @Override
            public void error(String err) {
                Log.e("", "err: ");
            }

            @Override
            public void success(String s) {
                List<DramaBean> dramaBeans = GsonUtil.stringToList(s, DramaBean.class);
                boolean contain = false;
                for (int i = 0; i < dramaBeans.size(); i++) {
                    DramaBean d = dramaBeans.get(i);
                    d.setEncry(encrypted);//是加密还是不加密
                    if (!TextUtils.isEmpty(movieDetails.getDrama_id())) {
                        boolean equals = d.getDrama_name().equals(movieDetails.getDrama_id());
                        d.setChecked(equals);
                        if (equals) {
                            contain = true;
                        }
                    }

                }
                if (!contain) {
                    if (dramaBeans.size() > 0) {
                        dramaBeans.get(0).setChecked(true);
                    }
                }


                dramaAdapter.setList(dramaBeans);
                dramaAdapter.notifyDataSetChanged();

                episodeAdapter.setList(dramaBeans);
                episodeAdapter.notifyDataSetChanged();

                episodeControl.setDramaList(dramaBeans);

                playCurrent();
            }
        });
    }

    /**
     * Plays the first checked episode in the strip, and does nothing if none is checked. A local
     * download replaces the remote URL. For encrypted lines the URL is resolved through
     * Utils.decrypt, and the rest of the work happens in its callback. Each path seeks to the
     * saved position, scrolls the strip, and then either recasts or requests the pre-roll ad.
     */
    private void playCurrent() {
        int checkedIndex = 0;
        DramaBean drama = null;
        for (int i = 0; i < dramaAdapter.getData().size(); i++) {
            DramaBean item = dramaAdapter.getData().get(i);
            if (item.isChecked()) {
                drama = item;
                checkedIndex = i;
                break;
            }
        }
        if (drama == null) return;
        // The ad state and the previous media are cleared before anything new is set, so a slow ad
        // or old stream cannot carry into this episode.
        adControl.resetAd();

        player.release();
        titleControl.setTitle(movieDetails.getName() + drama.getDrama_name());
        //无高清
        if (TextUtils.isEmpty(drama.getHd())) {
            //隐藏
            hdContainer.setVisibility(View.GONE);
            //从标清下载
            switchDefinition(false);
        } else {
            hdContainer.setVisibility(View.VISIBLE);
        }
        vodControl.setShowDefinition(!TextUtils.isEmpty(drama.getHd()));

        //如果有高清,如果选中了高清，播放高清
        boolean local = false;
        String url;
        // The URL is chosen from the flag before the HD check above could have changed it, because
        // switchDefinition(false) has already cleared hdSelected when no HD URL exists.
        if (hdSelected) {
            url = drama.getHd();
        } else {
            url = drama.getVod_drama_url();
        }

        //如果有本地缓存，播放本地视频
        DownloadTask downloadTask = App.getDownloadStore().findTask(drama.getId());
        if (downloadTask != null) {
            url = downloadTask.getFilePath();
            local = true;
        }

        // Caching is turned off for a local file, since setCacheEnabled receives !local.
        if (local) {
            player.setCacheEnabled(!local);
            player.setUrl(url);
            // An unfinished episode resumes from its saved second count, so vod_timed 125 seeks to
            // 125,000 ms. A finished one (is_end not 0) starts from 0.
            if (drama.getIs_end() == 0) {
                player.skipPositionWhenPlay(drama.getVod_timed() * 1000);
            } else {
                player.skipPositionWhenPlay(0);
            }
            // With the VIP overlay showing, the URL is set but no strip scroll, cast or ad
            // follows, so playback never starts.
            if (vipControl.getVisibility() == View.VISIBLE) {
                return;
            }
            completeControl.setDramas(dramaAdapter.getData(), checkedIndex);
            // Indexes above 4 scroll 3 further so the checked item is not at the edge, clamped to
            // the last index. Index 6 of 20 scrolls to 9, and index 8 of 10 scrolls to 11, clamped
            // to 9.
            int scrollTarget = checkedIndex;
            if (scrollTarget > 4) {
                scrollTarget += 3;
            }
            if (scrollTarget > dramaAdapter.getData().size() - 1) {
                scrollTarget = dramaAdapter.getData().size() - 1;
            }
            dramaRecycler.scrollToPosition(scrollTarget);
            // While the cast panel shows, switching episode or definition sends the new source to
            // the TV rather than playing locally.
            if (tvControl.getVisibility() == View.VISIBLE) {
                //资源切换，投屏
                startCast();
                return;
            }

        } else {
            //是否加密
            boolean encry = lineAdapter.isEncryptedSelected();
            if (encry) {
                //解密
                ZXDialogUtil.showLoadingDialog(activity, "视频地址解析中,请稍后");
                // The decrypted result must be JSON with a url field. A parse failure is only
                // logged and the player is left without media. A failed call clears the URL and
                // shows a toast.
                Utils.decrypt(url, new HttpCallback() {
                    @Override
                    public void error(String err) {
                        ZXDialogUtil.dismissLoadingDialog();
                        ZXToastUtil.showToast("视频地址解密失败");
                        player.setUrl("");
                    }

                    @Override
                    public void success(String s) {
                        // The checked episode is looked up again because the selection can change
                        // while decryption is running.
                        int checkedIndex = 0;
                        DramaBean drama = null;
                        ZXDialogUtil.dismissLoadingDialog();
                        try {
                            JSONObject json = new JSONObject(s);
                            for (int i = 0; i < dramaAdapter.getData().size(); i++) {
                                DramaBean item = dramaAdapter.getData().get(i);
                                if (item.isChecked()) {
                                    drama = item;
                                    checkedIndex = i;
                                    break;
                                }
                            }
                            if (drama == null) return;
                            String url = json.getString("url");
                            player.setCacheEnabled(true);
                            player.setUrl(url);
                            if (drama.getIs_end() == 0) {
                                player.skipPositionWhenPlay(drama.getVod_timed() * 1000);
                            } else {
                                player.skipPositionWhenPlay(0);
                            }
                            if (vipControl.getVisibility() == View.VISIBLE) {
                                return;
                            }
                            completeControl.setDramas(dramaAdapter.getData(), checkedIndex);
                            int scrollTarget = checkedIndex;
                            if (scrollTarget > 4) {
                                scrollTarget += 3;
                            }
                            if (scrollTarget > dramaAdapter.getData().size() - 1) {
                                scrollTarget = dramaAdapter.getData().size() - 1;
                            }
                            dramaRecycler.scrollToPosition(scrollTarget);
                            if (tvControl.getVisibility() == View.VISIBLE) {
                                //资源切换，投屏
                                startCast();
                                return;
                            }

                            castIcon.setVisibility(View.GONE);
                            loadAds(3);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
                // Returning here keeps the pre-roll request at the end from running before
                // decryption finishes.
                return;
            } else {
                player.setCacheEnabled(!local);
                player.setUrl(url);
                if (drama.getIs_end() == 0) {
                    player.skipPositionWhenPlay(drama.getVod_timed() * 1000);
                } else {
                    player.skipPositionWhenPlay(0);
                }
                if (vipControl.getVisibility() == View.VISIBLE) {
                    return;
                }
                completeControl.setDramas(dramaAdapter.getData(), checkedIndex);
                int scrollTarget = checkedIndex;
                if (scrollTarget > 4) {
                    scrollTarget += 3;
                }
                if (scrollTarget > dramaAdapter.getData().size() - 1) {
                    scrollTarget = dramaAdapter.getData().size() - 1;
                }
                dramaRecycler.scrollToPosition(scrollTarget);
                if (tvControl.getVisibility() == View.VISIBLE) {
                    //资源切换，投屏
                    startCast();
                    return;
                }
            }
        }
        // Reached by the local and plain remote paths. The pre-roll ad request starts playback,
        // either when the ad finishes or when the request fails.
        castIcon.setVisibility(View.GONE);
        loadAds(3);
    }


    private void share(String channel, String title, String content) {
        Utils.share(activity, channel, title, content);
    }


    /**
     * Entry point for this screen. Without a stored token it opens the login screen instead. The
     * extras "id", "line" and "drama" are read back in loadData.
     */
    public static void start(Context context, int id, int lineId, String drama) {
        if (TextUtils.isEmpty(SPUtils.getInstance(x.app()).getString("token"))) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        Intent i = new Intent(context, MoviesDetailsActivity.class);
        i.putExtra("id", id);
        i.putExtra("line", lineId);
        i.putExtra("drama", drama);
        context.startActivity(i);
    }

    /**
     * Sends the checked episode to the connected device, using the same HD, SD and local-file
     * rules as playCurrent. The start offset is the local position in whole seconds, so 93,400 ms
     * casts from 93. Does nothing if no device is connected.
     */
    private void startCast() {
        if (App.connectedServiceInfo == null) return;

        LelinkSourceSDK.getInstance().stopPlay();
        DramaBean drama = dramaAdapter.getItem(dramaAdapter.getCheckedPosition());
        String url;
        if (hdSelected) {
            //高清
            url = drama.getHd();
        } else {
            //标清
            url = drama.getVod_drama_url();
        }
        //有无本地资源
        boolean local = false;
        // A downloaded file is cast by local path, and a remote stream by URL.
        DownloadTask downloadTask = App.getDownloadStore().findTask(drama.getId());
        if (downloadTask != null) {
            //已下载
            url = downloadTask.getFilePath();
            local = true;
        }
        if (local) {
            LelinkPlayerInfo info = new LelinkPlayerInfo();
            info.setLocalPath(url);
            info.setType(LelinkPlayerInfo.TYPE_VIDEO);
            info.setStartPosition((int) (player.getCurrentPosition() / 1000));
            MediaAssetBean bean = new MediaAssetBean();
            bean.setName(movieDetails.getName() + drama.getDrama_name());
            info.setMediaAsset(bean);
            info.setLelinkServiceInfo(App.connectedServiceInfo);
            LelinkSourceSDK.getInstance().startPlayMedia(info);
            if (player.isPlaying()) player.pause();
        } else {
            //是否加密
            boolean encry = lineAdapter.isEncryptedSelected();
            if (encry) {
                //解密
                ZXDialogUtil.showLoadingDialog(activity, "视频地址解析中,请稍后");

                Utils.decrypt(url, new HttpCallback() {
                    @Override
                    public void error(String err) {
                        ZXDialogUtil.dismissLoadingDialog();
                        ZXToastUtil.showToast("视频地址解密失败");
                    }

                    @Override
                    public void success(String s) {
                        ZXDialogUtil.dismissLoadingDialog();
                        // If the decrypted response is not JSON with a url field, the raw response
                        // text is cast as the URL.
                        String url = s;
                        try {
                            JSONObject object = new JSONObject(s);
                            url = object.getString("url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LelinkPlayerInfo info = new LelinkPlayerInfo();
                        info.setUrl(url);
                        info.setType(LelinkPlayerInfo.TYPE_VIDEO);
                        info.setStartPosition((int) (player.getCurrentPosition() / 1000));
                        MediaAssetBean bean = new MediaAssetBean();
                        bean.setName(movieDetails.getName() + drama.getDrama_name());
                        info.setMediaAsset(bean);
                        info.setLelinkServiceInfo(App.connectedServiceInfo);
                        LelinkSourceSDK.getInstance().startPlayMedia(info);
                        if (player.isPlaying()) player.pause();
                        tvControl.setVisibility(View.VISIBLE);
                        castIcon.setVisibility(View.GONE);
                        // The panel and icon updates repeat inside the callback because the method
                        // returned before its shared tail below.
                        adControl.resetAd();
                    }
                });
                return;
            } else {
                LelinkPlayerInfo info = new LelinkPlayerInfo();
                info.setUrl(url);
                info.setType(LelinkPlayerInfo.TYPE_VIDEO);
                info.setStartPosition((int) (player.getCurrentPosition() / 1000));
                MediaAssetBean bean = new MediaAssetBean();
                bean.setName(movieDetails.getName() + drama.getDrama_name());
                info.setMediaAsset(bean);
                info.setLelinkServiceInfo(App.connectedServiceInfo);
                LelinkSourceSDK.getInstance().startPlayMedia(info);
                if (player.isPlaying()) player.pause();
            }
        }
        // Shared tail for the local and unencrypted paths: show the cast panel, hide the cast icon
        // and clear any ad.
        tvControl.setVisibility(View.VISIBLE);
        castIcon.setVisibility(View.GONE);
        adControl.resetAd();
    }


    /**
     * Click handler bound through the xUtils Event annotation. Cases that open a screen or act at
     * once return early. Only the comment and info cases fall through to show the popup stored in
     * popup.
     */
    @Event({R.id.tv_info_more, R.id.iv_info_more, R.id.ll_down, R.id.ll_share, R.id.iv_num_more, R.id.iv_num_close, R.id.ll_morelike,
            R.id.ll_comment, R.id.ll_feed, R.id.ll_like, R.id.iv_back, R.id.iv_tv, R.id.ll_hd, R.id.ll_sd})
    private void onClickEvent(View view) {
        BasePopupWindow popup = null;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                return;
            case R.id.ll_morelike:
                resumeOnReturn = true;
                MoreVideoActivity.start(activity, "猜你喜欢", "");
                return;
            case R.id.ll_comment:
                if (commentDialog == null) {

                    commentDialog = new MoviesCommentDialog(activity);
                    // The sheet height is two thirds of the screen plus the status bar. On a 2340
                    // px screen that is 2340 / 3 * 2 = 1560 px plus the bar.
                    commentDialog.setHeight(ScreenUtils.getScreenHeight(activity) / 3 * 2 + ImmersionBar.getStatusBarHeight(activity));
                }
                popup = commentDialog.setVodId(movieId);
                break;
            case R.id.iv_num_more:
                numLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_num_close:
                numLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_info_more:
            case R.id.tv_info_more:
                if (infoDialog == null) {

                    infoDialog = new MoviesInfoDialog(activity);
                    infoDialog.setHeight(ScreenUtils.getScreenHeight(activity) / 3 * 2 + ImmersionBar.getStatusBarHeight(activity));
                }
                popup = infoDialog.setData(movieDetails);
                break;
            case R.id.ll_feed:
                resumeOnReturn = true;
                FeedBackActivity.start(activity, movieId);
                return;
            case R.id.ll_down:
                if (downDialog == null) {

                    downDialog = new MoviesDownDialog(activity);
                }
                downDialog.setHeight(ScreenUtils.getScreenHeight(activity) / 3 * 2 + ImmersionBar.getStatusBarHeight(activity));
                downDialog.setData(movieDetails, dramaAdapter.getData()).showPopupWindow();
                resumeOnReturn = true;
                return;
            case R.id.ll_share:
                resumeOnReturn = true;
                shareInvitation();
                return;
            case R.id.ll_like:
                collect(movieId);
                return;
            case R.id.iv_tv:
                if (App.connectedServiceInfo == null) {
                    // Unlike the player's TV button, this path clears resumeOnReturn so the video
                    // stays paused after picking a device.
                    resumeOnReturn = false;
                    TVDeviceActivity.start(activity);
                } else {
                    startCast();
                }
                return;
            case R.id.ll_hd:
                if (switchDefinition(true)) playCurrent();
                return;
            case R.id.ll_sd:
                if (switchDefinition(false)) playCurrent();
                return;
        }

        if (popup != null) {
            popup.showPopupWindow();
        }
    }

    /**
     * Reads the intent extras and starts the detail and recommendation loads. The progress maps
     * are cleared so that values from a previous title reached through onNewIntent are not reused.
     */
    @Override
    protected void loadData() {
        super.loadData();
        movieId = getIntent().getIntExtra("id", 0);
        if (movieId == 0) {
            finish();
            return;
        }
        lineId = getIntent().getIntExtra("line", 0);
        dramaId = getIntent().getStringExtra("drama");
        durationMap.clear();
        positionMap.clear();

        loadDetails();
        loadLikes();
    }

    @Override
    protected void initStatusBar() {
        //设置状态栏样式
        ImmersionBar.with(this).navigationBarColor(R.color.colorPrimary).statusBarDarkFont(false).init();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // A tapped line's own is_encryption value is passed, because fetchDramas runs before
        // lineAdapter's selection would be consulted.
        lineAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //切换线路
                movieDetails.setVod_line_id(lineAdapter.getItem(position).getVod_line_id());
                movieDetails.setVod_line_name(lineAdapter.getItem(position).getName());
                fetchDramas(lineAdapter.getItem(position).getIs_encryption() == 1);
            }
        });
        // Leaving an episode in the strip reports its progress first, through onDeselect, before
        // the new selection plays.
        dramaAdapter.setListener(new OnSelectListener() {
            @Override
            public void onDeselect(int pos) {
                //保存播放进度
                savePlaybackRecord(pos);
            }

            @Override
            public void onItemClick(View view, int position) {
                episodeAdapter.selectItem(position);
                movieDetails.setDrama_id(dramaAdapter.getItem(position).getDrama_name());
                playCurrent();
            }
        });
        episodeAdapter.setListener(new OnSelectListener() {
            @Override
            public void onDeselect(int pos) {
            }

            @Override
            public void onItemClick(View view, int position) {
                dramaAdapter.selectItem(position);
                movieDetails.setDrama_id(episodeAdapter.getItem(position).getDrama_name());
                playCurrent();
            }
        });
        // The recommendation grid signals -1 through onDeselect; in that case progress is saved
        // for the checked episode before leaving.
        likeAdapter.setListener(new OnSelectListener() {
            @Override
            public void onDeselect(int position) {
                //观看记录
                if (position == -1) {
                    for (int i = 0; i < dramaAdapter.getData().size(); i++) {
                        DramaBean item = dramaAdapter.getData().get(i);
                        if (item.isChecked()) {
                            savePlaybackRecord(i);
                            return;
                        }
                    }
                }
            }

            @Override
            public void onItemClick(View view, int position) {

            }
        });
    }

    /**
     * Registers for events and builds the player, banner and four lists. Adapters are created here
     * before bindListeners and the loaders use them.
     */
    @Override
    protected void initView() {
        super.initView();
        EventBusUtils.register(this);
        numLayout.setVisibility(View.GONE);
        initPlayer();
        initBanner();

        lineAdapter = new LineWayAdapter();
        LinearLayoutManager lineLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        lineRecycler.setLayoutManager(lineLayoutManager);
        lineRecycler.setAdapter(lineAdapter);

        dramaAdapter = new DramaNumAdapter();
        LinearLayoutManager dramaLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        dramaRecycler.setLayoutManager(dramaLayoutManager);
        dramaRecycler.setAdapter(dramaAdapter);

        GridLayoutManager likeLayoutManager = new GridLayoutManager(this, 3);
        likeRecycler.setLayoutManager(likeLayoutManager);
        likeAdapter = new MoviesGridAdapter();
        likeRecycler.setAdapter(likeAdapter);

        episodeAdapter = new DramaNumAllAdapter();
        GridLayoutManager episodeLayoutManager = new GridLayoutManager(this, 6);
        episodeRecycler.setLayoutManager(episodeLayoutManager);
        episodeRecycler.setAdapter(episodeAdapter);

        ViewGroup.LayoutParams lp = player.getLayoutParams();
        // Integer math gives a 16:9 player from the screen width. A width of 1080 px gives 1080 /
        // 16 = 67, times 9 = 603 px.
        lp.height = ScreenUtils.getScreenWidth(activity) / 16 * 9;
        player.setLayoutParams(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 from the picker sends the current episode to the device.
        if (resultCode == 100) {
            //推送
            startCast();
        }
    }

    @Override
    protected void onDestroy() {
        // Progress is saved while the player still reports a position, which is why it comes
        // before release.
        for (int i = 0; i < dramaAdapter.getData().size(); i++) {
            DramaBean item = dramaAdapter.getData().get(i);
            if (item.isChecked()) {
                savePlaybackRecord(i);
                break;
            }
        }
        player.release();
        adControl.releaseAd();
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /**
     * Reuses this instance for a new title. The intent is replaced and loadData reruns. The VIP
     * overlay, banner items and state listener are reset so that initView and bindListeners
     * rebuild the controls and adapters without duplicates.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadData();
        vipControl = null;
        bannerList.clear();
        player.removeOnStateChangeListener(stateListener);
        initView();
        bindListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player.isPlaying()) {
            player.pause();
        }
        // A player still preparing is released so that it does not start while the screen is in
        // the background.
        if (player.getCurrentPlayState() == VideoView.STATE_PREPARING) {
            player.release();
        }

        // Progress for the checked episode is reported every time the screen is left.
        for (int i = 0; i < dramaAdapter.getData().size(); i++) {
            DramaBean item = dramaAdapter.getData().get(i);
            if (item.isChecked()) {
                savePlaybackRecord(i);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage event) {
        switch (event.getCode()) {
            // Cast progress arrives as a map of longs and is narrowed to int for the cast panel. A
            // duration over Integer.MAX_VALUE would wrap.
            case 1004:
                // 投屏进度
                Map<String, Object> map = (Map<String, Object>) event.getData();
                String url = (String) map.get("url");
                long totalTime = (long) map.get("duration");
                long pos = (long) map.get("position");

                tvControl.setProgress((int) totalTime, (int) pos);
                break;
            case 1007:
                // Only the strip's selection follows this index; the grid and movieDetails are not
                // changed.
                int position = (int) event.getData();
                dramaAdapter.selectItem(position);
                break;
            case 1005:
                // Restores the local player view: the cast panel and ad are hidden and local
                // playback resumes.
                castIcon.setVisibility(View.VISIBLE);
                tvControl.setVisibility(View.GONE);
                adControl.setVisibility(View.GONE);
                player.resume();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (vipControl != null && movieDetails != null) {
            int isVip = SPUtils.getInstance(x.app()).getInt("isVip", 0);
            if (isVip == 0) {
                //不是vip
                if (movieDetails.getIs_vip() == 1) {
                    vipControl.setVisibility(View.VISIBLE);
                } else {
                    vipControl.setVisibility(View.GONE);
                }
            } else {
                //是vip
                vipControl.setVisibility(View.GONE);
            }
        }

        // Playback resumes only when it is paused and the user left through a path that set
        // resumeOnReturn. The flag is then cleared so that a later return does not resume again.
        if (player.getCurrentPlayState() == VideoView.STATE_PAUSED && !player.isPlaying() && resumeOnReturn) {
            player.resume();
            adControl.setVisibility(View.GONE);
            resumeOnReturn = false;
        }
    }
}
