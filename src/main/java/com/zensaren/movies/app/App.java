package com.zensaren.movies.app;

import android.app.Application;

import com.zx.zxutils.ZXApp;

import org.xutils.x;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        ZXApp.init(this);
    }
}
