package com.zensaren.movies.view;

import android.content.Context;

import xyz.doikki.videocontroller.StandardVideoController;

/**
 * The details page's player controller: gestures, lock, loading and fullscreen of the standard
 * controller; the page adds its own control components.
 */
public class VideoController extends StandardVideoController {

    /**
     * Adds nothing to the standard controller; the page attaches its own components to it.
     */
    public VideoController(Context context) {
        super(context);
    }
}
