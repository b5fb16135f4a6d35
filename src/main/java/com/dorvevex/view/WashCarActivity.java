/*
 * Drives a car-wash order screen: it gathers a car, service items, a time slot, a coupon, a remark
 * and a job number, shows a running total, creates the order on the server and then pays it by
 * balance, Alipay or WeChat. Requests started at creation (region check, area price, first-order
 * discount, time-slot price, payment types, balance), plus the car list fetched on each resume,
 * store their results in fields and post a code to mHandler. mHandler then refreshes adapters and
 * re-runs setTotalMoney on the main thread. Picker screens report back through onActivityResult,
 * which also feeds setTotalMoney, while now_buy builds the order parameters for createOrder.
 */
package com.dorvevex.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.dorvevex.MyApp;
import com.dorvevex.R;
import com.dorvevex.adapter.SelectPayAdapter;
import com.dorvevex.adapter.WashCarListAdapter;
import com.dorvevex.bean.BalanceParam;
import com.dorvevex.bean.CarInfo;
import com.dorvevex.bean.CarListResultParam;
import com.dorvevex.bean.CouponsParam;
import com.dorvevex.bean.DiscountParam;
import com.dorvevex.bean.MapInfo;
import com.dorvevex.bean.OrderBean;
import com.dorvevex.bean.OrderParam;
import com.dorvevex.bean.PayInfo;
import com.dorvevex.bean.PayResultParam;
import com.dorvevex.bean.RegionPriceParam;
import com.dorvevex.bean.RegionResultParam;
import com.dorvevex.bean.ResultParam;
import com.dorvevex.bean.ServiceListParam;
import com.dorvevex.custom.CustomDialog;
import com.dorvevex.custom.MyListView;
import com.dorvevex.custom.OrderPopupWindow;
import com.dorvevex.fragment.MainFragment;
import com.dorvevex.http.CusTransformer;
import com.dorvevex.http.HttpManager;
import com.dorvevex.http.ObserverResultInfo;
import com.dorvevex.utils.DateUtils;
import com.dorvevex.utils.NumberUtils;
import com.dorvevex.utils.ShareUtils;
import com.dorvevex.utils.SizeUtils;
import com.dorvevex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 洗车主界面
 */

