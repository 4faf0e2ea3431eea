/*
 * Sends every request through xUtils: build makes the request with its token header and encoded
 * params value, and ProgressReply turns the raw answer into a success or error call on the
 * HttpCallback. get, post and upload put Constants.domain before a relative path, while getUrl
 * takes the url as is. Only upload passes a listener, which is told of start, progress and finish.
 */
package com.zensaren.movies.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.zensaren.movies.bean.response.BaseResponse;
import com.zx.zxutils.util.ZXMD5Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import callback.HttpCallback;
import callback.OnRefreshListener;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The app's requests to its backend. Params are sent as one value "params": the map as JSON,
 * Base64-encoded, behind 10 random characters; the header "token" carries SP "token". Replies come
 * in the envelope of {@link BaseResponse}: code 200 hands the payload (data.response, else msg) to
 * success, any other code hands msg to error.
 */
public class HttpUtils {
    /**
     * Any code other than this one counts as an error, even when the reply carries data.
     */
    public static final int CODE_OK = 200;
    /**
     * The 62 letters and digits the random prefix is drawn from.
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /** The screen that resumed most recently (set by BaseActivity). */
    public static Activity activity;

    public static void get(String path, Map<String, Object> params, HttpCallback callback) {
        // Constants.domain must be set before this call, or only the bare path is requested.
        x.http().get(build(Constants.domain + path, params), reply(callback));
    }

    public static void post(String path, Map<String, Object> params, HttpCallback callback) {
        x.http().post(build(Constants.domain + path, params), reply(callback));
    }

    /** A GET to an absolute url. */
    public static void getUrl(String url, Map<String, Object> params, HttpCallback callback) {
        x.http().get(build(url, params), reply(callback));
    }

    /** Posts a file as the multipart part "file", reporting its progress to listener when given. */
    public static void upload(String path, File file, OnRefreshListener listener, HttpCallback callback) {
        // Params are null here, so the params value holds the prefix plus the encoding of "{}",
        // and the file travels as its own multipart part.
        RequestParams requestParams = build(Constants.domain + path, null);
        requestParams.setMultipart(true);
        requestParams.addBodyParameter("file", file);
        // Unlike get and post, this passes the listener, so onStarted, onLoading and onFinished
        // reach it.
        x.http().post(requestParams, new ProgressReply(callback, listener));
    }

    public static String getRandomString(int length) {
        Random random = new Random();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // nextInt(62) gives 0 to 61, always a valid index into CHARS.
            builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return builder.toString();
    }

    private static RequestParams build(String url, Map<String, Object> params) {
        RequestParams requestParams = new RequestParams(url);
        // The token is read again for each request, so a newly stored token is used at once; with
        // none stored the header is "".
        requestParams.addHeader("token", SPUtils.getInstance(x.app()).getString("token"));
        // A null map is sent as an empty JSON object, so the params value is always present.
        JSONObject object = new JSONObject(params == null ? new HashMap<>() : params);
        // getBytes uses the default charset, UTF-8 on Android, so non-ASCII values are encoded as
        // UTF-8.
        String encode = ZXMD5Util.base64Encode2String(object.toString().getBytes());
        // The 10 random characters go before the encoding, so the value is 10 characters longer
        // than the encoding and differs on each request even for the same params.
        requestParams.addParameter("params", getRandomString(10) + encode);
        return requestParams;
    }

    private static Callback.CommonCallback<String> reply(HttpCallback callback) {
        // Plain requests get no listener, so only the callback side of ProgressReply acts for
        // them.
        return new ProgressReply(callback, null);
    }

    /**
     * Serves both plain requests and uploads; each use of callback or listener is guarded by a
     * null check, so either may be null.
     */
    private static class ProgressReply implements Callback.ProgressCallback<String> {
        private final HttpCallback callback;
        private final OnRefreshListener listener;

        ProgressReply(HttpCallback callback, OnRefreshListener listener) {
            this.callback = callback;
            this.listener = listener;
        }

        @Override
        public void onSuccess(String result) {
            // With no callback the reply is dropped without being parsed.
            if (callback == null) {
                return;
            }
            // Text that is not a JSON object, such as an HTML page or an empty body, parses to
            // null and becomes the fixed data error message.
            BaseResponse response = GsonUtil.stringToBean(result, BaseResponse.class);
            if (response == null) {
                callback.error("数据异常");
            } else if (response.getCode() != CODE_OK) {
                callback.error(response.getMsg());
            } else if (response.getData() != null && !TextUtils.isEmpty(response.getData().getResponse())) {
                callback.success(response.getData().getResponse());
            } else {
                callback.success(response.getMsg());
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Every failure xUtils reports here gives the same fixed network message; ex is not
            // passed on.
            if (callback != null) {
                callback.error("网络异常");
            }
        }

        /**
         * A cancelled request reaches neither success nor error.
         */
        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
            // xUtils calls this after success, error or cancel alike, so the listener is told the
            // request ended in every case.
            if (listener != null) {
                listener.showComplete();
            }
        }

        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
            if (listener != null) {
                // Called as the request starts, before any onLoading, so the listener begins from
                // its reset state.
                listener.reset();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            // Only upload progress counts (isDownloading false), and total 0 is skipped to avoid
            // dividing by zero; the multiplication is done in long, e.g. 512 of 2048 bytes gives
            // 25.
            if (listener != null && !isDownloading && total > 0) {
                listener.setProgress((int) (current * 100 / total));
            }
        }
    }
}
