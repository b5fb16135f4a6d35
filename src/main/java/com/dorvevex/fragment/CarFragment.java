/*
 * Shows the user's cars, or a form to add one when the list is empty. getCarList fetches the list,
 * refills carList and posts codes to mHandler, which picks the list view (initCarList) or the add
 * form (initAddCar). Adding a car follows a fixed order. The plate comes from a dialog, type and
 * colour come from SelectListActivity once baseInfo has loaded, and a photo from the camera or
 * album is resized, saved, and stored in savePath. On "确定" the image is uploaded, the returned
 * file name goes to postAdd and addCar, and a successful add reloads the list.
 */
package com.dorvevex.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dorvevex.R;
import com.dorvevex.adapter.CarListAdapter;
import com.dorvevex.bean.CarBaseInfoParam;
import com.dorvevex.bean.CarInfo;
import com.dorvevex.bean.CarListResultParam;
import com.dorvevex.bean.ResultParam;
import com.dorvevex.bean.UploadImageResultParam;
import com.dorvevex.custom.CustomDialog;
import com.dorvevex.custom.PullToRefreshRecyclerView;
import com.dorvevex.custom.StatusBarCompat;
import com.dorvevex.http.CusTransformer;
import com.dorvevex.http.HttpManager;
import com.dorvevex.http.ObserverResultInfo;
import com.dorvevex.utils.FileUtils;
import com.dorvevex.utils.ImageLoadUtils;
import com.dorvevex.utils.ShareUtils;
import com.dorvevex.utils.SizeUtils;
import com.dorvevex.utils.ToastUtils;
import com.dorvevex.view.AddCarActivity;
import com.dorvevex.view.SelectListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * desc   :车辆模块
 */

@ContentView(R.layout.fragment_car)
public class CarFragment extends Fragment implements View.OnClickListener {
    /**
     * Assigned in onViewCreated, so it holds the most recent instance whose view was created;
     * outside code can reach the fragment through it.
     */
    public static CarFragment getInstance = null;
    @ViewInject(R.id.lin_title_car)
    private LinearLayout lin_title;
    @ViewInject(R.id.pull_recycler_car)
    private PullToRefreshRecyclerView pull_recycler_car;
    @ViewInject(R.id.lin_car_num)
    private LinearLayout lin_car_num;
    @ViewInject(R.id.img_add_car)
    private ImageView img_add_car;
    @ViewInject(R.id.lin_add_car)
    private LinearLayout lin_add_car;
    @ViewInject(R.id.lin_manager_car)
    private LinearLayout lin_manager_car;
    @ViewInject(R.id.lin_carlist_view)
    private LinearLayout lin_carlist_view;
    @ViewInject(R.id.lin_add_view)
    private LinearLayout lin_add_view;
    @ViewInject(R.id.lin_car_type)
    private LinearLayout lin_car_type;
    @ViewInject(R.id.lin_car_color)
    private LinearLayout lin_car_color;
    @ViewInject(R.id.tv_manager)
    private TextView tv_manager;
    @ViewInject(R.id.lin_root_car)
    private LinearLayout lin_root_car;
    @ViewInject(R.id.img_car)
    private ImageView img_car;
    @ViewInject(R.id.tv_car_id)
    private TextView tv_car_id;
    @ViewInject(R.id.tv_car_type)
    private TextView tv_car_type;
    @ViewInject(R.id.tv_car_color)
    private TextView tv_car_color;
    /**
     * Both are created only in initCarList (listAdapter is also replaced by message 2); handler
     * messages 1 and 2 and the manage toggle dereference them.
     */
    private RecyclerView recyclerView;
    private CarListAdapter listAdapter;
    /**
     * True while the manage button reads "管理"; showCancel and showEdit flip it and push a matching
     * open flag into the adapter.
     */
    private boolean isOpen = true;
    private PopupWindow popupWindow;
    private View mMenuView;
    private TextView tv_album;
    private TextView tv_camera;
    private TextView tv_cancel;
    /**
     * Reused for every add request; postAdd clears it before filling it.
     */
    private Map<String, Object> param = new HashMap<>();
    /**
     * Empty until a picked or captured photo is saved; the confirm step refuses to upload while it
     * is empty.
     */
    private String savePath = "";
    /**
     * Given to CarListAdapter in initCarList and in message 2; getCarList clears and refills this
     * same list instead of replacing it.
     */
    private List<CarListResultParam.DataBean> carList = new ArrayList<>();
    /**
     * Null until getCarInfoList succeeds; the type and colour pickers only log while it is null.
     */
    private CarBaseInfoParam.DataBean baseInfo;
    /**
     * Set from SelectListActivity results in onActivityResult; postAdd reads car_type's id and
     * car_color's name.
     */
    private CarInfo car_type;
    private CarInfo car_color;
    /**
     * These five request codes are all different, so onActivityResult can route each returning
     * activity by requestCode alone.
     */
    private static final int car_type_result = 1;
    private static final int car_color_result = 2;
    private static final int PHOTO_CAMERA = 11;
    private static final int PHOTO_LOCAL_SELECT = 12;
    private static final int PHOTO_CUT = 13;

