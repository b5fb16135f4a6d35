/*
 * The banner library calls displayImage for each slide. The cast means each banner item must be a
 * url string.
 */
package com.dorvevex.utils;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

/**
 * Loads the ad banner's image urls.
 */
public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        ImageLoadUtils.showImg(context, imageView, (String) path);
    }
}
