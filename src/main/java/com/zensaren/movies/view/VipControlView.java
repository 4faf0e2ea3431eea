/*
 * Control component that starts hidden and never changes its own visibility. None of its player
 * callbacks does anything, so only calls from outside can show or hide it. Its open button calls
 * VipControlListener.onVipClick when a listener is set.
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

/**
 * Covers the player of a members-only video for a user who is not a member, with a button to
 * become one. The page shows and hides it.
 */
public class VipControlView extends FrameLayout implements IControlComponent {

    private VipControlListener listener;

    public VipControlView(@NonNull Context context) {
        super(context);
        setVisibility(GONE);
        // Clickable so that taps on the cover are taken here instead of reaching the player
        // controls beneath it.
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.layout_vip_control_view, this, true);
        findViewById(R.id.tv_vip_open).setOnClickListener(v -> {
            if (listener != null) {
                listener.onVipClick();
            }
        });
    }

    public void setVipControlListener(VipControlListener listener) {
        this.listener = listener;
    }

    public interface VipControlListener {
        void onVipClick();
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * The controller showing or hiding its controls leaves this cover as it is.
     */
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
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
