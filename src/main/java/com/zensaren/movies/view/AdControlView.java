/*
 * Shows an ad picture over the player as a control component, in one of two modes set by
 * showPreRollAd or showPauseAd. In pre-roll mode the tick runnable runs once a second. Each run
 * advances elapsed and redraws the countdown until elapsed reaches the ad's time, then hides the
 * view and calls Listener.onAdFinished. Pause mode shows a close button instead, and the view
 * hides when the player reaches STATE_PLAYING. Both modes and the finish go through resetAd, which
 * removes any pending tick before anything else.
 */
package com.zensaren.movies.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.AdsBean;
import com.zensaren.movies.utils.GlideUtils;
import com.zensaren.movies.utils.Utils;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Ads over the player. A pre-roll ad counts its time down (skippable once its count_down_time has
 * passed) and then reports onAdFinished; a pause ad shows until closed or until playback goes on.
 * A tap on the picture opens the ad's link.
 */
public class AdControlView extends FrameLayout implements IControlComponent {

    private Listener listener;
    private AdsBean ad;
    private boolean preRoll;
    private int elapsed;
    private final ImageView adImage;
    private final TextView timeText;
    private final TextView skipText;
    private final View closeButton;

    /**
     * With a time of 5, the first four runs raise elapsed to 1 through 4 and show 4 down to 1
     * seconds; the fifth run reaches 5 and finishes the pre-roll.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            elapsed++;
            if (elapsed >= ad.getTime()) {
                finishPreRoll();
            } else {
                showCountdown();
                postDelayed(this, 1000);
            }
        }
    };

    public AdControlView(@NonNull Context context) {
        super(context);
        setVisibility(GONE);
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.layout_ad_control_view, this, true);
        adImage = findViewById(R.id.iv_ad);
        timeText = findViewById(R.id.tv_ad_time);
        skipText = findViewById(R.id.tv_ad_skip);
        closeButton = findViewById(R.id.iv_ad_close);
        adImage.setOnClickListener(v -> {
            if (ad != null && !TextUtils.isEmpty(ad.getUrl())) {
                Utils.jumpBrowser(getContext(), ad.getUrl());
            }
        });
        skipText.setOnClickListener(v -> {
            // Skipping works only during a pre-roll and once elapsed has reached count_down_time;
            // with count_down_time 3, the third tick turns the button on.
            if (preRoll && elapsed >= ad.getCount_down_time()) {
                finishPreRoll();
            }
        });
        closeButton.setOnClickListener(v -> resetAd());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onAdFinished();
    }

    public void showPreRollAd(AdsBean ad) {
        // Dropping any tick left from an earlier ad keeps its countdown from running on into this
        // one.
        resetAd();
        this.ad = ad;
        preRoll = true;
        elapsed = 0;
        // A time of zero or less reports the ad finished at once, without loading or showing the
        // picture.
        if (ad.getTime() <= 0) {
            finishPreRoll();
            return;
        }
        GlideUtils.load(ad.getPic(), adImage);
        closeButton.setVisibility(GONE);
        timeText.setVisibility(VISIBLE);
        skipText.setVisibility(VISIBLE);
        showCountdown();
        setVisibility(VISIBLE);
        postDelayed(tick, 1000);
    }

    public void showPauseAd(AdsBean ad) {
        resetAd();
        this.ad = ad;
        preRoll = false;
        GlideUtils.load(ad.getPic(), adImage);
        timeText.setVisibility(GONE);
        skipText.setVisibility(GONE);
        closeButton.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    /** Hides any ad without reporting it finished. */
    public void resetAd() {
        removeCallbacks(tick);
        // Clearing preRoll also turns off the skip button and lets a later STATE_PLAYING hide the
        // view.
        preRoll = false;
        setVisibility(GONE);
    }

    public void releaseAd() {
        // Stops the countdown and drops the listener so no finish reaches the page; visibility
        // stays as it is.
        removeCallbacks(tick);
        listener = null;
    }

    private void showCountdown() {
        timeText.setText((ad.getTime() - elapsed) + "秒");
        // wait is the seconds left before skipping is allowed; at zero or below the label switches
        // to its skip-now text.
        int wait = ad.getCount_down_time() - elapsed;
        skipText.setText(wait > 0 ? wait + "秒后可跳过" : "跳过广告");
    }

    private void finishPreRoll() {
        resetAd();
        if (listener != null) {
            listener.onAdFinished();
        }
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // A pause ad hides once playback resumes, but a pre-roll ad stays over the playing video
        // until it finishes or is skipped.
        if (playState == VideoView.STATE_PLAYING && !preRoll) {
            setVisibility(GONE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
