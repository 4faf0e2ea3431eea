/* Stand-in for the Lelink cast SDK (com.hpplay.sdk.source), which no registry serves: only the members the app calls. */
package com.hpplay.sdk.source.api;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The TVs are the devices listed in the system property "lelink.devices", as
 * "name@address;name@address"; when it is not set, one TV on this machine. A search finds them,
 * one TV is connected at a time, and the connected TV "plays" what it is sent: it loads the media
 * (an HLS playlist gives the length), keeps the address, the position and the volume, moves the
 * position on by a second each second while playing, and reports through the listeners, on the
 * main thread.
 */
public class LelinkSourceSDK {
    /** The setting that lists the TVs. */
    public static final String DEVICES_PROPERTY = "lelink.devices";

    private static final int IDLE = 0;
    private static final int LOADING = 1;
    private static final int PLAYING = 2;
    private static final int PAUSED = 3;

    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();

    private Handler handler;
    private IBrowseListener browseListener;
    private IConnectListener connectListener;
    private ILelinkPlayerListener playListener;
    private int browseSession;
    private final List<LelinkServiceInfo> connected = new ArrayList<>();

    // What the connected TV plays.
    private int playSession;
    private int state = IDLE;
    private String playUrl;
    private long duration;
    private long position;
    private long nextTick;
    private int volume = 50;

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    public void setBrowseResultListener(IBrowseListener listener) {
        browseListener = listener;
    }

    public void setConnectListener(IConnectListener listener) {
        connectListener = listener;
    }

    public void setPlayListener(ILelinkPlayerListener listener) {
        playListener = listener;
    }

    /** Searches for the TVs; the result arrives through the browse listener. */
    public void startBrowse() {
        final int session = ++browseSession;
        main().post(() -> {
            if (session != browseSession || browseListener == null) {
                return;
            }
            List<LelinkServiceInfo> found = devices();
            browseListener.onBrowse(found.isEmpty() ? IBrowseListener.BROWSE_TIMEOUT : IBrowseListener.BROWSE_SUCCESS, found);
        });
    }

    /** Ends the search: a result not yet reported is dropped. */
    public void stopBrowse() {
        browseSession++;
    }

    /** Connects the TV, ending the connection to the one connected before. */
    public void connect(LelinkServiceInfo info) {
        main().post(() -> {
            if (!devices().contains(info)) {
                if (connectListener != null) {
                    connectListener.onDisconnect(info, IConnectListener.CONNECT_FAILED, 0);
                }
                return;
            }
            for (LelinkServiceInfo old : new ArrayList<>(connected)) {
                if (!old.equals(info)) {
                    disconnect(old);
                }
            }
            if (!connected.contains(info)) {
                connected.add(info);
            }
            if (connectListener != null) {
                connectListener.onConnect(info, 0);
            }
        });
    }

    public boolean disconnect(LelinkServiceInfo info) {
        if (!connected.remove(info)) {
            return false;
        }
        stopPlay();
        if (connectListener != null) {
            connectListener.onDisconnect(info, IConnectListener.DISCONNECTED, 0);
        }
        return true;
    }

    public List<LelinkServiceInfo> getConnectInfos() {
        return new ArrayList<>(connected);
    }

    /** Sends the media to its TV, which loads it and starts at the start position. */
    public void startPlayMedia(LelinkPlayerInfo info) {
        final int session = ++playSession;
        if (info.getLelinkServiceInfo() == null || !connected.contains(info.getLelinkServiceInfo())) {
            state = IDLE;
            if (playListener != null) {
                playListener.onError(ILelinkPlayerListener.NOT_CONNECTED, 0);
            }
            return;
        }
        final String media = info.getLocalPath() != null ? info.getLocalPath() : info.getUrl();
        state = LOADING;
        playUrl = media;
        position = Math.max(0, info.getStartPosition());
        new Thread(() -> {
            long length;
            try {
                length = load(media);
            } catch (Exception e) {
                length = -1;
            }
            final long loaded = length;
            main().post(() -> {
                if (session != playSession) {
                    return;
                }
                if (loaded < 0) {
                    state = IDLE;
                    if (playListener != null) {
                        playListener.onError(ILelinkPlayerListener.LOAD_FAILED, 0);
                    }
                    return;
                }
                duration = loaded;
                if (duration > 0 && position > duration) {
                    position = duration;
                }
                state = PLAYING;
                if (playListener != null) {
                    playListener.onStart();
                }
                report();
                startTicks(session);
            });
        }, "lelink-load").start();
    }

