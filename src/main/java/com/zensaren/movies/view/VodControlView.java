/*
 * Provides the on-screen playback controls for a video player: a bottom bar with play, seek and
 * time, a thin bottom progress strip, and full-screen-only side panels for lines, playback speed,
 * definition and player engine choice. The player framework drives it through the
 * IControlComponent callbacks: attach supplies the ControlWrapper, play and player state changes
 * toggle visibility and buttons, setProgress pushes position updates, and onVisibilityChanged
 * swaps the bottom bar with the progress strip. User input flows back through onClick and the seek
 * bar listeners into the ControlWrapper, or out to the host's VodClickListener and
 * OnItemClickListener. The isDragging flag is shared between the seek bar callbacks and
 * setProgress so periodic updates do not fight a drag. attach must run before any control is used,
 * since most handlers use controlWrapper without a null check.
 */
package com.zensaren.movies.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.LineBean;
import com.zensaren.movies.bean.response.SpeedBean;
import com.zensaren.movies.utils.SPUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

import app.movies.adapter.LineAdapter;
import app.movies.adapter.SpeedAdapter;

import callback.OnItemClickListener;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;
import xyz.doikki.videoplayer.player.PlayerFactory;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;
import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * Acts as its own click listener and seek bar listener, so one instance handles every button and
 * the seek bar; it starts hidden and is only made visible when playback reaches the playing state.
 */
