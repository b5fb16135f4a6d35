/*
 * Confirmation dialog for one order. The "status" extra selects what it confirms: deletion for 5
 * or 6, completion for 3 or 4, and cancellation for any other value. onCreate sizes the box to the
 * screen and reads the order; for the cancel case it also fetches the cancellation fee rate. init
 * picks the prompt text, and the confirm tap sends the matching request. Each success callback
 * updates OrderDetailActivity or sets OrderListFragment.isJump, and every request closes the
 * dialog. The fee rate arrives asynchronously and reaches the prompt through mHandler.
 */
package com.dorvevex.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.bean.CancelOrderParam;
import com.dorvevex.bean.OrderBean;
import com.dorvevex.bean.ResultParam;
import com.dorvevex.fragment.OrderListFragment;
import com.dorvevex.http.CusTransformer;
import com.dorvevex.http.HttpManager;
import com.dorvevex.http.ObserverResultInfo;
import com.dorvevex.utils.NumberUtils;
import com.dorvevex.utils.SizeUtils;
import com.dorvevex.utils.ToastUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 订单取消/删除/完成确定框
 */
public class AlertCancelActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.lin_content)
    private LinearLayout lin_content;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;
    @ViewInject(R.id.tv_sure)
    private TextView tv_sure;

    private OrderBean orderBean;

    int width = 0;
    private boolean isCancel = true;
    private int index = -1;// position
    private int status = 0;// 订单状态  5、6表示删除，3、4表示完成，其余为取消

    /**
     * Default fee rate, used until cancel_order_fine replaces it with the server value. The
     * displayed fee is the order amount times this rate; for example, 30 × 0.1 = 3, formatted by
     * NumberUtils.forTwo.
     */
    private double cancel_order_fine = 0.1;
    /**
     * Message 0 is sent by cancel_order_fine once the rate arrives. It lets the prompt built in
     * init with the default rate be rebuilt with the fetched rate.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (orderBean == null) return;
                    // 仅在取消已超过5分钟的订单时更新扣款提示
                    if (status == 2 && (int) (System.currentTimeMillis() - orderBean.getCreate_time()) / 1000 / 60 >= 5)
                        tv_content.setText("订单已经超过5分钟,取消将会扣除￥" + NumberUtils.forTwo(orderBean.getAmount() * cancel_order_fine) + "元,确认取消吗?");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_cancel);
        x.view().inject(this);
        width = SizeUtils.getWidth_Height(this, true);

        // The box is three quarters of the screen width wide and half the screen width tall. For
        // example, a width of 1080 gives 810 by 540.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width - width / 4, width / 2);
        lin_content.setLayoutParams(linearParams);

        orderBean = (OrderBean) getIntent().getSerializableExtra("order");
        status = getIntent().getIntExtra("status", 0);
        index = getIntent().getIntExtra("index", -1);
        index++;
        // isCancel is true for every status except 3 and 4, so the fee rate is fetched even for
        // deletes (5 and 6). For deletes it has no effect, because init and onClick test the
        // delete statuses before isCancel.
        if (status == 3 || status == 4) {// 完成
            isCancel = false;
        }
        else {
            isCancel = true;
            cancel_order_fine();
        }
        // Without an order, init never runs, so neither button gets a listener.
        if (orderBean != null) init();
        else ToastUtils.show("未获取到内容");
    }

    private void init() {
        if (status == 6) tv_content.setText("确认删除该笔订单吗?");
        else if (status == 5) tv_content.setText("确认删除该笔订单吗?");
        else if (isCancel) {// 取消
            // Only status 2 orders get the fee warning, and only when they are at least five
            // minutes old. Until the fetched rate arrives, the warning uses the default rate.
            if (status == 2) {
                long difStart = System.currentTimeMillis() - orderBean.getCreate_time();
                if (difStart / 1000 / 60 >= 5)
                    tv_content.setText("订单已经超过5分钟,取消将会扣除￥" + NumberUtils.forTwo(orderBean.getAmount() * cancel_order_fine) + "元,确认取消吗?");
                else tv_content.setText("确认取消该笔订单吗?");
            } else tv_content.setText("确认取消该笔订单吗?");
        } else tv_content.setText("确认完成订单吗？");
        tv_cancel.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sure:
                // The order of checks matches init: delete statuses first, then cancel, and
                // completion last.
                if (status == 6) del_order(orderBean.getId());
                else if (status == 5) del_order(orderBean.getId());
                else if (isCancel) order_cancel(orderBean.getId());
                else {
                    // A completion request is sent at most once every 3 seconds. isCoolingDown blocks
                    // repeat taps until timeCount finishes.
                    if (isCoolingDown) return;
                    else {
                        isCoolingDown = true;
                        timeCount.start();// 开始计时
                    }
                    order_complete(orderBean.getId());
                }
                break;
            case R.id.tv_cancel:
                // Dismissing clears OrderListFragment.isJump, the same flag that the success
                // callbacks set.
                OrderListFragment.isJump = false;
                finish();
                break;
            default:
                break;
        }
    }

    // 订单取消
    private void order_cancel(int id) {
        HttpManager.getInstance().cancel_order(id)
                .compose(new CusTransformer<ResultParam>())
                .subscribe(new ObserverResultInfo<ResultParam>(this) {

                    @Override
                    protected void onHandleSuccess(ResultParam resultParam) {
                        if (resultParam != null) {
                            if (resultParam.isSuccess()) {
                                ToastUtils.show("已取消订单");
                                // After a successful cancel, an open detail screen reloads its
                                // data. The dialog closes on every outcome, including failure.
                                if (OrderDetailActivity.getInstance != null)
                                    OrderDetailActivity.getInstance.update_data();
                                if (OrderListFragment.getInstance != null)
                                    OrderListFragment.isJump = true;
                            } else ToastUtils.show(resultParam.getMsg());
                        }
                        finish();
                    }

                    @Override
                    protected void onHandleFail(String msg) {
                        ToastUtils.show(msg);
                        finish();
                    }

                });
    }

    // 订单删除
    private void del_order(int id) {
        HttpManager.getInstance().del_order(id)
                .compose(new CusTransformer<ResultParam>())
                .subscribe(new ObserverResultInfo<ResultParam>(this) {

                    @Override
                    protected void onHandleSuccess(ResultParam resultParam) {
                        if (resultParam != null) {
                            if (resultParam.isSuccess()) {
                                ToastUtils.show("已删除订单");
                                // A deleted order's detail screen is closed instead of refreshed.
                                if (OrderDetailActivity.getInstance != null) OrderDetailActivity.getInstance.finish();
                                if (OrderListFragment.getInstance != null) OrderListFragment.isJump = true;
                            } else ToastUtils.show(resultParam.getMsg());
                        }
                        finish();
                    }

                    @Override
                    protected void onHandleFail(String msg) {
                        ToastUtils.show(msg);
                        finish();
                    }
                });
    }

    // 取消费率
    private void cancel_order_fine() {
        // Failures are ignored, which leaves the default rate of 0.1 in place.
        HttpManager.getInstance().cancelOrderFine()
                .compose(new CusTransformer<CancelOrderParam>())
                .subscribe(new ObserverResultInfo<CancelOrderParam>(this) {

                    @Override
                    protected void onHandleSuccess(CancelOrderParam cancelOrderParam) {
                        if (cancelOrderParam != null) {
                            if (cancelOrderParam.isSuccess()) {
                                if (cancelOrderParam.getData() != null) {
                                    cancel_order_fine = cancelOrderParam.getData().getCancel_order_fine();
                                    mHandler.sendEmptyMessage(0);
                                }
                            }
                        }
                    }

                    @Override
                    protected void onHandleFail(String msg) {
                    }

                });
    }

    // 订单完成
    private void order_complete(int id) {
        // Follows the same flow as order_cancel, but against the completion endpoint.
        HttpManager.getInstance().complete_order(id)
                .compose(new CusTransformer<ResultParam>())
                .subscribe(new ObserverResultInfo<ResultParam>(this) {

                    @Override
                    protected void onHandleSuccess(ResultParam resultParam) {
                        if (resultParam != null) {
                            if (resultParam.isSuccess()) {
                                ToastUtils.show("已完成");
                                if (OrderDetailActivity.getInstance != null)
                                    OrderDetailActivity.getInstance.update_data();
                                if (OrderListFragment.getInstance != null) OrderListFragment.isJump = true;
                            } else ToastUtils.show(resultParam.getMsg());
                        }
                        finish();
                    }

                    @Override
                    protected void onHandleFail(String msg) {
                        ToastUtils.show(msg);
                        finish();
                    }

                });
    }


    /**
     * Set when a completion request starts, and cleared only by TimeCount.onFinish three seconds
     * later.
     */
    private boolean isCoolingDown = false;

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            isCoolingDown = false;
        }

    }

    /**
     * Runs for 3000 ms with 1000 ms ticks that do nothing. The same instance is restarted on each
     * completion tap that gets past the guard.
     */
    private TimeCount timeCount = new TimeCount(3000, 1000);
}
