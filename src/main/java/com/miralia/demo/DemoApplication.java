/*
 * Sets up the image loader with default settings once per process, since Application.onCreate runs
 * before any activity is created.
 */
package com.miralia.demo;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Initialises Universal Image Loader once, before any screen shows a photo.
 */
public class DemoApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
