/* Stand-in for ZXUtils (com.zx.zxutils), which no registry serves: only the members the app calls. */
package com.zx.zxutils.util;

import android.widget.Toast;

import com.zx.zxutils.ZXApp;

public class ZXToastUtil {
    public static void showToast(String text) {
        Toast.makeText(ZXApp.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
