/*
 * Control component holding a four-column grid of episodes backed by DramaListAdapter. It starts
 * hidden and never shows itself. It hides on a tap outside the grid, on an episode tap, when the
 * controller hides its controls and when the player leaves fullscreen. An episode tap hides the
 * panel before it forwards the view and position to the listener set by setOnItemClickListener.
 */
package com.zensaren.movies.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.DramaBean;

import java.util.List;

import app.movies.adapter.DramaListAdapter;
import callback.OnItemClickListener;
import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * The fullscreen episode panel: the page shows it; a tap on an episode reports it and closes the
 * panel, as do hiding the controls and leaving fullscreen.
 */
public class EpisodeSelectView extends FrameLayout implements IControlComponent {

    private final DramaListAdapter adapter = new DramaListAdapter();
    private OnItemClickListener listener;

    public EpisodeSelectView(@NonNull Context context) {
        super(context);
        setVisibility(GONE);
        LayoutInflater.from(context).inflate(R.layout.layout_episode_select_view, this, true);
        findViewById(R.id.v_episode_outside).setOnClickListener(v -> setVisibility(GONE));
        RecyclerView recycler = findViewById(R.id.rv_episode);
        recycler.setLayoutManager(new GridLayoutManager(context, 4));
        recycler.setAdapter(adapter);
        // Hiding comes before the callback, so a panel shown again from onItemClick stays shown.
        adapter.setListener((view, position) -> {
            setVisibility(GONE);
            if (listener != null) {
                listener.onItemClick(view, position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setDramaList(List<DramaBean> dramas) {
        // Replaces the adapter's list; the positions reported to the listener come from this
        // adapter.
        adapter.setList(dramas);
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
        // Only hiding follows the controls: showing them again does not reopen the panel.
        if (!isVisible) {
            setVisibility(GONE);
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        // Any player state other than fullscreen, such as the normal player, closes the panel.
        if (playerState != VideoView.PLAYER_FULL_SCREEN) {
            setVisibility(GONE);
        }
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
