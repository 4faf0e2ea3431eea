/*
 * Control component whose visibility follows the play state. It shows while idle, while preparing
 * and after a start abort. It hides once playing, on error and when playback completes. Its layout
 * is inflated only by init(), so before that call it has no content.
 */
package com.zensaren.movies.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.wjdapp.waijudi.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * The picture (R.id.thumb) shown over the player until the video plays; init() builds it.
 */
public class ThumbControlView extends FrameLayout implements IControlComponent {

    public ThumbControlView(@NonNull Context context) {
        super(context);
    }

    public void init() {
        // Inflating with attachToRoot true adds the layout as a child each time, so a second
        // init() would add it twice.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_thumb_control_view, this, true);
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
        // Other states, such as paused or buffering, leave the visibility as it was.
        switch (playState) {
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_START_ABORT:
                setVisibility(VISIBLE);
                break;
            case VideoView.STATE_PLAYING:
            case VideoView.STATE_ERROR:
            case VideoView.STATE_PLAYBACK_COMPLETED:
                setVisibility(GONE);
                break;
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
