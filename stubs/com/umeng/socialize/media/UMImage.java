// Stand-in for Umeng share's UMImage (not served here): an image to share, from a file or a resource.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
    private File file;
    private int resId;

    public UMImage(Context context, File file) {
        this.file = file;
    }

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
