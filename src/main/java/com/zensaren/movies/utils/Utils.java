package com.zensaren.movies.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.zensaren.movies.bean.response.InvitationBean;
import com.zx.zxutils.util.ZXToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import callback.HttpCallback;

public class Utils {
    /** Whether text is the path or address of a picture (by its extension, before any query). */
    public static boolean isImagePath(String text) {
        // Query and fragment are cut first, so "a/B.JPG?x=1" counts as a picture. Null or blank
        // text gives false.
        String path = text == null ? "" : text.trim().toLowerCase(Locale.ROOT).replaceAll("[?#].*$", "");
        // \S+ rejects any path with spaces, and the extension must end the text.
        return path.matches("\\S+\\.(png|jpe?g|gif|webp|bmp)");
    }


    /** Asks the backend for the playable address of an encrypted line's url; success gets {"url": ...}. */
    public static void decrypt(String url, HttpCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("url", url);
        // The result passes through HttpUtils, so an empty data.response hands msg to success
        // instead.
        HttpUtils.post("video_home/decrypt", param, callback);
    }

    /** Shares the invitation (invitation/getInvitation) to channel ("wx", "wb", "qq", "dd"; "" = any app). */
    public static void getShare(Activity activity, String channel) {
        Map<String, Object> param = new HashMap<>();
        // Only the first page of 10 is requested, and the reply is read as one InvitationBean.
        param.put("pageSize", 10);
        param.put("page", 1);
        HttpUtils.post("invitation/getInvitation", param, new HttpCallback() {
            @Override
            public void success(String result) {
                InvitationBean bean = GsonUtil.stringToBean(result, InvitationBean.class);
                // content and url are joined with nothing between them.
                share(activity, channel, bean.getTitle(), bean.getContent() + bean.getUrl());
            }

            @Override
            public void error(String msg) {
                ZXToastUtil.showToast(msg);
            }
        });
    }

    /** Sends the text to the channel's app when it is installed, else lets the user pick an app. */
    public static void share(Activity activity, String channel, String title, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // These are the package names of the channel apps. An unknown channel, or "", gives null
        // and goes straight to the chooser.
        String app = "wx".equals(channel) ? "com.tencent.mm" : "wb".equals(channel) ? "com.sina.weibo"
                : "qq".equals(channel) ? "com.tencent.mobileqq" : "dd".equals(channel) ? "com.alibaba.android.rimet" : null;
        intent.setPackage(app);
        // resolveActivity is null when the app is not installed, and then the chooser is used
        // instead.
        if (app != null && intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            // The package is cleared so the chooser lists every app that accepts text.
            intent.setPackage(null);
            activity.startActivity(Intent.createChooser(intent, title));
        }
    }

    /** The items joined by separator, e.g. [3, 7] and "," give "3,7". */
    public static String listToString(List<?> list, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // There is no separator before the first item, and an empty list gives "".
            builder.append(i == 0 ? "" : separator).append(list.get(i));
        }
        return builder.toString();
    }

    /** Wraps an HTML fragment in a page that fits the screen width (images included). */
    public static String getWebViewportHtml(String html) {
        // The viewport and max-width keep wide pictures within the screen. html is inserted as
        // markup, unescaped.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
                + "<style>img{max-width:100%;height:auto;}body{word-wrap:break-word;}</style></head><body>"
                + html + "</body></html>";
    }

    /** Opens url in the system browser. */
    public static void jumpBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed when context is not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