public class VodControlView extends FrameLayout implements IControlComponent, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Set by attach and null until then; the listeners registered in the constructor rely on
     * attach having happened before the first tap.
     */
    protected ControlWrapper controlWrapper;
    /**
     * True from onStartTrackingTouch until onStopTrackingTouch; while set, setProgress returns at
     * once so the thumb is not pulled back to the playback position.
     */
    private boolean isDragging;
    private VodClickListener vodClickListener;
    /**
     * Optional header supplied by setTopContainerView; every use is null-checked, and it is shown
     * and hidden together with bottomContainer.
     */
    private View topContainerView;
    /**
     * Receives line selections forwarded from linesAdapter after the lines panel is closed.
     */
    private OnItemClickListener itemClickListener;
    /**
     * Thin strip shown in place of the bottom bar while controls are hidden; setProgress keeps its
     * primary and secondary progress equal to the seek bar's.
     */
    private ProgressBar bottomProgress;
    private ImageView fullscreenButton;
    private TextView currTimeText, totalTimeText;
    private SeekBar seekBar;
    private LinearLayout bottomContainer;
    private ImageView playButton;
    private TextView lineButton, definitionButton, speedButton, numButton;
    private LinearLayout rightLines, rightSpeed, rightMore;
    private RecyclerView linesRecycler;

    private TextView player1Button, player2Button, player3Button;
    private RelativeLayout rightPlayers;
    private LinearLayout downloadLayout, shareLayout, settingsLayout;
    private RecyclerView speedRecycler;
    private LinearLayout definitionLayout;
    private RelativeLayout sdLayout, hdLayout;

    private TextView sdText, hdText; // 普清和高清文字
    private SpeedAdapter speedAdapter;
    private LineAdapter linesAdapter;
    /**
     * When false, neither onVisibilityChanged nor the playing state ever makes the strip visible.
     */
    private boolean bottomProgressEnabled = true;
    /**
     * Only setHd changes this; the sd and hd rows compare against it to decide whether to report a
     * change.
     */
    private boolean isHd = false; //默认是标清
    /**
     * Read only when the player enters PLAYER_FULL_SCREEN, so a change shows on the next switch to
     * full screen.
     */
    private boolean showDefinition = true;

    public VodControlView(@NonNull Context context) {
        super(context);
        // onPlayStateChanged makes the view visible on STATE_PLAYING and hides it again on idle,
        // completion, preparing and error.
        setVisibility(GONE); //默认隐藏
        //由子类控制具体的布局
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);

        fullscreenButton = findViewById(R.id.fullscreen);
        fullscreenButton.setOnClickListener(this);

        bottomContainer = findViewById(R.id.bottom_container);

        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);

        totalTimeText = findViewById(R.id.total_time);
        currTimeText = findViewById(R.id.curr_time);
        playButton = findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
        bottomProgress = findViewById(R.id.bottom_progress);

        lineButton = findViewById(R.id.tv_way);
        lineButton.setOnClickListener(this);

        definitionButton = findViewById(R.id.tv_d);
        definitionButton.setOnClickListener(this);

        speedButton = findViewById(R.id.tv_speed);
        speedButton.setOnClickListener(this);

        numButton = findViewById(R.id.tv_num);
        numButton.setOnClickListener(this);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            //5.1及以下的系统，进度条高度改为自适应
            ViewGroup.LayoutParams layoutParams = seekBar.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        rightLines = findViewById(R.id.right_lines);
        linesRecycler = findViewById(R.id.rv_lines);
        linesAdapter = new LineAdapter();
        linesRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        linesRecycler.setAdapter(linesAdapter);
        // Hides the lines panel first, then forwards the tapped view and position; the position
        // indexes into the list last passed to setLinesData.
        linesAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull View view, int position) {
                rightLines.setVisibility(GONE); // 线路点击后隐藏rightLines
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position);
                }
            }
        });
        rightPlayers = findViewById(R.id.right_players);
        player1Button = findViewById(R.id.tv_player1);
        player2Button = findViewById(R.id.tv_player2);
        player3Button = findViewById(R.id.tv_player3);
        player1Button.setOnClickListener(this);
        player2Button.setOnClickListener(this);
        player3Button.setOnClickListener(this);
        rightSpeed = findViewById(R.id.right_speed);
        rightMore = findViewById(R.id.right_more);
        downloadLayout = findViewById(R.id.ll_down);
        shareLayout = findViewById(R.id.ll_share);
        settingsLayout = findViewById(R.id.ll_set);
        downloadLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        speedRecycler = findViewById(R.id.rv_speed);
        speedAdapter = new SpeedAdapter();
        // Builds the five fixed speed choices with 1.00X marked checked as the starting speed; the
        // name is the label and the value is what gets passed to setSpeed.
        List<SpeedBean> speedBeans = new ArrayList<>();
        SpeedBean speedBean = new SpeedBean();
        speedBean.setChecked(false);
        speedBean.setName("0.75X");
        speedBean.setValue(0.75f);
        speedBeans.add(speedBean);
        SpeedBean speedBean1 = new SpeedBean();
        speedBean1.setChecked(true);
        speedBean1.setName("1.00X");
        speedBean1.setValue(1.0f);
        speedBeans.add(speedBean1);
        SpeedBean speedBean2 = new SpeedBean();
        speedBean2.setChecked(false);
        speedBean2.setName("1.25X");
        speedBean2.setValue(1.25f);
        speedBeans.add(speedBean2);
        SpeedBean speedBean3 = new SpeedBean();
        speedBean3.setChecked(false);
        speedBean3.setName("1.50X");
        speedBean3.setValue(1.5f);
        speedBeans.add(speedBean3);
        SpeedBean speedBean4 = new SpeedBean();
        speedBean4.setChecked(false);
        speedBean4.setName("2.00X");
        speedBean4.setValue(2.0f);
        speedBeans.add(speedBean4);
        speedAdapter.setList(speedBeans);
        speedRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        speedRecycler.setAdapter(speedAdapter);
        speedAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull View view, int position) {
                rightSpeed.setVisibility(GONE); // 倍速点击后隐藏rightSpeed
                // Looks the rate up by position in the adapter's current data, so position 3 gives
                // 1.5f.
                controlWrapper.setSpeed(speedAdapter.getData().get(position).getValue());
            }
        });
        // The sd and hd rows close this panel and report a change only when the choice differs
        // from isHd.
        definitionLayout = findViewById(R.id.ll_d);
        sdLayout = findViewById(R.id.rl_sd);
        hdLayout = findViewById(R.id.rl_hd);
        sdText = findViewById(R.id.tv_sd);
        hdText = findViewById(R.id.tv_hd);
        sdLayout.setOnClickListener(this);
        hdLayout.setOnClickListener(this);

    }


    /**
     * Reads the global player factory from VideoViewManager, highlights the matching one of the
     * three buttons in the order ijk, exo, Android MediaPlayer, and stores a short key under
     * "player" through SPUtils. A factory of any other type leaves both the stored key and the
     * highlight unchanged.
     */
    private void updatePlayerSelection() {
        VideoViewConfig config = VideoViewManager.getConfig();
        PlayerFactory currentFactory = config.mPlayerFactory;
        if (currentFactory instanceof IjkPlayerFactory) {
            SPUtils.getInstance(x.app()).put("player", "ijk");
            player1Button.setBackgroundColor(getResources().getColor(R.color.tans_white_14));
            player2Button.setBackgroundColor(getResources().getColor(com.zx.zxutils.R.color.transparent));
            player3Button.setBackgroundColor(getResources().getColor(com.zx.zxutils.R.color.transparent));
            player1Button.setTextColor(getResources().getColor(R.color.colorAccent));
            player2Button.setTextColor(getResources().getColor(R.color.white));
            player3Button.setTextColor(getResources().getColor(R.color.white));
        } else if (currentFactory instanceof ExoMediaPlayerFactory) {
            SPUtils.getInstance(x.app()).put("player", "exo");
            player1Button.setBackgroundColor(getResources().getColor(com.zx.zxutils.R.color.transparent));
            player2Button.setBackgroundColor(getResources().getColor(R.color.tans_white_14));
            player3Button.setBackgroundColor(getResources().getColor(com.zx.zxutils.R.color.transparent));
            player1Button.setTextColor(getResources().getColor(R.color.white));
            player2Button.setTextColor(getResources().getColor(R.color.colorAccent));
            player3Button.setTextColor(getResources().getColor(R.color.white));

        } else if (currentFactory instanceof AndroidMediaPlayerFactory) {
            SPUtils.getInstance(x.app()).put("player", "and");
            player1Button.setBackgroundColor(getResources().getColor(com.zx.zxutils.R.color.transparent));
            player2Button.setBackgroundColor(getResources().getColor(com.zx.zxutils.R.color.transparent));
            player3Button.setBackgroundColor(getResources().getColor(R.color.tans_white_14));
            player1Button.setTextColor(getResources().getColor(R.color.white));
            player2Button.setTextColor(getResources().getColor(R.color.white));
            player3Button.setTextColor(getResources().getColor(R.color.colorAccent));
        }
    }

    /**
     * Finds the hosting Activity from this view's context and lets the wrapper toggle full screen;
     * the new mode comes back through onPlayerStateChanged, which updates the buttons.
     */
    private void onFullScreenClick() {
        final Activity activity = PlayerUtils.scanForActivity(getContext());
        controlWrapper.toggleFullScreen(activity);
    }

    /**
     * Swaps the factory held in the global VideoViewConfig by writing its mPlayerFactory field
     * through reflection, then refreshes the highlight, notifies the listener so the host can
     * react, and closes the player panel.
     */
    private void setPlayer(int playerId) {
        VideoViewConfig config = VideoViewManager.getConfig();
        PlayerFactory currentFactory = config.mPlayerFactory;
        try {
            Class<? extends VideoViewConfig> configClass = config.getClass();
            Field field = configClass.getDeclaredField("mPlayerFactory");
            field.setAccessible(true);
            PlayerFactory targetFactory = null;

            // Each case returns early when the chosen engine is already the current factory, so in
            // that case only the panel closes and onPlayerSwitched is not called.
            switch (playerId) {
                case R.id.tv_player1:
                    if (currentFactory instanceof IjkPlayerFactory) {
                        rightPlayers.setVisibility(GONE);
                        return;
                    }
                    targetFactory = IjkPlayerFactory.create();
                    break;
                case R.id.tv_player2:
                    if (currentFactory instanceof ExoMediaPlayerFactory) {
                        rightPlayers.setVisibility(GONE);
                        return;
                    }
                    targetFactory = ExoMediaPlayerFactory.create();
                    break;
                case R.id.tv_player3:
                    if (currentFactory instanceof AndroidMediaPlayerFactory) {
                        rightPlayers.setVisibility(GONE);
                        return;
                    }
                    targetFactory = AndroidMediaPlayerFactory.create();
                    break;
            }

            // The write goes to the config object returned by VideoViewManager.getConfig, not to
            // this view's player instance.
            field.set(config, targetFactory);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updatePlayerSelection();
        if (vodClickListener != null) {
            vodClickListener.onPlayerSwitched();
        }
        rightPlayers.setVisibility(GONE);
    }


    /**
     * Called when this component is added to a controller; stores the wrapper that every other
     * callback uses.
     */
    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    /**
     * Applies at the next play-state or visibility change; it does not by itself hide a strip
     * already on screen.
     */
    public void setBottomProgressEnabled(boolean enabled) {
        bottomProgressEnabled = enabled;
    }

    /**
     * Opens the panel holding download, share and settings; the settings row or hiding the
     * controls closes it again.
     */
    public void showRightMore() {
        rightMore.setVisibility(VISIBLE);
    }

    /**
     * 返回当前控制器的布局文件，便于拓展
     *
     * @return 控制器布局文件id
     */
    protected int getLayoutId() {
        return R.layout.dkplayer_layout_vod_control_view;
    }

    /**
     * The component's view is this FrameLayout itself, so the controller adds it directly.
     */
    @NonNull
    @Override
    public View getView() {
        return this;
    }

    /**
     * Dispatches by view id. Panel buttons only make a panel visible; each panel is closed by its
     * own item tap or by onVisibilityChanged(false). Share, download and number taps go to
     * vodClickListener only if one is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fullscreen:
                onFullScreenClick();
                break;
            case R.id.iv_play:
                controlWrapper.togglePlay();
                break;
            case R.id.tv_way:
                rightLines.setVisibility(VISIBLE);
                break;
            case R.id.tv_d:
                definitionLayout.setVisibility(VISIBLE);
                break;
            case R.id.tv_speed:
                rightSpeed.setVisibility(VISIBLE);
                break;
            case R.id.tv_player1:
            case R.id.tv_player2:
            case R.id.tv_player3:
                setPlayer(v.getId());
                break;
            case R.id.ll_share:
                if (vodClickListener != null) {
                    vodClickListener.onShareClick();
                }
                break;
            case R.id.ll_down:
                if (vodClickListener != null) {
                    vodClickListener.onDownloadClick();
                }
                break;
            // Replaces the more panel with the player panel and refreshes the highlight so it
            // matches the current factory.
            case R.id.ll_set:
                rightPlayers.setVisibility(VISIBLE);
                rightMore.setVisibility(GONE);
                updatePlayerSelection();
                break;
            case R.id.tv_num:
                if (vodClickListener != null) {
                    vodClickListener.onNumClick();
                }
                break;
            // Tapping the definition already in effect only closes the panel; the row styling and
            // label change only when the host calls setHd.
            case R.id.rl_sd:
                definitionLayout.setVisibility(GONE);
                if (isHd) {
                    if (vodClickListener != null) {
                        vodClickListener.onDefinitionChanged(false);
                    }
                }
                break;
            case R.id.rl_hd:
                definitionLayout.setVisibility(GONE);
                if (!isHd) {
                    if (vodClickListener != null) {
                        vodClickListener.onDefinitionChanged(true);
                    }
                }
                break;
        }
    }

    /**
     * Locking hides the controls and unlocking shows them, with no animation since null is passed.
     */
    @Override
    public void onLockStateChanged(boolean isLocked) {
        onVisibilityChanged(!isLocked, null);
    }

    /**
     * Idle and completed states also reset both bars to zero so the next video starts from an
     * empty bar; other early states only hide the view.
     */
    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PLAYBACK_COMPLETED:
                setVisibility(GONE);
                bottomProgress.setProgress(0);
                bottomProgress.setSecondaryProgress(0);
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
                break;
            case VideoView.STATE_START_ABORT:
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_ERROR:
                setVisibility(GONE);
                break;
            // While playing, which bar shows depends on whether the wrapper currently shows
            // controls: showing gives the bottom and top bars, not showing gives the thin strip.
            // startProgress begins the periodic calls to setProgress.
            case VideoView.STATE_PLAYING:
                playButton.setSelected(true);
                if (bottomProgressEnabled) {
                    if (controlWrapper.isShowing()) {
                        bottomProgress.setVisibility(GONE);
                        bottomContainer.setVisibility(View.VISIBLE);
                        if (topContainerView != null) {
                            topContainerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        bottomContainer.setVisibility(GONE);
                        if (topContainerView != null) {
                            topContainerView.setVisibility(GONE);
                        }
                        bottomProgress.setVisibility(VISIBLE);
                    }
                } else {
                    bottomContainer.setVisibility(GONE);
                    if (topContainerView != null) {
                        topContainerView.setVisibility(GONE);
                    }
                }
                setVisibility(View.VISIBLE);
                controlWrapper.startProgress();
                break;
            case VideoView.STATE_PAUSED:
                playButton.setSelected(false);
                break;
            case VideoView.STATE_BUFFERING:
            case VideoView.STATE_BUFFERED:
                // Buffering states say nothing about play or pause on their own, so the button
                // follows the wrapper's isPlaying.
                playButton.setSelected(controlWrapper.isPlaying());
                break;
        }
    }

    /**
     * Normal mode shows only the fullscreen button; full screen hides it and shows the line, speed
     * and number buttons, plus definition when showDefinition is set. Other player states leave
     * the buttons as they were.
     */
    @Override
    public void onPlayerStateChanged(int playerState) {
        switch (playerState) {
            case VideoView.PLAYER_NORMAL:
                fullscreenButton.setSelected(false);
                fullscreenButton.setVisibility(View.VISIBLE);
                lineButton.setVisibility(GONE);
                definitionButton.setVisibility(GONE);
                speedButton.setVisibility(GONE);
                numButton.setVisibility(GONE);
                break;
            case VideoView.PLAYER_FULL_SCREEN:
                fullscreenButton.setSelected(true);
                fullscreenButton.setVisibility(View.GONE);
                lineButton.setVisibility(View.VISIBLE);
                definitionButton.setVisibility(showDefinition ? VISIBLE : GONE);
                speedButton.setVisibility(View.VISIBLE);
                numButton.setVisibility(View.VISIBLE);
                break;
        }

        // On devices with a display cutout, pads the bottom bar and strip on the side the cutout
        // sits: none in portrait, left in landscape, right in reverse landscape. Any other
        // requested orientation keeps the previous padding.
        final Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity != null && controlWrapper.hasCutout()) {
            int orientation = activity.getRequestedOrientation();
            int cutoutHeight = controlWrapper.getCutoutHeight();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                bottomContainer.setPadding(0, 0, 0, 0);
                bottomProgress.setPadding(0, 0, 0, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                bottomContainer.setPadding(cutoutHeight, 0, 0, 0);
                bottomProgress.setPadding(cutoutHeight, 0, 0, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                bottomContainer.setPadding(0, 0, cutoutHeight, 0);
                bottomProgress.setPadding(0, 0, cutoutHeight, 0);
            }
        }
    }

    /**
     * Converts the position to seek bar units, e.g. position 30000 of duration 120000 with a max
     * of 1000 gives 250, and writes the same value to the strip.
     */
    @Override
    public void setProgress(int duration, int position) {
        if (isDragging) {
            return;
        }

        if (seekBar != null) {
            // A duration of zero or less disables the seek bar and leaves the thumb where it was
            // instead of dividing by it.
            if (duration > 0) {
                seekBar.setEnabled(true);
                int pos = (int) (position * 1.0 / duration * seekBar.getMax());
                seekBar.setProgress(pos);
                bottomProgress.setProgress(pos);
            } else {
                seekBar.setEnabled(false);
            }
            int percent = controlWrapper.getBufferedPercentage();
            if (percent >= 95) { //解决缓冲进度不能100%问题
                seekBar.setSecondaryProgress(seekBar.getMax());
                bottomProgress.setSecondaryProgress(bottomProgress.getMax());
            } else {
                // Below the threshold the percent is scaled by ten, so 40 becomes 400 on both
                // bars.
                seekBar.setSecondaryProgress(percent * 10);
                bottomProgress.setSecondaryProgress(percent * 10);
            }
        }

        if (totalTimeText != null)
            totalTimeText.setText(PlayerUtils.stringForTime(duration));
        if (currTimeText != null)
            currTimeText.setText(PlayerUtils.stringForTime(position));
    }

    /**
     * Shows or hides the bottom and top bars, starting the given animation when it is not null.
     * The strip does the opposite of the bottom bar and fades in over 300 ms when the controls
     * hide. Hiding also closes every side panel so none stays open over the video.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

        if (isVisible) {
            bottomContainer.setVisibility(View.VISIBLE);
            if (anim != null) {
                bottomContainer.startAnimation(anim);
            }
            if (topContainerView != null) {
                topContainerView.setVisibility(View.VISIBLE);
                if (anim != null) {
                    topContainerView.startAnimation(anim);
                }
            }
            if (bottomProgressEnabled) {
                bottomProgress.setVisibility(View.GONE);
            }
        } else {
            rightLines.setVisibility(GONE);
            rightSpeed.setVisibility(GONE);
            rightMore.setVisibility(GONE);
            rightPlayers.setVisibility(GONE);
            definitionLayout.setVisibility(GONE);
            bottomContainer.setVisibility(GONE);
            if (anim != null) {
                bottomContainer.startAnimation(anim);
            }
            if (topContainerView != null) {
                topContainerView.setVisibility(GONE);
                if (anim != null) {
                    topContainerView.startAnimation(anim);
                }
            }
            if (bottomProgressEnabled) {
                bottomProgress.setVisibility(View.VISIBLE);
                AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                animation.setDuration(300);
                bottomProgress.startAnimation(animation);
            }
        }

    }


    /**
     * Only user drags update the time label, previewing the position under the thumb, e.g.
     * duration 7200000 with progress 500 out of max 1000 gives 3600000.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }

        long newPosition = (controlWrapper.getDuration() * progress) / this.seekBar.getMax();
        if (currTimeText != null)
            currTimeText.setText(PlayerUtils.stringForTime((int) newPosition));
    }

    /**
     * Stops progress updates and the auto fade-out so neither moves the bar nor hides the controls
     * mid-drag; isDragging also makes setProgress ignore any update that still arrives.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isDragging = true;
        controlWrapper.stopProgress();
        controlWrapper.stopFadeOut();
    }

    /**
     * Seeks with the same formula as the preview, then clears isDragging before restarting
     * updates, so the first update after the seek is not skipped, and restarts the fade-out.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long newPosition = (controlWrapper.getDuration() * seekBar.getProgress()) / this.seekBar.getMax();
        controlWrapper.seekTo((int) newPosition);
        isDragging = false;
        controlWrapper.startProgress();
        controlWrapper.startFadeOut();
    }

    /**
     * Always closes the definition panel, but restyles the rows and the button label only when the
     * value changes; a call with the current value does nothing more.
     */
    public void setHd(boolean hd) {
        definitionLayout.setVisibility(GONE);
        if (isHd == hd) {
            return; // 如果当前状态与要设置的状态相同，直接返回
        }
        isHd = hd;
        if (isHd) {
            sdLayout.setBackgroundResource(R.color.tans);
            hdLayout.setBackgroundResource(R.color.tans_white_14);
            hdText.setTextColor(getResources().getColor(R.color.colorAccent));
            sdText.setTextColor(getResources().getColor(R.color.white));
            definitionButton.setText("高清");
        } else {
            hdLayout.setBackgroundResource(R.color.tans);
            sdLayout.setBackgroundResource(R.color.tans_white_14);
            sdText.setTextColor(getResources().getColor(R.color.colorAccent));
            hdText.setTextColor(getResources().getColor(R.color.white));
            definitionButton.setText("普清");
        }

    }

    /**
     * Replaces the line list and redraws it; positions reported to the item click listener index
     * into this list.
     */
    public void setLinesData(List<LineBean> lineBeans) {
        linesAdapter.setList(lineBeans);
        linesAdapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnVodClickListener(VodClickListener listener) {
        this.vodClickListener = listener;
    }

    /**
     * Callbacks to the host; every call site checks for a null listener, so leaving it unset only
     * drops these events.
     */
    public interface VodClickListener {
        void onPlayerSwitched();

        void onShareClick();

        void onNumClick();

        void onDownloadClick();

        /**
         * Carries the requested definition, true for high; isHd itself is not changed by the
         * click, only by setHd.
         */
        void onDefinitionChanged(boolean isHd);
    }

    /**
     * Does not touch a definition button already on screen; it is read when full screen is next
     * entered.
     */
    public void setShowDefinition(boolean show) {
        this.showDefinition = show;
    }

    /**
     * The header is shown and hidden along with the bottom bar; passing null stops that.
     */
    public void setTopContainerView(RelativeLayout topContainerView) {
        this.topContainerView = topContainerView;
    }
}
