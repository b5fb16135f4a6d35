/*
 * Loads the services offered for the car type ids in the "types2" extra and returns the chosen
 * ones to the caller as "service_list". Server results are appended into serviceList, which
 * ServerListAdapter shows along with the tv_money view. A successful load posts message 0 to
 * mHandler to redraw. The selection lives in selectList, which starts empty and changes here only
 * through setSelectList. Confirming via lin_sure_sel returns that list, or shows a toast and stays
 * open when it is null or empty. Two image buttons open DialogActivity in extension mode and
 * RechargeMoneyActivity.
 */
package com.dorvevex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.adapter.ServerListAdapter;
import com.dorvevex.bean.ServiceListParam;
import com.dorvevex.http.CusTransformer;
import com.dorvevex.http.HttpManager;
import com.dorvevex.http.ObserverResultInfo;
import com.dorvevex.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 服务内容
 */

public class ServerDetailActivty extends BaseActivity implements View.OnClickListener {
    /**
     * Points at the current instance from onCreate onward; this class never resets it.
     */
    public static ServerDetailActivty getInstance;
    @ViewInject(R.id.tv_sure)
    private TextView tv_sure;
    @ViewInject(R.id.recycler_server)
    private RecyclerView recycler_server;
    @ViewInject(R.id.img_extension)
    private ImageView img_extension;
    @ViewInject(R.id.img_recharge)
    private ImageView img_recharge;
    @ViewInject(R.id.lin_sure_sel)
    private LinearLayout lin_sure_sel;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.lin_sure)
    private LinearLayout lin_sure;

    /**
     * Only ever appended to, never cleared, so each getData call adds its results after whatever
     * is already there.
     */
    private List<ServiceListParam.DataBean> serviceList = new ArrayList<>();
    private ServerListAdapter listAdapter;
    /**
     * Can be replaced wholesale through setSelectList, including with null, which the confirm
     * handler checks for.
     */
    private List<ServiceListParam.DataBean> selectList = new ArrayList<>();
    private String typeIds = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_server_detail_activty);
        setTitle("服务内容");
        x.view().inject(this);

        // The plain confirm text is hidden, and init shows the lin_sure container instead.
        tv_sure.setVisibility(View.GONE);
        getInstance = this;
        init();
    }

    private void init() {
        typeIds = getIntent().getStringExtra("types2");
        recycler_server.setNestedScrollingEnabled(false);
        lin_sure.setVisibility(View.VISIBLE);
        recycler_server.setLayoutManager(new LinearLayoutManager(ServerDetailActivty.this));
        // The adapter also receives tv_money, so the amount view is passed in for the adapter's
        // use.
        listAdapter = new ServerListAdapter(ServerDetailActivty.this, serviceList, tv_money);
        recycler_server.setAdapter(listAdapter);

        // With no type ids, no request is sent, a toast asks the user to add a car first, and the
        // list stays empty.
        if (!TextUtils.isEmpty(typeIds)) {
            getData();
        } else {
            ToastUtils.show("请先添加车辆");
        }
        lin_sure_sel.setOnClickListener(this);
        img_recharge.setOnClickListener(this);
        img_extension.setOnClickListener(this);
    }

    private void getData() {
        Map<String, Object> parame = new HashMap<>();
        // The last character is dropped before sending, e.g. "3,5," becomes "3,5". This assumes
        // typeIds is non-empty, which the guard in init ensures.
        parame.put("typeId", typeIds.substring(0, typeIds.length() - 1));
        // On success with a non-null list, items are appended and message 0 is posted to redraw.
        // An unsuccessful response shows its message without redrawing. A null bean or null list
        // does nothing, and a failure only shows a toast.
        HttpManager
                .getInstance()
                .getServiceList(parame)
                .compose(new CusTransformer<ServiceListParam>())
                .subscribe(new ObserverResultInfo<ServiceListParam>(ServerDetailActivty.this) {
                    @Override
                    protected void onHandleSuccess(ServiceListParam bean) {
                        if (bean != null) {
                            if (bean.isSuccess()) {
                                List<ServiceListParam.DataBean> list = bean.getData();
                                if (list != null) {
                                    for (ServiceListParam.DataBean dataBean : list) {
                                        serviceList.add(dataBean);
                                    }
                                    mHandler.sendEmptyMessage(0);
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

    /**
     * This Handler has no Looper argument, so it runs on the thread that built the activity, the
     * main thread. The adapter redraw therefore happens on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                listAdapter.notifyDataSetChanged();
            }
        }
    };

    public List<ServiceListParam.DataBean> getSelectList() {
        return selectList;
    }

    /**
     * Replaces the list reference itself rather than copying its items.
     */
    public void setSelectList(List<ServiceListParam.DataBean> selectList) {
        this.selectList = selectList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_extension:
                // Passes the int 1 under "isExtension" to DialogActivity.
                startActivity(new Intent(ServerDetailActivty.this, DialogActivity.class).putExtra("isExtension", 1));
                break;
            case R.id.img_recharge:
                startActivity(new Intent(ServerDetailActivty.this, RechargeMoneyActivity.class));
                break;
            case R.id.lin_sure_sel:
                // A null or empty selection blocks finishing: the user sees "至少选择一项服务" and the
                // screen stays open.
                if (getSelectList() != null && getSelectList().size() > 0) {
                    Intent mIntent = new Intent();
                    Bundle bundle = new Bundle();
                    // The cast succeeds for ArrayList, the default here, but throws
                    // ClassCastException if setSelectList installed a list type that is not
                    // Serializable.
                    bundle.putSerializable("service_list", (Serializable) getSelectList());
                    mIntent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, mIntent);
                    finish();
                } else {
                    ToastUtils.show("至少选择一项服务");
                }

                break;
            default:
                break;
        }
    }
}
