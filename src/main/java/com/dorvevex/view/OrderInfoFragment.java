/*
 * Shows the detail of one order whose id comes from the fragment arguments. Once the view exists,
 * it asks HttpManager for the order detail, keeps the returned OrderBean and posts message 0 to
 * its Handler. The handler fills the price breakdown, status text, buttons and item list. The item
 * list is one list object shared with CarServiceListAdapter, so refilling it and calling
 * notifyDataSetChanged refreshes the rows. The add-service link forwards the loaded order, plus a
 * MapInfo built from its coordinates and address, to WashCarActivity; both are only filled after a
 * detail request has succeeded.
 */
package com.dorvevex.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.adapter.CarServiceListAdapter;
import com.dorvevex.bean.MapInfo;
import com.dorvevex.bean.OrderBean;
import com.dorvevex.bean.OrderDetailParam;
import com.dorvevex.custom.MyListView;
import com.dorvevex.http.CusTransformer;
import com.dorvevex.http.HttpManager;
import com.dorvevex.http.ObserverResultInfo;
import com.dorvevex.utils.NumberUtils;
import com.dorvevex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * xUtils reads this layout id, and x.view().inject in onCreateView binds every ViewInject field
 * below, so those views are null until onCreateView has run.
 */
@ContentView(R.layout.fragment_order_info)
public class OrderInfoFragment extends Fragment {
    // 选中车型
    private List<OrderBean.ItemsBean> selectCarList = new ArrayList<>();
    /**
     * Built in init over selectCarList; the handler later changes that same list and notifies this
     * adapter instead of creating a new one.
     */
    private CarServiceListAdapter listAdapter;
    @ViewInject(R.id.lv_car)
    private MyListView lv_car;
    @ViewInject(R.id.tv_btn)
    private TextView tv_btn;
    @ViewInject(R.id.tv_service)
    private TextView tv_service;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_service_money)
    private TextView tv_service_money;
    @ViewInject(R.id.tv_time_money)
    private TextView tv_time_money;
    @ViewInject(R.id.tv_address_money)
    private TextView tv_address_money;
    @ViewInject(R.id.tv_total_money)
    private TextView tv_total_money;
    @ViewInject(R.id.tv_pay_money)
    private TextView tv_pay_money;
    @ViewInject(R.id.tv_pay_type)
    private TextView tv_pay_type;
    @ViewInject(R.id.tv_status)
    private TextView tv_status;
    @ViewInject(R.id.tv_complete)
    private TextView tv_complete;
    @ViewInject(R.id.tv_order_address)
    private TextView tv_order_address;
    @ViewInject(R.id.tv_service_content)
    private TextView tv_service_content;
    @ViewInject(R.id.tv_order_number)
    private TextView tv_order_number;
    @ViewInject(R.id.tv_discount_money)
    private TextView tv_discount_money;
    @ViewInject(R.id.tv_business)
    private TextView tv_business;
    @ViewInject(R.id.lin_business)
    private LinearLayout lin_business;
    @ViewInject(R.id.tv_add_service)
    private TextView tv_add_service;
    /**
     * Stays null until a detail request returns data; the handler and the add-service click read
     * it from here.
     */
    private OrderBean dataBean;
    /**
     * One instance reused for every load; the handler overwrites its latitude, longitude and
     * address each time message 0 arrives.
     */
    private MapInfo mapInfo=new MapInfo();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the order id from the arguments; when the "id" key is absent the default 0 is kept
        // and still requested.
        id = getArguments().getInt("id", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates the layout named by ContentView and binds the annotated fields in the
        // same call.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init needs the injected views, so it runs here rather than in onCreate.
        init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        listAdapter = new CarServiceListAdapter(getActivity(), selectCarList);
        lv_car.setAdapter(listAdapter);
        lv_car.setFocusable(false);
        // The request is asynchronous; its result reaches the views only through mHandler.
        getDetail(id);
        tv_add_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), WashCarActivity.class);
                Bundle bundle=new Bundle();
                // Passes whatever dataBean and mapInfo hold at tap time, so a tap before the first
                // successful load sends the unfilled values.
                bundle.putSerializable("data", dataBean);
                bundle.putSerializable("map_info", mapInfo);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
    }

    private void init_detail() {
        if (dataBean != null) {
            // Payment types 0 and 1 get their own labels; every other value, including unknown
            // ones, gets the third label.
            if (dataBean.getPayment_type() == 0) {
                tv_pay_type.setText("余额支付");
            } else if (dataBean.getPayment_type() == 1) {
                tv_pay_type.setText("支付宝支付");
            } else {
                tv_pay_type.setText("微信支付");
            }
            List<OrderBean.ItemsBean> list = dataBean.getItems();
            // The total is the order amount from the server, not a sum of the lines below.
            tv_total_money.setText(NumberUtils.forTwo(dataBean.getAmount()));
            if (list != null && list.size() > 0) {
                // Adds up the amount of every item; for example, items of 30 and 20 give 50, shown
                // through NumberUtils.forTwo with the unit appended.
                double servive_money = 0;
                for (int i = 0; i < list.size(); i++) {
                    servive_money += list.get(i).getAmount();
                }
                // Only the first item supplies the service name and the discount, even when
                // several items are present.
                tv_service.setText(list.get(0).getService());
                tv_service_money.setText(NumberUtils.forTwo(servive_money) + "元");
                tv_discount_money.setText("-" + NumberUtils.forTwo(list.get(0).getServiceItemDiscountAmount().doubleValue()) + "元");
            }
            // The time and district labels are filled only when non-empty, wrapped in parentheses,
            // so an empty value leaves the layout text unchanged.
            if (!TextUtils.isEmpty(dataBean.getService_time())) {
                tv_time.setText("(" + dataBean.getService_time() + ")");
            }
            // The time surcharge is always shown with a leading "+" and the region discount with a
            // leading "-".
            tv_time_money.setText("+" + NumberUtils.forTwo(dataBean.getTime_price()) + "元");
            if (!TextUtils.isEmpty(dataBean.getDistrict())) {
                tv_address.setText("(" + dataBean.getDistrict() + ")");
            }
            tv_address_money.setText("-" + NumberUtils.forTwo(dataBean.getRegion_discount_price()) + "元");
            // The paid amount shows the same getAmount value as the total, here with the unit
            // appended.
            tv_pay_money.setText(NumberUtils.forTwo(dataBean.getAmount()) + "元");
        }
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * handleMessage updates the views on that thread. Message 0 is sent only after dataBean was
     * checked non-null.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                init_detail();
                // mapInfo is filled here so the add-service link can forward the order location.
                mapInfo.setLatitude(dataBean.getLatitude());
                mapInfo.setLongitude(dataBean.getLongitude());
                mapInfo.setAddress(dataBean.getAddress());
                // A non-empty merchant code shows the staff banner with that code; an empty one
                // hides the whole row.
                if(!TextUtils.isEmpty(dataBean.getMerchant_code())){
                    lin_business.setVisibility(View.VISIBLE);
                    tv_business.setText("员工号"+dataBean.getMerchant_code()+"为您服务");
                }else{
                    lin_business.setVisibility(View.GONE);
                }
                // The state selects a label from status. For example, state 4 shares the branch of
                // state 3 and shows status[3], while state 5 shows status[4]; states outside 0 to
                // 6 change no label or button.
                if (dataBean.getState() == 0) {
                    tv_complete.setVisibility(View.VISIBLE);
                    tv_complete.setText("去支付");
                    tv_btn.setVisibility(View.GONE);
                    tv_status.setText(status[0]);
                } else if (dataBean.getState() == 1) {
                    tv_btn.setText("取消订单");
                    tv_status.setText(status[1]);
                } else if (dataBean.getState() == 2) {
                    tv_status.setText(status[2]);
                    tv_btn.setText("取消订单");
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
                    // A comment state of 1 hides the evaluation button again right after it was
                    // made visible.
                    if(dataBean.getCommont_state()==1){
                        tv_complete.setVisibility(View.GONE);
                    }
                    tv_btn.setText("订单申诉");
                    tv_complete.setText("订单评价");
                    tv_complete.setBackgroundResource(R.drawable.btn_order_evaluate);
                    tv_complete.setTextColor(Color.parseColor("#ff0000"));
                }else if(dataBean.getState()==6){
                    tv_btn.setVisibility(View.GONE);
                    tv_status.setText(status[5]);
                }
            // The first item, when there is one, supplies the service-content line.
            OrderBean.ItemsBean itemsBean=null;
            tv_order_address.setText(dataBean.getAddress());
            if(dataBean.getItems()!=null&&dataBean.getItems().size()>0){
                itemsBean=dataBean.getItems().get(0);
                tv_service_content.setText("服务内容:"+itemsBean.getService());
            }
            tv_order_number.setText("订单编号:"+dataBean.getNo());
            if(dataBean.getItems()!=null&&dataBean.getItems().size()>0){
                // The list is cleared before every item is copied in, so a repeated load replaces
                // the rows instead of duplicating them.
                selectCarList.clear();
                for(int i=0;i<dataBean.getItems().size();i++){
                    selectCarList.add(dataBean.getItems().get(i));
                    param+=dataBean.getItems().get(i).getType_id()+",";
                }
                listAdapter.notifyDataSetChanged();
            }
                tv_btn.setVisibility(View.GONE);
                tv_complete.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Labels indexed by the handler. From state 3 onward the index lags the state: states 3 and 4
     * map to index 3, state 5 to 4, and state 6 to 5.
     */
    private String[] status = {"待支付", "预约中", "已派单", "服务中", "已完成", "已取消"};
    private String param="";
    /**
     * On success with data, the order is stored and message 0 is posted. A success flag without
     * data toasts a fixed message, a false flag toasts the server message, and a null response
     * does nothing. A transport failure toasts the failure message.
     */
    private void getDetail(int id){
        HttpManager.getInstance().getOrderDetail(id).compose(new CusTransformer<OrderDetailParam>())
                .subscribe(new ObserverResultInfo<OrderDetailParam>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(OrderDetailParam orderDetailParam) {
                        if(orderDetailParam!=null){
                            if(orderDetailParam.isSuccess()){
                                dataBean=orderDetailParam.getData();
                                if(dataBean!=null){
                                    mHandler.sendEmptyMessage(0);
                                }else{
                                    ToastUtils.show("获取失败");
                                }
                            }else{
                                ToastUtils.show(orderDetailParam.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void onHandleFail(String msg) {
                        ToastUtils.show(msg);
                    }
                });
    }
    private int id=0;
}
