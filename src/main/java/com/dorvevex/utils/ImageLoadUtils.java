package com.dorvevex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.joooonho.SelectableRoundedImageView;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Image loading through xUtils; a url may be an http address or a local file path.
 */
public class ImageLoadUtils {

    public static void showImg(Context context, ImageView imageView, String url) {
        bind(imageView, url);
    }

    public static void showImg(Context context, ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * A photo just taken or picked, from its local path.
     */
    public static void showUploadImg(Context context, ImageView imageView, String path) {
        bind(imageView, path);
    }

    /**
     * SelectableRoundedImageView wraps the drawable it is given, so xUtils' bind no longer finds
     * its loading drawable in the view and drops the image: such views get the image through a
     * plain ImageView of their own.
     */
    private static void bind(final ImageView imageView, String url) {
        // Any other ImageView is bound directly.
        if (!(imageView instanceof SelectableRoundedImageView)) {
            x.image().bind(imageView, url);
            return;
        }
        // A fresh view, one per load, that is never shown. It only receives the image, which
        // onSuccess hands on.
        final ImageView loading = new ImageView(imageView.getContext());
        x.image().bind(loading, url, new Callback.CommonCallback<Drawable>() {
            // xUtils holds its view weakly and cancels the load once it is gone
            private final ImageView view = loading;

            @Override
            public void onSuccess(Drawable result) {
                // Rounded views get no placeholder or error image; a failed load leaves the old
                // image in place.
                imageView.setImageDrawable(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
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
