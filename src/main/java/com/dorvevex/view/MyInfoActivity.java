/*
 * Shows and edits the user's profile (phone, nickname, gender and head image), read from the
 * cached MyApp.userData. Tapping a row opens the matching CustomDialog, passing the width from
 * SizeUtils and, for nickname and gender, the TextView to update. A new head image flows from
 * onActivityResult to uploadImage, which sends the file as multipart form data and receives a
 * server file name. It then goes to updateInfo with index 1. On success, updateInfo updates the
 * cache, PersonFragment and the view, and copies the file to logo.jpg. The static getInstance
 * holds the most recently created instance.
 */
package com.dorvevex.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.dorvevex.MyApp;
import com.dorvevex.R;
import com.dorvevex.bean.ResultParam;
import com.dorvevex.bean.UploadImageResultParam;
import com.dorvevex.custom.CustomDialog;
import com.dorvevex.fragment.PersonFragment;
import com.dorvevex.http.CusTransformer;
import com.dorvevex.http.HttpManager;
import com.dorvevex.http.ObserverResultInfo;
import com.dorvevex.utils.FileUtils;
import com.dorvevex.utils.ImageLoadUtils;
import com.dorvevex.utils.SizeUtils;
import com.dorvevex.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
*我的信息
  */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.lin_root)
    private LinearLayout lin_root;
    @ViewInject(R.id.img_head)
    private SelectableRoundedImageView img_head;
    @ViewInject(R.id.tv_nickname)
    private TextView tv_nickname;
    @ViewInject(R.id.lin_nickname)
    private LinearLayout lin_nickname;
    @ViewInject(R.id.lin_sex)
    private LinearLayout lin_sex;
    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;
    @ViewInject(R.id.lin_address)
    private LinearLayout lin_address;
    @ViewInject(R.id.lin_my_phone)
    private LinearLayout lin_my_phone;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;

    public static MyInfoActivity getInstance;

    /**
     * Form used by uploadImage. It is cleared when an upload starts and filled with the server
     * file name under head before being passed to updateInfo.
     */
    private Map<String, Object> map = new HashMap<>();

    /**
     * Local path of the last uploaded head image, set only after the upload succeeds. While it is
     * empty, updateInfo with index 1 shows the toast and nothing more.
     */
    private String headPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_my_info);
        setTitle("个人信息");
        x.view().inject(this);
        getInstance = this;
        init();
    }

    private void init() {
        if (MyApp.userData != null) {
            tv_phone.setText(MyApp.userData.getPhone());
            if (!TextUtils.isEmpty(MyApp.userData.getName())) {
                tv_nickname.setText(MyApp.userData.getName());
            }
            // Gender codes: 1 shows 男, 0 shows 女, and any other value shows 未设置. updateInfo maps
            // back with 女 to 0 and everything else to 1.
            if (MyApp.userData.getGender() == 1) {
                tv_sex.setText("男");
            } else if (MyApp.userData.getGender() == 0) {
                tv_sex.setText("女");
            } else {
                tv_sex.setText("未设置");
            }
            if (!TextUtils.isEmpty(MyApp.userData.getHead())) {
                ImageLoadUtils.showImg(this, img_head, MyApp.userData.getHead());
            } else {
                ImageLoadUtils.showImg(this, img_head, R.mipmap.def_head);
            }
        } else {
            ImageLoadUtils.showImg(this, img_head, R.mipmap.def_head);
        }
        img_head.setOnClickListener(this);
        lin_nickname.setOnClickListener(this);
        lin_sex.setOnClickListener(this);
        lin_address.setOnClickListener(this);
        lin_my_phone.setOnClickListener(this);
    }

    /**
     * Its switch has no cases. In this class the handler is used only to post the logo copy in
     * updateInfo.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }
    };

    @Override
    public void onClick(View v) {
        // Computed on every click and passed to each dialog as its width.
        int width = SizeUtils.getWidth_Height(this, true);
        switch (v.getId()) {
            case R.id.img_head:
                showDialog();
                break;
            case R.id.lin_nickname:
                CustomDialog.createNickDialog(this, width, tv_nickname).show();
                break;
            case R.id.lin_sex:
                CustomDialog.createSexDialog(this, width, tv_sex).show();
                break;
            case R.id.lin_address:
                CustomDialog.createAddressDialog(this, width).show();
                break;
            case R.id.lin_my_phone:
                CustomDialog.createPhoneDialog(this, width).show();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode are not consulted. The upload starts only when the inherited
        // getImg_path() returns a non-empty path.
        if (!TextUtils.isEmpty(getImg_path())) {
            uploadImage(getImg_path());
        } else {
            ToastUtils.show("未获取到图片");
        }
    }

    /**
     * index selects which cached field to bring in line after the server accepts: 1 is the head, 2
     * is the nickname taken from tv_nickname, and 3 is the gender taken from tv_sex. The map
     * parameter hides the field of the same name. Nothing in MyApp.userData changes if the request
     * fails or the server reports an error.
     */
    public void updateInfo(final Map<String, Object> map, final int index) {
        HttpManager.getInstance().updateUserInfo(map).compose(new CusTransformer<ResultParam>())
                .subscribe(new ObserverResultInfo<ResultParam>(this) {
                    @Override
                    protected void onHandleSuccess(ResultParam resultParam) {
                        if (resultParam != null) {
                            if (resultParam.isSuccess()) {
                                ToastUtils.show("设置成功");
                                if (index == 1) {
                                    // headPath is the local file, not the server name sent in the
                                    // map. The cache, PersonFragment and img_head therefore all
                                    // point at the local copy.
                                    if (!TextUtils.isEmpty(headPath)) {
                                        if (MyApp.userData != null) {
                                            MyApp.userData.setHead(headPath);
                                        }
                                        PersonFragment.getInstance.updateImageHead(headPath);
                                        ImageLoadUtils.showUploadImg(MyInfoActivity.this, img_head, headPath);
                                        // Posted so the file copy runs after this callback
                                        // returns, on the main thread that mHandler is bound to.
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                org.xutils.common.util.FileUtil.copy(headPath, FileUtils.getPath() + "/logo.jpg");
                                            }
                                        });
                                    }
                                    return;
                                }
                                if (index == 2) {
                                    if (MyApp.userData != null) {
                                        // Reads the name back from tv_nickname, so it stores
                                        // whatever that view shows when the response arrives.
                                        MyApp.userData.setName(tv_nickname.getText().toString());
                                    }
                                    return;
                                }
                                if (index == 3) {
                                    if (MyApp.userData != null) {
                                        if (tv_sex.getText().toString().equals("女")) {
                                            MyApp.userData.setGender(0);
                                        } else {
                                            MyApp.userData.setGender(1);
                                        }
                                    }
                                }
                            } else {
                                ToastUtils.show(resultParam.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void onHandleFail(String msg) {
                        ToastUtils.show(msg);
                    }
                });
    }

    private void uploadImage(final String savePath) {
        // Emptied before the upload, so only the head key filled on success reaches updateInfo.
        map.clear();
        File file = new File(savePath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("file", file.getName(), requestBody);
        MultipartBody part = builder.build();
        HttpManager.getInstance().uploadImage(part).compose(new CusTransformer<UploadImageResultParam>())
                .subscribe(new ObserverResultInfo<UploadImageResultParam>(this) {
                    @Override
                    protected void onHandleSuccess(UploadImageResultParam resultParam) {
                        if (resultParam != null) {
                            if (resultParam.isSuccess() && resultParam.getData() != null) {
                                // headPath is set only here. A failed upload leaves the previous
                                // value in place and never calls updateInfo.
                                headPath = savePath;
                                // The server file name, not the local path, is what updateInfo
                                // sends under head.
                                map.put("head", resultParam.getData().getFileName());
                                updateInfo(map, 1);
                            } else {
                                ToastUtils.show(resultParam.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void onHandleFail(String msg) {
                        ToastUtils.show(msg);
                    }
                });
    }

}
