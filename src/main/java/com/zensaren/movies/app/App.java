package com.zensaren.movies.app;

import android.app.Application;

import com.zx.zxutils.ZXApp;

import org.xutils.x;

public class App extends Application {

    /** The TV the app casts to: set when a connection is made, cleared when it ends (CastListener). */
    public static com.hpplay.sdk.source.browse.api.LelinkServiceInfo connectedServiceInfo;

    private static download.DownloadStore apiClient;

    /** The download task list (kept in the app's files), shared by the download engine and the screens. */
    public static synchronized download.DownloadStore getApiClient() {
        if (apiClient == null || apiClient.context != x.app()) {
            apiClient = new download.DownloadStore(x.app());
        }
        return apiClient;
    }

    /** Deletes the player's video cache, the files under externalCacheDir/exo-video-cache. */
    public static void clearVideoCache() {
        deleteUnder(new java.io.File(x.app().getExternalCacheDir(), "exo-video-cache"));
    }

    private static void deleteUnder(java.io.File folder) {
        java.io.File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (java.io.File file : files) {
            deleteUnder(file);
            file.delete();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        ZXApp.init(this);
        // The player chosen in the player panel (SP "player": ijk, exo, and), ExoPlayer by default;
        // it plays on mobile data too (the player shows no mobile-data prompt).
        String player = com.zensaren.movies.utils.SPUtils.getInstance(this).getString("player");
        xyz.doikki.videoplayer.player.VideoViewManager.setConfig(xyz.doikki.videoplayer.player.VideoViewConfig.newBuilder().setPlayOnMobileNetwork(true)
                .setPlayerFactory("ijk".equals(player) ? xyz.doikki.videoplayer.ijk.IjkPlayerFactory.create()
                        : "and".equals(player) ? xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory.create()
                        : xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory.create()).build());
        CastListener.register();
    }
}
