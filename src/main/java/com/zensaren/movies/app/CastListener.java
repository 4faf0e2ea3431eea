/*
 * Registers one instance as the cast SDK's browse, connect and play listener, and republishes each
 * forwarded callback as an EventMessage on the EventBus. onConnect and onDisconnect also keep
 * App.connectedServiceInfo in step, so code without an event subscription can still read the
 * current TV. The other playback-state callbacks do nothing.
 */
package com.zensaren.movies.app;

import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.zensaren.movies.utils.event.EventBusUtils;
import com.zensaren.movies.utils.event.EventMessage;

import java.util.HashMap;
import java.util.List;

/**
 * Hears the cast SDK and tells the screens on the EventBus: 1001 search result {"code","list"},
 * 1002 connected {"lelinkServiceInfo"}, 1003 disconnected, 1004 progress on the TV
 * {"duration","position"} (seconds, Long). Keeps App.connectedServiceInfo.
 */
public class CastListener implements IBrowseListener, IConnectListener, ILelinkPlayerListener {

    /**
     * Called from App.onCreate; each call replaces all three SDK listeners with a fresh instance.
     */
    public static void register() {
        CastListener listener = new CastListener();
        LelinkSourceSDK.getInstance().setBrowseResultListener(listener);
        LelinkSourceSDK.getInstance().setConnectListener(listener);
        LelinkSourceSDK.getInstance().setPlayListener(listener);
    }

    @Override
    public void onBrowse(int resultCode, List<LelinkServiceInfo> list) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", resultCode);
        map.put("list", list);
        EventBusUtils.post(new EventMessage(1001, map));
    }

    @Override
    public void onConnect(LelinkServiceInfo info, int extra) {
        App.connectedServiceInfo = info;
        HashMap<String, Object> map = new HashMap<>();
        map.put("lelinkServiceInfo", info);
        EventBusUtils.post(new EventMessage(1002, map));
    }

    @Override
    public void onDisconnect(LelinkServiceInfo info, int what, int extra) {
        // The shared target is cleared only when the device that dropped is the one stored, so
        // losing some other device leaves the current TV set.
        if (info.equals(App.connectedServiceInfo)) {
            App.connectedServiceInfo = null;
        }
        // Unlike the other events, this one carries the LelinkServiceInfo itself rather than a
        // map.
        EventBusUtils.post(new EventMessage(1003, info));
    }

    @Override
    public void onPositionUpdate(long duration, long position) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("duration", duration);
        map.put("position", position);
        EventBusUtils.post(new EventMessage(1004, map));
    }

    /**
     * Start, pause, completion, stop and errors are not forwarded; screens see playback on the TV
     * only through the 1004 progress events.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onCompletion() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onError(int what, int extra) {
    }
}
