package com.zensaren.movies.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Map;

import xyz.doikki.videoplayer.exo.ExoMediaPlayer;
import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.player.AbstractPlayer;
import xyz.doikki.videoplayer.player.PlayerFactory;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.VideoViewManager;

/**
 * The details page's player. Each video gets a player from the factory chosen last (the player
 * panel swaps it in the shared config); with ExoPlayer, streams can go through the disk cache
 * (exo-video-cache) while setCacheEnabled(true).
 */
public class ExoVideoView extends VideoView {

    /**
     * Read when each player sets its data source, so a change applies to the next video set, not
     * to one already loading.
     */
    private boolean cacheEnabled = true;

    private final PlayerFactory<AbstractPlayer> exoFactory = new PlayerFactory<AbstractPlayer>() {
        @Override
        public AbstractPlayer createPlayer(Context context) {
            return new ExoMediaPlayer(context) {
                @Override
                public void setDataSource(String path, Map<String, String> headers) {
                    // Replaces the default source building so that cacheEnabled decides whether
                    // the stream goes through the disk cache. Headers are passed on.
                    mMediaSource = mMediaSourceHelper.getMediaSource(path, headers, cacheEnabled);
                }
            };
        }
    };

    public ExoVideoView(Context context) {
        super(context);
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExoVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    @Override
    protected void initPlayer() {
        // Looked up on every init, so a factory swapped into the shared config applies from the
        // next video. Factories other than Exo are used as they are.
        PlayerFactory factory = VideoViewManager.getConfig().mPlayerFactory;
        mPlayerFactory = factory instanceof ExoMediaPlayerFactory ? exoFactory : factory;
        super.initPlayer();
    }
}
