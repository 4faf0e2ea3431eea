/*
 * Control component that reacts to the end of playback. On STATE_PLAYBACK_COMPLETED it checks
 * whether the playing position is the last one in the list given by setDramas. If so, it shows an
 * end message built from that episode's name and the hd flag. It then calls
 * CompleteListener.onComplete on every completion. Any other play state hides it, and the replay
 * button calls replay on the ControlWrapper saved in attach.
 */
package com.zensaren.movies.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.DramaBean;

import java.util.ArrayList;
import java.util.List;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * When an episode ends: tells the page (which goes on with the next episode), and after the last
 * episode shows that it has ended, with a replay button.
 */
public class CompleteControlView extends FrameLayout implements IControlComponent {

    private ControlWrapper controlWrapper;
    private CompleteListener listener;
    /**
     * Starts empty so that a completion before setDramas still has a list to check.
     */
    private List<DramaBean> dramas = new ArrayList<>();
    private int position;
    private boolean hd;
    private final TextView messageText;

    public CompleteControlView(@NonNull Context context) {
        super(context);
        setVisibility(GONE);
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.layout_complete_control_view, this, true);
        messageText = findViewById(R.id.tv_complete);
        findViewById(R.id.tv_replay).setOnClickListener(v -> controlWrapper.replay(true));
    }

    public void setCompleteListener(CompleteListener listener) {
        this.listener = listener;
    }

    public void setHd(boolean hd) {
        this.hd = hd;
    }

    /** The episodes of the line being played and the position of the one playing. */
    public void setDramas(List<DramaBean> dramas, int position) {
        this.dramas = dramas;
        this.position = position;
    }

    public interface CompleteListener {
        void onComplete();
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
        if (playState != VideoView.STATE_PLAYBACK_COMPLETED) {
            setVisibility(GONE);
            return;
        }
        // With 5 episodes and position 4, 4 >= 4 counts as the last; an empty list gives -1, so
        // any position counts as last.
        if (position >= dramas.size() - 1) {
            // An empty list gives a message with no name, since get(position) would fail on it.
            String name = dramas.isEmpty() ? "" : dramas.get(position).getDrama_name();
            messageText.setText(name + (hd ? " 高清" : "") + " 已播放完毕");
            setVisibility(VISIBLE);
        }
        // The listener runs on every completion, including after the last episode, once the
        // message is shown.
        if (listener != null) {
            listener.onComplete();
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
