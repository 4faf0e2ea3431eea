/*
 * Control component that drives a cast session. Every button tap goes through onClick to the
 * TvControlListener, and without one no tap has any effect. The play button keeps a local paused
 * flag that flips after each tap, and setVisibility resets that flag to playing whenever the bar
 * is shown. setProgress pushes progress in, in seconds. A drag only updates the time label; on
 * release, onSeekChanged hands the SeekBar to the listener, which can read the chosen second from
 * it.
 */
package com.zensaren.movies.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.wjdapp.waijudi.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * The cast control bar over the player while a TV plays the episode: previous/next episode,
 * pause/resume, seek, stop casting, the device panel and exit. Progress comes in seconds from the
 * TV (setProgress).
 */
public class TvControlView extends FrameLayout implements IControlComponent, View.OnClickListener {
    protected ControlWrapper controlWrapper;
    private TvControlListener tvControlListener;
    private TextView playButton;
    private TextView currTimeText, totalTimeText;
    private SeekBar seekBar;
    private boolean paused;

    public TvControlView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_tv_control_view, this, true);
        playButton = findViewById(R.id.tv_tv_play);
        currTimeText = findViewById(R.id.tv_tv_time);
        totalTimeText = findViewById(R.id.tv_tv_total);
        seekBar = findViewById(R.id.sb_tv);
        findViewById(R.id.tv_tv_exit).setOnClickListener(this);
        findViewById(R.id.tv_tv_device).setOnClickListener(this);
        findViewById(R.id.tv_tv_prev).setOnClickListener(this);
        findViewById(R.id.tv_tv_next).setOnClickListener(this);
        findViewById(R.id.tv_tv_stop).setOnClickListener(this);
        playButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label here, because setProgress writes the label
                // itself; progress is in seconds, so 90 becomes 90000 ms for stringForTime.
                if (fromUser) {
                    currTimeText.setText(PlayerUtils.stringForTime(progress * 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (tvControlListener != null) {
                    tvControlListener.onSeekChanged(seekBar);
                }
            }
        });
        setVisibility(GONE); // shown while casting
    }

    public void setTvControlListener(TvControlListener listener) {
        this.tvControlListener = listener;
    }

    /** Each cast starts playing on the TV, so the bar offers pause again when it shows. */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The null check covers any call that arrives before the constructor has found playButton.
        if (visibility == VISIBLE && playButton != null) {
            showPaused(false);
        }
    }

    private void showPaused(boolean paused) {
        this.paused = paused;
        playButton.setText(paused ? "继续" : "暂停");
        playButton.setSelected(paused);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap changes nothing, not even the paused flag.
        if (tvControlListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_tv_exit) {
            tvControlListener.onExit();
        } else if (id == R.id.tv_tv_device) {
            tvControlListener.onDevicePanel();
        } else if (id == R.id.tv_tv_prev) {
            tvControlListener.onPreviousEpisode();
        } else if (id == R.id.tv_tv_next) {
            tvControlListener.onNextEpisode();
        } else if (id == R.id.tv_tv_stop) {
            tvControlListener.onStopCast();
        } else if (id == R.id.tv_tv_play) {
            // The flag chooses resume or pause and is then flipped, so the label changes on the
            // tap without waiting for the TV.
            if (paused) {
                tvControlListener.onResumeCast();
            } else {
                tvControlListener.onPauseCast();
            }
            showPaused(!paused);
        }
    }

    /** total and pos in seconds. */
    @Override
    public void setProgress(int total, int pos) {
        // Max is set before progress so that a position beyond the old max is not clamped; with
        // total 1800 and pos 600, stringForTime gets 600000 and 1800000 ms.
        seekBar.setMax(total);
        seekBar.setProgress(pos);
        currTimeText.setText(PlayerUtils.stringForTime(pos * 1000));
        totalTimeText.setText(PlayerUtils.stringForTime(total * 1000));
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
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
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }

    public interface TvControlListener {
        /** Previous episode. */
        void onPreviousEpisode();

        /**
         * Gets the SeekBar on release, so the listener reads the chosen position in seconds from
         * its progress.
         */
        void onSeekChanged(SeekBar seekBar);

        void onResumeCast();

        void onExit();

        void onNextEpisode();

        void onDevicePanel();

        void onPauseCast();

        void onStopCast();
    }
}
