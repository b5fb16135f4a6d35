/*
 * Builds paths under the app's folder on external storage. It names photo files with timestamps,
 * decodes images at reduced size with power-of-two sampling, and writes bitmaps as JPEG or PNG. It
 * also downloads the update package with xUtils, showing progress in the caller's dialog, and
 * hands the file to the package installer.
 */
package com.dorvevex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The app's folder on external storage (photos, QR code, downloaded update) and the file work
 * done in it.
 */
public class FileUtils {
    /**
     * The file name deleteFile removes. downloadFile writes to whatever name its caller passes.
     */
    public static final String APK_NAME = "dorvevex.apk";

    /**
     * External storage + "/dorvevex", created when missing.
     */
    public static String getPath() {
        // Every path helper here goes through getPath, so the folder is recreated on each call if
        // it was removed. The result of mkdirs is not checked.
        File dir = new File(Environment.getExternalStorageDirectory(), "dorvevex");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getIDPath(String name) {
        return getPath() + File.separator + name;
    }

    public static boolean isExist(String path) {
        return new File(path).exists();
    }

    /**
     * Deletes the update package downloaded earlier.
     */
    public static void deleteFile() {
        File file = new File(getPath(), APK_NAME);
        if (file.exists()) {
            file.delete();
        }
    }

    public static String makeTmpPhotoPath(String dir) {
        // The name is unique to the millisecond; two calls within the same millisecond return the
        // same path.
        return dir + File.separator + "tmp_photo_" + System.currentTimeMillis() + ".jpg";
    }

    public static String makeTmpCutPath(String dir) {
        return dir + File.separator + "tmp_cut_" + System.currentTimeMillis() + ".jpg";
    }

    public static String makeSavePhotoPath(String dir) {
        return dir + File.separator + "photo_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * The file path behind a file:// or content:// Uri; null when it cannot be found.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated as a plain file path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Reads the media store's DATA column. This works for content Uris that have that
            // column; other content Uris give null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }

    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        // Doubles the sample while the halved image still covers the target in both sides. For a
        // 3000x4000 image and a 480x800 target: 2 gives 1500x2000 and 4 gives 750x1000, both large
        // enough; 8 would give 375 < 480, so 4 is used.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Decodes the image and scales it to exactly width x height; throws when the file is no image.
     */
    public static Bitmap resizeBitmapForce(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in; no pixels are
        // decoded.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // The aspect ratio is not kept. A file that does not decode gives a null bitmap, and
        // createScaledBitmap then throws.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Decodes the image at a size near 480x800 or smaller.
     */
    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        // Because of sampleSize, the result stays at least 480x800 when the source is larger than
        // that, and images smaller than the target are decoded at full size.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the bitmap as JPEG to path, creating dir first; false when it could not be written.
     */
    public static boolean savePhotoToSDcard(String dir, Bitmap bitmap, String path) {
        new File(dir).mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Quality 100 is the least JPEG compression. The result is whatever compress reports.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the bitmap as PNG to path, replacing any file there.
     */
    public static File saveBitmap(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality argument has no effect. The stream is closed even if
            // compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * Downloads the update package to getPath()/name with the progress in the update dialog, then
     * opens the installer. Without a cancel button (forced update) the dialog stays open.
     */
    public static void downloadFile(final Activity activity, final Dialog dialog, final TextView tv_content,
                                    final TextView tv_cancel, final TextView tv_sure, final ProgressBar pro_bar,
                                    String url, String name) {
        RequestParams params = new RequestParams(url);
        // Passing setAutoRename(false) keeps this exact name. setAutoResume continues a partial
        // file already at this path.
        params.setSaveFilePath(getPath() + File.separator + name);
        params.setAutoRename(false);
        params.setAutoResume(true);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                // The confirm button stays disabled until onFinished, which runs after either
                // success or failure.
                tv_sure.setEnabled(false);
                tv_content.setText("正在下载...");
                pro_bar.setMax(100);
                pro_bar.setProgress(0);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // An unknown length (0 or less) skips the progress update, which also avoids
                // dividing by zero. For example, 512 of 2048 bytes gives 25.
                if (total > 0) {
                    int percent = (int) (current * 100 / total);
                    pro_bar.setProgress(percent);
                    tv_content.setText("正在下载..." + percent + "%");
                }
            }

            @Override
            public void onSuccess(File file) {
                pro_bar.setProgress(100);
                tv_content.setText("下载完成");
                tv_sure.setText("安装");
                install(activity, file);
                // A visible cancel button means the update is optional, so the dialog closes. For
                // a forced update the dialog stays open after the installer starts.
                if (tv_cancel.getVisibility() == View.VISIBLE) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                tv_content.setText("下载失败，请重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                tv_sure.setEnabled(true);
            }
        });
    }

    private static void install(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, "com.dorvevex.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // The installer is started as a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
}