public class WashCarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate so other screens, and onActivityResult here, can reach the running
     * instance; nothing in this class resets it.
     */
    public static WashCarActivity getInstance;
    /**
     * Request code for ServerDetailActivty; its result carries a "service_list" extra read in
     * onActivityResult.
     */
    private static final int SERVICE_LIST_RESULT = 1;//选择套餐
    /**
     * Request code for SelectCarActivity, which is started both from tv_add_car and from a tap on
     * any row of list_car; its result carries a "car_info" extra.
     */
    private static final int SELECT_LIST_RESULT = 2;//选择车辆
    /**
     * Optional input; when its trimmed text is non-blank, now_buy sends it as merchant_code. init
     * disables it when an existing order is being extended.
     */
    @ViewInject(R.id.edit_job_num)
    private EditText edit_job_num;//工号
    @ViewInject(R.id.tv_service_time)
    private TextView tv_service_time;//服务时间
    @ViewInject(R.id.tv_remark)
    private TextView tv_remark;//备注
    @ViewInject(R.id.tv_address)
    private TextView tv_address;//地址



    @ViewInject(R.id.tv_service_content)
    private TextView tv_service_content;//服务内容
    /**
     * Shows serviceMoney with a trailing "+", set when the service picker returns.
     */
    @ViewInject(R.id.tv_service_moeny)
    private TextView tv_service_moeny;//服务内容价格
    /**
     * Shows reduce from setTotalMoney, the amount taken off by the area discount, and 0.00 when
     * there is no discount.
     */
    @ViewInject(R.id.tv_region_price)
    private TextView tv_region_price;//区域价格
    @ViewInject(R.id.tv_total_money)
    private TextView tv_total_money;//订单总金额

    @ViewInject(R.id.lin_server_detail)
    private LinearLayout lin_server_detail;//服务详情
    /**
     * Tapping it opens the dialog from CustomDialog.createAlertDialog, sized with width.
     */
    @ViewInject(R.id.lin_post_order)
    private LinearLayout lin_post_order;//立即呼叫
    @ViewInject(R.id.lin_remark)
    private LinearLayout lin_remark;//订单备注
    @ViewInject(R.id.lin_coupon)
    private LinearLayout lin_coupon;//选择优惠券
    @ViewInject(R.id.lin_server_time)
    private LinearLayout lin_server_time;//服务时间
    /**
     * Anchor view for the service-time popup opened from lin_server_time.
     */
    @ViewInject(R.id.lin_root)
    private LinearLayout lin_root;
    @ViewInject(R.id.tv_add_car)
    private TextView tv_add_car;//新增车辆
    @ViewInject(R.id.list_car)
    private MyListView list_car;//车列表
    @ViewInject(R.id.tv_coupon)
    private TextView tv_coupon;//优惠劵
    @ViewInject(R.id.lv_pay)
    private MyListView lv_pay;//支付类型

    /**
     * Handler code for the Alipay result; 4 keeps it apart from the other handler codes 0, 1, 2,
     * 3, 5 and 6.
     */
    private static final int PAY_TAG = 4;//支付宝支付标识
    /**
     * Used both as the request code for CouponActivity and as a handler case that does nothing.
     */
    private static final int Coupon_result = 10;//选择优惠劵

    private WashCarListAdapter listAdapter;

    private SelectPayAdapter payAdapter;
    /**
     * Filled by balance_pay_type in the order the server returns. createOrder reads index 1 for
     * Alipay and index 2 for WeChat, so these positions must line up with titles.
     */
    private List<PayInfo.DataBean> payInfos = new ArrayList<>();//支付类型

    /**
     * Parallel arrays indexed by payment position. titles[i] is the name stored in payAdapter and
     * compared in createOrder, and contents[i] and imgs[i] are attached to the i-th server entry.
     */
    private String[] titles = new String[]{"余额", "支付宝", "微信"};
    private String[] contents = new String[]{"余额支付", "支付宝支付", "微信支付"};
    private int[] imgs = new int[]{R.drawable.pay_yue, R.drawable.pay_zfb, R.drawable.pay_wechat};
    /**
     * Null until a coupon is picked; when set, every branch of setTotalMoney subtracts its amount
     * once.
     */
    private CouponsParam.CouponsBean couponsBean;//优惠劵
    /**
     * Value from SizeUtils.getWidth_Height(this, true), set in init and passed to both
     * CustomDialog builders.
     */
    int width = 0;

    /**
     * Taken from the "map_info" extra. It supplies the address and coordinates for the region and
     * price requests and again for now_buy.
     */
    private MapInfo mapInfo = null;

    /**
     * Taken from the "data" extra. When present, init locks most inputs, getCarList picks the car
     * by licence number and now_buy adds merchant_id and is_add=1.
     */
    private OrderBean orderBean = null;

    /**
     * Recomputed only by setTotalMoney; it is compared with cur_total_money to decide whether
     * balance payment is allowed.
     */
    private double totalMoney = 0;//总价
    /**
     * Sum of price times rebate over the picked services; reset to 0 by clearServiceContent.
     */
    private double serviceMoney = 0;//服务套餐内容价格
    /**
     * Area discount factor from getPriceInfo; 0 or below means no discount, so setTotalMoney uses
     * the plain sum.
     */
    private double discount = 0;
    /**
     * First-order multiplier from getFirstDiscount; the default 1 leaves the price unchanged until
     * the server answers.
     */
    private double first_discount = 1;  //首次折扣
    /**
     * Time-slot surcharge from priceData. It is added after the discounts, so discounts never
     * scale it.
     */
    private double service_time_money = 0;//规定时间内价格

    /**
     * Distinct car types gathered when opening service details; rebuilt on each tap.
     */
    private ArrayList<Integer> types = new ArrayList<>();//车型
    /**
     * Ids of the picked services; every car in the order is sent with this same list.
     */
    private ArrayList<Integer> services = new ArrayList<>();//服务内容
    /**
     * Per-car order lines rebuilt by now_buy and sent under "items".
     */
    private ArrayList<CarInfo> items = new ArrayList<>();//车辆信息
    /**
     * Cars shown by listAdapter. getCarList keeps at most one entry, and a car picked in
     * SelectCarActivity replaces the current one.
     */
    private List<CarListResultParam.DataBean> selectCarList = new ArrayList<>();//选择的车

    /**
     * Slot-price data from getServiceTime. Its id becomes timeSlotId unless the service-time text
     * is "立即处理".
     */
    private RegionPriceParam.DataBean priceData = null;//时间段价格
    /**
     * Shared map: onCreate fills in the coordinates for getPriceInfo, and now_buy clears and
     * refills it for createOrder.
     */
    private Map<String, Object> params = new HashMap<>();//参数
    /**
     * Stored through ShareUtils under "id"/"id2" so it survives restarts; 0 means no car has been
     * remembered, and getCarList then takes the first car returned.
     */
    public int car_id = 0;//上次选择车

    /**
     * Copied from the selected car's getAccepted. Only 0 selects the first-order price branch, so
     * the initial -1 is priced as a normal order.
     */
    private int is_created = -1;//是否是首单

    /**
     * Set by send_region. Only 0 lets the first-order discount apply; the default 1 skips it until
     * the server says otherwise.
     */
    private int is_region = 1;//1为升降区 0为非升降区

    //用于余额比较
    double cur_total_money = 0;

    /**
     * Built during construction on the main thread with the no-argument Handler, so it uses that
     * thread's Looper. Network callbacks and the Alipay worker thread post codes here so view
     * updates run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent after the car selection changes. With a car present, the first car becomes
                // the remembered one, is saved, and totals are recomputed; an empty list only
                // refreshes the adapter.
                case 0://车辆列表
                    if (selectCarList.size() > 0) {
                        tv_add_car.setText("替换车辆信息");
                        //显示最近一次选择的车辆
                        car_id = selectCarList.get(0).getId();
                        // The first-order state follows the car now at the head of the list.
                        is_created = selectCarList.get(0).getAccepted();

                        // Saved as text so init can parse it back with Integer.valueOf on the next
                        // visit.
                        ShareUtils.saveString(WashCarActivity.this, "id", "id2", car_id + "");
                        setTotalMoney();
                    }
                    listAdapter.notifyDataSetChanged();
                    break;
                case 1://区域折扣
                    setTotalMoney();
                    break;
                case 2://支付类型
                    payAdapter.notifyDataSetChanged();
                    break;
                // The worker thread in ali_pay posts the raw PayTask result. Success is decided
                // only by whether that string contains "9000".
                case PAY_TAG://支付宝支付结果
                    String resultInfo = (String) msg.obj;
                    if (resultInfo.contains("9000")) {
                        Toast.makeText(WashCarActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // On success the shared user record gets is_created set to 1, MainFragment
                        // is asked to show orders, and this screen closes; any other result only
                        // shows a failure toast.
                        if (MyApp.userData != null) {
                            MyApp.userData.setIs_created(1);
                        }

                        if (MainFragment.getInstance != null) {
                            MainFragment.getInstance.show_order();
                        }
                        finish();
                    } else {
                        Toast.makeText(WashCarActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case Coupon_result://选择优惠券
                    break;
                // Builds the WeChat PayReq from the server-signed fields in PayResultParam, with
                // packageValue fixed to "Sign=WXPay", and sends it through MyApp.api. Null data
                // sends nothing.
                case 3://微信支付
                    PayResultParam.DataBean data = (PayResultParam.DataBean) msg.obj;
                    PayReq request = new PayReq();
                    if (data != null) {
                        request.appId = data.getAppid();
                        request.partnerId = data.getPartnerid();
                        request.prepayId = data.getPrepayid();
                        request.nonceStr = data.getNoncestr();
                        request.timeStamp = data.getTimestamp();
                        request.packageValue = "Sign=WXPay";
                        request.sign = data.getSign();
                        request.extData = "app data";
                        MyApp.api.sendReq(request);
                    }
                    break;
                // Shows the slot surcharge with a trailing "-" and recomputes the total; when
                // priceData is null, nothing changes.
                case 5://时间段对应价格
                    if (priceData != null) {
                        service_time_money = priceData.getPrice();
                        tv_service_price.setText("￥" + NumberUtils.forTwo(priceData.getPrice()) + "-");
                        setTotalMoney();
                    }
                    break;
                // Passes the balance to payAdapter. If the total now exceeds it, selection is
                // forced to index 2 so balance stays unselected. Example: balance 20 and total 35
                // select item 2, while total 15 leaves the current choice.
                case 6://余额变化
                    payAdapter.setMoney(cur_total_money);
                    if(totalMoney>cur_total_money){
                        payAdapter.setName(titles[2]);
                        payAdapter.setItem(2);
                    }
                    payAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * True from the start of now_buy until timeCount's onFinish; it is only read at the top of
     * now_buy.
     */
    private boolean isCoolingDown = false;
    /**
     * Runs 3000 ms, ticking every 1000 ms. Only onFinish matters: it clears isCoolingDown so now_buy can
     * run again.
     */
    private TimeCount timeCount = new TimeCount(3000, 1000);
    /**
     * Shows the slot surcharge, updated in handler case 5.
     */
    @ViewInject(R.id.tv_service_price)
    private TextView tv_service_price;//规定时间内价格

    /**
     * Order matters: the layout is added through BaseActivity and views are injected by xUtils
     * before any view field is touched. Then the extras are read. The region and price requests
     * are sent only when map_info is present, but init always runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_wash_car);
        setTitle("我要洗车");
        x.view().inject(this);

        getInstance = this;

        mapInfo = (MapInfo) getIntent().getSerializableExtra("map_info");
        orderBean = (OrderBean) getIntent().getSerializableExtra("data");
        if (mapInfo != null) {
            tv_address.setText(mapInfo.getAddress());

            // These coordinates are what getPriceInfo sends; now_buy clears the map later and puts
            // them back from mapInfo.
            params.put("longitude", mapInfo.getLongitude());
            params.put("latitude", mapInfo.getLatitude());
            //判断是否是升级区
            send_region(mapInfo.getLatitude(), mapInfo.getLongitude());

            //根据地址获取价格
            getPriceInfo(params);
        }
        init();
    }

    /**
     * Sets up adapters and listeners, then starts the startup requests. car_id is restored from
     * ShareUtils with the current value "0" as the default, so a first visit parses 0. The
     * requests finish in any order, and each handler path recomputes what it needs.
     */
    private void init() {
        // Extending an existing order: the car, time, remark, coupon and job-number inputs are
        // disabled, leaving service details and payment choice.
        if (orderBean != null) {
            tv_remark.setText(orderBean.getRemark());
            tv_address.setText(orderBean.getAddress());
            tv_add_car.setEnabled(false);
            lin_server_time.setEnabled(false);
            lin_remark.setEnabled(false);
            lin_coupon.setEnabled(false);
            list_car.setEnabled(false);
            edit_job_num.setEnabled(false);
            ToastUtils.show("新增服务只能选择服务内容");
        }

        if (MyApp.userData != null) {
            cur_total_money = MyApp.userData.getBalance();
            // The message is queued and handled only after init returns on this same thread, by
            // which time payAdapter exists below.
            mHandler.sendEmptyMessage(6);
        }
        payAdapter = new SelectPayAdapter(this, payInfos);
        lv_pay.setAdapter(payAdapter);
        lv_pay.setFocusable(false);

        /* 从本地读取上次选择的车辆 */
        car_id = Integer.valueOf(ShareUtils.getString(this, "id", "id2", "" + car_id));

        listAdapter = new WashCarListAdapter(this, selectCarList);
        list_car.setAdapter(listAdapter);
        list_car.setFocusable(false);
        // Any row opens the car picker; the tapped position is ignored.
        list_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                startActivityForResult(new Intent(WashCarActivity.this, SelectCarActivity.class), SELECT_LIST_RESULT);
            }
        });

        lv_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is balance. It is refused while the total exceeds the balance, and
                // the previous selection stays.
                if(position==0){
                    if(totalMoney>cur_total_money){
                        ToastUtils.show("余额不足本次支付,请选择其他方式支付");
                        return;
                    }
                }

                // The stored name is what createOrder compares against titles to choose the
                // payment route.
                payAdapter.setName(titles[position]);
                payAdapter.setItem(position);
                payAdapter.notifyDataSetChanged();
            }
        });


        width = SizeUtils.getWidth_Height(this, true);

        getFirstDiscount();
        balance_pay_type();

        // Asks for slot pricing with the current time formatted by DateUtils.date6.
        getServiceTime(DateUtils.date6(System.currentTimeMillis()));
        getBalance();
        tv_add_car.setOnClickListener(this);
        lin_server_detail.setOnClickListener(this);
        lin_remark.setOnClickListener(this);
        lin_coupon.setOnClickListener(this);
        lin_server_time.setOnClickListener(this);
        lin_post_order.setOnClickListener(this);
    }

    //清除已选择的服务内容
    public void clearServiceContent() {
        // Resets only the services and their price; totalMoney keeps its old value until the
        // caller runs setTotalMoney, as the car-pick path does.
        services.clear();
        serviceMoney = 0;
        tv_service_content.setText("未选择");
    }

    /**
     * 返回界面时刷新车辆列表
     */
    @Override
    protected void onResume() {
        // Refreshes the car list every time the screen becomes visible, including the first show
        // after onCreate.
        super.onResume();
        getCarList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_server_time:
                // The popup writes the chosen time into tv_service_time, which now_buy later
                // reads.
                OrderPopupWindow.getInstance().popupServerTime(this, lin_root, tv_service_time);
                break;
            case R.id.lin_post_order://下订单
                Dialog dialog = CustomDialog.createAlertDialog(this, width);
                dialog.show();
                break;
            // Builds a comma-terminated list of car types for the service picker. Example: cars of
            // types 2 then 3 give "2," then "2,3,", with types holding 2 and 3.
            case R.id.lin_server_detail://服务详情
                types.clear();
                String types2 = "";
                String last_type = "";
                for (int n = 0; n < selectCarList.size(); n++) {
                    CarListResultParam.DataBean info = selectCarList.get(n);
                    if (!last_type.contains(info.getType() + "")) {
                        types2 += info.getType() + ",";
                        types.add(info.getType());
                    }
                    last_type = info.getType() + ",";
                }
                // With no cars, the service picker is not opened.
                if (types.size() <= 0) {
                    ToastUtils.show("请先添加车辆");
                    return;
                }
                Intent intent = new Intent(this, ServerDetailActivty.class);
                intent.putExtra("types2", types2);
                startActivityForResult(intent, SERVICE_LIST_RESULT);
                break;
            case R.id.tv_add_car://添加车辆
                startActivityForResult(new Intent(this, SelectCarActivity.class), SELECT_LIST_RESULT);
                break;
            case R.id.lin_remark://备注
                Dialog dialog2 = CustomDialog.remarkDialog(this, width, "备注", "请填写备注信息", tv_remark);
                dialog2.show();
                break;
            case R.id.lin_coupon://选择优惠券
                startActivityForResult(new Intent(this, CouponActivity.class)
                        .putExtra("isSelect", true), Coupon_result);
                break;
        }
    }

    /**
     * Places the order. The isCoolingDown flag and the 3-second TimeCount form a debounce: a second tap
     * within 3 s returns at once. The flag is set before validation, so a rejected attempt also
     * blocks retries until the timer ends.
     */
    public void now_buy() {
        if (isCoolingDown) {
            return;
        }
        isCoolingDown = true;
        timeCount.start();

        // Both collections are cleared so a retry does not carry over old keys such as coupon_id
        // or service_time.
        params.clear();
        items.clear();

        //车ID
        if (selectCarList.size() <= 0) {
            ToastUtils.show("请先添加车辆");
            return;
        }

        //服务内容
        if (services.size() <= 0) {
            ToastUtils.show("请选择服务内容");
            return;
        }

        //时间段
        int timeSlotId = 0;
        // timeSlotId stays 0 and service_time is omitted when no slot price has loaded or the text
        // is "立即处理".
        String serviceTime = tv_service_time.getText().toString();
        if (priceData != null && !serviceTime.equals("立即处理")) {
            params.put("service_time", serviceTime);
            timeSlotId = priceData.getId();
        }

        String remark = tv_remark.getText().toString().trim();//备注

        // Each selected car becomes one item carrying all the chosen service ids.
        for (int n = 0; n < selectCarList.size(); n++) {
            CarInfo info = new CarInfo();
            info.setCar_id(selectCarList.get(n).getId());
            info.setService_id(services);
            items.add(info);
        }

        params.put("items", items);

        // remark is always sent; a blank entry becomes an empty string.
        if (!TextUtils.isEmpty(remark)) {
            params.put("remark", remark);
        } else {
            params.put("remark", "");
        }

        if (orderBean != null) {
            params.put("merchant_id", orderBean.getMerchant_id());
            params.put("is_add", 1);
        }

        String merchantCode = edit_job_num.getText().toString().trim();//工号
        if (!TextUtils.isEmpty(merchantCode)) {
            params.put("merchant_code", merchantCode);
        }
        if (couponsBean != null) {
            params.put("coupon_id", couponsBean.getId());
        }
        // Coordinates and address come from mapInfo, so this path depends on the map_info extra
        // having been supplied.
        params.put("longitude", mapInfo.getLongitude());
        params.put("latitude", mapInfo.getLatitude());
        params.put("timeSlotId", timeSlotId);
        params.put("address", mapInfo.getAddress());
        createOrder(params);
    }

    /**
     * Handles picker results. Nothing happens when no Intent comes back or the result is not
     * RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                // Joins service names with ";" and drops the last one, so "A;B;" becomes "A;B".
                // serviceMoney adds price times rebate; for example 30×0.8 plus 20×1 gives 44.
                case SERVICE_LIST_RESULT://服务详情
                    List<ServiceListParam.DataBean> dataBeans =
                            (List<ServiceListParam.DataBean>) data.getSerializableExtra("service_list");
                    if (dataBeans != null) {
                        String content = "";
                        services.clear();
                        totalMoney = 0;
                        serviceMoney = 0;
                        for (int n = 0; n < dataBeans.size(); n++) {
                            ServiceListParam.DataBean info = dataBeans.get(n);
                            content += info.getName() + ";";
                            //服务内容的价格*优惠率
                            serviceMoney += (info.getPrice() * info.getRebate());
                            services.add(info.getId());
                        }
                        tv_service_content.setText(content.substring(0, content.length() - 1));
                        tv_service_moeny.setText("￥" + NumberUtils.forTwo(serviceMoney) + "+");
                        setTotalMoney();
                    }
                    break;
                // A new car clears the chosen services, because the service list depends on the
                // car types passed to the picker, and the picked car replaces the current
                // selection.
                case SELECT_LIST_RESULT://选择车辆
                    getInstance.clearServiceContent();
                    selectCarList.clear();
                    CarListResultParam.DataBean pickedCar = (CarListResultParam.DataBean) data.getSerializableExtra("car_info");
                    if (pickedCar != null) {
                        if (selectCarList != null && selectCarList.size() > 0) {
                            boolean isHave = false;
                            for (int i = 0; i < selectCarList.size(); i++) {
                                CarListResultParam.DataBean car = selectCarList.get(i);
                                if (pickedCar.getId() == car.getId()) {
                                    isHave = true;
                                }
                            }

                            if (!isHave) {
                                selectCarList.add(pickedCar);
                            } else {
                                ToastUtils.show("已添加过该车辆");
                            }
                        } else {
                            selectCarList.add(pickedCar);
                        }

                        // The first-order state follows the newly picked car.
                        is_created = pickedCar.getAccepted();
                    }

                    // The total is recomputed here, and handler case 0 then saves car_id and
                    // recomputes once more.
                    setTotalMoney();
                    mHandler.sendEmptyMessage(0);
                    break;
                case Coupon_result://选择优惠券
                    // A null coupon leaves the previous coupon and text in place.
                    couponsBean = (CouponsParam.CouponsBean)
                            data.getSerializableExtra("coupon_data");
                    if (couponsBean != null) {
                        tv_coupon.setText("已选优惠券" + couponsBean.getAmount() + "元");
                        setTotalMoney();
                    }
                    break;
            }
        }
    }

    /**
     * 设置总价
     */
    private void setTotalMoney() {
        // Example: serviceMoney 100, discount 0.8 and surcharge 10 give total 90 and reduce 20. A
        // non-region first order with first_discount 0.9 instead gives (100−20)×0.9+10 = 82, and a
        // 5 coupon then makes 77.
        double reduce = 0;
        //判断总价
        if (discount > 0) {
            totalMoney = serviceMoney * discount + service_time_money;
            reduce = serviceMoney - serviceMoney * discount;
        } else {
            totalMoney = serviceMoney + service_time_money;
        }

        //如果不是升级区
        if (is_region == 0) {
            //如果是首次
            if (is_created == 0) {
                // The first-order branch recomputes from the already area-discounted price and
                // replaces the value set above.
                totalMoney = (serviceMoney - reduce)
                        * first_discount + service_time_money;

                if (couponsBean != null) {
                    totalMoney -= couponsBean.getAmount();
                }

                tv_total_money.setText("总价:￥" + NumberUtils.forTwo(totalMoney)
                        + "(首单折扣)");
            } else {
                if (couponsBean != null) {
                    totalMoney -= couponsBean.getAmount();
                }
                tv_total_money.setText("总价:￥" + NumberUtils.forTwo(totalMoney));
            }
        } else {
            if (couponsBean != null) {
                totalMoney -= couponsBean.getAmount();
            }
            tv_total_money.setText("总价:￥" + NumberUtils.forTwo(totalMoney));
        }
        // Handler case 6 re-checks the balance against the new total.
        mHandler.sendEmptyMessage(6);
        tv_region_price.setText("￥" + NumberUtils.forTwo(reduce));//保留两位小数
    }

    /**
     * 产生订单
     */
    private void createOrder(Map<String, Object> params) {
        // On success, any open OrderDetailActivity is closed and payment starts for the new order
        // id, routed by payAdapter's selected name. A name matching no title creates the order
        // without starting payment. The codes at payInfos indices 1 and 2 must be the 1 and 2 that
        // pay branches on.
        HttpManager.getInstance().createOrder(params)
                .compose(new CusTransformer<OrderParam>())
                .subscribe(new ObserverResultInfo<OrderParam>(this) {
                    @Override
                    protected void onHandleSuccess(OrderParam orderParam) {
                        if (orderParam != null) {
                            if (orderParam.isSuccess()) {
                                if (OrderDetailActivity.getInstance != null) {
                                    OrderDetailActivity.getInstance.finish();
                                }
                                if (payAdapter.getName().equals(titles[0])) {//余额支付
                                    balance_pay(orderParam.getData().getId());
                                } else if (payAdapter.getName().equals(titles[1])) {//支付宝
                                    pay(payInfos.get(1).getCode(), orderParam.getData().getId());
                                } else if (payAdapter.getName().equals(titles[2])) {//微信
                                    pay(payInfos.get(2).getCode(), orderParam.getData().getId());
                                }
                            } else {
                                ToastUtils.show(orderParam.getMsg());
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
     * 根据地址获取价格
     *
     * @param params
     */
    private void getPriceInfo(Map<String, Object> params) {
        // Stores the area discount factor and posts code 1 so the total is recomputed with it.
        HttpManager.getInstance().getProceInfo(params)
                .compose(new CusTransformer<RegionPriceParam>())
                .subscribe(new ObserverResultInfo<RegionPriceParam>(this) {
                    @Override
                    protected void onHandleSuccess(RegionPriceParam priceParam) {
                        if (priceParam != null) {
                            if (priceParam.isSuccess()) {
                                if (priceParam.getData() != null && priceParam.getData() != null) {
                                    discount = priceParam.getData().getDiscount();
                                    mHandler.sendEmptyMessage(1);
                                }
                            } else {
                                ToastUtils.show(priceParam.getMsg());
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
     * 获取首单折扣
     */
    private void getFirstDiscount() {
        // Only stores first_discount and does not recompute; the next setTotalMoney call picks it
        // up.
        HttpManager.getInstance().getFirstDiscount()
                .compose(new CusTransformer<DiscountParam>())
                .subscribe(new ObserverResultInfo<DiscountParam>(this) {
                    @Override
                    protected void onHandleSuccess(DiscountParam discountParam) {
                        if (discountParam != null) {
                            if (discountParam.isSuccess()) {
                                if (discountParam.getData() != null && discountParam.getData() != null) {
                                    first_discount = discountParam.getData().getFirst_order_discount();
                                    Log.e("washcar", "-----》" + first_discount);
                                }
                            } else {
                                ToastUtils.show(discountParam.getMsg());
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
     * 获取服务时间
     *
     * @param time
     */
    public void getServiceTime(String time) {
        // Public so slot pricing can be refreshed for another time string. It stores the returned
        // data and posts code 5, which applies the surcharge.
        HttpManager.getInstance().getServiceTime(time)
                .compose(new CusTransformer<RegionPriceParam>())
                .subscribe(new ObserverResultInfo<RegionPriceParam>(this) {
                    @Override
                    protected void onHandleSuccess(RegionPriceParam priceParam) {
                        if (priceParam != null) {
                            if (priceParam.isSuccess()) {
                                if (priceParam.getData() != null && priceParam.getData() != null) {
                                    priceData = priceParam.getData();
                                    mHandler.sendEmptyMessage(5);
                                }
                            } else {
                                ToastUtils.show(priceParam.getMsg());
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
     * 判断是否是升级区
     *
     * @param lat
     * @param lng
     */
    public void send_region(double lat, double lng) {
        // Stores 1 or 0 from the server without recomputing; the next setTotalMoney uses it. This
        // observer is built with null instead of the activity.
        HttpManager.getInstance().send_region(lat, lng)
                .compose(new CusTransformer<RegionResultParam>())
                .subscribe(new ObserverResultInfo<RegionResultParam>(null) {
                    @Override
                    protected void onHandleSuccess(RegionResultParam param) {
                        if (param != null && param.isSuccess()) {
                            is_region = param.getData();
                        }
                    }

                    @Override
                    protected void onHandleFail(String msg) {
                        ToastUtils.show(msg);
                    }
                });
    }

    /**
     * 余额支付
     *
     * @param orderId 订单ID
     */
    private void balance_pay(int orderId) {
        // Success follows the same steps as a successful Alipay payment. A request failure shows
        // the message and also closes the screen, while an unsuccessful reply keeps it open.
        HttpManager.getInstance().balance_pay(orderId)
                .compose(new CusTransformer<ResultParam>())
                .subscribe(new ObserverResultInfo<ResultParam>(this) {
                    @Override
                    protected void onHandleSuccess(ResultParam resultParam) {
                        if (resultParam != null) {
                            if (resultParam.isSuccess()) {
                                ToastUtils.show("支付成功");
                                if (MyApp.userData != null) {
                                    MyApp.userData.setIs_created(1);
                                }
                                if (MainFragment.getInstance != null) {
                                    MainFragment.getInstance.show_order();
                                }
                                finish();
                            } else {
                                ToastUtils.show(resultParam.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void onHandleFail(String msg) {
                        ToastUtils.show(msg);
                        finish();
                    }
                });
    }

    /**
     * 支付类型
     */
    private void balance_pay_type() {
        // Appends the server's payment types, tagging the first three with contents and imgs by
        // index; any further entries get neither. It runs once from init, so the list is not
        // doubled.
        HttpManager.getInstance().balance_pay_type()
                .compose(new CusTransformer<PayInfo>())
                .subscribe(new ObserverResultInfo<PayInfo>(this) {
                    @Override
                    protected void onHandleSuccess(PayInfo payInfo) {
                        if (payInfo != null) {
                            if (payInfo.isSuccess()) {
                                List<PayInfo.DataBean> data = payInfo.getData();
                                if (data != null) {
                                    for (int i = 0; i < data.size(); i++) {
                                        PayInfo.DataBean info = data.get(i);
                                        if (i < imgs.length) {
                                            info.setImg(imgs[i]);
                                            info.setInfo(contents[i]);
                                        }
                                        payInfos.add(info);
                                    }
                                    mHandler.sendEmptyMessage(2);
                                }

                            } else {
                                ToastUtils.show(payInfo.getMsg());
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
     * type is the server code taken from payInfos. Code 2 sends the signed data to handler case 3
     * for WeChat, code 1 passes requestBody to ali_pay, and other codes do nothing after success.
     */
    private void pay(int type, int order_id) {
        HttpManager.getInstance().pay_info(type, order_id)
                .compose(new CusTransformer<PayResultParam>())
                .subscribe(new ObserverResultInfo<PayResultParam>(this) {
                    @Override
                    protected void onHandleSuccess(PayResultParam payResultParam) {
                        Message message = Message.obtain();
                        if (payResultParam != null) {
                            if (payResultParam.isSuccess()) {
                                if (type == 2) {//微信
                                    message.obj = payResultParam.getData();
                                    message.what = 3;
                                    mHandler.sendMessage(message);
                                } else if (type == 1) {//支付宝
                                    String requestBody = payResultParam.getData().getRequestBody();
                                    ali_pay(requestBody);
                                }
                            } else {
                                ToastUtils.show(payResultParam.getMsg());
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
     * 支付宝支付
     *
     * @param orderInfo
     */
    public void ali_pay(final String orderInfo) {
        // PayTask.pay is called on a new thread and its result is posted to mHandler under
        // PAY_TAG, so the UI is updated on the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                //构造PayTask对象
                PayTask alipay = new PayTask(WashCarActivity.this);
                String result = alipay.pay(orderInfo, true);
                Message msg = new Message();
                msg.what = PAY_TAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 车列表
     */
    public void getCarList() {
        // Rebuilds the selection from the server list, keeping at most one car. Example: with
        // car_id 7 and cars 3 and 7, only 7 is kept; with car_id 0, car 3 is kept. A saved id
        // missing from the list leaves nothing selected.
        HttpManager.getInstance().getCarList()
                .compose(new CusTransformer<CarListResultParam>())
                .subscribe(new ObserverResultInfo<CarListResultParam>(this) {
                    @Override
                    protected void onHandleSuccess(CarListResultParam carListResultParam) {
                        if (carListResultParam != null) {
                            if (carListResultParam.isSuccess()) {
                                List<CarListResultParam.DataBean> data = carListResultParam.getData();
                                if (data != null) {
                                    selectCarList.clear();//一定要清除，否则每次返回来都会重复加车
                                    for (CarListResultParam.DataBean info : data) {
                                        //用户车辆
                                        if (orderBean != null && orderBean.getItems() != null
                                                && orderBean.getItems().size() > 0) {//新增订单
                                            // When extending an order, the car whose licence
                                            // matches the first existing order item is selected
                                            // and becomes car_id.
                                            if (orderBean.getItems().get(0).getLincense_no().equals(info.getLicense_no())) {
                                                car_id = info.getId();
                                                if (selectCarList.size() < 1)
                                                    selectCarList.add(info);
                                            }
                                        } else {
                                            //上次选择车
                                            if (car_id == info.getId()) {
                                                if (selectCarList.size() < 1)
                                                    selectCarList.add(info);
                                            } else if (car_id == 0) {
                                                //如果未加过车辆过
                                                if (selectCarList.size() < 1)
                                                    selectCarList.add(info);
                                            }
                                        }
                                    }
                                    // Sent even when no car matched, so the adapter still
                                    // refreshes.
                                    mHandler.sendEmptyMessage(0);
                                }
                            } else {
                                ToastUtils.show(carListResultParam.getMsg());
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
     * 获取用户余额
     */
    private void getBalance() {
        // Stores the balance both here and in MyApp.userData, and posts code 6 to re-check balance
        // payment. Nothing is stored when userData is null, and a request failure is ignored.
        HttpManager.getInstance().getBalance()
                .compose(new CusTransformer<BalanceParam>())
                .subscribe(new ObserverResultInfo<BalanceParam>(this) {
                    @Override
                    protected void onHandleSuccess(BalanceParam balanceParam) {
                        if (balanceParam != null) {
                            if (balanceParam.isSuccess()) {
                                if (balanceParam.getData() != null && MyApp.userData != null) {
                                    cur_total_money = balanceParam.getData().getBalance();
                                    MyApp.userData.setBalance(balanceParam.getData().getBalance());
                                    mHandler.sendEmptyMessage(6);
                                }
                            } else {
                                ToastUtils.show(balanceParam.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void onHandleFail(String msg) {

                    }
                });
    }

    /**
     * Inner class so onFinish can clear the outer isCoolingDown flag; onTick does nothing.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            isCoolingDown = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}
