/*
 * Builds a QR code from the cached user's invitation code, saves it as myid.png and shows it in
 * img_id, next to the user's name, code and head image. init fills the text and head from
 * MyApp.userData, then posts the QR work to handler. handler draws the saved file once message 0
 * arrives.
 */
package com.dorvevex.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvevex.MyApp;
import com.dorvevex.R;
import com.dorvevex.bean.LoginResultParam;
import com.dorvevex.utils.FileUtils;
import com.dorvevex.utils.ImageLoadUtils;
import com.dorvevex.utils.QRCodeUtil;
import com.dorvevex.utils.SizeUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
*我的二维码
  */
public class MyIDActivity extends BaseActivity {

    @ViewInject(R.id.img_id)
    private ImageView img_id;
    @ViewInject(R.id.img_head)
    private ImageView img_head;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_recommend_code)
    private TextView tv_recommend_code;

    private int width;

    private String path = "", recommend = "", head_path = "", img_path = "";

    private LoginResultParam.DataBean userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_my_id);
        setTitle("我的二维码");
        setTitleAlignLeft(true);
        x.view().inject(this);
        if (MyApp.userData != null) {
            userData = MyApp.userData;
        }
        init();
    }

    private void init() {
        // If MyApp.userData is null, the labels and head keep their layout state and recommend
        // keeps its initial value when it is encoded.
        if (userData != null) {
            recommend = userData.getInvitation_code();
            tv_recommend_code.setText("推荐码：" + recommend);
            tv_name.setText(userData.getName());
            head_path = userData.getHead();
            ImageLoadUtils.showImg(this, img_head, head_path);
        }
        width = SizeUtils.getWidth_Height(this, true);
        // handler is a field initialised when the activity is constructed, so it exists here even
        // though it is declared below. The Runnable runs later on the main thread, after onCreate
        // returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    path = FileUtils.getIDPath("myid.png");
                    Bitmap logoBitmap = null;
                    // A logo.jpg in the ID folder takes precedence. Otherwise the bundled def_head
                    // image is used as the logo.
                    if (FileUtils.isExist(FileUtils.getIDPath("logo.jpg"))) {
                        logoBitmap = FileUtils.getSmallBitmap(FileUtils.getIDPath("logo.jpg"));
                    } else {
                        logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.def_head);
                    }
                    // The QR side is width minus a sixth of it, with integer division rounding
                    // down. For example, a width of 1080 gives 1080 - 180 = 900.
                    Bitmap qrBitmap = QRCodeUtil.createQRImage(recommend, width - width / 6, logoBitmap);
                    img_path = FileUtils.saveBitmap(qrBitmap, path).getAbsolutePath();
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                ImageLoadUtils.display(img_id, img_path);
            }
        }
    };

}
