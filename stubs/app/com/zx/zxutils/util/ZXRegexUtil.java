/* Stand-in for ZXUtils (com.zx.zxutils), which no registry serves: only the members the app calls. */
package com.zx.zxutils.util;

public class ZXRegexUtil {
    /** 11 digits starting with 1. */
    public static boolean isMobileSimple(String text) {
        return text != null && text.matches("^1\\d{10}$");
    }
}
