/*
 * Resets a password using an SMS verification code. On every click the phone field is read and
 * checked against a mobile-number pattern. "Get code" requests a code with flag 2 and, once the
 * server confirms, starts a 120-second countdown that disables that button. "Complete" checks the
 * code and both password fields, then submits phone, password and code, and closes the screen on
 * success. The status bar is made translucent and the title bar grown to sit beneath it, and the
 * countdown is cancelled when the activity is destroyed.
 */
package com.dorvevex.view;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.bean.ResultDataParam;
import com.dorvevex.bean.ResultParam;
import com.dorvevex.custom.StatusBarCompat;
import com.dorvevex.http.CusTransformer;
import com.dorvevex.http.HttpManager;
import com.dorvevex.http.ObserverResultInfo;
import com.dorvevex.utils.ToastUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//忘记密码
public class ForgetActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.tv_complete)
    private TextView tv_complete;
    @ViewInject(R.id.lin_phone)
    private LinearLayout lin_phone;
    @ViewInject(R.id.edit_phone)
    private EditText edit_phone;
    @ViewInject(R.id.tv_verification)
    private TextView tv_verification;
    @ViewInject(R.id.edit_code)
    private EditText edit_code;
    @ViewInject(R.id.lin_passwd)
    private LinearLayout lin_passwd;
    @ViewInject(R.id.edit_passwd)
    private EditText edit_passwd;
    @ViewInject(R.id.edit_passwd2)
    private EditText edit_passwd2;
    /**
     * Runs for 120000 ms in total and calls onTick every 1000 ms.
     */
    private TimeCount timeCount = new TimeCount(120000, 1000);//120秒倒计时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        x.view().inject(this);
        StatusBarCompat.translucentStatusBar(this);
        // 修改状态栏高度和标题栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarCompat.getStatusBarHeight(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    rl_title.getLayoutParams().height + statusBarHeight);
            // 高度加上状态栏
            rl_title.setLayoutParams(layoutParams);
            // 内容下移一个状态栏的高度
            rl_title.setPadding(0, statusBarHeight, 0, 0);
            // The title text gets the same top padding so it sits below the status bar as well.
            tv_title.setPadding(0, statusBarHeight, 0, 0);
        }

        init();
    }

    private void init() {
        tv_complete.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        tv_verification.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Phone and its validity are worked out before the switch so both the complete and
        // verification branches can use them; the back branch ignores them.
        String phone = edit_phone.getText().toString().trim();
        // 验证手机号
        String regex = "^((17[0-9])|(14[0-9])|(13[0-9])|(15[0-9])|(16[0-9])|(18[0-9])|(19[0-9]))\\d{8}$";
        boolean isPhoneValid = phone.matches(regex);
        switch (v.getId()) {
            //返回
            case R.id.tv_back:
                finish();
                break;
            //完成
            case R.id.tv_complete:
                // In this branch emptiness is checked before validity, so a blank field gets the
                // "fill in the number" message rather than the "invalid number" one.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show("请填写手机号");
                    return;
                }
                if (!isPhoneValid) {
                    ToastUtils.show("请输入正确的手机号");
                    return;
                }
                String code = edit_code.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show("请填写验证码");
                    return;
                }
                String passwd = edit_passwd.getText().toString().trim();
                String passwd2 = edit_passwd2.getText().toString().trim();
                if (TextUtils.isEmpty(passwd)) {
                    ToastUtils.show("请输入密码");
                    return;
                }
                if (TextUtils.isEmpty(passwd2)) {
                    ToastUtils.show("请输入密码");
                    return;
                }
                // Both passwords must be at least 6 characters after trimming before they are
                // compared; for example "12345" fails here even if both fields match.
                if (passwd.length() < 6) {
                    ToastUtils.show("密码至少为6位数");
                    return;
                }
                if (passwd2.length() < 6) {
                    ToastUtils.show("确认密码至少为6位数");
                    return;
                }
                if (!passwd.equals(passwd2)) {
                    ToastUtils.show("两次输入密码不一致");
                    return;
                }
                setPasswd(phone, passwd, code);
                break;
            //获取验证码
            case R.id.tv_verification:
                // In this branch validity is checked first, so an empty field fails the pattern
                // and shows the "invalid number" message.
                if (!isPhoneValid) {
                    ToastUtils.show("请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(phone))
                {
                    ToastUtils.show("请填写手机号");
                    return;
                }
                //2: 忘记密码
                getValidate(phone, 2);
                break;
        }
    }

    //获取验证码
    private void getValidate(String phone, int flag) {
        HttpManager.getInstance().getValidateCode(phone, flag).compose(new CusTransformer<ResultDataParam>()).subscribe(new ObserverResultInfo<ResultDataParam>(ForgetActivity.this) {

            @Override
            protected void onHandleSuccess(ResultDataParam resultDataParam) {
                if (resultDataParam != null) {
                    if (resultDataParam.isSuccess()) {
                        ToastUtils.show("验证码已发送");
                        // The countdown starts only after the server reports success, so a failed
                        // request leaves the button clickable.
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

    //设置密码
    private void setPasswd(String phone, String passwd, String code) {
        HttpManager.getInstance().updatePasswd(phone, passwd, code).compose(new CusTransformer<ResultParam>()).subscribe(new ObserverResultInfo<ResultParam>(ForgetActivity.this) {

            @Override
            protected void onHandleSuccess(ResultParam resultParam) {
                if (resultParam != null) {
                    if (resultParam.isSuccess()) {
                        ToastUtils.show("修改成功");
                        // The screen closes only after a successful update; on failure it stays
                        // open with the entered values so the user can retry.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating the button after the activity is gone.
        timeCount.cancel();
    }

    //倒计时类
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // When the countdown ends, the button text is restored and the button becomes
            // clickable again so a new code can be requested.
            tv_verification.setText("获取验证码");
            tv_verification.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Clickability is turned off on every tick. Integer division shows whole seconds, so
            // 119500 ms displays as 119.
            tv_verification.setClickable(false);
            String s = millisUntilFinished / 1000 + "s后重新获取";
            tv_verification.setText(s);
        }
    }
}
