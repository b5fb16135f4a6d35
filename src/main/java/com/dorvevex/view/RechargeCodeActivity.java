/*
 * Lets the user look up a recharge code and redeem it. A lookup, from the keyboard's search action
 * or the search button, sends the trimmed code to the server and stores the returned coupon in
 * couponData. It then posts message 0 to the handler, which shows the coupon panel with amount,
 * number and validity dates. The recharge-now button acts only once couponData holds a non-empty
 * code number, sends that number for redemption, and closes the screen on success.
 */
package com.dorvevex.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.bean.CouponRechargeParam;
import com.dorvevex.bean.ResultParam;
import com.dorvevex.http.CusTransformer;
import com.dorvevex.http.HttpManager;
import com.dorvevex.http.ObserverResultInfo;
import com.dorvevex.utils.DateUtils;
import com.dorvevex.utils.ToastUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RechargeCodeActivity extends BaseActivity {

    @ViewInject(R.id.edit_code)
    private EditText edit_code;
    @ViewInject(R.id.tv_recharge_now)
    private TextView tv_recharge_now;
    @ViewInject(R.id.lin_coupon)
    private LinearLayout lin_coupon;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    @ViewInject(R.id.tv_coupon_num)
    private TextView tv_coupon_num;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;

    /**
     * Coupon from the most recent successful lookup. It is overwritten on every successful lookup,
     * and set to null when the server finds no such code, which makes the recharge-now button do
     * nothing until a later lookup returns data.
     */
    private CouponRechargeParam.CouponData couponData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_recharge_code);
        setTitle("充值码");
        // Fills the @ViewInject fields. It must run after the layout is added and before init(),
        // because the listeners there dereference those fields.
        x.view().inject(this);
        init();
    }

    private void init() {
        edit_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action triggers a lookup, and a blank code is ignored without a
                // toast, unlike the search button, which asks the user to enter one.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 点击软键盘搜索键
                    if (!TextUtils.isEmpty(edit_code.getText().toString().trim()))
                        getCouponDetail(edit_code.getText().toString().trim());
                    // Returning false in both branches leaves the action unconsumed, so the
                    // editor's default handling still runs.
                    return false;
                }
                return false;
            }
        });

        tv_recharge_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redeems the number returned by the last lookup, not the text now in edit_code,
                // so edits made after a search take effect only after another search.
                if (couponData != null && !TextUtils.isEmpty(couponData.getC_no())) {
                    coupon_recharge(couponData.getC_no());
                }
            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(edit_code.getText().toString().trim())) {
                    getCouponDetail(edit_code.getText().toString().trim());
                } else {
                    ToastUtils.show("请填写充值码");
                }
            }
        });
    }

    /**
     * Built during construction, so it handles messages on the main thread and may touch views.
     * Only what 0 is handled, and the lookup sets couponData just before posting it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                lin_coupon.setVisibility(View.VISIBLE);

                tv_price.setText(couponData.getAmount()+"");
                tv_coupon_num.setText(couponData.getC_no());
                // Start and until times arrive as strings, are parsed to long, formatted by
                // DateUtils.timesTurnTime2 and joined with a dash into one range.
                tv_date.setText(DateUtils.timesTurnTime2(Long.valueOf(couponData.getStart_time()))
                        +"-"+DateUtils.timesTurnTime2(Long.valueOf(couponData.getUntil_time())));
            }
        }
    };

    /**
     * 获取充值码详情
     */
    private void getCouponDetail(String coupon) {
        HttpManager.getInstance().coupon_recharge_detail(coupon)
                .compose(new CusTransformer<CouponRechargeParam>())
                .subscribe(new ObserverResultInfo<CouponRechargeParam>(this) {
                    @Override
                    protected void onHandleSuccess(CouponRechargeParam result) {
                        // A null result does nothing, a failed result toasts the server message,
                        // and a successful result without data is reported as an unknown code.
                        if (result != null) {
                            if (result.isSuccess()) {
                                couponData = result.getData();
                                if (couponData != null) {
                                    handler.sendEmptyMessage(0);
                                } else {
                                    ToastUtils.show("没有该充值码");
                                }
                            } else {
                                ToastUtils.show(result.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void onHandleFail(String errorMsg) {

                    }
                });
    }

    /**
     * 充值码充值
     */
    private void coupon_recharge(String coupon) {
        HttpManager.getInstance().coupon_recharge(coupon)
                .compose(new CusTransformer<ResultParam>())
                .subscribe(new ObserverResultInfo<ResultParam>(this) {
                    @Override
                    protected void onHandleSuccess(ResultParam result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                ToastUtils.show("充值成功");
                                // Closes the screen only after a successful redemption; a failed
                                // one toasts the server message and leaves the screen open for
                                // another try.
                                finish();
                            } else {
                                ToastUtils.show(result.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void onHandleFail(String errorMsg) {

                    }
                });
    }


}