    private String tempPhotoPath;//相机保存图片的实际路径
    private String tempCutPath;//截图保存图片的实际路径

    /**
     * Evaluated once, when the class is loaded; every temp and saved photo path is built under
     * this directory.
     */
    private static final String TEMP_FILE_PATH = FileUtils.getPath();

    /**
     * Holds the latest bitmap, forced to 500 by 500, that is written to the save directory.
     */
    private Bitmap suitBitmap;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates the layout named by @ContentView and fills the @ViewInject fields in the
        // same call.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before init so the instance is reachable by the time the first load returns.
        getInstance = this;
        init();
    }


    private void init() {
        // From KitKat on, the title bar grows by the status bar height and gets that much top
        // padding, so its content sits below the status bar. For example, a 48 px title with a 24
        // px status bar becomes 72 px tall with 24 px padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarCompat.getStatusBarHeight(getActivity());
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, lin_title.getLayoutParams().height + statusBarHeight);
            lin_title.setLayoutParams(linearParams);
            lin_title.setPadding(0, statusBarHeight, 0, 0);
        }
        // The first load posts message 0, and its result decides whether the list or the add form
        // is shown.
        getCarList(true,0);
        img_add_car.setOnClickListener(this);
        lin_car_num.setOnClickListener(this);
        lin_manager_car.setOnClickListener(this);
        lin_add_car.setOnClickListener(this);
        lin_car_type.setOnClickListener(this);
        lin_car_color.setOnClickListener(this);
    }


    /**
     * Switches to list mode: hides the form, shows the list and sets the button to "管理". It builds
     * a fresh adapter over carList with the current isOpen. Pull-to-refresh is registered only
     * here.
     */
    private void initCarList() {
        lin_add_view.setVisibility(View.GONE);
        lin_carlist_view.setVisibility(View.VISIBLE);
        tv_manager.setText("管理");
        tv_manager.setVisibility(View.VISIBLE);
        // Only pull-down from the top is enabled; a refresh always reloads the whole list with
        // firstLoad false and from 0, which posts message 1.
        pull_recycler_car.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        recyclerView = pull_recycler_car.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listAdapter = new CarListAdapter(getActivity(), carList);
        listAdapter.setOpen(isOpen);
        recyclerView.setAdapter(listAdapter);
        pull_recycler_car.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getCarList(false,0);
            }
        });
    }


    /**
     * Switches to add mode with the button reading "确定", which onClick treats as the confirm
     * action. It also fetches the type and colour options needed by the pickers.
     */
    private void initAddCar() {
        lin_add_view.setVisibility(View.VISIBLE);
        lin_carlist_view.setVisibility(View.GONE);
        tv_manager.setText("确定");
        tv_manager.setVisibility(View.VISIBLE);
        getCarInfoList();


    }

    /**
     * firstLoad marks first load (true) versus refresh (false). from is read only on refresh, where 2
     * asks for a new adapter. init and addCar pass true with 0, and pull-to-refresh passes false
     * with 0.
     */
    public void getCarList(final boolean firstLoad, final int from) {
        // Results reach the UI only through mHandler codes. Code 0 means choose list or form, code
        // 1 means notify the adapter, and code 2 means rebuild the adapter.
        HttpManager.getInstance().getCarList()
                .compose(new CusTransformer<CarListResultParam>())
                .subscribe(new ObserverResultInfo<CarListResultParam>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(CarListResultParam data) {
                        if (data != null) {
                            if (data.isSuccess()) {
                                List<CarListResultParam.DataBean> list = data.getData();
                                if (list != null) {
                                    // When exactly one car comes back, its id is stored through
                                    // ShareUtils under the names "id" and "id2".
                                    if (list.size()==1){
                                        ShareUtils.saveString(getActivity(),"id","id2",""+list.get(0).getId());
                                    }
                                    // carList is cleared only when a non-null list arrives; on a
                                    // failed response or a null list the old entries stay.
                                    carList.clear();
                                    for (CarListResultParam.DataBean carinfo : list) {
                                        carList.add(carinfo);
                                    }
                                }
                            } else {
                                ToastUtils.show(data.getMsg());
                            }
                        }
                        // For example, a refresh with from 0 that returns 3 cars posts only 1. One
                        // that returns no cars posts 1 and then 0, so the screen falls back to the
                        // add form. On a first load with no cars, 0 is posted twice.
                        if (firstLoad) {//首次加载
                            mHandler.sendEmptyMessage(0);
                        } else {//刷新数据、数据重置
                            if (from == 2) {
                                mHandler.sendEmptyMessage(2);
                            } else {
                                mHandler.sendEmptyMessage(1);
                            }
                        }
                        if (carList.size() <= 0) {
                            mHandler.sendEmptyMessage(0);
                        }
                        // Ends the pull-to-refresh spinner whichever branch ran, including the
                        // first load.
                        pull_recycler_car.onRefreshComplete();
                    }

                    @Override
                    protected void onHandleFail(String msg) {
                        ToastUtils.show(msg);
                        // Code 0 on failure shows the add form if carList is empty, or rebuilds
                        // the list view over the entries already held.
                        mHandler.sendEmptyMessage(0);
                        pull_recycler_car.onRefreshComplete();
                    }
                });
    }


    /**
     * Sends the assembled car fields. On success it reloads with firstLoad true, so message 0 runs
     * and switches the screen to the list once carList is non-empty.
     */
    private void addCar(Map<String, Object> map) {
        HttpManager.getInstance().addCar(map)
                .compose(new CusTransformer<ResultParam>())
                .subscribe(new ObserverResultInfo<ResultParam>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(ResultParam data) {
                        if (data != null) {
                            if (data.isSuccess()) {
                                ToastUtils.show("添加成功");
                                getCarList(true,0);
                            } else {
                                ToastUtils.show(data.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void onHandleFail(String msg) {
                        ToastUtils.show(msg);
                    }
                });
    }

    /**
     * Runs after the image upload, with the file name the server returned. It relies on car_type
     * and car_color having been set; the text checks in onClick are the only guard before this
     * point.
     */
    private void postAdd(String fileName) {
        param.clear();
        String carId = tv_car_id.getText().toString();
        int carType = car_type.getId();
        String carcolor = car_color.getName();
        param.put("no", carId);
        param.put("type", carType);
        param.put("color", carcolor);
        param.put("image", fileName);
        LogUtil.e("参数内容="+param.toString());
        addCar(param);


    }

    /**
     * Loads the type and colour options into baseInfo; a server-side failure only shows a toast,
     * and baseInfo stays as it was.
     */
    private void getCarInfoList() {
        HttpManager.getInstance().getBaseCarInfo()
                .compose(new CusTransformer<CarBaseInfoParam>())
                .subscribe(new ObserverResultInfo<CarBaseInfoParam>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(CarBaseInfoParam data) {
                        if (data != null) {
                            if (data.isSuccess()) {
                                baseInfo = data.getData();
                            } else {
                                ToastUtils.show(data.getMsg());
                            }

                        }
                    }

                    @Override
                    protected void onHandleFail(String msg) {
                        ToastUtils.show(msg);
                    }
                });
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that builds the fragment. Codes 1 and 2 need initCarList to have run first.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (carList.size() > 0) {
                        initCarList();
                    } else {
                        initAddCar();
                    }
                    break;
                case 1:
                    listAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    // Code 2 swaps in a new adapter over carList instead of only notifying, so the
                    // list starts over with a fresh adapter.
                    listAdapter = new CarListAdapter(getActivity(), carList);
                    recyclerView.setAdapter(listAdapter);
                    listAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        // The screen width is passed to the plate dialog. The intent and bundle are built on every
        // click but used only by the type and colour cases.
        int width = SizeUtils.getWidth_Height(getActivity(), true);
        Intent intent=new Intent(getActivity(), SelectListActivity.class);
        Bundle bundle=new Bundle();
        switch (v.getId()) {
            case R.id.img_add_car:
                CameraPopupWindow();
                break;
            case R.id.lin_car_num:
                // The dialog receives tv_car_id, and its text is read back later as the plate
                // number.
                Dialog dialog = CustomDialog.createAddCarDialog(getActivity(), width, "车牌号", "例：川A12345", tv_car_id);
                dialog.show();
                break;
            case R.id.lin_manager_car:
                final String carId = tv_car_id.getText().toString();
                final String type = tv_car_type.getText().toString();
                final String color=tv_car_color.getText().toString();
                // "确定" means the add form is showing. Each field is compared with the literal text
                // it must hold while unset, and the first missing item stops the click with a
                // toast. Only when all pass does uploadImage start the upload, then postAdd and
                // addCar.
                if (TextUtils.equals(tv_manager.getText(), "确定")) {
                    if (TextUtils.equals(carId, "未填写")) {
                        ToastUtils.show("请填写车牌号");
                        return;
                    }
                    if (TextUtils.equals(type,"未选择")){
                        ToastUtils.show("请选择车型");
                        return;
                    }
                    if (TextUtils.equals(color,"未选择")){
                        ToastUtils.show("请选择车辆颜色");
                        return;
                    }
                    if (TextUtils.isEmpty(savePath)){
                        ToastUtils.show("请上传车辆照片");
                        return;
                    }
                    uploadImage(savePath);
                } else {
                    // In list mode the button toggles: from "管理" (isOpen true) to "取消", and back.
                    // The adapter is refreshed so it redraws with the new open flag.
                    if (isOpen) {
                        showCancel();
                    } else {
                        showEdit();
                    }
                    listAdapter.notifyDataSetChanged();
                }
                break;
            // Adding a car from list mode first resets the manage state to "管理", then opens
            // AddCarActivity with isEdit false and from 1.
            case R.id.lin_add_car:
                showEdit();
                listAdapter.notifyDataSetChanged();
                startActivity(new Intent(getActivity(), AddCarActivity.class).putExtra("isEdit", false).putExtra("from", 1));
                break;
            // The picker gets the whole baseInfo plus a "car_type" extra ("type" or "color")
            // choosing which options to list. Its request code decides which field
            // onActivityResult fills.
            case R.id.lin_car_type:
                if (baseInfo!=null){
                    bundle.putSerializable("car",baseInfo);
                    intent.putExtra("car_type","type");
                    intent.putExtras(bundle);
                    startActivityForResult(intent,car_type_result);
                }else {
                    LogUtil.e("内容为空");
                }
                break;
            case R.id.lin_car_color:
                if (baseInfo!=null){
                    bundle.putSerializable("car",baseInfo);
                    intent.putExtra("car_type","color");
                    intent.putExtras(bundle);
                    startActivityForResult(intent,car_color_result);
                }else {
                    LogUtil.e("内容为空");
                }
                break;
            // The three popup entries share this listener; each closes the popup and restores the
            // root alpha before starting the album or camera.
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_album:
                dismiss();
                startAlbum();
                break;
            case R.id.tv_camera:
                dismiss();
                startCamara();
                break;
        }
    }

    /**
     * Returns to the "管理" state: the adapter gets open false and isOpen becomes true, ready for
     * the next toggle.
     */
    private void showEdit() {
        tv_manager.setText("管理");
        listAdapter.setOpen(false);
        isOpen = true;
    }

    /**
     * The adapter receives the current isOpen (true when called from "管理") before the flag is
     * cleared.
     */
    private void showCancel() {
        tv_manager.setText("取消");
        listAdapter.setOpen(isOpen);
        isOpen = false;
    }


    //点击上传显示的对话框
    public void CameraPopupWindow() {
        // The popup is rebuilt on every call and shown at the bottom of lin_root_car, while the
        // root is dimmed to 0.6 alpha. Its three text views are wired to this fragment's onClick.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_bottom_alpha, null);
        popupWindow = new PopupWindow(mMenuView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAtLocation(lin_root_car, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        setBackground(getActivity(), 0.6f);

        tv_album = mMenuView.findViewById(R.id.tv_album);
        tv_camera = mMenuView.findViewById(R.id.tv_camera);
        tv_cancel = mMenuView.findViewById(R.id.tv_cancel);
        popupWindow.setContentView(mMenuView);
        //设置弹窗的宽
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹窗的高
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置动画（默认是无动画）
        popupWindow.setAnimationStyle(R.style.contextMenuAnim);
        // The popup gets a drawable background and is outside-touchable, so a tap outside it
        // dismisses it and runs the dismiss listener.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置pop的背景
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        //设置焦点
        popupWindow.setFocusable(true);
        // Whatever closes the popup, the root alpha goes back to 1.0 here.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackground(getActivity(), 1.0f);
                popupWindow.dismiss();
            }
        });
        tv_album.setOnClickListener(this);
        tv_camera.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        // Inside the popup's own view, a touch released above the top of lin_content closes the
        // popup. Returning true consumes every touch on that view.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = mMenuView.findViewById(R.id.lin_content).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Restores full alpha even when no popup was ever created.
     */
    private void dismiss() {
        setBackground(getActivity(), 1.0f);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * The activity argument is not read; only lin_root_car's alpha changes.
     */
    public void setBackground(Activity activity, float bgAlpha) {
        lin_root_car.setAlpha(bgAlpha);

    }


    /**
     * Makes sure the temp directory exists and picks a new temp file path, then asks a camera app
     * to write the full image there. The path is kept in tempPhotoPath because onActivityResult
     * reads the photo from that file.
     */
    public void startCamara() {
        File tempFile = new File(TEMP_FILE_PATH);
        if (!tempFile.exists()) {
            try {
                tempFile.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        tempPhotoPath = FileUtils.makeTmpPhotoPath(TEMP_FILE_PATH);
        File fileCameraTemp = new File(tempPhotoPath);
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(fileCameraTemp);
        } else {
            uri = FileProvider.getUriForFile(getActivity(), "com.dorvevex.fileprovider", fileCameraTemp);
        }
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("autofocus", true); // 自动对焦
        intent.putExtra("fullScreen", false); // 全屏
        intent.putExtra("showActionIcons", false);
        startActivityForResult(intent, PHOTO_CAMERA);
    }

    /**
     * Opens a picker over external images; the chosen content Uri comes back in the result
     * intent's data.
     */
    public void startAlbum() {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(i, PHOTO_LOCAL_SELECT);
    }

    /**
     * Asks a crop activity for a 1:1 crop written to a new tempCutPath, with the image returned as
     * a file rather than as intent data.
     */
    private void startPhotoCutter(Uri uri) {
        tempCutPath = FileUtils.makeTmpCutPath(TEMP_FILE_PATH);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("crop", "true");
        File file = new File(TEMP_FILE_PATH);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        intent.putExtra("output", Uri.fromFile(new File(tempCutPath)));
        startActivityForResult(intent, PHOTO_CUT);
    }

    /**
     * Every case is skipped unless the result is RESULT_OK. The type and colour cases read data
     * without a null check and update a label only when a name is present.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case car_type_result:
                    car_type=(CarInfo)data.getSerializableExtra("car_type");
                    if (car_type!=null){
                        if (!TextUtils.isEmpty(car_type.getName())){
                            tv_car_type.setText(car_type.getName());
                        }
                    }else {
                        LogUtil.e("返回为空");
                    }
                    break;
                case car_color_result:
                    car_color=(CarInfo) data.getSerializableExtra("car_color");
                    if (car_color!=null){
                        if (!TextUtils.isEmpty(car_color.getName())){
                            tv_car_color.setText(car_color.getName());
                        }
                    }else {
                        LogUtil.e("返回为空2");
                    }
                    break;
                case PHOTO_CAMERA: //调用相机后返回
                    img_car.setVisibility(View.VISIBLE);
                    File tempFile = new File(TEMP_FILE_PATH);
                    if (!tempFile.exists()) {
                        try {
                            tempFile.mkdir();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        // The camera writes to tempPhotoPath and returns no data, so the image is
                        // read back from that path. Both the resize and the save sit inside the
                        // outer try, so a failure leaves savePath unchanged.
                        Uri uri = Uri.fromFile(new File(tempPhotoPath));
                        if (uri != null) {
                            String path = FileUtils.getRealFilePath(getActivity(), uri);
                            try {
                                suitBitmap = FileUtils.resizeBitmapForce(path, 500, 500);
                            } catch (Exception e) {
                                e.printStackTrace();
                                suitBitmap = null;
                            }

                            // savePath changes only when the photo was saved.
                            String photoPath = FileUtils.makeSavePhotoPath(TEMP_FILE_PATH);
                            if (FileUtils.savePhotoToSDcard(TEMP_FILE_PATH, suitBitmap, photoPath)){
                                savePath = photoPath;
                                ImageLoadUtils.showUploadImg(getActivity(), img_car, savePath);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PHOTO_LOCAL_SELECT:
                    // A pick with no data returns before anything is changed, and the preview
                    // stays as it was.
                    if (data == null) {
                        return;
                    }
                    img_car.setVisibility(View.VISIBLE);
                    Uri uri = data.getData();
                    String path = FileUtils.getRealFilePath(getActivity(), uri);
                    try {
                        suitBitmap = FileUtils.resizeBitmapForce(path, 500, 500);
                    } catch (Exception e) {
                        e.printStackTrace();
                        suitBitmap = null;
                    }
                    String pickedPath = FileUtils.makeSavePhotoPath(TEMP_FILE_PATH);
                    if(FileUtils.savePhotoToSDcard(TEMP_FILE_PATH, suitBitmap, pickedPath)){
                        savePath = pickedPath;
                        ImageLoadUtils.showUploadImg(getActivity(), img_car, savePath);
                    }
                    break;
                // The cropped file is resized and saved to a new path. That path is only logged;
                // savePath and the preview are not changed here.
                case PHOTO_CUT: //调用截图后返回
                    try {
                        suitBitmap = FileUtils.resizeBitmapForce(tempCutPath, 500, 500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String savePaths = FileUtils.makeSavePhotoPath(TEMP_FILE_PATH);
                    boolean result = FileUtils.savePhotoToSDcard(TEMP_FILE_PATH, suitBitmap, savePaths);
                    if (result) {
                        LogUtil.e("图片地址="+savePaths);
                    }
                    break;
            }
        }
    }

    /**
     * Sends the saved photo as one multipart form part named "file". The server's returned file
     * name is handed to postAdd; a failed result or missing data shows the message and stops the
     * add.
     */
    private void uploadImage(final String path) {
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("file", file.getName(), requestBody);
        MultipartBody multipartBody = builder.build();
        HttpManager.getInstance().uploadImage(multipartBody)
                .compose(new CusTransformer<UploadImageResultParam>())
                .subscribe(new ObserverResultInfo<UploadImageResultParam>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(UploadImageResultParam data) {
                        if (data!=null){
                            if (data.isSuccess()&&data.getData()!=null){
                                postAdd(data.getData().getFileName());
                            }else {
                                ToastUtils.show(data.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void onHandleFail(String msg) {
                        LogUtil.e("上传失败2="+msg);
                        ToastUtils.show(msg);
                    }
                });
    }

}
