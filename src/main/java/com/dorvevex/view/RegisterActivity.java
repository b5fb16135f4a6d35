/*
 * Runs a two-step phone registration screen. The first step checks a phone number and requests a
 * verification code. The second step collects the code, an optional recommender (typed or
 * scanned), and the password twice, then posts them together with the last stored location fix.
 * The isNext flag tracks which step is showing and drives the back button and the visibility of
 * lin_top and lin_next. A location client started from init writes each successful fix into the
 * static aMapLocation, and a 120-second TimeCount locks the resend button after each code is sent.
 */
package com.dorvevex.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.MyLocationStyle;
import com.dorvevex.R;
import com.dorvevex.bean.ResultDataParam;
import com.dorvevex.bean.ResultParam;
import com.dorvevex.custom.StatusBarCompat;
import com.dorvevex.http.CusTransformer;
import com.dorvevex.http.HttpManager;
import com.dorvevex.http.ObserverResultInfo;
import com.dorvevex.saoma.MipcaActivityCapture;
import com.dorvevex.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * One click listener serves all five views registered in init; onClick dispatches on the view id.
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.lin_back)
    private LinearLayout lin_back;

    /**
     * lin_top holds the phone step and lin_next the code-and-password step; onClick shows one and
     * hides the other whenever isNext changes.
     */
    @ViewInject(R.id.lin_top)
    private LinearLayout lin_top;
    @ViewInject(R.id.lin_next)
    private LinearLayout lin_next;
    @ViewInject(R.id.lin_saoma)
    private LinearLayout lin_saoma;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.tv_title2)
    private TextView tv_title2;
    @ViewInject(R.id.edit_phone)
    private EditText edit_phone;
    @ViewInject(R.id.edit_code)
    private EditText edit_code;
    @ViewInject(R.id.edit_recommend)
    private EditText edit_recommend;
    @ViewInject(R.id.edit_passwd)
    private EditText edit_passwd;
    @ViewInject(R.id.edit_passwd2)
    private EditText edit_passwd2;

    /**
     * tv_code requests the first code, and its background also follows the phone field through the
     * TextWatcher set up in init.
     */
    @ViewInject(R.id.tv_code)
    private TextView tv_code;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_register)
    private TextView tv_register;
    /**
     * tv_verification_register is the resend button, which TimeCount disables and relabels with
     * the remaining seconds until the countdown ends.
     */
    @ViewInject(R.id.tv_verification_register)
    private TextView tv_verification_register;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;


    /**
     * False while the phone step is shown and true once tv_code has moved to the code step;
     * lin_back reads it to choose between closing the screen and stepping back.
     */
    private boolean isNext = false;
    /**
     * One timer of 120000 ms with 1000 ms ticks is shared by every successful send; getValidate
     * starts it and onDestroy cancels it.
     */
    private TimeCount timeCount = new TimeCount(120000, 1000);

    /**
     * Request code for the scanner started from lin_saoma; onActivityResult acts only on results
     * carrying this value.
     */
    public static final int SCAN_CODE = 1;

    // 最近一次定位结果
    public static AMapLocation aMapLocation;

    // 声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    private boolean isFirstLoc = true;
    private MyLocationStyle myLocationStyle;

    /**
     * Receives results from mLocationClient. A null result is ignored, and a nonzero error code is
     * only logged, so the previously stored fix stays in place.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {

            if (aMapLocation != null) {
                // Only a successful fix is stored. The field is static, so it is shared across
                // instances and outlives this activity.
                if (aMapLocation.getErrorCode() == 0) {
                    RegisterActivity.aMapLocation = aMapLocation;
                    //定位成功回调信息，设置相关消息
                    aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见官方定位类型表

                    aMapLocation.getLatitude();//获取纬度
                    aMapLocation.getLongitude();//获取经度
                    aMapLocation.getAccuracy();//获取精度信息
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(aMapLocation.getTime());
                    df.format(date);//定位时间
                    aMapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                    aMapLocation.getCountry();//国家信息
                    aMapLocation.getProvince();//省信息
                    aMapLocation.getCity();//城市信息
                    aMapLocation.getDistrict();//城区信息
                    aMapLocation.getStreet();//街道信息
                    aMapLocation.getStreetNum();//街道门牌号信息
                    aMapLocation.getCityCode();//城市编码
                    aMapLocation.getAdCode();//地区编码


                    Log.e("AmapError", "当前经纬度---->" + aMapLocation.getLongitude() + ",====" + aMapLocation.getLatitude());
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };
    LocationListener locationListener = new LocationListener() {

        // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        // Provider被enable时触发此函数，比如GPS被打开
        @Override
        public void onProviderEnabled(String provider) {

        }

        // Provider被disable时触发此函数，比如GPS被关闭
        @Override
        public void onProviderDisabled(String provider) {

        }

        //当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
        @Override
        public void onLocationChanged(Location location) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        x.view().inject(this);
        StatusBarCompat.translucentStatusBar(this);
        // On KitKat and newer, the title bar is stretched by the status bar height and padded down
        // by the same amount so its content sits below the bar. For example, a 48-pixel title with
        // a 24-pixel status bar becomes 72 pixels tall with 24 pixels of top padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusheight = StatusBarCompat.getStatusBarHeight(this);//获取状态栏高度
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rl_title.getLayoutParams().height + statusheight);
            rl_title.setLayoutParams(params);
            //动态改变一个空间的高度，ViewGroup以及其子类都可以的方法,params是你提前写好规则的LinearLayout的params
            rl_title.setPadding(0, statusheight, 0, 0);
            //动态修改一个view的padding值
            tv_title.setPadding(0, statusheight, 0, 0);
            //修改标题
        }
        // init runs after injection because it sets text and listeners on the injected views.
        init();

    }

    /**
     * Starts location, sets the fixed texts, and wires the phone watcher and the click listeners;
     * it runs once, from onCreate.
     */
    private void init() {
        get_address();
        tv_back.setText("返回");
        tv_title2.setText("手机号仅用于注册登陆，我们承诺绝不外泄您的手机号及其用于其他任何商业用途");
        edit_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // start is the index where the edit began and before is the count of replaced
                // characters. Typing the eleventh digit gives start 10 and before 0, so
                // btn_code_backgr2 is shown. A deletion at index 10 or later, or any edit that
                // begins earlier, restores btn_code_backge. Pasting a whole number into an empty
                // field begins at 0, so it also keeps btn_code_backge.
                if (start >= 10) {
                    if (before > 0){
                        tv_code.setBackgroundResource(R.drawable.btn_code_backge);
                    }else {
                        tv_code.setBackgroundResource(R.drawable.btn_code_backgr2);
                    }

                } else {
                    tv_code.setBackgroundResource(R.drawable.btn_code_backge);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_code.setOnClickListener(this);
        lin_back.setOnClickListener(this);
        lin_saoma.setOnClickListener(this);
        tv_verification_register.setOnClickListener(this);
        tv_register.setOnClickListener(this);
    }


    /**
     * Builds the option before the client so setLocationOption receives high-accuracy mode. The
     * listener is attached before startLocation so results reach mLocationListener; onDestroy
     * releases the client.
     */
    private void get_address() {
        //初始化定位

        myLocationStyle = new MyLocationStyle();
        //初始化定位蓝点样式类
        myLocationStyle.strokeWidth(0.1f);// 设置圆形的边框粗细
        // An alpha of 0 makes both the outline and the fill of the accuracy circle fully
        // transparent.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        myLocationStyle.myLocationType(2);
        myLocationStyle.interval(30000);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        mLocationClient = new AMapLocationClient(this);
        //初始化定位参数
        //设置定位回调监听

        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.setLocationListener(mLocationListener);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void onClick(View v) {
        // The trimmed phone is read once per click and shared by the resend, register and code
        // branches.
        String phone = edit_phone.getText().toString().trim();
        switch (v.getId()) {
            // On the phone step the screen closes. On the code step the inner check sees isNext as
            // true, so the view returns to the phone step, isNext is cleared, and the countdown
            // keeps running.
            case R.id.lin_back:
                //返回
                if (!isNext) {
                    finish();
                } else {
                    if (!isNext) {
                        timeCount.cancel();
                        tv_back.setText("上一步");
                        lin_top.setVisibility(View.GONE);
                        lin_next.setVisibility(View.VISIBLE);
                        isNext = true;
                    } else {
                        tv_back.setText("返回");
                        lin_top.setVisibility(View.VISIBLE);
                        lin_next.setVisibility(View.GONE);
                        isNext = false;
                    }
                }
                break;
            // Opens the scanner for a result; the scanned text lands in edit_recommend through
            // onActivityResult.
            case R.id.lin_saoma:
                Intent openCameraIntent = new Intent();
                openCameraIntent.setClass(this, MipcaActivityCapture.class);
                openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(openCameraIntent, SCAN_CODE);
                break;
            // Resending uses the number still held in edit_phone, even though that field is hidden
            // on this step.
            case R.id.tv_verification_register:
                //重新获取验证码
                getValidate(phone, 1);
                break;
            case R.id.tv_register:
                //注册
                Map<String, Object> map = new HashMap<>();
                String code = edit_code.getText().toString().trim();
                String recommender = edit_recommend.getText().toString().trim();
                String passwd = edit_passwd.getText().toString().trim();
                String passwd2 = edit_passwd2.getText().toString().trim();
                if (!TextUtils.isEmpty(recommender)) {
                    map.put("recommender", recommender);
                }
                // An empty phone returns without a toast; tv_code has normally already validated
                // the number before this step is reachable.
                if (TextUtils.isEmpty(phone)) {
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show("请填写验证码");
                    return;
                }
                if (TextUtils.isEmpty(passwd)) {
                    ToastUtils.show("请输入密码");
                    return;
                }
                if (TextUtils.isEmpty(passwd2)) {
                    ToastUtils.show("请输入密码");
                    return;
                }
                // Lengths are measured after trimming, so an entry of "  abc12  " counts as 5
                // characters and is rejected.
                if (passwd.length() < 6) {
                    ToastUtils.show("密码至少为6位数");
                    return;
                }
                if (passwd2.length() < 6) {
                    ToastUtils.show("确认密码至少为6位数");
                    return;
                }
                // Equality is checked last, after both values have at least 6 characters. For
                // example, 123456 and 1234567 reach here and get the mismatch toast.
                if (!passwd.equals(passwd2)) {
                    ToastUtils.show("两次输入密码不一致");
                    return;
                }
                map.put("phone", phone);
                map.put("validateCode", code);
                map.put("password", passwd);
                // Coordinates are sent only when a successful fix has been stored. Because the
                // field is static, a fix from an earlier instance also qualifies.
                if (aMapLocation != null) {
                    map.put("latitude", aMapLocation.getLatitude());
                    map.put("longitude", aMapLocation.getLongitude());
                }
                register(map);
                break;
            case R.id.tv_code:
                // Accepts only 11-digit numbers whose first two digits are 13 to 19, followed by
                // nine digits. For example, 13812345678 and 16612345678 pass and 12012345678 is
                // rejected. An empty string also fails here, so the toast appears.
                if (!phone.matches("^((17[0-9])|(14[0-9])|(13[0-9])|(15[0-9])|(16[0-9])|(18[0-9])|(19[0-9]))\\d{8}$")) {
                    ToastUtils.show("请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(phone) && phone.length() <= 10) {
                    return;
                }
                // The view switches to the code step right after the request is issued, without
                // waiting for its result, so a failed send still leaves the user on the code step
                // with the resend button.
                getValidate(phone, 1);
                isNext = true;
                tv_back.setText("上一步");
                lin_top.setVisibility(View.GONE);
                lin_next.setVisibility(View.VISIBLE);
                // tv_phone shows the untrimmed field text, while the request above used the
                // trimmed value.
                tv_phone.setText(edit_phone.getText().toString());
                edit_code.requestFocus();
                break;
        }
    }

    /**
     * The code request's response reaches onHandleSuccess or onHandleFail. Only a successful
     * result starts the countdown, a refused one shows the server message, and a null result shows
     * nothing.
     */
    private void getValidate(String phonenumber, int phonetype) {
        HttpManager.getInstance().getValidateCode(phonenumber, phonetype).compose(new CusTransformer<ResultDataParam>()).subscribe(new ObserverResultInfo<ResultDataParam>(this) {
            @Override
            protected void onHandleSuccess(ResultDataParam result) {
                if (result != null) {
                    if (result.isSuccess()) {
                        ToastUtils.show("验证码已发送");
                        timeCount.start();
                    } else {
                        ToastUtils.show(result.getMsg());
                    }
                }
            }

            @Override
            protected void onHandleFail(String message) {
                ToastUtils.show(message);
            }
        });
    }

    /**
     * On success the screen closes; a refusal shows the server message and leaves the form filled
     * so the user can correct it.
     */
    private void register(Map<String, Object> map) {
        HttpManager.getInstance().register(map).compose(new CusTransformer<ResultParam>()).subscribe(new ObserverResultInfo<ResultParam>(this) {
            @Override
            protected void onHandleSuccess(ResultParam result) {
                if (result != null) {
                    if (result.isSuccess()) {
                        ToastUtils.show("注册成功");
                        finish();
                    } else {
                        ToastUtils.show(result.getMsg());
                    }
                }
            }

            @Override
            protected void onHandleFail(String message) {
                ToastUtils.show(message);
            }
        });
    }

    /**
     * data is read without a null check, so this relies on the scanner always returning an Intent
     * with RESULT_OK; any other result code leaves the recommender field unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理二维码扫描结果
        if (requestCode == SCAN_CODE) {
            if (resultCode == RESULT_OK) {
                //处理扫描结果（在界面上显示）
                String scanResult = data.getStringExtra("result");
                edit_recommend.setText(scanResult);
            }
        }
    }


    private void showLocation(Location location) {
        String currentPosition = "纬度：" + location.getLatitude() + "\n"
                + "经度：" + location.getLongitude();
    }

    /**
     * Cancelling the timer keeps onTick and onFinish from touching views of a destroyed screen,
     * and the location client is released. The static aMapLocation keeps its last value.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeCount.cancel();
        if (mLocationClient != null) mLocationClient.onDestroy();
    }


    /**
     * An inner, non-static class, so its callbacks reach tv_verification_register of the enclosing
     * activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Unlocks the resend button once the full 120 seconds have elapsed.
            tv_verification_register.setText("获取验证码");
            tv_verification_register.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            tv_verification_register.setClickable(false);
            // Integer division drops the remainder, so 45300 ms left shows 45s.
            tv_verification_register.setText(millisUntilFinished / 1000 + "s后重新获取");
        }
    }
}
