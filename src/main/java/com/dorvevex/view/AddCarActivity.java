/*
 * Lets the user add a new car or edit an existing one by entering a plate number, a type, a colour
 * and a photo. onCreate reads the intent extras and, when a car is passed in, fills the fields
 * from it; init attaches the click handlers and fetches the base car data that the type and colour
 * pickers need. On confirm, a new or replaced photo is uploaded first, and the file name the
 * server returns is posted with the other fields to the add or edit endpoint. In edit mode an
 * unchanged photo skips the upload. The fields car_type, car_color, save_path and isEditImg are
 * shared by the click, picker-result and network callbacks.
 */
package com.dorvevex.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.bean.CarBaseInfoParam;
import com.dorvevex.bean.CarInfo;
import com.dorvevex.bean.CarListResultParam;
import com.dorvevex.bean.ResultParam;
import com.dorvevex.bean.UploadImageResultParam;
import com.dorvevex.custom.CustomDialog;
import com.dorvevex.fragment.CarFragment;
import com.dorvevex.http.CusTransformer;
import com.dorvevex.http.HttpManager;
import com.dorvevex.http.ObserverResultInfo;
import com.dorvevex.utils.ImageLoadUtils;
import com.dorvevex.utils.SizeUtils;
import com.dorvevex.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddCarActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.img_add_car)
    private ImageView img_add_car;
    @ViewInject(R.id.lin_car_num)
    private LinearLayout lin_car_num;
    @ViewInject(R.id.tv_car_id)
    private TextView tv_car_id;
    @ViewInject(R.id.lin_type)
    private LinearLayout lin_type;
    @ViewInject(R.id.tv_car_type)
    private TextView tv_car_type;
    @ViewInject(R.id.lin_car_color)
    private LinearLayout lin_car_color;
    @ViewInject(R.id.tv_car_color)
    private TextView tv_car_color;
    @ViewInject(R.id.img_car)
    private ImageView img_car;
    @ViewInject(R.id.lin_sure)
    private LinearLayout lin_sure;

    /**
     * Set only by the type picker result. It stays null until the user picks a type, and in that
     * case postEdit falls back to the stored type of the car being edited.
     */
    private CarInfo car_type;
    /**
     * Set only by the colour picker result. While it is null, postEdit uses the colour name of the
     * car being edited.
     */
    private CarInfo car_color;
    /**
     * Request codes passed to startActivityForResult. onActivityResult matches them to tell the
     * type result from the colour result.
     */
    private static final int car_type_result = 1, car_color_result = 2;
    /**
     * Holds the local path of the picked photo. In edit mode it starts as the car's stored image
     * value, which postEdit sends back unchanged if no new photo is picked.
     */
    private String save_path = "";
    /**
     * Reused by both submit paths. postEdit and postAdd clear it before filling it, so keys from
     * an earlier submit do not carry over.
     */
    private Map<String, Object> param = new HashMap<>();
    private List<CarListResultParam.DataBean> carList = new ArrayList<>();
    private CarListResultParam.DataBean carInfo;// 当前要被编辑的车辆信息
    /**
     * Only chooses the title. Whether confirm adds or edits is decided by carInfo being non-null.
     */
    private boolean isEdit = false;// 是否为编辑车辆
    private int from = 0; // 来源页面
    /**
     * Turns true once onActivityResult receives a picked image path. In edit mode it decides
     * whether confirm uploads before posting.
     */
    private boolean isEditImg = false;
    /**
     * Filled asynchronously by getCarInfoList. Until it arrives, taps on the type and colour rows
     * do nothing.
     */
    private CarBaseInfoParam.DataBean baseInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_add_car);
        x.view().inject(this);
        // The "isEdit", "from" and "car_info" extras come from the starting intent. car_info is
        // absent when a new car is being added.
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        from = getIntent().getIntExtra("from", 0);
        carInfo = (CarListResultParam.DataBean) getIntent().getSerializableExtra("car_info");
        if (isEdit)
            setTitle("编辑车辆");
        else setTitle("添加车辆");
        if (carInfo != null) {
            // The plate is upper-cased for display. postEdit and postAdd later read this same text
            // back as the plate number.
            tv_car_id.setText(carInfo.getLicense_no().toUpperCase());
            tv_car_type.setText(carInfo.getTypeName());
            tv_car_color.setText(carInfo.getColor());
            // The existing image is kept as save_path so that an edit without a new photo passes
            // the image check on confirm. The image view is shown only when such an image exists.
            save_path = carInfo.getImage();
            if (!TextUtils.isEmpty(save_path)) {
                img_car.setVisibility(View.VISIBLE);
                ImageLoadUtils.showImg(this, img_car, save_path);
            }
        }
        init();
    }

    private void init() {
        lin_sure.setVisibility(View.VISIBLE);
        lin_sure.setOnClickListener(this);
        // Base car data is requested once, here. Its result gates the type and colour pickers.
        getCarInfoList();
        img_add_car.setOnClickListener(this);
        lin_car_num.setOnClickListener(this);
        lin_car_color.setOnClickListener(this);
        lin_type.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Computed on every click but used only by the plate-number dialog.
        int screenWidth = SizeUtils.getWidth_Height(this, true);// boolean 是否为宽度
        // Built up front for both pickers. Each picker sends baseInfo under "car" and differs only
        // in the "car_type" extra ("type" or "color") and the request code.
        Intent intent = new Intent(this, SelectListActivity.class);
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.lin_car_num:
                // 输入车牌号
                CustomDialog.createAddCarDialog(this, screenWidth, "车牌号", "例：川A12345", tv_car_id).show();
                break;
            case R.id.lin_car_color:   // 选择车辆颜色
                if (baseInfo != null) {
                    bundle.putSerializable("car", baseInfo);
                    intent.putExtra("car_type", "color");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, car_color_result);
                }
                break;
            case R.id.lin_type:      //选择车辆型号
                if (baseInfo != null) {
                    bundle.putSerializable("car", baseInfo);
                    intent.putExtra("car_type", "type");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, car_type_result);
                }
                break;
            case R.id.img_add_car:   // 添加车辆图片
                showDialog();
                break;
            // Edit path: a photo path is required, and the photo is uploaded only if it was
            // replaced. Otherwise postEdit resends the existing image value directly. The add path
            // validates the fields and always uploads.
            case R.id.lin_sure:
                if (carInfo != null) {// 表示是编辑
                    if (TextUtils.isEmpty(save_path)){
                        ToastUtils.show("未选择图片");
                        return;
                    }
                    if (isEditImg){
                        uploadImage(save_path);
                    }else postEdit(save_path);
                }
                else {
                    // A field counts as filled once its displayed text differs from the
                    // placeholder label. The checks run in the order plate, type, colour, photo
                    // and stop at the first miss with a toast.
                    String car_no = tv_car_id.getText().toString();
                    String car_type = tv_car_type.getText().toString();
                    String car_colour = tv_car_color.getText().toString();
                    if (TextUtils.equals(car_no, "未填写")) {
                        ToastUtils.show("请填写车牌号");
                        return;
                    }
                    if (TextUtils.equals(car_type, "未选择")) {
                        ToastUtils.show("请选择车型");
                        return;
                    }
                    if (TextUtils.equals(car_colour, "未选择")) {
                        ToastUtils.show("请选择车辆颜色");
                        return;
                    }
                    if (TextUtils.isEmpty(save_path)) {
                        ToastUtils.show("请上传车辆照片");
                        return;
                    }
                    // The upload's success callback calls postAdd, because carInfo is null on this
                    // path.
                    uploadImage(save_path);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, including the type and colour pickers. Any path returned by
        // getImg_path marks the image as changed; without one the current image stays.
        if (!TextUtils.isEmpty(getImg_path())) {
            save_path = getImg_path();
            isEditImg = true;
            img_car.setVisibility(View.VISIBLE);
            ImageLoadUtils.showUploadImg(this, img_car, save_path);
        }
        // Picker results need an intent. A picker that returns none leaves the type and colour
        // untouched.
        if (data == null) return;
        switch (resultCode) {
            case RESULT_OK:
                // The picked CarInfo is kept for submission, and its name is shown only when it is
                // non-empty. A null or nameless pick keeps the previous label.
                switch (requestCode) {
                    case car_type_result:
                        car_type = (CarInfo) data.getSerializableExtra("car_type");
                        if (car_type != null)
                            if (!TextUtils.isEmpty(car_type.getName()))
                                tv_car_type.setText(car_type.getName());
                        break;
                    case car_color_result:
                        car_color = (CarInfo) data.getSerializableExtra("car_color");
                        if (car_color != null)
                            if (!TextUtils.isEmpty(car_color.getName()))
                                tv_car_color.setText(car_color.getName());
                        break;
                }
                break;
        }
    }

    // 添加车辆信息
    private void addCar(Map<String, Object> map) {
        // On success this shows a toast, refreshes the car list and closes the screen. A failure
        // reported by the server shows its message and keeps the screen open. A null response is
        // ignored without any message.
        HttpManager.getInstance().addCar(map)
                .compose(new CusTransformer<ResultParam>())
                .subscribe(new ObserverResultInfo<ResultParam>(this) {
                    @Override
                    protected void onHandleSuccess(ResultParam resultParam) {
                        if (resultParam == null) return;
                        if (resultParam.isSuccess()) {
                            ToastUtils.show("添加成功");
                            if (CarFragment.getInstance != null) {// 刷新车辆列表
                                // Refreshes the cars tab whenever it has been opened, whichever
                                // screen started this one.
                                CarFragment.getInstance.getCarList(false, 2);
                            }
                            finish();
                        } else ToastUtils.show(resultParam.getMsg());
                    }

                    @Override
                    protected void onHandleFail(String msg) {
                        ToastUtils.show(msg);
                    }
                });
    }

    // 编辑车辆
    private void editCar(Map<String, Object> map) {
        // Follows the same flow as addCar, but against the edit endpoint.
        HttpManager.getInstance().editCar(map)
                .compose(new CusTransformer<ResultParam>())
                .subscribe(new ObserverResultInfo<ResultParam>(this) {
                    @Override
                    protected void onHandleSuccess(ResultParam resultParam) {
                        if (resultParam == null) return;
                        if (resultParam.isSuccess()) {
                            if (carInfo != null) ToastUtils.show("修改成功");
                            else ToastUtils.show("添加成功");
                            if (CarFragment.getInstance != null) {// 刷新车辆列表
                                CarFragment.getInstance.getCarList(false, 2);
                            }
                            finish();
                        } else ToastUtils.show(resultParam.getMsg());
                    }

                    @Override
                    protected void onHandleFail(String msg) {
                        ToastUtils.show(msg);
                    }
                });
    }

    // 编辑车辆post
    private void postEdit(String img_path) {
        param.clear();
        String car_no = tv_car_id.getText().toString();
        // The type id and colour name come from a fresh pick when there is one, otherwise from the
        // car being edited. For example, if only the colour was changed, this sends
        // carInfo.getType() with car_color.getName().
        int car_type_id = car_type != null?car_type.getId():carInfo.getType();
        String car_colour = car_color != null?car_color.getName():carInfo.getColor();
        // "id" identifies the car being changed. postAdd sends the same keys except this one.
        param.put("id", carInfo.getId());
        param.put("no", car_no);
        param.put("type", car_type_id);
        param.put("color", car_colour);
        param.put("image", img_path);
        editCar(param);
    }

    // 添加车辆post
    private void postAdd(String img_path) {
        param.clear();
        String car_no = tv_car_id.getText().toString();
        // Expects the type and colour pickers to have returned values, because car_type and
        // car_color are dereferenced directly here.
        int car_type_id = car_type.getId();
        String car_colour = car_color.getName();
        param.put("no", car_no);
        param.put("type", car_type_id);
        param.put("color", car_colour);
        param.put("image", img_path);
        addCar(param);
    }

    private void getCarInfoList() {
        HttpManager.getInstance().getBaseCarInfo()
                .compose(new CusTransformer<CarBaseInfoParam>())
                .subscribe(new ObserverResultInfo<CarBaseInfoParam>(this) {

                    @Override
                    protected void onHandleSuccess(CarBaseInfoParam carInfoParams) {
                        if (carInfoParams == null) return;
                        if (carInfoParams.isSuccess()) {
                            // Stored for the pickers. On a failure baseInfo stays null, so the
                            // type and colour taps remain inert.
                            baseInfo = carInfoParams.getData();
                        } else ToastUtils.show(carInfoParams.getMsg());
                    }

                    @Override
                    protected void onHandleFail(String msg) {
                        ToastUtils.show(msg);
                    }
                });
    }

    // 上传图片
    private void uploadImage(String img_path) {
        // The file at img_path is sent as a single multipart form part named "file", using the
        // file's own name.
        File file = new File(img_path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("file", file.getName(), requestBody);
        MultipartBody multipartBody = builder.build();
        HttpManager.getInstance().uploadImage(multipartBody).compose(new CusTransformer<UploadImageResultParam>())
                .subscribe(new ObserverResultInfo<UploadImageResultParam>(this) {

                    @Override
                    protected void onHandleSuccess(UploadImageResultParam resultParam) {
                        if (resultParam == null) return;
                        // The server's file name, not the local path, becomes the "image" value.
                        // carInfo chooses edit or add here, matching the branch taken in onClick.
                        if (resultParam.isSuccess() && resultParam.getData() != null) {
                            UploadImageResultParam.DataBean data = resultParam.getData();
                            LogUtil.e("上传成功=" + data.getFileName());
                            if (carInfo != null)
                                postEdit(data.getFileName());// 是否为编辑车辆
                            else postAdd(data.getFileName());
                        } else ToastUtils.show(resultParam.getMsg());
                    }

                    @Override
                    protected void onHandleFail(String msg) {
                        ToastUtils.show(msg);
                    }
                });
    }
}
