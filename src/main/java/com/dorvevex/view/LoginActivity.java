/*
 * Login screen that signs a user in with phone number and password, sends an SMS code with a
 * two-minute resend countdown, and links to registration and password recovery. On creation it
 * restores the saved phone, password and cookie, records whether the network is up, and starts the
 * permission flow through LoginActivityPermissionsDispatcher. Once all six permissions are
 * granted, showNeedPermiss either logs in automatically with the saved credentials or checks for
 * an app update. Network results come back through HttpManager observers, which write login state
 * into MyApp fields and open MainFragment. The update dialog and the countdown label change
 * through the Handler and the TimeCount timer.
 */
package com.dorvevex.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvevex.MyApp;
import com.dorvevex.R;
import com.dorvevex.bean.LoginResultParam;
import com.dorvevex.bean.ResultDataParam;
import com.dorvevex.bean.UpdateParam;
import com.dorvevex.custom.CustomDialog;
import com.dorvevex.custom.StatusBarCompat;
import com.dorvevex.fragment.MainFragment;
import com.dorvevex.http.CusTransformer;
import com.dorvevex.http.HttpManager;
import com.dorvevex.http.ObserverResultInfo;
import com.dorvevex.utils.NetWorkUtils;
import com.dorvevex.utils.PhoneUtils;
import com.dorvevex.utils.ShareUtils;
import com.dorvevex.utils.SizeUtils;
import com.dorvevex.utils.ToastUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * The RuntimePermissions annotation pairs with LoginActivityPermissionsDispatcher, which calls the
 * package-private annotated methods below after checking or requesting the permissions.
 */
@RuntimePermissions
public class LoginActivity extends Activity implements View.OnClickListener {


    /**
     * Static reference set to the newest instance in onCreate so other code can reach this screen;
     * onDestroy does not reset it.
     */
    public static LoginActivity getInstance;

    @ViewInject(R.id.edit_phone)
    private EditText edit_phone;
    @ViewInject(R.id.edit_passwd)
    private EditText edit_passwd;
    @ViewInject(R.id.edit_code)
    private EditText edit_code;

    @ViewInject(R.id.lin_register)
    private LinearLayout lin_register;

    @ViewInject(R.id.tv_forget)
    private TextView tv_forget;
    @ViewInject(R.id.tv_login)
    private TextView tv_login;
    @ViewInject(R.id.tv_verification)
    private TextView tv_verification;

    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    /**
     * Countdown for the verification button: 2 * 60 * 1000 = 120000 ms in total with a tick every
     * 1000 ms, so the label counts down from about 120 seconds to 1.
     */
    private TimeCount timeCount = new TimeCount(2 * 60 * 1000, 1000);

    /**
     * Latest version info from getUpdata; the handler reads it when message 0 arrives, so it must
     * be stored before that message is sent.
     */
    private UpdateParam.DataBean update;
    /**
     * Connectivity snapshot taken once in onCreate; it gates the automatic login and picks the
     * failure toast, and it is not refreshed if the network changes later.
     */
    private boolean isNet = false;

    /**
     * Filled in onCreate from the stored cookie set.
     */
    private String saveCookie = "";
    /**
     * Credentials restored from preferences in onCreate; showNeedPermiss uses them for the
     * automatic login, and an empty passwd skips it.
     */
    private String phone = "";
    private String passwd = "";
    /**
     * Holds whichever permission dialog was shown last, from either the denied path or the
     * never-ask path, so onDestroy can dismiss it.
     */
    private Dialog permissDialog;// 授权弹框

