package com.veldania.souyue.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.veldania.souyue.MainApplication;

/** The shared Universal Image Loader with the app's display options (cached in memory and on disc). */
public class MyImageLoader {
    public static ImageLoader imageLoader = ImageLoader.getInstance();
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory().cacheOnDisc().build();

    static {
        if (!imageLoader.isInited() && MainApplication.getInstance() != null) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(MainApplication.getInstance()));
        }
    }
}
