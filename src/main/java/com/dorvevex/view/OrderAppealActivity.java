/*
 * Lets the user file an appeal for the order given by the id extra, with text and up to three
 * photos. Tapping img_1, img_2 or img_3 records the slot in index and calls showDialog.
 * onActivityResult then uploads the picked file, and the upload callback stores the returned file
 * name in imgs and shows the returned URL in that slot's view. Submitting requires text and at
 * least one stored name, then joins the names and calls orderAppeal. On success, orderAppeal flags
 * OrderListFragment.isJump and closes the activity.
 */
package com.dorvevex.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.bean.ResultParam;
import com.dorvevex.bean.UploadImageResultParam;
import com.dorvevex.fragment.OrderListFragment;
import com.dorvevex.http.CusTransformer;
import com.dorvevex.http.HttpManager;
import com.dorvevex.http.ObserverResultInfo;
import com.dorvevex.utils.ImageLoadUtils;
import com.dorvevex.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
*申诉
  */
public class OrderAppealActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.edit_content)
    private EditText edit_content;
    @ViewInject(R.id.img_1)
    private ImageView img_1;
    @ViewInject(R.id.img_2)
    private ImageView img_2;
    @ViewInject(R.id.img_3)
    private ImageView img_3;
    @ViewInject(R.id.tv_sure_appeal)
    private TextView tv_sure_appeal;
    @ViewInject(R.id.lin_no_appeal)
    private LinearLayout lin_no_appeal;

    /**
     * Holds one uploaded server file name per slot, indices 0 to 2. Each entry is null until that
     * slot's upload succeeds, and a later upload to the same slot overwrites it.
     */
    private String[] imgs = new String[3];

    private String img_path = "";

    private Map<String, Object> param = new HashMap<>();

    private List<String> list = new ArrayList<>();

    private int id = 0;
    /**
     * Millisecond timestamp from the finish_time extra, or 0 when the extra is missing.
     */
    private long finish_time = 0;

    // 当前选择的图片位置
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_order_appeal);
        setTitle("订单申诉");
        x.view().inject(this);
        init();
    }

    private void init() {
        id = getIntent().getIntExtra("id", 0);
        finish_time = getIntent().getLongExtra("finish_time", 0);
        // 1000 * 60 * 60 * 24 is 86,400,000 ms, one day, which fits in an int. lin_no_appeal
        // becomes visible once a day has passed since finish_time. With a missing extra,
        // finish_time is 0, so the view is shown.
        if ((System.currentTimeMillis() - finish_time) >= (1000 * 60 * 60 * 24)) {
            lin_no_appeal.setVisibility(View.VISIBLE);
        } else {
            lin_no_appeal.setVisibility(View.GONE);
        }
        tv_sure_appeal.setOnClickListener(this);
        img_1.setOnClickListener(this);
        img_2.setOnClickListener(this);
        img_3.setOnClickListener(this);
    }

    private void orderAppeal(final Map<String, Object> map) {
        HttpManager.getInstance().orderAppeal(map).compose(new CusTransformer<ResultParam>())
                .subscribe(new ObserverResultInfo<ResultParam>(this) {
                    @Override
                    protected void onHandleSuccess(ResultParam resultParam) {
                        if (resultParam != null) {
                            if (resultParam.isSuccess()) {
                                ToastUtils.show("已提交申诉");
                                // The flag is set only when an OrderListFragment instance exists.
                                if (OrderListFragment.getInstance != null) {
                                    OrderListFragment.isJump = true;
                                }
                                finish();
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
                                // The slot is chosen from index as it stands when the response
                                // arrives. Any value other than 0 or 1 goes to slot 2.
                                if (index == 0) {
                                    // The slot stores the uploaded name, while the view shows the
                                    // server URL.
                                    imgs[0] = resultParam.getData().getFileName();
                                    ImageLoadUtils.showImg(OrderAppealActivity.this, img_1, resultParam.getData().getUrl());
                                } else if (index == 1) {
                                    imgs[1] = resultParam.getData().getFileName();
                                    ImageLoadUtils.showImg(OrderAppealActivity.this, img_2, resultParam.getData().getUrl());
                                } else {
                                    imgs[2] = resultParam.getData().getFileName();
                                    ImageLoadUtils.showImg(OrderAppealActivity.this, img_3, resultParam.getData().getUrl());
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only non-empty paths are uploaded, and requestCode and resultCode are not examined. The
        // three branches make the same call, and index is read later in the upload callback.
        img_path = getImg_path();
        if (!TextUtils.isEmpty(img_path)) {
            if (index == 0) {
                uploadImage(getImg_path());
            } else if (index == 1) {
                uploadImage(getImg_path());
            } else {
                uploadImage(getImg_path());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure_appeal:
                // Cleared first, so a rejected or repeated submit starts from an empty map.
                param.clear();
                String content = edit_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("请填写申诉内容");
                    return;
                }
                // All three slots empty means no upload has succeeded yet, so submitting is
                // blocked.
                if (TextUtils.isEmpty(imgs[0]) && TextUtils.isEmpty(imgs[1]) && TextUtils.isEmpty(imgs[2])) {
                    ToastUtils.show("至少上传一张照片");
                    return;
                }
                for (int i = 0; i < imgs.length; i++) {
                    // Empty slots are skipped; the names are sent comma-separated.
                    if (!TextUtils.isEmpty(imgs[i])) {
                        // For imgs {a.jpg, null, c.jpg}, the first pass finds no images key and
                        // stores a.jpg. The third pass finds it and stores a.jpg,c.jpg.
                        param.put("images", (param.containsKey("images") ? param.get("images") + "," : "") + imgs[i]);
                    }
                }
                param.put("id", id);
                param.put("content", content);
                orderAppeal(param);
                break;
            case R.id.img_1:
                // index is set before showDialog so that onActivityResult and the upload callback
                // know which slot to fill.
                index = 0;
                showDialog();
                break;
            case R.id.img_2:
                index = 1;
                showDialog();
                break;
            case R.id.img_3:
                index = 2;
                showDialog();
                break;
        }
    }

}
