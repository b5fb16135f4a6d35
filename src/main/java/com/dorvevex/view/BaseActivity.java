/*
 * Hosts a title bar and a content container, and offers subclasses a bottom popup for taking a
 * photo or picking one from the gallery. onCreate sets the shared layout and grows the title bar
 * by the status bar height. Subclasses then fill the frame with addContentView and setTitle.
 * showDialog opens the popup, whose buttons start the camera or gallery with
 * startActivityForResult. onActivityResult runs the returned image through
 * FileUtils.resizeBitmapForce at 500 by 500, saves it under TEMP_FILE_PATH, stores the path via
 * setImg_path and stages it as the result extra "save_path". tempPhotoPath goes into the saved
 * state so a camera result can still be located after the activity is recreated.
 */
package com.dorvevex.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.custom.StatusBarCompat;
import com.dorvevex.utils.FileUtils;

import java.io.File;

import org.xutils.common.util.LogUtil;

public class BaseActivity extends Activity {

    /**
     * Views from activity_base. lin_root receives the subclass layout. lin_title is the bar whose
     * height and top padding are increased by the status bar height.
     */
    private LinearLayout lin_root;
    private LinearLayout lin_back;
    private LinearLayout lin_title;
    private TextView tv_title;
    private LinearLayout lin_sure;
    private TextView tv_sure;

    /***************************************拍照相关***********************************************************/
    // 拍照
    public static final int PHOTO_CAMERA = 11;
    // 相册
    public static final int PHOTO_LOCAL_SELECT = 12;
    // 裁剪
    public static final int PHOTO_CUT = 13;
    /**
     * Popup content and its three buttons are inflated anew on each CameraPopupWindow call.
     * popupWindow holds the most recent popup so dismiss can close it.
     */
    private View mMenuView;
    private TextView tv_cancel, tv_camera, tv_album;
    private PopupWindow popupWindow;
    // 照片存放的路径
    private String img_path;
    /**
     * Holds the resized image between the resize step and the save step in onActivityResult.
     */
    private Bitmap suitBitmap;

    // 拍照的临时保存地址
    private String tempPhotoPath;
    // 切割头像的临时保存地址
    private String tempCutPath;
    // 临时文件的路径
    private static final String TEMP_FILE_PATH = FileUtils.getPath();

    /***************************************拍照相关***********************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restores the camera output path before anything else. A PHOTO_CAMERA result delivered
        // after the activity was recreated while the camera was open can still find its file.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) tempPhotoPath = savedInstanceState.getString("tempPhotoPath");
        // Subclasses must call super.onCreate before addContentView or setTitle, because the views
        // those methods use are only looked up here.
        setContentView(R.layout.activity_base);

        //设置沉浸式透明状态栏
        StatusBarCompat.translucentStatusBar(this);

        lin_root = findViewById(R.id.lin_root);
        lin_back = findViewById(R.id.lin_back);
        lin_title = findViewById(R.id.lin_title);
        tv_title = findViewById(R.id.tv_title);
        lin_sure = findViewById(R.id.lin_sure);
        tv_sure = findViewById(R.id.tv_sure);


        //给TitleBar加上状态栏的高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Example: a 48px bar with a 24px status bar becomes 72px tall with 24px top padding,
            // so its content sits below the translucent status bar.
            int status_height = StatusBarCompat.getStatusBarHeight(this);
            // A fresh LayoutParams replaces the one from XML, so any margins or weight given to
            // lin_title in the layout file are not carried over.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lin_title.getLayoutParams().height + status_height);
            lin_title.setLayoutParams(lp);
            lin_title.setPadding(0, status_height, 0, 0);
        }

        // The back area only finishes the activity; the caller receives whatever setResult last
        // staged, if anything.
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * These return the values declared in lin_root's layout params, which may be the MATCH_PARENT
     * or WRAP_CONTENT constants rather than pixels. addContentView copies them onto the inflated
     * view.
     */
    private int getViewHeight() {
        return lin_root.getLayoutParams().height;
    }

    private int getViewWidth() {
        return lin_root.getLayoutParams().width;
    }

    /**
     * setTitleAlignLeft(标题是否靠左对齐)
     *
     * @param alignLeft true 时标题靠左垂直居中，否则居中
     */