    /**
     * Message 0 is sent by getUpdata after it stores update; the handler copies the version code
     * into MyApp.version and shows the update dialog sized through SizeUtils, and it does neither
     * when update is null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (update != null) {
                    MyApp.version = update.getCode();
                    CustomDialog.update(LoginActivity.this, SizeUtils.getWidth_Height(LoginActivity.this, true), update).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        x.view().inject(this);
        getInstance = this;

        //设置透明状态栏
        StatusBarCompat.translucentStatusBar(this);
        // On KitKat and later the status bar is translucent, so the title bar grows by the status
        // bar height and both title views are padded down by it; for example, a 48 px title with a
        // 24 px status bar becomes 72 px with 24 px top padding. The new LinearLayout params
        // assume rl_title sits in a LinearLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int height = StatusBarCompat.getStatusBarHeight(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height + rl_title.getLayoutParams().height);
            rl_title.setLayoutParams(params);
            rl_title.setPadding(0, height, 0, 0);
            tv_title.setPadding(0, height, 0, 0);
        }

        // 判断网络是否连接
        isNet = NetWorkUtils.isNetworkConnected(LoginActivity.this);

        Set<String> set = ShareUtils.getHashset(MyApp.getInstance, "cookie_1", "cookie_2", new HashSet<String>());
        // Each pass overwrites saveCookie, so it ends with the last entry in the set's iteration
        // order, or stays empty when the set is empty.
        for (String str : set) {
            saveCookie = str;
        }

        phone = ShareUtils.getString(this,"phone1","phone2","");
        passwd = ShareUtils.getString(this,"passwd1","passwd2","");

        // Only the phone is prefilled; the saved password stays out of the field and is used only
        // by the automatic login.
        edit_phone.setText(phone);

        // This must run after the credentials and isNet are loaded, because when the permissions
        // are already granted it calls showNeedPermiss at once, and that method reads them.
        LoginActivityPermissionsDispatcher.showNeedPermissWithPermissionCheck(this);

        lin_register.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_verification.setOnClickListener(this);
        tv_forget.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer keeps onTick and onFinish from touching the button after the activity
        // is gone, and dismissing the dialog avoids a leaked window.
        timeCount.cancel();
        if (permissDialog != null && permissDialog.isShowing())
            permissDialog.dismiss();
    }

    @Override
    public void onClick(View view) {

        // This local shadows the phone field, so the button handlers use the trimmed text
        // currently typed, not the restored value.
        String phone = edit_phone.getText().toString().trim();

        switch (view.getId()) {

            case R.id.lin_register:

                startActivity(new Intent(this, RegisterActivity.class));

                break;
            case R.id.tv_login:

                // 匹配 当前手机号必须为 13、14、15、16、17、18、19 开头,并且只能为11位数字
                if (!phone.matches("^((17[0-9])|(14[0-9])|(13[0-9])|(15[0-9])|(16[0-9])|(18[0-9])|(19[0-9]))\\d{8}$")) {
                    ToastUtils.show("请输入正确的手机号");
                    return;
                }

                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show("请填写手机号");
                    return;
                }

                String passwd = edit_passwd.getText().toString().trim();
                if (TextUtils.isEmpty(passwd)) {
                    ToastUtils.show("请输入密码");
                    return;
                }

                // Length is counted after trimming, so spaces around the password do not count
                // toward the six-character minimum.
                if (passwd.length() < 6) {
                    ToastUtils.show("密码至少为6位数");
                    return;
                }

                // The request body has the same fields the automatic login builds in
                // showNeedPermiss: channel is customer, os is 1, and registration_id is
                // MyApp.jpush_id sent as it stands, even if empty.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("username", phone);
                map.put("channel", "customer");
                map.put("password", passwd);
                map.put("registration_id", MyApp.jpush_id);
                map.put("os", 1);

                // The phone is saved before the request, so it is kept for the next launch even if
                // login fails; the password is saved only on success.
                ShareUtils.saveString(this,"phone1","phone2",phone);

                login(map);

                break;
            case R.id.tv_forget:

                startActivity(new Intent(this, ForgetActivity.class));

                break;
            case R.id.tv_verification:

                // Only emptiness is checked before requesting a code, because the format check
                // applies only to login. The type value 4 is passed through unchanged.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show("请填写手机号");
                    return;
                }

                getValidate(phone, 4);

                break;

        }
    }

    /**
     * 获取最新版本
     *
     * @param code
     * @param channel
     */
    private void getUpdata(int code, String channel) {

        // Requests version info for the given version code and channel, with an observer built on
        // null where the other requests pass this activity. Failures are ignored, so startup goes
        // on silently. A successful reply with data is stored in update, and message 0 is sent so
        // the handler shows the dialog.
        HttpManager.getInstance().getUpdate(code, channel).compose(new CusTransformer<UpdateParam>()).subscribe(new ObserverResultInfo<UpdateParam>(null) {
            @Override
            protected void onHandleSuccess(UpdateParam updateParam) {

                if (updateParam != null) {
                    if (updateParam.isSuccess()) {
                        if (updateParam.getData() != null) {
                            update = updateParam.getData();

                            handler.sendEmptyMessage(0);
                        }
                    }
                }
            }

            @Override
            protected void onHandleFail(String msg) {

            }
        });
    }


