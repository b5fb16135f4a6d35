/*
 * Shows one tab of a paged order list in a pull-to-refresh RecyclerView, and picks which order
 * states to request from the "status" argument. onViewCreated turns that argument into index. init
 * then either redisplays orders already held or loads the first page. Pull-down and pull-up go
 * through getList, while onResume calls update_data, and so reloadFirstPage, whenever the static
 * isJump flag is set. Both loaders fill the shared orderList that the adapter reads, then post to
 * mHandler, which swaps the empty view for the list and refreshes or rebuilds the adapter. Every
 * response path ends the refresh indicator through dismiss.
 */
package com.dorvevex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dorvevex.R;
import com.dorvevex.adapter.OrderListAdapter;
import com.dorvevex.bean.OrderBean;
import com.dorvevex.bean.OrderListParam;
import com.dorvevex.custom.PullToRefreshRecyclerView;
import com.dorvevex.http.CusTransformer;
import com.dorvevex.http.HttpManager;
import com.dorvevex.http.ObserverResultInfo;
import com.dorvevex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_order_list)
public class OrderListFragment extends Fragment implements View.OnClickListener {
    /**
     * Passed to each OrderListAdapter the fragment builds; the loaders change it in place and then
     * notify the adapter instead of assigning a new list.
     */
    private List<OrderBean> orderList = new ArrayList<>();
    private OrderListAdapter orderListAdapter;
    private RecyclerView recyclerView;
    /**
     * Tab index derived from the "status" argument minus one: -1 requests all states, 0 to 4 each
     * pick one state group.
     */
    private int index = -1;
    /**
     * Server state code for the current index, recomputed before each request; index 2 sends "4,3"
     * instead of this value.
     */
    private int state = -1;

    /**
     * Static, so shared by every instance: when set, the next onResume reloads the first page, and
     * onPause clears it again.
     */
    public static boolean isJump = false;
    /**
     * Query parameters for the current request; cleared and rebuilt on every load so no key from
     * an earlier request is sent again.
     */
    private Map<String, Object> map = new HashMap<>();
    private int first_position = 0;
    private int last_position = 0;
    @ViewInject(R.id.pull_recycler_order)
    private PullToRefreshRecyclerView pull_recycler_view;
    @ViewInject(R.id.lin_no_data) //无数据界面
    private LinearLayout lin_no_data;
    @ViewInject(R.id.lin_data) //有数据界面
    private LinearLayout lin_data;
    @ViewInject(R.id.img_load)//加载
    private ImageView img_load;

    /**
     * Static reference to the instance whose view was created most recently.
     */
    public static OrderListFragment getInstance;

