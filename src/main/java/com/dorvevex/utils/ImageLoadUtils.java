package com.dorvevex.utils;

import android.content.Context;
import android.widget.ImageView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Image loading through xUtils; a url may be an http address or a local file path.
 */
public class ImageLoadUtils {

    public static void showImg(Context context, ImageView imageView, String url) {
        x.image().bind(imageView, url);
    }

    public static void showImg(Context context, ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * A photo just taken or picked, from its local path.
     */
    public static void showUploadImg(Context context, ImageView imageView, String path) {
        x.image().bind(imageView, path);
    }

    /**
     * The full image for the zoomable detail view, scaled to fit instead of cropped.
     */
    public static void showLoadImg(Context context, ImageView imageView, String url) {
        ImageOptions options = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .build();
        x.image().bind(imageView, url, options);
    }

    /**
     * A file that is rewritten at the same path (the QR code), so the memory cache is skipped.
     */
    public static void display(ImageView imageView, String path) {
        ImageOptions options = new ImageOptions.Builder()
                .setUseMemCache(false)
                .build();
        x.image().bind(imageView, path, options);
    }
}
