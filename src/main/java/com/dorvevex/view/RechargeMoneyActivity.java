/*
 * Recharge screen with two ways to add balance: paying for one of the server's preset amounts with
 * Alipay or WeChat, or redeeming a recharge code. On creation it loads the amount list and the
 * payment methods into their adapters, and each resume refetches the balance. A purchase chains
 * recharge_info for the selected amount id, then pay with the chosen method's server code, then
 * either the Alipay SDK on a worker thread or a WeChat PayReq built on the main thread. Network
 * callbacks hand UI work to mHandler by message number (0 amounts, 1 methods, 2 WeChat, PAY_TAG
 * Alipay result, 5 balance), while the code panel uses its own handler with message 6.
 */
package com.dorvevex.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.dorvevex.MyApp;
import com.dorvevex.R;
import com.dorvevex.adapter.RechargeListAdapter;
import com.dorvevex.adapter.SelectPayAdapter;
import com.dorvevex.bean.BalanceParam;
import com.dorvevex.bean.CouponRechargeParam;
import com.dorvevex.bean.LoginResultParam;
import com.dorvevex.bean.PayInfo;
import com.dorvevex.bean.PayResultParam;
import com.dorvevex.bean.RechargeParam;
import com.dorvevex.bean.ResultParam;
import com.dorvevex.custom.MyGridView;
import com.dorvevex.custom.MyListView;
import com.dorvevex.http.CusTransformer;
import com.dorvevex.http.HttpManager;
import com.dorvevex.http.ObserverResultInfo;
import com.dorvevex.utils.DateUtils;
import com.dorvevex.utils.NumberUtils;
import com.dorvevex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Serves as the click listener only for tv_recharge; the code panel's buttons use anonymous
 * listeners.
 */
