/*
 * Fullscreen top bar as a control component. Three callbacks set its visibility, and each one
 * requires fullscreen: the controller's show and hide (with the given animation), entering or
 * leaving fullscreen together with whether the controls are showing, and the lock state. Taps on
 * the download, share, more, cast and favourite buttons go to the OnTitleViewClickListener when
 * one is set. The back button leaves fullscreen through the ControlWrapper saved in attach, which
 * the callbacks also read.
 */
package com.zensaren.movies.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.wjdapp.waijudi.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * The fullscreen top bar: back (leaves fullscreen), the title, and download, share, more, cast
 * and favourite buttons. Shows with the controls, in fullscreen only.
 */
public class TitleControlView extends FrameLayout implements IControlComponent {

    private ControlWrapper controlWrapper;
    private OnTitleViewClickListener listener;
    private final TextView titleText;
    private final ImageView collectButton;

    public TitleControlView(@NonNull Context context) {
        super(context);
        setVisibility(GONE);
        LayoutInflater.from(context).inflate(R.layout.layout_title_control_view, this, true);
        titleText = findViewById(R.id.tv_title);
        collectButton = findViewById(R.id.iv_collect);
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            Activity activity = PlayerUtils.scanForActivity(getContext());
            // If scanForActivity finds no Activity for this context, the tap does nothing, just as
            // it does outside fullscreen.
            if (activity != null && controlWrapper.isFullScreen()) {
                controlWrapper.toggleFullScreen(activity);
            }
        });
        findViewById(R.id.iv_down).setOnClickListener(v -> {
            if (listener != null) listener.onDownClick();
        });
        findViewById(R.id.iv_share).setOnClickListener(v -> {
            if (listener != null) listener.onShareClick();
        });
        findViewById(R.id.iv_more).setOnClickListener(v -> {
            if (listener != null) listener.onMoreClick();
        });
        findViewById(R.id.iv_tv).setOnClickListener(v -> {
            if (listener != null) listener.onTvClick();
        });
        collectButton.setOnClickListener(v -> {
            if (listener != null) listener.onCollectClick();
        });
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setCollect(boolean collected) {
        // Only swaps the icon between the collected and uncollected pictures; taps still go to
        // onCollectClick either way.
        collectButton.setImageResource(collected ? R.mipmap.icon_movies_collected : R.mipmap.icon_movies_collect);
    }

    public void setOnTitleViewClickListener(OnTitleViewClickListener listener) {
        this.listener = listener;
    }

    public interface OnTitleViewClickListener {
        void onDownClick();

        void onShareClick();

        /** The "more" button: the player's more panel. */
        void onMoreClick();

        void onTvClick();

        void onCollectClick();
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
        // Outside fullscreen the bar ignores show and hide and takes no animation, so it stays
        // hidden in the normal player.
        if (!controlWrapper.isFullScreen()) {
            return;
        }
        setVisibility(isVisible ? VISIBLE : GONE);
        if (anim != null) {
            startAnimation(anim);
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        // On entering fullscreen the bar appears only if the controls are already showing; every
        // other player state hides it.
        setVisibility(playerState == VideoView.PLAYER_FULL_SCREEN && controlWrapper.isShowing() ? VISIBLE : GONE);
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Locking hides the bar. Unlocking shows it again in fullscreen, whether or not the
        // controls are showing.
        setVisibility(!isLocked && controlWrapper.isFullScreen() ? VISIBLE : GONE);
    }
}
