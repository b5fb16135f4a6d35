/*
 * Lists money detail rows in a pull-to-refresh RecyclerView, fetching them page by page from
 * HttpManager.getMoneyDetailsList. onCreate injects the views. init then wires the list, the
 * adapter and the refresh listener, and loads the first page. Pulling down clears the rows and
 * reloads from offset 0, while pulling up asks for the next 20 rows starting at the current row
 * count. Each response is appended to detailsList, the list handed to the adapter, and the redraw
 * is signalled through mHandler.
 */
package com.dorvevex.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dorvevex.R;
import com.dorvevex.adapter.MoneyDetailedAdapter;
import com.dorvevex.bean.MoneyDetailResultParam;
import com.dorvevex.custom.PullToRefreshRecyclerView;
import com.dorvevex.http.CusTransformer;
import com.dorvevex.http.HttpManager;
import com.dorvevex.http.ObserverResultInfo;
import com.dorvevex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
*资金明细
  */
public class MoneyDetailedActivity extends BaseActivity {

    @ViewInject(R.id.pull_money_list)
    private PullToRefreshRecyclerView pull_money_list;

    private RecyclerView recyclerView;

    /**
     * Handed to the adapter at construction and never reassigned. Rows change only by clearing or
     * appending to this list, and each change is followed by notifyDataSetChanged.
     */
    private List<MoneyDetailResultParam.DataBean> detailsList = new ArrayList<>();

    private MoneyDetailedAdapter detailedAdapter;

    /**
     * Request parameters reused by every getDetailList call. They are cleared at the start of each
     * call, so no key from an earlier page survives.
     */
    private Map<String, Object> param = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_money_detailed);
        setTitle("收支明细");
        x.view().inject(this);
        init();
    }

    private void init() {
        // Mode.BOTH enables both gestures. Pull-down calls getDetailList(false) and pull-up calls
        // getDetailList(true).
        pull_money_list.setMode(PullToRefreshBase.Mode.BOTH);
        recyclerView = pull_money_list.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        detailedAdapter = new MoneyDetailedAdapter(this, detailsList);
        recyclerView.setAdapter(detailedAdapter);
        pull_money_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
                getDetailList(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
                getDetailList(true);
            }
        });
        getDetailList(false);
    }

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper.
     * Message 0 is the only one handled, and it redraws the list after rows are appended.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                detailedAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * isLoad true appends the next page and false replaces everything. The offset is the number of
     * rows already held. With 40 rows loaded, a pull-up sends pageSize 20 and pageOffset 40, while
     * a pull-down sends pageOffset 0.
     */
    private void getDetailList(final boolean isLoad) {
        param.clear();
        int offset = 0;
        if (isLoad) {
            //上拉
            if (detailsList != null && detailsList.size() > 0) {
                offset = detailsList.size();
            }
        } else {
            // A pull-down refresh empties the list before the request, and the old rows disappear
            // at once.
            detailsList.clear();
            detailedAdapter.notifyDataSetChanged();
        }
        param.put("pageSize", 20);
        param.put("pageOffset", offset);
        HttpManager.getInstance().getMoneyDetailsList(param).compose(new CusTransformer<MoneyDetailResultParam>())
                .subscribe(new ObserverResultInfo<MoneyDetailResultParam>(this) {
                    @Override
                    protected void onHandleSuccess(MoneyDetailResultParam detailResultParam) {
                        if (detailResultParam != null) {
                            if (detailResultParam.isSuccess()) {
                                List<MoneyDetailResultParam.DataBean> dataBeanList = detailResultParam.getData();
                                if (dataBeanList != null) {
                                    // An empty page ends only a pull-up early, with a no-more-data
                                    // toast. An empty page on pull-down falls through, adds
                                    // nothing and leaves the list cleared.
                                    if (dataBeanList.size() <= 0 && isLoad) {
                                        pull_money_list.onRefreshComplete();
                                        ToastUtils.show("没有更多数据");
                                        return;
                                    }
                                    for (MoneyDetailResultParam.DataBean dataBean : dataBeanList) {
                                        detailsList.add(dataBean);
                                    }
                                    mHandler.sendEmptyMessage(0);
                                }
                            } else {
                                ToastUtils.show(detailResultParam.getMsg());
                            }
                        }
                        // Reached on every success path except the early return above, including a
                        // null result. Together with that return and onHandleFail, every response
                        // ends the refresh state.
                        pull_money_list.onRefreshComplete();
                    }

                    @Override
                    protected void onHandleFail(String msg) {
                        ToastUtils.show(msg);
                        pull_money_list.onRefreshComplete();
                    }
                });
    }

}