    public void pause() {
        if (state == PLAYING) {
            state = PAUSED;
            if (playListener != null) {
                playListener.onPause();
            }
        }
    }

    public void resume() {
        if (state == PAUSED) {
            state = PLAYING;
            if (playListener != null) {
                playListener.onStart();
            }
            startTicks(++playSession);
        }
    }

    public void stopPlay() {
        playSession++;
        if (state == IDLE) {
            return;
        }
        state = IDLE;
        playUrl = null;
        if (playListener != null) {
            playListener.onStop();
        }
    }

    /** Moves the playing media to the position, in seconds. */
    public void seekTo(int seconds) {
        if (state != PLAYING && state != PAUSED) {
            return;
        }
        position = Math.max(0, duration > 0 ? Math.min(seconds, duration) : seconds);
        report();
    }

    public void addVolume() {
        volume = Math.min(100, volume + 10);
    }

    public void subVolume() {
        volume = Math.max(0, volume - 10);
    }

    // What the connected TV shows (read by tests, as one looks at the TV).

    /** The address or file the TV plays, or null when it plays nothing. */
    public String getPlayUrl() {
        return playUrl;
    }

    /** Seconds into the media. */
    public long getPlayPosition() {
        return position;
    }

    public boolean isPlaying() {
        return state == PLAYING;
    }

    /** 0 to 100. */
    public int getVolume() {
        return volume;
    }

    private void startTicks(int session) {
        nextTick = SystemClock.uptimeMillis();
        tick(session);
    }

    /** A second on from the last tick, however late that one ran. */
    private void tick(final int session) {
        nextTick += 1000;
        main().postAtTime(() -> {
            if (session != playSession || state != PLAYING) {
                return;
            }
            position++;
            if (duration > 0 && position >= duration) {
                position = duration;
                state = IDLE;
                report();
                if (playListener != null) {
                    playListener.onCompletion();
                }
                return;
            }
            report();
            tick(session);
        }, nextTick);
    }

    private void report() {
        if (playListener != null) {
            playListener.onPositionUpdate(duration, position);
        }
    }

    private Handler main() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /** The TVs of the setting. */
    private static List<LelinkServiceInfo> devices() {
        String setting = System.getProperty(DEVICES_PROPERTY);
        if (setting == null) {
            setting = "本机电视@" + InetAddress.getLoopbackAddress().getHostAddress();
        }
        List<LelinkServiceInfo> list = new ArrayList<>();
        for (String entry : setting.split(";")) {
            int at = entry.lastIndexOf('@');
            if (at > 0) {
                String name = entry.substring(0, at).trim();
                String ip = entry.substring(at + 1).trim();
                list.add(new LelinkServiceInfo(name + "@" + ip, name, ip));
            }
        }
        return list;
    }

    /**
     * Reads the media as the TV would: its length in seconds for an HLS playlist, 0 when the
     * length is not known; throws when it cannot be read.
     */
    private static long load(String media) throws Exception {
        InputStream in;
        if (media.startsWith("http://") || media.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(media).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != 200) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            in = connection.getInputStream();
        } else {
            in = new FileInputStream(new File(media.startsWith("file://") ? media.substring(7) : media));
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line = reader.readLine();
            if (line == null || !line.trim().equals("#EXTM3U")) {
                return 0;
            }
            double seconds = 0;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("#EXTINF:")) {
                    String value = line.substring(8);
                    int comma = value.indexOf(',');
                    seconds += Double.parseDouble(comma >= 0 ? value.substring(0, comma) : value);
                }
            }
            return (long) Math.ceil(seconds);
        }
    }
}
