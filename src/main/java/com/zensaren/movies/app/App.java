package com.zensaren.movies.app;

import android.app.Application;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.zensaren.movies.utils.SPUtils;
import com.zx.zxutils.ZXApp;

import java.io.File;

import download.DownloadStore;
import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;
import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;

import org.xutils.x;

public class App extends Application {

    /** The TV the app casts to: set when a connection is made, cleared when it ends (CastListener). */
    public static LelinkServiceInfo connectedServiceInfo;

    /**
     * Built on first use by getDownloadStore.
     */
    private static DownloadStore downloadStore;

    /** The download task list (kept in the app's files), shared by the download engine and the screens. */
    public static synchronized DownloadStore getDownloadStore() {
        // Rebuilt when the context the store holds is no longer x.app(). The method is
        // synchronized so two callers cannot build two stores.
        if (downloadStore == null || downloadStore.context != x.app()) {
            downloadStore = new DownloadStore(x.app());
        }
        return downloadStore;
    }

    /** Deletes the player's video cache, the files under externalCacheDir/exo-video-cache. */
    public static void clearVideoCache() {
        deleteUnder(new File(x.app().getExternalCacheDir(), "exo-video-cache"));
    }

    /**
     * Depth first: a folder's contents are deleted before the folder itself. The folder passed in
     * is emptied but kept. listFiles gives null for a plain file or a missing folder, which ends
     * the recursion.
     */
    private static void deleteUnder(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteUnder(file);
            file.delete();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // x is set up first, because the code after it, and getDownloadStore, rely on x.app().
        x.Ext.init(this);
        ZXApp.init(this);
        // The player chosen in the player panel (SP "player": ijk, exo, and), ExoPlayer by default;
        // it plays on mobile data too (the player shows no mobile-data prompt).
        String player = SPUtils.getInstance(this).getString("player");
        // The setting is read only at start, so a change of player takes effect on the next
        // launch. An unset or unknown value gives ExoPlayer.
        VideoViewManager.setConfig(VideoViewConfig.newBuilder().setPlayOnMobileNetwork(true)
                .setPlayerFactory("ijk".equals(player) ? IjkPlayerFactory.create()
                        : "and".equals(player) ? AndroidMediaPlayerFactory.create()
                        : ExoMediaPlayerFactory.create()).build());
        // From here on, cast SDK events reach the EventBus.
        CastListener.register();
    }
}
