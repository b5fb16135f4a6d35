/*
 * Shows one image, named by the "path" intent extra, in a zoomable PhotoView. If the extra is
 * missing or empty, a toast is shown and the view stays empty; otherwise the image loader fills
 * the view.
 */
package com.dorvevex.view;

import android.os.Bundle;
import android.text.TextUtils;

import com.github.chrisbanes.photoview.PhotoView;
import com.dorvevex.R;
import com.dorvevex.utils.ImageLoadUtils;
import com.dorvevex.utils.ToastUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ImageDetailActivity extends BaseActivity {
    @ViewInject(R.id.photo_view)
    private PhotoView photo_view;
    private ArrayList<String> paths = null;
    private String path="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_image_detail);
        setTitle("图片详情");
        x.view().inject(this);

        path = getIntent().getStringExtra("path");
        // TextUtils.isEmpty treats both a missing extra (null) and an empty string as missing; the
        // activity stays open either way.
        if (TextUtils.isEmpty(path)){
            ToastUtils.show("没有获取到图片");
            return;
        }else{
            init();
        }
    }

    private void init() {
        ImageLoadUtils.showLoadImg(this, photo_view, path);
    }

}
