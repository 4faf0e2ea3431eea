/* Stand-in for ZXUtils (com.zx.zxutils), which no registry serves: only the members the app calls. */
package com.zx.zxutils.util;

import android.content.Context;

import com.zx.zxutils.ZXApp;

public class ZXSystemUtil {
    public static String getVersionName() {
        Context context = ZXApp.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
