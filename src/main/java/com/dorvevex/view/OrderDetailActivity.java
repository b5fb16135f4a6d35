/*
 * Shows one order's details. onCreate reads the order id from the launching intent, and getDetail
 * fetches that order through HttpManager. On success it stores the order in dataBean and sends
 * message 0 to mHandler, which fills the status, buttons, address, order number and car-service
 * list from it. The click handlers read dataBean and the button captions the handler set, so they
 * depend on a finished load. getInstance exposes the current instance, and update_data reloads the
 * same id.
 */
package com.dorvevex.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.adapter.CarServiceListAdapter;
import com.dorvevex.bean.MapInfo;
import com.dorvevex.bean.OrderBean;
import com.dorvevex.bean.OrderDetailParam;
import com.dorvevex.custom.MyListView;
import com.dorvevex.custom.OrderPopupWindow;
import com.dorvevex.http.CusTransformer;
import com.dorvevex.http.HttpManager;
import com.dorvevex.http.ObserverResultInfo;
import com.dorvevex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.lin_consume)
    private LinearLayout lin_consume;
    @ViewInject(R.id.lin_order)
    private LinearLayout lin_order;
    @ViewInject(R.id.lin_business)
    private LinearLayout lin_business;
    @ViewInject(R.id.tv_business)
    private TextView tv_business;
    @ViewInject(R.id.tv_status)
    private TextView tv_status;
    @ViewInject(R.id.tv_complete)
    private TextView tv_complete;
    @ViewInject(R.id.tv_btn)
    private TextView tv_btn;
    @ViewInject(R.id.lv_car)
    private MyListView lv_car;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_service_content)
    private TextView tv_service_content;
    @ViewInject(R.id.tv_order_number)
    private TextView tv_order_number;
    @ViewInject(R.id.lin_root)
    private LinearLayout lin_root;
    @ViewInject(R.id.tv_add_service)
    private TextView tv_add_service;

    /**
     * Backing list passed to listAdapter in init; the handler refills this same list object and
     * then calls notifyDataSetChanged.
     */
    private List<OrderBean.ItemsBean> selectCarList = new ArrayList<>();
    private CarServiceListAdapter listAdapter;
    /**
     * Latitude, longitude and address of the loaded order, copied from dataBean by the handler and
     * passed to WashCarActivity as "map_info" when a service is added.
     */
    private MapInfo mapInfo = new MapInfo();

    /**
     * Captions are indexed by display slot, not by raw state: states 0–2 use indexes 0–2, states 3
     * and 4 share index 3, state 5 uses index 4 and state 6 uses index 5.
     */
    private String[] status = {"待支付", "预约中", "已派单", "服务中", "已完成", "已取消"};

    private OrderBean dataBean;
    private int id = 0;
    /**
     * Comma-terminated item type ids built by the handler; for example, items with type ids 2 and
     * 7 give "2,7,". Only logged when adding a service.
     */
    private String param = "";

    /**
     * Assigned in onCreate so other classes can reach the live instance.
     */
    public static OrderDetailActivity getInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_order_detail);
        setTitle("订单详情");
        x.view().inject(this);
        getInstance = this;
        // Defaults to 0 when the extra is absent, and getDetail then requests order 0.
        id = getIntent().getIntExtra("id", 0);
        init();
    }

    private void init() {
        // The adapter is attached before update_data starts the load, so the handler's
        // notifyDataSetChanged has a list view to refresh.
        listAdapter = new CarServiceListAdapter(this, selectCarList);
        lv_car.setAdapter(listAdapter);
        lv_car.setFocusable(false);
        update_data();
        lin_consume.setOnClickListener(this);
        lin_order.setOnClickListener(this);
        tv_complete.setOnClickListener(this);
        tv_btn.setOnClickListener(this);
        tv_add_service.setOnClickListener(this);
    }

    public void update_data() {
        getDetail(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Shared by the tv_btn and tv_complete branches, which set the target class and extras
        // before starting it.
        Intent i = new Intent();
        switch (v.getId()) {
            case R.id.lin_consume:
                // Both popups receive dataBean, which stays null until the first successful
                // getDetail.
                OrderPopupWindow.getInstance().popupWindowDetail(OrderDetailActivity.this, lin_root, dataBean);
                break;
            case R.id.lin_order:
                OrderPopupWindow.getInstance().popupOrderInfo(OrderDetailActivity.this, lin_root, dataBean);
                break;
            case R.id.tv_add_service: {
                Log.e("orderdetail", "订单参数---->" + param);
                Intent addServiceIntent = new Intent(this, WashCarActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("data", dataBean);
                b.putSerializable("map_info", mapInfo);
                addServiceIntent.putExtras(b);
                startActivity(addServiceIntent);
                break;
            }
            case R.id.tv_btn:
                // The caption set by the handler picks the action. "取消订单" (states 1–4) opens
                // AlertCancelActivity with the order and its state. Any other caption, such as
                // "订单申诉" for state 5, opens OrderAppealActivity with the finish time and id.
                if (tv_btn.getText().equals("取消订单")) {
                    i.setClass(this, AlertCancelActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order", dataBean);
                    bundle.putInt("status", dataBean.getState());
                    i.putExtras(bundle);
                } else {
                    i.putExtra("finish_time", dataBean.getFinished_time());
                    i.putExtra("id", dataBean.getId());
                    i.setClass(this, OrderAppealActivity.class);
                }
                startActivity(i);
                break;
            case R.id.tv_complete:
                // "确认完成" (states 3 and 4) opens AlertCancelActivity. Any other caption, such as
                // "订单评价" for state 5, opens OrderEvaluateActivity with the order id.
                if (tv_complete.getText().equals("确认完成")) {
                    i.setClass(this, AlertCancelActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("order", dataBean);
                    b.putInt("status", dataBean.getState());
                    i.putExtras(b);
                } else {
                    i.putExtra("id", dataBean.getId());
                    i.setClass(this, OrderEvaluateActivity.class);
                }
                startActivity(i);
                break;
            default:
                break;
        }
    }

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that built the
     * activity. getDetail sends message 0 only after dataBean is set, and that message triggers a
     * full refresh from dataBean.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // mapInfo is updated in place, so the object handed to WashCarActivity is the same
                // one on every load.
                mapInfo.setLatitude(dataBean.getLatitude());
                mapInfo.setLongitude(dataBean.getLongitude());
                mapInfo.setAddress(dataBean.getAddress());
                // 员工号不为空时显示服务员工
                if (!TextUtils.isEmpty(dataBean.getMerchant_code())) {
                    lin_business.setVisibility(View.VISIBLE);
                    tv_business.setText("员工号" + dataBean.getMerchant_code() + "为您服务");
                } else {
                    lin_business.setVisibility(View.GONE);
                }
                // 订单状态：0 待支付，1 预约中，2 已派单，3/4 服务中，5 已完成，6 已取消
                if (dataBean.getState() == 0) {
                    tv_complete.setVisibility(View.VISIBLE);
                    tv_complete.setText("去支付");
                    tv_btn.setVisibility(View.GONE);
                    tv_status.setText(status[0]);
                } else if (dataBean.getState() == 1) {
                    tv_btn.setText("取消订单");
                    tv_status.setText(status[1]);
                } else if (dataBean.getState() == 2) {
                    tv_btn.setText("取消订单");
                    tv_status.setText(status[2]);
                } else if (dataBean.getState() == 3 || dataBean.getState() == 4) {
                    tv_add_service.setVisibility(View.VISIBLE);
                    tv_status.setText(status[3]);
                    tv_complete.setVisibility(View.VISIBLE);
                    tv_btn.setText("取消订单");
                    tv_complete.setText("确认完成");
                    tv_complete.setBackgroundResource(R.drawable.btn_order_over);
                    tv_complete.setTextColor(Color.parseColor("#ffffff"));
                } else if (dataBean.getState() == 5) {
                    tv_status.setText(status[4]);
                    tv_complete.setVisibility(View.VISIBLE);
                    // 评论完成后，隐藏按钮
                    if (dataBean.getCommont_state() == 1) {
                        tv_complete.setVisibility(View.GONE);
                    }
                    tv_btn.setText("订单申诉");
                    tv_complete.setText("订单评价");
                    tv_complete.setBackgroundResource(R.drawable.btn_order_evaluate);
                    tv_complete.setTextColor(Color.parseColor("#ff0000"));
                } else if (dataBean.getState() == 6) {
                    tv_btn.setVisibility(View.GONE);
                    tv_status.setText(status[5]);
                }
                tv_address.setText(dataBean.getAddress());

                // The summary shows only the first item's service name. A null or empty item list
                // leaves the previous text in place.
                if((dataBean.getItems() != null) && (dataBean.getItems().size() > 0)) {
                    tv_service_content.setText("服务内容:" + dataBean.getItems().get(0).getService());
                }
                tv_order_number.setText("订单编号:" + dataBean.getNo());

                if((dataBean.getItems() != null) && (dataBean.getItems().size() > 0)) {

                    // The list is cleared before it is refilled so a reload does not duplicate
                    // rows.
                    selectCarList.clear();
                    for (int i = 0; i < dataBean.getItems().size(); i++) {
                        selectCarList.add(dataBean.getItems().get(i));
                        param = param + dataBean.getItems().get(i).getType_id() + ",";
                    }
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * 查询详情
     *
     * @param id
     */
    private void getDetail(int id) {
        // Four outcomes: success with data sends message 0; success without data shows a generic
        // failure toast; an unsuccessful result shows the server message; a null bean is ignored.
        // Transport failures go to onHandleFail.
        HttpManager.getInstance().getOrderDetail(id)
                .compose(new CusTransformer<OrderDetailParam>())
                .subscribe(new ObserverResultInfo<OrderDetailParam>(this) {
                    @Override
                    protected void onHandleSuccess(OrderDetailParam bean) {
                        if (bean != null) {
                            if (bean.isSuccess()) {
                                dataBean = bean.getData();
                                if (dataBean != null) {
                                    mHandler.sendEmptyMessage(0);
                                } else {
                                    ToastUtils.show("获取失败");
                                }
                            } else {
                                ToastUtils.show(bean.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void onHandleFail(String msg) {
                        ToastUtils.show(msg);
                    }
                });
    }
}
