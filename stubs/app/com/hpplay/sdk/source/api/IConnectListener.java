/* Stand-in for the Lelink cast SDK (com.hpplay.sdk.source), which no registry serves: only the members the app calls. */
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/** Connection changes of the TVs. */
public interface IConnectListener {
    /** onDisconnect what: the connection ended (another TV was connected, or disconnect). */
    int DISCONNECTED = 1;
    /** onDisconnect what: the TV could not be reached. */
    int CONNECT_FAILED = 2;

    void onConnect(LelinkServiceInfo info, int extra);

    void onDisconnect(LelinkServiceInfo info, int what, int extra);
}
