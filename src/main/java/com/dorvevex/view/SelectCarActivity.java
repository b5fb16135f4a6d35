/*
 * Shows the user's cars in a pull-to-refresh list and hands the tapped car back to the caller as
 * the "car_info" extra, then finishes. The list is reloaded from the server on every onResume and
 * every pull-down. The reload refills the shared carList in place and posts message 0 to mHandler,
 * which resets the button text and redraws the adapter. The "管理"/"取消" button flips isOpen and
 * passes a flag to the adapter before redrawing. The live instance is exposed through the static
 * getInstance field, which is set in onCreate and cleared in onDestroy.
 */
package com.dorvevex.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dorvevex.R;
import com.dorvevex.adapter.CarListAdapter;
import com.dorvevex.bean.CarListResultParam;
import com.dorvevex.custom.PullToRefreshRecyclerView;
import com.dorvevex.http.CusTransformer;
import com.dorvevex.http.HttpManager;
import com.dorvevex.http.ObserverResultInfo;
import com.dorvevex.listener.OnRecyclerListener;
import com.dorvevex.utils.ShareUtils;
import com.dorvevex.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择车辆
 */

public class SelectCarActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the running instance from onCreate until onDestroy, and is null otherwise.
     */
    public static SelectCarActivity getInstance;
    @ViewInject(R.id.pull_recycler_list)
    private PullToRefreshRecyclerView pull_recycler_list;
    @ViewInject(R.id.lin_add)
    private LinearLayout lin_add;
    @ViewInject(R.id.tv_sure)
    private TextView tv_sure;
    @ViewInject(R.id.lin_sure)
    private LinearLayout lin_sure;

    /**
     * showEdit and showCancel hand this value to the adapter before flipping it, so the adapter
     * gets the state from before the tap. Starting from false, the first tap on lin_sure calls
     * showEdit, which sends setOpen(false) and sets isOpen to true. The second tap calls
     * showCancel, which sends setOpen(true) and sets isOpen back to false.
     */
    private boolean isOpen = false;
    private RecyclerView recyclerView;
    private CarListAdapter listAdapter;

    /**
     * This list is never reassigned; it is cleared and refilled in getCarList. The instance given
     * to CarListAdapter in init is therefore the one that changes, and item positions index into
     * it.
     */
    private List<CarListResultParam.DataBean> carList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_select_car);
        setTitle("车辆信息");
        x.view().inject(this);

        // INVISIBLE hides the button but keeps its layout space, unlike GONE.
        lin_sure.setVisibility(View.INVISIBLE);
        tv_sure.setText("管理");
        // Assigned before init, so getInstance is already set when listeners and requests are
        // wired up.
        getInstance = this;
        init();
    }

    private void init() {
        // Only pull-down refresh is enabled; there is no pull-up loading of more items.
        pull_recycler_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        recyclerView = pull_recycler_list.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(SelectCarActivity.this));
        listAdapter = new CarListAdapter(this, carList);
        recyclerView.setAdapter(listAdapter);

        listAdapter.setOnRecyclerListener(new OnRecyclerListener() {
            @Override
            public void onItemMultiListener(int pos, boolean isShow) {

            }

            @Override
            public void onItemClick(int pos) {
                // This intent is only returned through setResult and does not start
                // WashCarActivity; the caller reads just the "car_info" extra. pos must be an
                // index into carList.
                Intent mIntent = new Intent(SelectCarActivity.this, WashCarActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("car_info", carList.get(pos));
                mIntent.putExtras(bundle);
                setResult(RESULT_OK, mIntent);
                finish();
            }
        });

        // Each pull calls getCarList, and both of its callbacks call onRefreshComplete so the
        // refresh indicator stops even when the request fails.
        pull_recycler_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getCarList();
            }
        });
        lin_add.setOnClickListener(this);
        lin_sure.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again whenever the screen returns to the front, for example
        // after AddCarActivity closes, so a newly added car shows up.
        getCarList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_add:
                // Resets the manage state before leaving: the adapter gets the current isOpen, and
                // isOpen then becomes true.
                showEdit();
                startActivity(new Intent(this, AddCarActivity.class).putExtra("isEdit", false));
                break;
            case R.id.lin_sure:
                if (isOpen) {
                    showCancel();
                } else {
                    showEdit();
                }

                // Redraw needed so rows reflect the flag just passed to setOpen.
                listAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    private void showEdit() {
        tv_sure.setText("管理");
        listAdapter.setOpen(isOpen);
        isOpen = true;
    }

    private void showCancel() {
        tv_sure.setText("取消");
        listAdapter.setOpen(isOpen);

        isOpen = false;
    }

    /**
     * Fetches the car list, with CusTransformer applied to the request. On success with a non-null
     * list, the list replaces carList's contents. An unsuccessful response shows the server
     * message and leaves carList unchanged, as do a null bean or null list. Every outcome, success
     * or failure, ends by posting message 0 and stopping the refresh indicator.
     */
    public void getCarList() {
        HttpManager
                .getInstance()
                .getCarList()
                .compose(new CusTransformer<CarListResultParam>())
                .subscribe(new ObserverResultInfo<CarListResultParam>(this) {
                    @Override
                    protected void onHandleSuccess(CarListResultParam bean) {
                        if (bean != null) {
                            if (bean.isSuccess()) {
                                List<CarListResultParam.DataBean> list = bean.getData();
                                if (list != null) {
                                    // When exactly one car is returned, its id is converted to a
                                    // string and stored through ShareUtils under "id"/"id2". With
                                    // zero or several cars, nothing is stored and the earlier
                                    // value stays.
                                    if (list.size() == 1) {
                                        ShareUtils.saveString(SelectCarActivity.this, "id", "id2", list.get(0).getId() + "");
                                    }
                                    // Clearing first keeps repeated refreshes from duplicating
                                    // entries; the copy loop then fills the same list instance.
                                    carList.clear();
                                    for (CarListResultParam.DataBean dataBean : list) {
                                        carList.add(dataBean);
                                    }
                                }
                            } else {
                                ToastUtils.show(bean.getMsg());
                            }
                        }
                        // Sent even when the bean is null or unsuccessful, so the adapter is
                        // redrawn and the button text reset after every response.
                        mHandler.sendEmptyMessage(0);
                        pull_recycler_list.onRefreshComplete();
                    }

                    @Override
                    protected void onHandleFail(String msg) {
                        ToastUtils.show(msg);
                        mHandler.sendEmptyMessage(0);
                        pull_recycler_list.onRefreshComplete();
                    }
                });
    }

    /**
     * This Handler has no Looper argument, so it binds to the thread that constructs the activity,
     * the main thread. Its handleMessage therefore runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (carList.size() == 0) {

                } else {

                }
                // The text is reset to "管理" on every reload, whatever isOpen currently holds.
                tv_sure.setText("管理");
                listAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so it does not outlive this screen.
        getInstance = null;
    }
}