    public void setTitleAlignLeft(boolean alignLeft) {

        if (alignLeft) {
            tv_title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else {
            tv_title.setGravity(Gravity.CENTER);
        }
    }

    /**
     * 动态加载视图
     *
     * @param resourceId
     */
    public void addContentView(int resourceId) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null parent, so the root attributes of the inflated layout are not
        // turned into layout params; the params set below supply them instead.
        View view = inflater.inflate(resourceId, null);
        lin_root.addView(view);
        // Resets the title to centered on every call. A subclass that wants a left-aligned title
        // must call setTitleAlignLeft after addContentView.
        setTitleAlignLeft(false);

        int width = getViewWidth();
        int height = getViewHeight();
        // Example: if lin_root is MATCH_PARENT by MATCH_PARENT, the added view fills lin_root the
        // same way.
        view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    /**
     * 标题
     *
     * @param title
     */

    public void setTitle(String title) {
        // Overloads Activity.setTitle. A String argument resolves here and writes the custom bar's
        // TextView, while a CharSequence or resource id still reaches the framework title.
        tv_title.setText(title);
    }

    /**
     * Entry point for subclasses to open the photo source popup.
     */
    public void showDialog(){
        CameraPopupWindow();
    }

    /**
     * Path of the last image saved by onActivityResult; null until a camera or album result has
     * been saved successfully.
     */
    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    /**
     * Builds a new popup on each call, shows it at the bottom of lin_root and dims the window
     * until it is dismissed.
     */
    private void CameraPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_bottom_alpha, null);

