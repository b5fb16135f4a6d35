/*
 * Wallet screen that shows the user's balance and links to the recharge, recharge-code and
 * transaction-detail screens. Each onResume shows the balance cached in MyApp.userData and
 * requests a fresh one. A successful reply updates both the shared user data and the local money
 * field, then repaints the label through the handler. On KitKat and later the title bar is padded
 * under the translucent status bar.
 */
package com.dorvevex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevex.MyApp;
import com.dorvevex.R;
import com.dorvevex.bean.BalanceParam;
import com.dorvevex.custom.StatusBarCompat;
import com.dorvevex.http.CusTransformer;
import com.dorvevex.http.HttpManager;
import com.dorvevex.http.ObserverResultInfo;
import com.dorvevex.utils.NumberUtils;
import com.dorvevex.utils.ToastUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MoneyActivity extends Activity implements View.OnClickListener{

    @ViewInject(R.id.lin_title)
    private LinearLayout lin_title;
    @ViewInject(R.id.lin_back)
    private LinearLayout lin_back;

    @ViewInject(R.id.tv_money)
    private TextView tv_money;

    @ViewInject(R.id.lin_recharge)
    private LinearLayout lin_recharge;
    @ViewInject(R.id.lin_recharge_code)
    private LinearLayout lin_recharge_code;
    @ViewInject(R.id.lin_detailed)
    private LinearLayout lin_detailed;

    /**
     * Latest fetched balance; it is 0.0 until a reply arrives, and the handler treats 0 as not yet
     * loaded.
     */
    private double money = 0.0;

    /**
     * Message 0 writes money to the label through NumberUtils.forTwo. If money is still 0, it
     * falls back to the cached balance; after a fetch, getBalance has already copied that same
     * value into userData.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {

                if (money == 0. && MyApp.userData != null) {
                    money = MyApp.userData.getBalance();
                }

                tv_money.setText(NumberUtils.forTwo(money));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money);

        //设置透明状态栏
        StatusBarCompat.translucentStatusBar(this);

        x.view().inject(this);

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cached balance is shown immediately below and replaced when the fetch reply is
        // handled.
        getBalance();

        // Without user data, the label keeps its layout text until a fetch succeeds.
        if (MyApp.userData != null) {
            tv_money.setText(NumberUtils.forTwo(MyApp.userData.getBalance()));
        }
    }

    private void init() {

        // Extends the title bar by the status bar height and pads its content down to match the
        // translucent status bar; for example, a 50 px title plus a 25 px status bar gives 75 px
        // with 25 px top padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int height = StatusBarCompat.getStatusBarHeight(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height + lin_title.getLayoutParams().height);
            lin_title.setLayoutParams(params);
            lin_title.setPadding(0, height, 0, 0);
        }

        lin_recharge.setOnClickListener(this);
        lin_detailed.setOnClickListener(this);
        lin_back.setOnClickListener(this);
        lin_recharge_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.lin_back :

                finish();

                break;

            case R.id.lin_recharge :

                startActivity(new Intent(this, RechargeMoneyActivity.class));

                break;
            case R.id.lin_detailed :

                startActivity(new Intent(this, MoneyDetailedActivity.class));

                break;

            case R.id.lin_recharge_code :

                startActivity(new Intent(this, RechargeCodeActivity.class));

                break;

        }

    }

    /**
     * 获取余额
     */
    private void getBalance(){

        HttpManager.getInstance().getBalance().compose(new CusTransformer<BalanceParam>()).subscribe(new ObserverResultInfo<BalanceParam>(MoneyActivity.this) {
            @Override
            protected void onHandleSuccess(BalanceParam balanceParam) {

                if (balanceParam != null){
                    if (balanceParam.isSuccess()){
                        if (balanceParam.getData() != null){

                            // Writing the new balance into MyApp.userData keeps the cached value
                            // that onResume shows in step with the server.
                            if (MyApp.userData != null) {
                                MyApp.userData.setBalance(balanceParam.getData().getBalance());
                            }

                            money = balanceParam.getData().getBalance();

                            mHandler.sendEmptyMessage(0);
                        }
                    }else {
                        // A rejected request shows the server message and leaves money unchanged;
                        // a success with null data changes nothing.
                        ToastUtils.show(balanceParam.getMsg());
                    }
                }
            }

            @Override
            protected void onHandleFail(String msg) {

            }
        });
    }

}
