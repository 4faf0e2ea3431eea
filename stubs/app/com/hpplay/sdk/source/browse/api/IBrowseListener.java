/* Stand-in for the Lelink cast SDK (com.hpplay.sdk.source), which no registry serves: only the members the app calls. */
package com.hpplay.sdk.source.browse.api;

import java.util.List;

/** Results of a device search. */
public interface IBrowseListener {
    /** The search found the TVs in the list. */
    int BROWSE_SUCCESS = 1;
    /** The search ended without finding a TV. */
    int BROWSE_TIMEOUT = 2;

    void onBrowse(int resultCode, List<LelinkServiceInfo> list);
}
