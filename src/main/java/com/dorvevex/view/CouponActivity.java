/*
 * Lists the user's coupons in a pull-to-refresh RecyclerView inside the BaseActivity frame. When
 * opened with the "isSelect" extra, it returns the tapped coupon to the caller. getData fetches
 * coupons through HttpManager and copies them into couponsList, which the adapter shares. It then
 * sends a message so mHandler notifies the adapter, and both response callbacks end the refresh
 * indicator.
 */
package com.dorvevex.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dorvevex.R;
import com.dorvevex.adapter.CouponAdapter;
import com.dorvevex.bean.CouponsParam;
import com.dorvevex.custom.PullToRefreshRecyclerView;
import com.dorvevex.http.CusTransformer;
import com.dorvevex.http.HttpManager;
import com.dorvevex.http.ObserverResultInfo;
import com.dorvevex.listener.OnRecyclerListener;
import com.dorvevex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CouponActivity extends BaseActivity {

    @ViewInject(R.id.pull_recycler_coupon)
    private PullToRefreshRecyclerView pull_recycler_coupon;
    @ViewInject(R.id.tv_no_coupon)
    private TextView tv_no_coupon;

    private RecyclerView recyclerView;
    private CouponAdapter couponAdapter;
    /**
     * Shared by reference with CouponAdapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<CouponsParam.CouponsBean> couponsList = new ArrayList<>();

    private boolean isSelect = false;   //是否为选择优惠券而打开，选中后返回结果

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before x.view().inject, because pull_recycler_coupon and tv_no_coupon live in
        // the inflated activity_coupon layout.
        addContentView(R.layout.activity_coupon);
        setTitle("优惠券");
        x.view().inject(this);
        isSelect = getIntent().getBooleanExtra("isSelect", false);
        init();
    }

    private void init() {
        // Pull from the top only, so each refresh repeats the same getCoupons(0) request with no
        // load-more.
        pull_recycler_coupon.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        recyclerView = pull_recycler_coupon.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        couponAdapter = new CouponAdapter(this, couponsList);
        recyclerView.setAdapter(couponAdapter);

        pull_recycler_coupon.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getData();
            }
        });

        couponAdapter.setOnRecyclerListener(new OnRecyclerListener() {
            @Override
            public void onItemClick(int position) {
                // Without isSelect, taps do nothing. With it, the coupon at the tapped position
                // goes back as a Serializable under "coupon_data" and the activity closes.
                if (isSelect) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("coupon_data", couponsList.get(position));
                    intent.putExtras(bundle);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }

            @Override
            public void onItemMultiListener(int positon, boolean isSelect) {

            }
        });

        // Initial load on open; later loads come only from pull-to-refresh.
        getData();
    }

    private void getData() {
        HttpManager.getInstance().getCoupons(0).compose(new CusTransformer<CouponsParam>())
                .subscribe(new ObserverResultInfo<CouponsParam>(CouponActivity.this) {
                    @Override
                    protected void onHandleSuccess(CouponsParam couponsParam) {
                        // A null response or a null data list leaves the current list untouched.
                        // An unsuccessful response shows the server's message instead.
                        if (couponsParam != null) {
                            if (couponsParam.isSuccess()) {
                                List<CouponsParam.CouponsBean> coupons = couponsParam.getData();
                                if (coupons != null) {
                                    // A zero-length list shows the placeholder, and the list is
                                    // still cleared below so old coupons disappear.
                                    if (coupons.size() <=0) {
                                        tv_no_coupon.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_no_coupon.setVisibility(View.GONE);
                                    }

                                    couponsList.clear();
                                    for (CouponsParam.CouponsBean item:coupons) {
                                        couponsList.add(item);
                                    }
                                    // The adapter notification runs through mHandler's looper
                                    // rather than being called directly here.
                                    mHandler.sendEmptyMessage(0);
                                }
                            } else {
                                ToastUtils.show(couponsParam.getMsg());
                            }
                        }
                        pull_recycler_coupon.onRefreshComplete();
                    }

                    @Override
                    protected void onHandleFail(String msg) {
                        ToastUtils.show(msg);
                        pull_recycler_coupon.onRefreshComplete();
                    }
                });
    }

    /**
     * Created with the activity on the main thread, so what 0 is handled there; other what values
     * are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    couponAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