    public OrderListFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // getInt returns 0 for a missing key, so status 0 or no status gives index -1 (all
        // states), and status 3 gives index 2.
        index = bundle.getInt("status");
        if (index > -1) {
            index--;
        }
        getInstance = this;
        init();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Because onPause clears isJump, a later resume reloads only if the flag has been set
        // again in between.
        if (isJump) {
            update_data();
        }
    }

    //初始化
    private void init() {
        // BOTH enables pull-down, which reloads from offset 0, and pull-up, which appends the next
        // page; both gestures are routed to getList below.
        pull_recycler_view.setMode(PullToRefreshBase.Mode.BOTH);
        recyclerView = pull_recycler_view.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        orderListAdapter = new OrderListAdapter(getActivity(), orderList, index);
        recyclerView.setAdapter(orderListAdapter);
        pull_recycler_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

                getList(false, index);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

                // Pull-up passes true, so getList uses the current row count as the offset.
                getList(true, index);
            }
        });
        lin_no_data.setOnClickListener(this);
        // orderList is an instance field, so it can still hold rows when the view is recreated for
        // the same fragment; those rows are shown again without a request.
        if (orderList != null && orderList.size() > 0) {
            mHandler.sendEmptyMessage(0);
        } else {
            orderList.clear();
            getList(false, index);
            // The retry tap on the load image is wired only on this first-load path.
            img_load.setOnClickListener(this);
        }
    }

    //更新数据
    public void update_data() {
        orderList.clear();
        pull_recycler_view.setFocusableInTouchMode(true);
        pull_recycler_view.setFocusable(true);
        reloadFirstPage();

    }

    //更新数据
    public void reloadFirstPage() {
        map.clear();
        orderList.clear();
        // Notifying right after the clear stops the RecyclerView from drawing rows that are no
        // longer in orderList while the request is in flight.
        orderListAdapter.notifyDataSetChanged();
        // Example: index 3 sends state 5, index 2 sends "4,3", and index -1 sends all six codes as
        // "1,2,3,4,5,6".
        if (index >= 0) {
            if (index == 0) {
                state = 1;
            } else if (index == 1) {
                state = 2;
            } else if (index == 2) {
                state = 3;
            } else if (index == 3) {
                state = 5;
            } else if (index == 4) {
                state = 6;
            }
            if (index == 2) {
                map.put("state", "4,3");
            } else {
                map.put("state", state);
            }
        } else {
            map.put("state", "1,2,3,4,5,6");
        }
        int pageOffset = 0;
        map.put("pageOffset", pageOffset);//分页查询起点，第一次是0
        map.put("pageSize", 20);//一页多少条数据
        // Always asks for the first 20 rows, however many were loaded before.
        HttpManager.getInstance().getOrderList(map)
                .compose(new CusTransformer<OrderListParam>())
                .subscribe(new ObserverResultInfo<OrderListParam>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(OrderListParam orderListParam) {
                        if (orderListParam != null) {
                            if (orderListParam.isSuccess()) {
                                List<OrderBean> orderBeen = orderListParam.getData();
                                if (orderBeen != null) {
                                    // Cleared again here too: a first load still in flight (a
                                    // page created while isJump is set) must not be added twice.
                                    orderList.clear();
                                    for (OrderBean bean : orderBeen) {
                                        orderList.add(bean);
                                    }
                                    // Message 1 builds a new adapter over orderList instead of
                                    // notifying the old one; a non-null empty page also comes here
                                    // and shows the list view with no rows.
                                    mHandler.sendEmptyMessage(1);
                                } else {
                                    showNoData();
                                }
                            } else {
                                showNoData();
                                ToastUtils.show(orderListParam.getMsg());
                            }

                        }
                        dismiss();
                    }

                    @Override
                    protected void onHandleFail(String msg) {
                        // Any failure switches to the empty view.
                        showNoData();
                        dismiss();
                    }
                });
    }

    //获取订单列表
    public void getList(boolean isUp, int index) {
        // Storing the index here lets later pulls and the adapter rebuilt in mHandler use the same
        // tab.
        this.index = index;
        map.clear();
        int pageOffset = 0;
        if (isUp) {
            // Example: with 20 rows loaded, pageOffset is 20, so the server is asked for the 20
            // rows after them.
            if (orderList != null && orderList.size() > 0) {
                pageOffset = orderList.size();
            } else {
                pageOffset = 0;
            }
        } else {
            // Pull-down drops the current rows at once and notifies, so the list stays blank until
            // the response arrives.
            orderList.clear();
            orderListAdapter.notifyDataSetChanged();
            pageOffset = 0;
        }
        // Same state mapping as in reloadFirstPage. Keep the two in step.
        if (this.index >= 0) {
            if (this.index == 0) {
                state = 1;
            } else if (this.index == 1) {
                state = 2;
            } else if (this.index == 2) {
                state = 3;
            } else if (this.index == 3) {
                state = 5;
            } else if (this.index == 4) {
                state = 6;
            }
            if (this.index == 2) {
                map.put("state", "4,3");
            } else {
                map.put("state", state);
            }
        } else {
            map.put("state", "1,2,3,4,5,6");
        }
        map.put("pageOffset", pageOffset);//分页查询起点，第一次是0
        map.put("pageSize", 20);//一页多少条数据
        HttpManager.getInstance().getOrderList(map)
                .compose(new CusTransformer<OrderListParam>())
                .subscribe(new ObserverResultInfo<OrderListParam>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(OrderListParam orderListParam) {
                        if (orderListParam != null) {
                            if (orderListParam.isSuccess()) {
                                List<OrderBean> orderBeen = orderListParam.getData();
                                if (orderBeen != null) {
                                    if (!isUp) {
                                        orderList.clear();
                                    }
                                    if (orderBeen.size() > 0) {
                                        for (OrderBean bean : orderBeen) {
                                            orderList.add(bean);
                                        }
                                        // Message 0 keeps the current adapter and only notifies it
                                        // of the appended rows.
                                        mHandler.sendEmptyMessage(0);
                                    } else {
                                        // An empty page on pull-up shows a toast and keeps the
                                        // list; on a first load or pull-down (list cleared) it
                                        // shows the empty view. It returns early so dismiss runs once.
                                        if (isUp) {
                                            ToastUtils.show("\u6682\u65e0\u66f4\u591a\u6570\u636e");
                                        } else {
                                            orderListAdapter.notifyDataSetChanged();
                                            showNoData();
                                        }
                                        dismiss();
                                        return;
                                    }
                                } else {
                                    // A null data list shows the empty view even on pull-up,
                                    // hiding rows already loaded.
                                    showNoData();
                                }
                            } else {
                                showNoData();
                                ToastUtils.show(orderListParam.getMsg());
                            }

                        }
                        dismiss();
                    }

                    @Override
                    protected void onHandleFail(String msg) {
                        // Failure also shows the empty view on pull-up, when rows may already be
                        // loaded.
                        showNoData();
                        dismiss();
                    }
                });

    }


    //收到消息，刷新订单列表
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The Handler was built without a Looper argument, so messages run on the Looper of
            // the thread that constructed the fragment; case 0 notifies the existing adapter, case
            // 1 replaces it.
            switch (msg.what) {
                case 0:
                    showData();
                    orderListAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    showData();
                    orderListAdapter = new OrderListAdapter(getActivity(), orderList, index);
                    recyclerView.setAdapter(orderListAdapter);
                    orderListAdapter.notifyDataSetChanged();
                    break;

            }
        }
    };


    //获取完成关闭刷新条
    private void dismiss() {
        // Ends the pull-to-refresh animation; each success and failure branch calls this so the
        // gesture indicator does not keep spinning.
        pull_recycler_view.onRefreshComplete();
    }


    private void showData() {
        lin_no_data.setVisibility(View.GONE);
        lin_data.setVisibility(View.VISIBLE);
    }

    private void showNoData() {
        lin_no_data.setVisibility(View.VISIBLE);
        lin_data.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_load:
                // Retry runs only for a specific tab; on the all-states tab (index -1) the tap
                // does nothing.
                if (index >= 0) {
                    getList(false, index);
                }
                break;

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag here means a reload on resume needs isJump to be set again first.
        isJump = false;
    }
}