        popupWindow = new PopupWindow(mMenuView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAtLocation(lin_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                0);
        // 设置背景颜色变暗
        setBackground(this, 0.6f);

        tv_album = mMenuView
                .findViewById(R.id.tv_album);
        tv_camera = mMenuView
                .findViewById(R.id.tv_camera);
        tv_cancel = mMenuView
                .findViewById(R.id.tv_cancel);

        popupWindow.setContentView(mMenuView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.contextMenuAnim);
        // Semi-transparent black background. A non-null background drawable is what lets outside
        // touches and the back key close a PopupWindow on older platform versions.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // Runs for every kind of dismissal, including an outside touch and the back key, so the
        // window alpha is restored on each path.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setBackground(BaseActivity.this, 1f);
                popupWindow.dismiss();
            }
        });

        // 拍照
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                startCamara();
            }
        });

        // 相册
        tv_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAlbum();
                dismiss();
            }
        });

        // 取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 空白处取消
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int contentTop = mMenuView.findViewById(
                        R.id.lin_content).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < contentTop) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });

    }

    /**
     * 恢复背景透明度并关闭弹窗
     */
    private void dismiss() {
        // Restores alpha first and tolerates a popup that was never created. The dismiss listener
        // then runs and sets alpha to 1 again.
        setBackground(this, 1f);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void setBackground(Activity context, float bgAlpha) {
        // 0.6 dims the window and 1 restores it. The change takes effect only when the attributes
        // are passed back through setAttributes.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        context.getWindow().setAttributes(lp);
    }

    /**
     * startCamara(启动相机)
     */
    private void startCamara() {
        // mkdir creates only the last directory level, so the parent directories must already
        // exist.
        File tempFile = new File(TEMP_FILE_PATH);
        if (!tempFile.exists()) {
            try {
                tempFile.mkdir();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Kept in the field so onActivityResult and onSaveInstanceState can find the file the
        // camera writes.
        tempPhotoPath = FileUtils.makeTmpPhotoPath(TEMP_FILE_PATH);
        File phototFile = new File(tempPhotoPath);
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, "com.dorvevex.fileprovider", phototFile);
        } else {
            imageUri = Uri.fromFile(phototFile);
        }
        Intent intent = new Intent();
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        // With EXTRA_OUTPUT set, the camera writes the full image to tempPhotoPath and the result
        // Intent may be null. This is why the PHOTO_CAMERA case reads the file rather than data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("autofocus", true); // 自动对焦
        intent.putExtra("fullScreen", false); // 全屏
        intent.putExtra("showActionIcons", false);
        startActivityForResult(intent, PHOTO_CAMERA);
    }

    /**
     * 启动剪切activity
     *
     * @param uri
     */
    private void startPhotoCutter(Uri uri) {
        // Requests a 1:1 crop that is written to tempCutPath instead of being returned in the
        // Intent; the PHOTO_CUT case then reads that file.
        tempCutPath = FileUtils.makeTmpCutPath(TEMP_FILE_PATH);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("crop", "true");

        File tempFile = new File(TEMP_FILE_PATH);
        if (!tempFile.exists()) {
            try {
                tempFile.mkdirs();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        intent.putExtra("output", Uri.fromFile(new File(tempCutPath)));
        startActivityForResult(intent, PHOTO_CUT);
    }

    /**
     * 启动相册
     */
    private void startAlbum() {
        // Picks from external images; the chosen item's content URI comes back in data.getData().
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, PHOTO_LOCAL_SELECT);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only tempPhotoPath is saved, since it is the value needed to locate a camera result
        // after recreation.
        outState.putString("tempPhotoPath", tempPhotoPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
        // This local shadows the img_path field; the field changes only through setImg_path after
        // a successful save.
        String img_path;
        switch (requestCode) {
            case PHOTO_CAMERA: // 拍照
                // data is not consulted here because the image is read back from tempPhotoPath.
                if (resultCode == RESULT_OK) {
                    File tempFile = new File(TEMP_FILE_PATH);
                    if (!tempFile.exists()) {
                        try {
                            tempFile.mkdir();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    try {
                        // Uri.fromFile never returns null, so this check always passes.
                        // tempPhotoPath comes from the last startCamara, kept across a
                        // recreation in the saved state.
                        uri = Uri.fromFile(new File(tempPhotoPath));
                        if (uri != null) {
                            img_path = FileUtils.getRealFilePath(this, uri);
                            try {
                                // If resizing throws, nothing is saved below.
                                suitBitmap = FileUtils.resizeBitmapForce(img_path, 500, 500);
                            } catch (Exception e) {
                                e.printStackTrace();
                                suitBitmap = null;
                            }

                            // The resized image goes to a new path from makeSavePhotoPath, not
                            // back over the source, so img_path ends up pointing at the copy.
                            img_path = FileUtils.makeSavePhotoPath(TEMP_FILE_PATH);
                            // The path is recorded and returned as "save_path" only when the save
                            // reports success. Otherwise the field keeps its earlier value and no
                            // result is staged.
                            if (FileUtils.savePhotoToSDcard(TEMP_FILE_PATH, suitBitmap, img_path)) {
                                LogUtil.e("图片地址=" + img_path);
                                setImg_path(img_path);
                                Intent intent = new Intent();
                                intent.putExtra("save_path", img_path);
                                // setResult only stages the result; the caller receives it when
                                // this activity finishes, for example through the back area.
                                setResult(RESULT_OK, intent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case PHOTO_LOCAL_SELECT: // 相册
                // data is required in this branch because the picked URI arrives in it.
                if (resultCode == RESULT_OK && data != null) {
                    uri = data.getData();
                    img_path = FileUtils.getRealFilePath(this, uri);
                    try {
                        suitBitmap = FileUtils.resizeBitmapForce(img_path, 500, 500);
                    } catch (Exception e) {
                        e.printStackTrace();
                        suitBitmap = null;
                    }
                    img_path = FileUtils.makeSavePhotoPath(TEMP_FILE_PATH);
                    if (FileUtils.savePhotoToSDcard(TEMP_FILE_PATH, suitBitmap, img_path)) {
                        LogUtil.e("图片地址=" + img_path);
                        setImg_path(img_path);
                        Intent intent = new Intent();
                        intent.putExtra("save_path", img_path);
                        setResult(RESULT_OK, intent);
                    }
                }
                break;
            // This branch saves the resized crop but calls neither setImg_path nor setResult. If
            // resizing throws, suitBitmap keeps its value from an earlier result.
            case PHOTO_CUT: // 剪切
                if (resultCode == RESULT_OK) {
                    try {
                        suitBitmap = FileUtils.resizeBitmapForce(tempCutPath, 500, 500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    img_path = FileUtils.makeSavePhotoPath(TEMP_FILE_PATH);
                    FileUtils.savePhotoToSDcard(TEMP_FILE_PATH, suitBitmap, img_path);
                }
        }
    }

}
