/*
 * Shows the progress timeline of one order. It requests the order detail by the argument id on
 * first show and on every pull-down refresh, keeps the result, and posts message 0 to its Handler.
 * The handler colors the step labels up to the order state and then calls init, which reveals each
 * timeline block whose timestamp is set and fills the before and after photo grids. startList and
 * overList are fields shared by the grid adapters and their click listeners, so a tapped position
 * maps to the same photo path. Tapping the merchant phone places a call to the loaded number.
 */
package com.dorvevex.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dorvevex.R;
import com.dorvevex.adapter.CarPhotoAdapter;
import com.dorvevex.bean.OrderBean;
import com.dorvevex.bean.OrderDetailParam;
import com.dorvevex.custom.CusLinearLayout;
import com.dorvevex.custom.MyGridView;
import com.dorvevex.http.CusTransformer;
import com.dorvevex.http.HttpManager;
import com.dorvevex.http.ObserverResultInfo;
import com.dorvevex.utils.DateUtils;
import com.dorvevex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout is inflated and the ViewInject fields are bound by x.view().inject in onCreateView;
 * they are null before that.
 */
@ContentView(R.layout.fragment_order_status)
public class OrderStatusFragment extends Fragment implements View.OnClickListener {
    @ViewInject(R.id.tv_start_time)
    private TextView tv_start_time;
    @ViewInject(R.id.tv_meet_time)
    private TextView tv_meet_time;
    @ViewInject(R.id.tv_arrive_time)
    private TextView tv_arrive_time;
    @ViewInject(R.id.tv_start_wash_time)
    private TextView tv_start_wash_time;
    @ViewInject(R.id.tv_over_wash_time)
    private TextView tv_over_wash_time;
    @ViewInject(R.id.grid_view_start)
    private MyGridView grid_view_start;
    @ViewInject(R.id.grid_view_over)
    private MyGridView grid_view_over;
    @ViewInject(R.id.lin_start_time)
    private LinearLayout lin_start_time;
    @ViewInject(R.id.lin_meet_time)
    private LinearLayout lin_meet_time;
    @ViewInject(R.id.lin_start)
    private LinearLayout lin_start;
    @ViewInject(R.id.lin_over)
    private LinearLayout lin_over;
    @ViewInject(R.id.tv_state1)
    private TextView tv_state1;
    @ViewInject(R.id.tv_state2)
    private TextView tv_state2;
    @ViewInject(R.id.tv_state3)
    private TextView tv_state3;
    @ViewInject(R.id.tv_state4)
    private TextView tv_state4;
    @ViewInject(R.id.tv_state5)
    private TextView tv_state5;
    @ViewInject(R.id.tv_start_remark)
    private TextView tv_start_remark;
    @ViewInject(R.id.tv_merchant_code)
    private TextView tv_merchant_code;
    @ViewInject(R.id.tv_complete_remark)
    private TextView tv_complete_remark;
    @ViewInject(R.id.pull_refresh_scrollview)
    private PullToRefreshScrollView pull_refresh_scrollview;
    @ViewInject(R.id.lin_status)
    private CusLinearLayout lin_status;
    @ViewInject(R.id.tv_mer_phone)
    private TextView tv_mer_phone;
    @ViewInject(R.id.tv_merchant_phone)
    private TextView tv_merchant_phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the order id; if the "id" key is missing, 0 is used for every request.
        id = getArguments().getInt("id", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Refresh is allowed only by pulling from the top, and each pull reissues the same detail
        // request for the stored id.
        pull_refresh_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getDetail(id);
            }
        });
        // Initial load; the listener set above only handles later pulls.
        getDetail(id);
        tv_mer_phone.setOnClickListener(this);
    }

    private int id = 0;
    /**
     * Null until a request returns data; onClick checks it before dialing.
     */
    private OrderBean dataBean;

    /**
     * Runs only from the handler after dataBean was set, and fills the timeline blocks from the
     * loaded order.
     */
    private void init() {
        if (dataBean != null) {
            //商家工号
        tv_merchant_code.setText(dataBean.getMerchant_code());
        //商家电话
        tv_merchant_phone.setText(dataBean.getmPhone());
            // The creation block is always shown, with the time formatted by DateUtils.date7.
            lin_start_time.setVisibility(View.VISIBLE);
            //下单时间
            tv_start_time.setText(DateUtils.date7(dataBean.getCreate_time()));
            // A timestamp of 0 or less counts as not reached, so that block keeps its layout
            // visibility.
            if (dataBean.getGrab_time() > 0) {
                lin_meet_time.setVisibility(View.VISIBLE);
                tv_meet_time.setText(DateUtils.date7(dataBean.getGrab_time()));
            }
            if (dataBean.getArrival_time() > 0) {
                tv_arrive_time.setText(DateUtils.date7(dataBean.getArrival_time()));
            }
            // The arrival timestamp also serves as the start-of-wash time, so both blocks depend
            // on the same value.
            if (dataBean.getArrival_time() > 0) {
                lin_start.setVisibility(View.VISIBLE);
                tv_start_wash_time.setText(DateUtils.date7(dataBean.getArrival_time()));
                List<OrderBean.ItemsBean> list = dataBean.getItems();
                String start_remark = "";
                if (list != null) {
                    // Cleared before refilling, so a pull-to-refresh does not append the same
                    // photos twice.
                    startList.clear();
                    for (OrderBean.ItemsBean itemsBean : list) {
                        List<OrderBean.ItemsBean.DetailsBean> detailsBeanList = itemsBean.getDetails();
                        if (detailsBeanList != null && detailsBeanList.size() > 0) {
                            // The first detail of every item adds its photos; the remark is the
                            // last such item's.
                            start_remark = detailsBeanList.get(0).getComment_before();
                            for (String path : detailsBeanList.get(0).getImage_befores()) {
                                startList.add(path);
                            }
                        }
                    }
                    tv_start_remark.setText(start_remark);
                    // A new adapter is created on each load over the same field list that the
                    // click listener reads.
                    CarPhotoAdapter startAdapter = new CarPhotoAdapter(getActivity(), startList);
                    grid_view_start.setAdapter(startAdapter);
                    grid_view_start.setFocusable(false);
                }
            }
            // The completion block appears only once a completion time is set, and gathers the
            // after photos and remark.
            if (dataBean.getComplete_time() > 0) {
                lin_over.setVisibility(View.VISIBLE);
                tv_over_wash_time.setText(DateUtils.date7(dataBean.getComplete_time()));
                String over_remark = "";
                List<OrderBean.ItemsBean> list = dataBean.getItems();
                if (list != null) {
                    // Cleared for the same reason as startList before the after photos are
                    // collected.
                    overList.clear();
                    for (OrderBean.ItemsBean itemsBean : list) {
                        List<OrderBean.ItemsBean.DetailsBean> detailsBeanList = itemsBean.getDetails();
                        if (detailsBeanList != null && detailsBeanList.size() > 0) {
                            // Each item adds its photos in the same way.
                            over_remark = detailsBeanList.get(0).getComment_after();
                            for (String path : detailsBeanList.get(0).getImage_afters()) {
                                overList.add(path);
                            }
                        }
                    }
                    tv_complete_remark.setText(over_remark);
                    CarPhotoAdapter overAdapter = new CarPhotoAdapter(getActivity(), overList);
                    grid_view_over.setAdapter(overAdapter);
                    grid_view_over.setFocusable(false);
                }
            }
            // The listeners are reattached on every load, and the position indexes the field list
            // backing the adapter. For example, tapping the third cell opens startList.get(2).
            grid_view_start.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", startList.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            grid_view_over.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", overList.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            });
        }
    }

    /**
     * Photo paths collected by init; these lists outlive a single load and are reused by the
     * adapters and click listeners.
     */
    ArrayList<String> startList = new ArrayList<>();
    ArrayList<String> overList = new ArrayList<>();
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment, so the
     * view updates below run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                lin_status.setCurrent_state(dataBean.getState());
                //先将步骤条状态设置好
                if (dataBean.getState() >= 1) {
                    // Each label is colored when the state reaches its step. For example, state 3
                    // colors labels 1 to 3, state 0 colors none, and state 6 colors all five.
                    tv_state1.setTextColor(Color.parseColor("#23a8ea"));
                }
                if (dataBean.getState() >= 2) {
                    tv_state2.setTextColor(Color.parseColor("#23a8ea"));
                }
                if (dataBean.getState() >= 3) {
                    tv_state3.setTextColor(Color.parseColor("#23a8ea"));
                }
                if (dataBean.getState() >= 4) {
                    tv_state4.setTextColor(Color.parseColor("#23a8ea"));
                }
                if (dataBean.getState() >= 5) {
                    tv_state5.setTextColor(Color.parseColor("#23a8ea"));
                }

                // init runs after the step bar so that the timeline blocks are filled from the
                // same dataBean.
                init();
            }
        }
    };

    /**
     * The result follows the same path as the first load, except that the refresh indicator is
     * also closed.
     */
    private void getDetail(int id) {
        HttpManager.getInstance().getOrderDetail(id).compose(new CusTransformer<OrderDetailParam>())
                .subscribe(new ObserverResultInfo<OrderDetailParam>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(OrderDetailParam orderDetailParam) {
                        // The indicator is closed before any check, so it stops even when the
                        // response is null or has no data; onHandleFail does the same.
                        pull_refresh_scrollview.onRefreshComplete();
                        if (orderDetailParam != null) {
                            if (orderDetailParam.isSuccess()) {
                                dataBean = orderDetailParam.getData();
                                if (dataBean != null) {
                                    mHandler.sendEmptyMessage(0);
                                } else {
                                    ToastUtils.show("获取失败");
                                }
                            } else {
                                ToastUtils.show(orderDetailParam.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void onHandleFail(String msg) {
                        pull_refresh_scrollview.onRefreshComplete();
                        ToastUtils.show(msg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mer_phone:
                // Without a loaded order or a non-empty phone number, the tap does nothing.
                if (dataBean != null && !TextUtils.isEmpty(dataBean.getmPhone())) {
                    try {
                        // ACTION_CALL dials immediately and needs the CALL_PHONE permission; any
                        // exception, such as a SecurityException, is caught and printed instead of
                        // ending the app.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dataBean.getmPhone()));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
