/*
 * Hosts four bottom tabs (map, order, car, person) in one activity and switches between them by
 * showing the chosen fragment and hiding the others, while swapping each tab's icon and title
 * colour. onCreate injects views and asks for runtime permissions, then init builds the fragment,
 * icon and title lists in the same index order and opens tab 0, or tab 1 when the launching intent
 * asks. init also starts background work: the ad list and version check over HTTP, and a QR image
 * on a worker thread. Network results are kept in fields and handed to mHandler by message number,
 * whose handleMessage shows the dialogs.
 */
package com.dorvevex.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.dorvevex.MyApp;
import com.dorvevex.R;
import com.dorvevex.bean.ADBean;
import com.dorvevex.bean.LoginResultParam;
import com.dorvevex.bean.UpdateParam;
import com.dorvevex.custom.CustomDialog;
import com.dorvevex.custom.StatusBarCompat;
import com.dorvevex.http.CusTransformer;
import com.dorvevex.http.HttpManager;
import com.dorvevex.http.ObserverResultInfo;
import com.dorvevex.utils.FileUtils;
import com.dorvevex.utils.PhoneUtils;
import com.dorvevex.utils.QRCodeUtil;
import com.dorvevex.utils.SizeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@ContentView(R.layout.activity_main_fragment)
@RuntimePermissions
public class MainFragment extends FragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.main_lin_map)
    private LinearLayout lin_map;// 地图
    @ViewInject(R.id.main_lin_order)
    private LinearLayout lin_order;// 订单
    @ViewInject(R.id.main_lin_car)
    private LinearLayout lin_car;// 车辆
    @ViewInject(R.id.main_lin_person)
    private LinearLayout lin_person;// 个人

    // 初始界面fragment
    private Fragment mapFra, orderFra, carFra, personFra;

    @ViewInject(R.id.main_img_map)
    private ImageView img_map;
    @ViewInject(R.id.main_img_order)
    private ImageView img_order;
    @ViewInject(R.id.main_img_car)
    private ImageView img_car;
    @ViewInject(R.id.main_img_person)
    private ImageView img_person;

    /**
     * Row i holds the icons for tab i, in the same order as imgs, titles and fragments; column 0
     * is the unselected icon and column 1 the selected one.
     */
    private int[][] images = {{R.drawable.btn_map, R.drawable.btn_map_sel}, {R.drawable.btn_order, R.drawable.btn_order_sel}, {R.drawable.btn_car, R.drawable.btn_car_sel}, {R.drawable.btn_center, R.drawable.btn_center_sel},};
    // fragment列表
    private List<Fragment> fragments = new ArrayList<>();

    private List<ImageView> imgs = new ArrayList<>();
    private List<TextView> titles = new ArrayList<>();

    /**
     * Read from the "is_receiver" intent extra; when true, init opens the order tab right after
     * tab 0.
     */
    private boolean is_receiver = false;// 是否直接切换到订单页

    private UpdateParam.DataBean update;// 版本更新
    private Dialog permissDialog;
    private List<ADBean.DataBean> adList = new ArrayList<>();
    private LoginResultParam.DataBean userData;
    /**
     * Filled in init before getMyId starts its thread, which reads width to size the QR code; both
     * values also size the ad dialog.
     */
    private int width = 0, height = 0;

    @ViewInject(R.id.main_tv_map)
    private TextView tv_map;
    @ViewInject(R.id.main_tv_order)
    private TextView tv_order;
    @ViewInject(R.id.main_tv_car)
    private TextView tv_car;
    @ViewInject(R.id.main_tv_center)
    private TextView tv_center;

    /**
     * Runs when the answer to the dispatcher's request code 1 is a denial that can still be asked
     * again; the dialog is kept in permissDialog so onDestroy can dismiss it.
     */
    @OnPermissionDenied({Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,})
    void showDeniedPermissAll() {
        permissDialog = CustomDialog.showPermiss(this, SizeUtils.getWidth_Height(this, true));
        permissDialog.show();
    }

    /**
     * Picked by the dispatcher when the denial comes with no rationale to show; it opens the same
     * dialog as the plain-denial case.
     */
    @OnNeverAskAgain({Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,})
    void showNeverAskPermissAll() {
        permissDialog = CustomDialog.showPermiss(this, SizeUtils.getWidth_Height(this, true));
        permissDialog.show();
    }

    /**
     * Called when all six listed permissions are held; the body is empty, so being granted
     * triggers nothing more here.
     */
    @NeedsPermission({Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,})
    void showNeedPermissAll() {
    }

    /**
     * Every result goes to the dispatcher, which acts only on its own request code and ignores the
     * rest.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Call generated method, passing results
        MainFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        // Only one request may be pending, so the dispatcher's check follows the answer to code 123.
        if (requestCode == 123) MainFragmentPermissionsDispatcher.showNeedPermissAllWithPermissionCheck(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        // 设置状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarCompat.translucentStatusBar(this);
        }

        // Public static handle on this activity; each new instance overwrites it.
        getInstance = this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This request uses code 123. The dispatcher only handles code 1; its check runs when
            // this result arrives.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS,}, 123);
        }

        is_receiver = getIntent().getBooleanExtra("is_receiver", false);

        // 通过注解生成的类进行Runtime Permissions方式授权
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) MainFragmentPermissionsDispatcher.showNeedPermissAllWithPermissionCheck(this);

        init();
    }

    private void init() {
        // The fragments are created anew on each onCreate; index 0 is map, 1 order, 2 car and 3
        // person, which onClick and the images table rely on.
        mapFra = new MapFragment();
        orderFra = new OrderFragment();
        carFra = new CarFragment();
        personFra = new PersonFragment();

        imgs.add(img_map);
        imgs.add(img_order);
        imgs.add(img_car);
        imgs.add(img_person);

        titles.add(tv_map);
        titles.add(tv_order);
        titles.add(tv_car);
        titles.add(tv_center);


        // These lists must be filled before switchFragment(0), which reads both fragments and imgs
        // by index.
        fragments.add(mapFra);
        fragments.add(orderFra);
        fragments.add(carFra);
        fragments.add(personFra);

        // 设置第一次加载的状态
        switchFragment(0);

        width = SizeUtils.getWidth_Height(this, true);
        height = SizeUtils.getWidth_Height(this, false);

        // 初始化登陆信息
        if (MyApp.userData != null) {
            // When MyApp.userData is null, userData stays null and getMyId's call on it throws
            // inside its try block, so no QR image is saved.
            userData = MyApp.userData;
        }

        // 获取广告信息
        getADList();

        // 删除已下载的文件
        FileUtils.deleteFile();

        // Tab 0 has already been added and shown, so this adds the order fragment too and leaves
        // it as the visible tab.
        if (is_receiver) {
            show_order();
        }

        // 生成用户的二维码
        getMyId();

        // 获取版本信息
        getUpdata(PhoneUtils.getCurVersion(this), "customer");

        // The tab buttons only become clickable once the lists and the first tab are set up.
        lin_map.setOnClickListener(this);
        lin_order.setOnClickListener(this);
        lin_car.setOnClickListener(this);
        lin_person.setOnClickListener(this);
    }

    public static MainFragment getInstance;

    public void show_order() {
        switchFragment(1);
    }

    /**
     * Index of the tab last shown; it defaults to 0, and the first switchFragment(0) call relies
     * on that to find a current fragment.
     */
    private int currentTab;

    /**
     * 切换底部tab
     *
     * @param idx 下标
     */
    private void switchFragment(int idx) {
        // The target is added to R.id.lin_root only the first time; later switches reuse it and
        // call its onResume directly, while the outgoing tab gets onPause. idx must be 0 to 3, or
        // fragments.get throws.
        Fragment to = fragments.get(idx);
        FragmentTransaction ft = obtainFragmentTransaction(idx);

        getCurrentFragment().onPause(); // 暂停当前tab

        if (to.isAdded()) {
            to.onResume(); // 启动目标tab的onResume()
        } else {
            ft.add(R.id.lin_root, to); // 添加到fragment列表
        }

        showTab(idx); // 显示目标tab
        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved, where commit would throw.
        ft.commitAllowingStateLoss();
    }

    private Fragment getCurrentFragment() {
        return fragments.get(currentTab);
    }

    /**
     * Each call returns a new transaction from the support manager, which the caller must commit.
     */
    private FragmentTransaction obtainFragmentTransaction(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        return ft;
    }

    /**
     * 切换tab
     *
     * @param idx 下标
     */
    private void showTab(int idx) {
        // Commits one transaction per fragment: show for idx and hide for the rest, so idx 1 shows
        // orderFra and hides the map, car and person fragments.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            FragmentTransaction ft = obtainFragmentTransaction(idx);
            if (idx == i) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }

            ft.commitAllowingStateLoss();
        }

        // The old tab gets its column-0 icon and grey title before currentTab changes, and the new
        // tab then gets column 1 and black; if idx equals currentTab, the tab ends up selected.
        imgs.get(currentTab).setImageResource(images[currentTab][0]);
        titles.get(currentTab).setTextColor(Color.parseColor("#a8a8a8"));
        currentTab = idx; // 更新目标tab为当前tab

        imgs.get(currentTab).setImageResource(images[currentTab][1]);
        titles.get(currentTab).setTextColor(Color.parseColor("#000000"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_lin_map:// 地图
                switchFragment(0);
                break;
            case R.id.main_lin_order:
                // Before the order tab is shown, an existing OrderListFragment gets isJump set and
                // its onResume called.
                if (OrderListFragment.getInstance != null) {
                    OrderListFragment.isJump = true;
                    OrderListFragment.getInstance.onResume();
                }
                switchFragment(1);
                break;
            case R.id.main_lin_car: // 车辆
                switchFragment(2);
                break;
            case R.id.main_lin_person: // 个人
                switchFragment(3);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng analytics session tracking, paired with onResume below.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (permissDialog != null && permissDialog.isShowing()) {
            permissDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Double press to exit: mExitTime starts at 0, so the first press always shows the
            // toast and records the time. A second press 1500 ms later finishes the activity,
            // while one 3000 ms later shows the toast again. Returning true consumes the key.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private long mExitTime = 0;

    /**
     * 获取版本信息
     *
     * @param curCode 当前版本号 code
     * @param type    用户端 customer
     */
    private void getUpdata(int curCode, String type) {
        // On a successful response with data, the result is stored in update and message 0 is
        // posted; failures are ignored.
        HttpManager.getInstance().getUpdate(curCode, type).compose(new CusTransformer<UpdateParam>()).subscribe(new ObserverResultInfo<UpdateParam>(null) {
            @Override
            protected void onHandleSuccess(UpdateParam param) {
                if (param != null && param.isSuccess() && param.getData() != null) {
                    update = param.getData();
                    mHandler.sendEmptyMessage(0);
                }
            }

            @Override
            protected void onHandleFail(String msg) {

            }
        });
    }

    /**
     * 获取广告信息
     */
    private void getADList() {
        // Replaces adList with the returned items and posts message 1 only when at least one ad
        // came back; failures leave the list as it was.
        HttpManager.getInstance().ad_list().compose(new CusTransformer<ADBean>()).subscribe(new ObserverResultInfo<ADBean>(null) {
            @Override
            protected void onHandleSuccess(ADBean adBean) {
                if (adBean != null && adBean.isSuccess() && adBean.getData() != null) {
                    adList.clear();
                    for (ADBean.DataBean data : adBean.getData()) {
                        adList.add(data);
                    }
                    if (adList.size() > 0) {
                        mHandler.sendEmptyMessage(1);
                    }
                }
            }

            @Override
            protected void onHandleFail(String msg) {

            }
        });
    }

    /**
     * The handler is created while the activity is being constructed, so its messages run on that
     * thread's looper, where dialogs can be shown.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Results can arrive after the user has left; showing a dialog on a finishing activity
            // is skipped.
            if (isFinishing()) return;
            switch (msg.what) {
                case 0: // 版本更新
                    if (update != null) {
                        // The server's version code is kept in MyApp.version before the update
                        // dialog opens.
                        MyApp.version = update.getCode();
                        CustomDialog.update(MainFragment.this, SizeUtils.getWidth_Height(MainFragment.this, true), update).show();
                    }
                    break;
                case 1: // 广告
                    CustomDialog.showAD(MainFragment.this, width, height, adList).show();
                    break;
            }
        }
    };

    /**
     * 生成自己的二维码图片
     */
    private void getMyId() {
        // Reuses myid.png if it already exists. Otherwise it builds a QR code of the user's
        // invitation code with logo.jpg, or the default head image, as its logo, sized width -
        // width/6 (1080 gives 900). It then saves the image and records the path in
        // MyApp.img_path. Any exception is printed and img_path is left as it was.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = FileUtils.getIDPath("myid.png");

                    if (FileUtils.isExist(path)) {
                        MyApp.img_path = path;
                    } else {
                        Bitmap logo = null;
                        if (FileUtils.isExist(FileUtils.getIDPath("logo.jpg"))) {
                            logo = FileUtils.getSmallBitmap(FileUtils.getIDPath("logo.jpg"));
                        } else {
                            logo = BitmapFactory.decodeResource(getResources(), R.mipmap.def_head);
                        }
                        Bitmap bitmap = QRCodeUtil.createQRImage(userData.getInvitation_code(), width - (width / 6), logo);
                        File file = FileUtils.saveBitmap(bitmap, path);
                        MyApp.img_path = file.getAbsolutePath();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the currently visible tab receives the activity result.
        getCurrentFragment().onActivityResult(requestCode, resultCode, data);
    }
}