public class RechargeMoneyActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_username)
    private TextView tv_username;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.grid_recharge_list)
    private MyGridView grid_recharge_list;
    @ViewInject(R.id.list_pay)
    private MyListView list_pay;
    @ViewInject(R.id.tv_recharge)
    private TextView tv_recharge;

    //充值码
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

    private SelectPayAdapter payAdapter;
    private RechargeListAdapter listAdapter;

    /**
     * Set from MyApp.userData in init() when it exists. Later it supplies only the username; the
     * displayed balance comes from getBalance.
     */
    private LoginResultParam.DataBean userData;

    private List<PayInfo.DataBean> payInfos;//支付列表
    /**
     * titles, contents and imgs are parallel by index, with 0 for Alipay and 1 for WeChat. The
     * titles must equal the names the server returns, because balance_pay_type keeps only matching
     * methods and onClick and recharge_info pick the method by these same strings.
     */
    private String[] titles = {"支付宝", "微信"};
    private String[] contents = {"支付宝支付", "微信支付"};
    private int[] imgs = {R.drawable.pay_zfb, R.drawable.pay_wechat};

    /**
     * Filled only by getRechargeList, which appends without clearing; init calls it once per
     * creation of the activity.
     */
    private List<RechargeParam.DataBean> rechargeList;//金额列表

    /**
     * Balance from the latest getBalance response. A value of 0 makes message 5 fall back to
     * MyApp.userData's balance, so a true zero balance also shows the cached value.
     */
    private double money = 0; //余额

    private CouponRechargeParam.CouponData couponData;

    /**
     * Message number used by the Alipay payment thread to post its result string back to mHandler.
     */
    private static final int PAY_TAG = 4;
    /**
     * Static reference to the most recently created instance, assigned in onCreate and never
     * cleared in this class.
     */
    public static RechargeMoneyActivity getInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_recharge_money);
        setTitle("充值");
        x.view().inject(this);
        rechargeList = new ArrayList<>();
        payInfos = new ArrayList<>();
        getInstance = this;
        // The code-panel listeners are wired before init() starts the network loads. Both steps
        // depend on the views injected just above.
        initRechargeCode();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the balance is
        // refetched whenever the user comes back to this screen.
        getBalance();

        if (userData != null) {
            tv_username.setText(userData.getUsername());
        }
    }

    private void init() {
        if (MyApp.userData != null) {
            userData = MyApp.userData;
            tv_username.setText(userData.getUsername());
            // Shows the cached balance with a yen sign until getBalance answers. Message 5 then
            // rewrites it as NumberUtils.forTwo(money) without the sign.
            tv_money.setText("￥" + NumberUtils.forTwo(userData.getBalance()));
        }

        //充值金额列表
        listAdapter = new RechargeListAdapter(this, rechargeList);
        grid_recharge_list.setAdapter(listAdapter);
        grid_recharge_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter keeps the selected position; onClick reads it back through
                // listAdapter.getItem() to choose the amount.
                listAdapter.setItem(position);
                listAdapter.notifyDataSetChanged();
            }
        });

        //支付方式列表
        payAdapter = new SelectPayAdapter(this, payInfos);
        list_pay.setAdapter(payAdapter);
        list_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped method's name, which onClick compares with titles[0] to choose
                // between Alipay and WeChat. The position is stored on the adapter as well.
                payAdapter.setName(payInfos.get(position).getName());
                payAdapter.setItem(position);
                payAdapter.notifyDataSetChanged();
            }
        });

        if (userData != null) {
            payAdapter.setMoney(userData.getBalance());
        }

        // Both requests are started here without waiting for each other. Their results arrive as
        // mHandler messages 1 and 0, in whichever order the responses come back.
        balance_pay_type();
        getRechargeList();
        tv_recharge.setOnClickListener(this);
    }

    /**
     * 获取充值金额列表
     */
    private void getRechargeList() {
        HttpManager.getInstance().getRecgargeAmount()
                .compose(new CusTransformer<RechargeParam>())
                .subscribe(new ObserverResultInfo<RechargeParam>(this) {
                    @Override
                    protected void onHandleSuccess(RechargeParam result) {
                        if (result != null) {
                            // Success with a non-null list appends it. Success with null data
                            // falls through to the else branch and toasts the message, as a
                            // failure does.
                            if (result.isSuccess() && result.getData() != null) {
                                List<RechargeParam.DataBean> list = result.getData();
                                if (list != null) {
                                    for (RechargeParam.DataBean bean : list) {
                                        rechargeList.add(bean);
                                    }

                                    // Asks mHandler to refresh the grid after all items have been
                                    // appended.
                                    mHandler.sendEmptyMessage(0);
                                }
                            } else {
                                ToastUtils.show(result.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void onHandleFail(String errorMsg) {
                        ToastUtils.show(errorMsg);
                    }
                });
    }

    /**
     * 支付方式
     */
    private void balance_pay_type() {
        HttpManager.getInstance().balance_pay_type()
                .compose(new CusTransformer<PayInfo>())
                .subscribe(new ObserverResultInfo<PayInfo>(this) {
                    @Override
                    protected void onHandleSuccess(PayInfo result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                List<PayInfo.DataBean> infos = result.getData();
                                if (infos != null) {
                                    // Cleared before refilling so a repeated call cannot duplicate
                                    // methods. Any method whose name matches neither title is
                                    // dropped.
                                    payInfos.clear();
                                    for (int i = 0; i < infos.size(); i++) {
                                        PayInfo.DataBean bean = infos.get(i);
                                        if (bean.getName().equals(titles[0])) {//支付宝
                                            bean.setImg(imgs[0]);
                                            bean.setInfo(contents[0]);
                                            payInfos.add(bean);
                                        } else if (bean.getName().equals(titles[1])) {//微信
                                            bean.setImg(imgs[1]);
                                            bean.setInfo(contents[1]);
                                            payInfos.add(bean);
                                        }
                                    }
                                    // Tells mHandler to refresh the method list after the filtered
                                    // items have been added.
                                    mHandler.sendEmptyMessage(1);
                                }
                            } else {
                                ToastUtils.show(result.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void onHandleFail(String errorMsg) {
                        ToastUtils.show(errorMsg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recharge://去充值
                // type is 1 for Alipay and 2 otherwise, so any selected name other than titles[0]
                // leads to WeChat.
                int type = 1;
                if (payAdapter.getName().equals(titles[0])) {//支付宝
                    type = 1;
                } else {//微信
                    type = 2;
                }
                // Nothing to recharge until the amount list has loaded.
                if (listAdapter.getItem() >= rechargeList.size()) return;
                // Sends the selected amount's id, not the amount itself; choosing grid position 2,
                // for example, sends rechargeList.get(2).getId().
                recharge_info(rechargeList.get(listAdapter.getItem()).getId(), type);
                break;
        }
    }

    /**
     * 充值金额id（要充值多少钱的接口）
     */
    private void recharge_info(int id, final int type) {
        // Creates a recharge order for the amount id. The order id in the response then goes to
        // pay() together with the chosen method's server code.
        HttpManager.getInstance().recharge_info(id)
                .compose(new CusTransformer<PayResultParam>())
                .subscribe(new ObserverResultInfo<PayResultParam>(RechargeMoneyActivity.this) {
                    @Override
                    protected void onHandleSuccess(PayResultParam result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                // type 1 is Alipay (titles[0]) and 2 is WeChat (titles[1]), found
                                // by name in whatever order the server listed them.
                                for (PayInfo.DataBean info : payInfos) {
                                    // pay() receives the server's code for the method rather than
                                    // type, and branches on it: code 2 goes the WeChat way and any
                                    // other code goes the Alipay way.
                                    if (info.getName().equals(titles[type - 1])) pay(info.getCode(), result.getData().getId());
                                }
                            } else {
                                ToastUtils.show(result.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void onHandleFail(String errorMsg) {
                        ToastUtils.show(errorMsg);
                    }
                });
    }

    /**
     * 支付
     */
    private void pay(final int type, int id) {
        // Asks the server for the payment payload. For WeChat the data is posted to mHandler as
        // message 2 to build a PayReq; for Alipay the request body string goes straight to
        // ali_pay.
        HttpManager.getInstance().pay_info(type, id)
                .compose(new CusTransformer<PayResultParam>())
                .subscribe(new ObserverResultInfo<PayResultParam>(this) {
                    @Override
                    protected void onHandleSuccess(PayResultParam result) {
                        // Message.obtain takes a message from the system pool, but it is sent only
                        // on the WeChat branch.
                        Message msg = Message.obtain();
                        if (result != null) {
                            if (result.isSuccess()) {
                                if (type == 2) {//微信
                                    msg.obj = result.getData();
                                    msg.what = 2;
                                    mHandler.sendMessage(msg);
                                } else {//支付宝
                                    String aliPay = result.getData().getRequestBody();
                                    ali_pay(aliPay);
                                }
                            } else {
                                ToastUtils.show(result.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void onHandleFail(String errorMsg) {
                        ToastUtils.show(errorMsg);
                    }
                });
    }

    /**
     * 支付宝支付
     */
    public void ali_pay(final String orderInfo) {
        // PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread. The result
        // string then comes back to the main thread as a PAY_TAG message.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeMoneyActivity.this);
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = PAY_TAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with the activity on the main thread, so every case may touch views. The payment
     * thread and the network callbacks reach the UI only through the messages handled here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    listAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    payAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    // msg.obj is the data object pay() took from the response. A null payload
                    // skips the WeChat request without any message to the user.
                    PayResultParam.DataBean data = (PayResultParam.DataBean) msg.obj;
                    PayReq req = new PayReq();
                    if (data != null) {
                        req.appId = data.getAppid();
                        req.partnerId = data.getPartnerid();
                        req.prepayId = data.getPrepayid();
                        req.nonceStr = data.getNoncestr();
                        req.timeStamp = data.getTimestamp();
                        // Fixed literal sent to the WeChat SDK; every other field, including the
                        // sign, is copied from the server's response.
                        req.packageValue = "Sign=WXPay";
                        req.sign = data.getSign();
                        req.extData = "app data"; // optional
                        // Hands the request to the WeChat SDK. No outcome returns through this
                        // handler, so the screen stays open, and the next onResume refetches the
                        // balance.
                        MyApp.api.sendReq(req);
                    }
                    break;
                case PAY_TAG://支付宝
                    // Counts the Alipay result as success whenever its text contains 9000
                    // anywhere. Success toasts and closes the screen; any other result toasts
                    // failure and stays.
                    if (msg.obj.toString().contains("9000")) {
                        Toast.makeText(RechargeMoneyActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(RechargeMoneyActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 5:
                    // If getBalance returned 12.5, money is 12.5 and is shown through forTwo. If
                    // money is still 0, the cached MyApp.userData balance is shown instead.
                    if (money == 0 && MyApp.userData != null) {
                        money = MyApp.userData.getBalance();
                    }
                    tv_money.setText(NumberUtils.forTwo(money));
                    break;
                default:
                    break;
            }
        }
    };

    //重新获取余额
    private void getBalance() {
        // Also writes the fresh balance into MyApp.userData, so later reads of that shared object
        // see it, then posts message 5 to display it. A failure leaves the current display as it
        // is.
        HttpManager.getInstance().getBalance()
                .compose(new CusTransformer<BalanceParam>())
                .subscribe(new ObserverResultInfo<BalanceParam>(this) {
                    @Override
                    protected void onHandleSuccess(BalanceParam result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                if (result.getData() != null) {
                                    if (MyApp.userData != null) {
                                        MyApp.userData.setBalance(result.getData().getBalance());
                                    }

                                    money = result.getData().getBalance();
                                    mHandler.sendEmptyMessage(5);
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
     * 展开充值码
     */
    private void initRechargeCode() {
        // Same lookup and redeem wiring as the standalone recharge-code screen, except that
        // results go through handler message 6 and redemption errors are toasted.
        edit_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 点击软键盘搜索键
                    if (!TextUtils.isEmpty(edit_code.getText().toString().trim())) {
                        getCouponDetail(edit_code.getText().toString().trim());
                    }
                    return false;
                }
                return false;
            }
        });

        tv_recharge_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redeems the number from the last successful lookup, not the current text in
                // edit_code.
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
     * Kept separate from mHandler. Only what 6 is handled, and getCouponDetail posts it just after
     * setting couponData.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 6) {
                lin_coupon.setVisibility(View.VISIBLE);

                tv_price.setText(couponData.getAmount() + "");
                tv_coupon_num.setText(couponData.getC_no());
                // Both times are parsed from strings to long and formatted by
                // DateUtils.timesTurnTime2, then joined with a dash into one range.
                tv_date.setText(DateUtils.timesTurnTime2(Long.valueOf(couponData.getStart_time()))
                        + "-" + DateUtils.timesTurnTime2(Long.valueOf(couponData.getUntil_time())));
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
                        if (result != null) {
                            if (result.isSuccess()) {
                                // Overwritten even when the server returns no data, which leaves
                                // the recharge-now button doing nothing until another lookup
                                // succeeds.
                                couponData = result.getData();
                                if (couponData != null) {
                                    handler.sendEmptyMessage(6);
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
                                // Closes the screen only after a successful redemption; otherwise
                                // the server message or error is toasted and the screen stays
                                // open.
                                finish();
                            } else {
                                ToastUtils.show(result.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void onHandleFail(String errorMsg) {
                        ToastUtils.show(errorMsg);
                    }
                });
    }

}
