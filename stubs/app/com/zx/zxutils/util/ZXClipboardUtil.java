/* Stand-in for ZXUtils (com.zx.zxutils), which no registry serves: only the members the app calls. */
package com.zx.zxutils.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.zx.zxutils.ZXApp;

public class ZXClipboardUtil {
    public static void copyText(CharSequence text) {
        ClipboardManager manager = (ClipboardManager) ZXApp.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
