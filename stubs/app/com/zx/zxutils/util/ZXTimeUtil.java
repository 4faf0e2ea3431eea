/* Stand-in for ZXUtils (com.zx.zxutils), which no registry serves: only the members the app calls. */
package com.zx.zxutils.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ZXTimeUtil {
    public static String getTime(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }
}
