/* Stand-in for the Lelink cast SDK (com.hpplay.sdk.source), which no registry serves: only the members the app calls. */
package com.hpplay.sdk.source.api;

/** What the TV reports about the media it plays; times are in seconds. */
public interface ILelinkPlayerListener {
    /** onError what: the TV could not load the media it was sent. */
    int LOAD_FAILED = 1;
    /** onError what: no connected TV to play on. */
    int NOT_CONNECTED = 2;

    void onStart();

    void onPause();

    void onCompletion();

    void onStop();

    void onPositionUpdate(long duration, long position);

    void onError(int what, int extra);
}