    /**
     * 获取验证码
     */
    private void getValidate(String phone, int type) {

        // The countdown starts only when the server reports success, so a rejected send leaves the
        // button clickable; server rejections and transport errors are both shown as toasts.
        HttpManager.getInstance().getValidateCode(phone, type).compose(new CusTransformer<ResultDataParam>()).subscribe(new ObserverResultInfo<ResultDataParam>(LoginActivity.this) {
            @Override
            protected void onHandleSuccess(ResultDataParam resultDataParam) {

                if (resultDataParam != null) {
                    if (resultDataParam.isSuccess()) {
                        ToastUtils.show("验证码已发送");
                        timeCount.start();
                    } else {
                        ToastUtils.show(resultDataParam.getMsg());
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
     * 登录
     *
     * @param params
     */
    private void login(Map<String, Object> params) {

        // On success the user data is stored in MyApp, isLogin is set, the typed password is saved
        // if it is non-empty, and MainFragment opens before this screen finishes. A rejected login
        // and a transport failure both show the network toast when isNet was false at creation,
        // and a generic failure toast otherwise; a null reply shows nothing.
        HttpManager.getInstance().login(params).compose(new CusTransformer<LoginResultParam>()).
                subscribe(new ObserverResultInfo<LoginResultParam>(LoginActivity.this) {
                    @Override
                    protected void onHandleSuccess(LoginResultParam loginResultParam) {

                        if (loginResultParam != null) {
                            if (loginResultParam.isSuccess()) {
                                MyApp.isLogin = true;

                                MyApp.userData = loginResultParam.getData();

                                // This reads the field again rather than the request map; during
                                // the automatic login the field is empty, so the stored password
                                // is left as it was.
                                if (!TextUtils.isEmpty(edit_passwd.getText().toString().trim())) {
                                    ShareUtils.saveString(LoginActivity.this, "passwd1", "passwd2", edit_passwd.getText().toString().trim());
                                }

                                ToastUtils.show("登录成功");
                                startActivity(new Intent(LoginActivity.this, MainFragment.class));
                                finish();


                            } else {
                                if (!isNet) {
                                    ToastUtils.show("请检查网络连接");
                                } else {
                                    ToastUtils.show("登录失败");
                                }
                            }
                        }
                    }

                    @Override
                    protected void onHandleFail(String msg) {

                        if (!isNet) {
                            ToastUtils.show("请检查网络连接");
                        } else {
                            ToastUtils.show("登录失败");
                        }

                    }
                });
    }

    /**
     * 登录信息
     */
    private void login_info() {

        // Fetches user data with no parameters and opens MainFragment on success; unlike login, it
        // leaves MyApp.isLogin and the saved password untouched. Failure toasts follow the same
        // isNet rule as login.
        HttpManager.getInstance().login_info().compose(new CusTransformer<LoginResultParam>()).
                subscribe(new ObserverResultInfo<LoginResultParam>(LoginActivity.this) {
                    @Override
                    protected void onHandleSuccess(LoginResultParam loginResultParam) {

                        if (loginResultParam != null) {
                            if (loginResultParam.isSuccess()) {

                                MyApp.userData = loginResultParam.getData();

                                startActivity(new Intent(LoginActivity.this, MainFragment.class));
                                finish();

                            } else {
                                if (!isNet){
                                    ToastUtils.show("请检查网络连接");
                                } else {
                                    ToastUtils.show("登录失败");
                                }
                            }
                        }
                    }

                    @Override
                    protected void onHandleFail(String msg) {
                        if (!isNet){
                            ToastUtils.show("请检查网络连接");
                        } else {
                            ToastUtils.show("登录失败");
                        }
                    }
                });

    }

    /**
     * Runs once all six permissions are granted, either straight from onCreate or after the user
     * accepts. With no network at creation it does nothing. Without a push id or a saved password
     * it checks for an update. Otherwise it clears MyApp.isLogin and logs in with the saved phone
     * and password after 1000 ms, and the update check is skipped on that path.
     */
    @NeedsPermission({Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA})
    void showNeedPermiss() {

        if (isNet) {

            if (TextUtils.isEmpty(MyApp.jpush_id) || TextUtils.isEmpty(passwd)) {
                getUpdata(PhoneUtils.getCurVersion(this), "customer");
            } else {
                MyApp.isLogin = false;


                // The delayed attempt is posted on this activity's handler and uses the phone and
                // passwd values loaded in onCreate.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("username", phone);
                        map.put("channel", "customer");
                        map.put("password", passwd);
                        map.put("registration_id", MyApp.jpush_id);
                        map.put("os", 1);

                        login(map);

                    }
                }, 1000);
            }

        }
    }

    /**
     * Called when the user refuses but can still be prompted again; it shows the same dialog as
     * the never-ask case.
     */
    @OnPermissionDenied({Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA})
    void showDeniedPermiss() {

        permissDialog = CustomDialog.showPermiss(LoginActivity.this, SizeUtils.getWidth_Height(LoginActivity.this, true));

        permissDialog.show();
    }

    @OnNeverAskAgain({Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA})
    void showNeverAskPermiss() {
        // This replaces permissDialog, so only the most recently shown dialog is dismissed in
        // onDestroy.
        permissDialog = CustomDialog.showPermiss(LoginActivity.this, SizeUtils.getWidth_Height(LoginActivity.this, true));
        permissDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher routes the result to showNeedPermiss or to one of the two dialog methods,
        // based on the grants and the rationale state.
        LoginActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    //继承CountDownTimer类
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the original label and re-enables the button after the full countdown.
            tv_verification.setText("获取验证码");
            tv_verification.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Clickable is set false on every tick, so taps stay blocked throughout. The division
            // truncates: with 45300 ms left, the label shows 45.
            tv_verification.setClickable(false);
            tv_verification.setText(millisUntilFinished / 1000 + "s后重新获取");
        }
    }
}
