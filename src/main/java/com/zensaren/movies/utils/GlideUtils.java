/*
 * Loads pictures into views with Glide, showing one placeholder drawable while loading and the
 * same one when the load fails; the plain load uses the default loading picture, loadH the wide
 * one.
 */
package com.zensaren.movies.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.wjdapp.waijudi.R;

public class GlideUtils {

    public static void load(String url, ImageView imageView) {
        load(url, imageView, R.mipmap.default_loading);
    }

    public static void load(String url, ImageView imageView, int placeholder) {
        // Glide.with(imageView) ties the request to the screen that holds the view, so the load
        // stops with that screen.
        Glide.with(imageView).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    /** For landscape pictures: the wide placeholder. */
    public static void loadH(String url, ImageView imageView) {
        load(url, imageView, R.mipmap.default_loading_h);
    }
}
