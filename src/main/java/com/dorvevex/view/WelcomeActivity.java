/*
 * Splash screen that reads MyApp.jpush_id back through ShareUtils (keys "jg_id"/"jg_id2") and
 * starts MyService when that value is empty. It then routes on the "first_login" flag, which
 * defaults to false. When the flag is true, a Handler waits 3 × 1000 ms, 3 seconds, then opens
 * LoginActivity and finishes this screen. When it is false, FirstAgreementActivity opens at once
 * and this activity is not finished, so it stays in the back stack. The static getInstance field
 * holds the instance from onCreate on.
 */
package com.dorvevex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.dorvevex.MyApp;
import com.dorvevex.R;
import com.dorvevex.custom.StatusBarCompat;
import com.dorvevex.receiver.MyService;
import com.dorvevex.utils.ShareUtils;

import org.xutils.x;

/**
 * 欢迎页
 */

public class WelcomeActivity extends Activity {
    public static WelcomeActivity getInstance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        x.view().inject(this);
        getInstance = this;
        StatusBarCompat.translucentStatusBar(this);
        MyApp.jpush_id =  ShareUtils.getString(getApplicationContext(), "jg_id", "jg_id2", MyApp.jpush_id);
        Log.e("myservice","获取的极光id---》" + MyApp.jpush_id);

        if (TextUtils.isEmpty(MyApp.jpush_id)) {
            Intent mIntent = new Intent(WelcomeActivity.this, MyService.class);
            startService(mIntent);
        }

        if (ShareUtils.getBoolean(this, "first_login", "first_login1", false)) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    finish();
                }
            }, 3 * 1000);
        }else {
            startActivity(new Intent(WelcomeActivity.this, FirstAgreementActivity.class));
        }

    }

}
