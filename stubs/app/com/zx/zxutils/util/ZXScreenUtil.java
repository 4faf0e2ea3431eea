/* Stand-in for ZXUtils (com.zx.zxutils), which no registry serves: only the members the app calls. */
package com.zx.zxutils.util;

import com.zx.zxutils.ZXApp;

public class ZXScreenUtil {
    public static int getScreenWidth() {
        return ZXApp.getContext().getResources().getDisplayMetrics().widthPixels;
    }
}
