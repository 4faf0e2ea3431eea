package com.zensaren.movies.utils;

/**
 * HttpUtils joins paths to domain with no separator, so domain must keep its trailing "/".
 */
public class Constants {
    /** Base of every relative request path, "<host>/web/"; set by SplashActivity. */
    public static String domain = "";
}
