/*
 * Fills each order row of a RecyclerView from an OrderBean. The order's state picks the status
 * text, which of the cancel, evaluate and finish buttons show, and what the content line says.
 * Each button opens an activity carrying the order or its id, plus the list index given to the
 * constructor. For dispatched orders it runs an asynchronous ride-route search from the order's
 * coordinates to the merchant's, and writes the arrival time into the row once the result comes
 * back. A countdown helper keeps at most one repeating timer per content view in a SparseArray,
 * and cancelAllTimers stops all of them.
 */
package com.dorvevex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.dorvevex.R;
import com.dorvevex.bean.OrderBean;
import com.dorvevex.utils.DateUtils;
import com.dorvevex.utils.NumberUtils;
import com.dorvevex.utils.ToastUtils;
import com.dorvevex.view.AlertCancelActivity;
import com.dorvevex.view.OrderAppealActivity;
import com.dorvevex.view.OrderEvaluateActivity;
import com.dorvevex.view.OrderInfoActivity;

import java.io.Serializable;
import java.util.List;

/**
 * FileName: OrderListAdapter
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {

    private Context mContext;
    private List<OrderBean> mList;
    /**
     * Index handed in by the creator and passed on as the "index" extra to the cancel and evaluate
     * screens; it is the same for every row, so it is not a row position.
     */
    private int mIndex = -1  ;//当前索引
    /**
     * Running countdown timers keyed by the hashCode of a row's content TextView, so a recycled
     * view finds its existing timer instead of starting another.
     */
    private SparseArray<CountDownTimer> countDownCounters;
    /**
     * Becomes true when a countdown finishes its three-minute run; read and reset from outside
     * through isFirst and setFirst.
     */
    private boolean isFirst = false;

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    /**
     * 预计到达所需时间(毫秒)
     */
    private int estimated_time = 0;

    /**
     * Keeps a reference to the caller's list, so changes the caller makes to it show up once the
     * adapter is notified.
     */
    public OrderListAdapter(Context context, List<OrderBean> list, int index) {
        this.mContext = context;
        this.mList = list;
        this.mIndex = index;
        this.countDownCounters = new SparseArray<>();
    }

    @Override
    public OrderListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because the RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_order_list_info, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderListAdapter.ViewHolder holder, final int position) {
        // When dataBean is null, only the two resets below run and the row keeps the texts of its
        // previous binding.
        final OrderBean dataBean = mList.get(position);
        // Rows are recycled, so these undo the hidden detail block of a former state-0 row and the
        // button background of a former completed row before the state branches run.
        holder.lin_detail.setVisibility(View.VISIBLE);
        holder.tv_content.setBackgroundResource(R.color.white);
        // The row's order, so a route search answered after the row was bound again is dropped.
        holder.tv_content.setTag(dataBean);
        if (dataBean != null) {
            holder.tv_content.setText("");
            // States: 1 awaiting a technician, 2 dispatched, 3 and 4 in service, 5 completed, 6
            // cancelled, and 0 hides the detail block; any other value leaves the buttons as the
            // previous binding set them.
            if (dataBean.getState() == 1) {
                //预约中
                holder.tv_cancel.setVisibility(View.VISIBLE);
                holder.tv_evaluate.setVisibility(View.GONE);
                holder.tv_over.setVisibility(View.GONE);
                holder.tv_status.setText("预约中");
                holder.tv_cancel.setText("取消订单");
                // The countdown's onTick reads this tag to find the text view it writes the
                // remaining time into.
                holder.lin_detail.setTag(holder.tv_content);
                holder.tv_content.setTextColor(Color.parseColor("#c26705"));
                holder.tv_content.setText("正在为您查找接单技师。。。");


            } else if (dataBean.getState() == 2) {
                //已派单
                holder.tv_cancel.setVisibility(View.VISIBLE);
                holder.tv_evaluate.setVisibility(View.GONE);
                holder.tv_over.setVisibility(View.GONE);
                holder.tv_status.setText("已派单");
                holder.tv_content.setText("预计到达时间:");
                holder.tv_content.setTextColor(Color.parseColor("#c26705"));
                holder.tv_cancel.setText("取消订单");
                // The route search is asynchronous, so the arrival time replaces this placeholder
                // when the result arrives, if the row still shows this order.
                getAddressTime(holder.tv_content, dataBean);

            } else if (dataBean.getState() == 3 || dataBean.getState() == 4) {
                //服务中
                holder.tv_cancel.setVisibility(View.GONE);
                holder.tv_evaluate.setVisibility(View.GONE);
                holder.tv_over.setVisibility(View.VISIBLE);
                holder.tv_status.setText("服务中");
                holder.tv_content.setText("");
                holder.tv_content.setTextColor(Color.parseColor("#b5b5b5"));
                holder.tv_cancel.setText("取消订单");
            } else if (dataBean.getState() == 5) {

                //已完成
                holder.tv_evaluate.setVisibility(View.VISIBLE);
                if (dataBean.getCommont_state() == 1) {
                    holder.tv_evaluate.setVisibility(View.GONE);
                }
                holder.tv_over.setVisibility(View.GONE);
                holder.tv_cancel.setVisibility(View.VISIBLE);
                holder.tv_cancel.setText("订单申诉");
                holder.tv_status.setText("已完成");
                holder.tv_content.setText("删除订单");
                // 86,400,000 ms, which fits in int arithmetic. An order finished two hours ago
                // (7,200,000 ms) is under it, so its content line stays empty; after a full day
                // the line becomes a grey "删除订单" button that the content click handler acts on.
                long oneDayMillis = 1000 * 60 * 60 * 24;
                if (System.currentTimeMillis() - dataBean.getFinished_time()< oneDayMillis) {
                    holder.tv_content.setText("");
                }else {
                    holder.tv_content.setTextColor(Color.parseColor("#b5b5b5"));
                    holder.tv_content.setBackgroundResource(R.drawable.btn_cancel_order);
                }
            } else if (dataBean.getState() == 6) {
                //已取消
                holder.tv_over.setVisibility(View.GONE);
                holder.tv_evaluate.setVisibility(View.GONE);
                holder.tv_cancel.setVisibility(View.VISIBLE);
                holder.tv_status.setText("已取消");
                holder.tv_content.setText("取消时间:" + DateUtils.timesTurnTime(mList.get(position).getCancel_time()));
                holder.tv_cancel.setText("删除订单");
                holder.tv_content.setTextColor(Color.parseColor("#b5b5b5"));
            } else if (dataBean.getState() == 0) {
                holder.lin_detail.setVisibility(View.GONE);
            }
            holder.tv_order_number.setText(dataBean.getNo());
            if (!TextUtils.isEmpty(dataBean.getAddress())) {
                holder.tv_address.setText("地址:" + dataBean.getAddress());
            } else {
                holder.tv_address.setText("");
            }
            holder.tv_date.setText("预约时间:" + DateUtils.timesTurnTime(dataBean.getCreate_time()));
            holder.tv_money.setText("￥" + NumberUtils.forTwo(dataBean.getAmount()));

            // The detail block opens the order's detail screen by id, whatever the state.
            holder.lin_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mContext.startActivity(new Intent(mContext, OrderInfoActivity.class)
                            .putExtra("id", dataBean.getId()));

                }
            });

            // The same button appeals a completed order (state 5). Otherwise it opens
            // AlertCancelActivity with the order, its state and the list index; for a cancelled
            // order the label reads "删除订单" and the screen is told status 6.
            holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    if (dataBean.getState() == 5) {

                        intent.putExtra("id", dataBean.getId());
                        intent.putExtra("finish_time", dataBean.getFinished_time());
                        intent.setClass(mContext, OrderAppealActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        if (!(dataBean.getState() == 6)){
                            intent.setClass(mContext, AlertCancelActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("order",mList.get(position));
                            bundle.putInt("status",dataBean.getState());
                            bundle.putInt("index",mIndex);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }else {
                            intent.setClass(mContext, AlertCancelActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("order",mList.get(position));
                            bundle.putInt("status",6);
                            bundle.putInt("index",mIndex);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }



                    }

                }
            });
            // Shown only for completed orders whose commont_state is not 1.
            holder.tv_evaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mContext.startActivity(new Intent(mContext, OrderEvaluateActivity.class)
                            .putExtra("id", dataBean.getId())
                            .putExtra("index", mIndex));


                }
            });
            // Shown only for states 3 and 4. State 3 just shows a toast asking the merchant to
            // confirm first; state 4 opens AlertCancelActivity without the list index.
            holder.tv_over.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (dataBean.getState() == 3) {
                        ToastUtils.show("请提示商家先确认完成");
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mContext,AlertCancelActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("order",mList.get(position));
                        bundle.putInt("status",dataBean.getState());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }

                }
            });

            // Set for every state, but it acts only when the text equals "删除订单". The bind sets
            // that text for completed orders more than a day old; the arrival text of state 2 and
            // the cancel time of state 6 never match.
            holder.tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder.tv_content.getText().toString().equals("删除订单")){
                        Intent intent = new Intent();
                        intent.setClass(mContext,AlertCancelActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("order",mList.get(position));
                        bundle.putInt("status",5);
                        bundle.putInt("index",mIndex);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }

                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // mList must not be null; its size is the row count.
        return mList.size();
    }


    /**
     * Looks up the row's views once, so each bind reuses them instead of searching the layout
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_cancel, tv_evaluate, tv_over, tv_status, tv_content, tv_date, tv_address, tv_order_number, tv_money;
        LinearLayout lin_detail;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tv_cancel = itemView.findViewById(R.id.tv_cancel);
            this.tv_evaluate = itemView.findViewById(R.id.tv_evaluate);
            this.tv_over = itemView.findViewById(R.id.tv_over);
            this.tv_status = itemView.findViewById(R.id.tv_status);
            this.tv_content = itemView.findViewById(R.id.tv_content);
            this.tv_date = itemView.findViewById(R.id.tv_date);
            this.tv_money = itemView.findViewById(R.id.tv_money);
            this.tv_address = itemView.findViewById(R.id.tv_address);
            this.tv_order_number = itemView.findViewById(R.id.tv_order_number);
            this.lin_detail = itemView.findViewById(R.id.lin_detail);
        }
    }

    /**
     * Starts a countdown for the row unless one is already stored under its content view's hash,
     * so rebinding the same view does not stack timers.
     */
    private void startTimer(ViewHolder holder, final OrderBean dataBean) {
        CountDownTimer timer = countDownCounters.get(holder.tv_content.hashCode());

        if (timer != null) {
            return;
        }
        // Runs 180,000 ms (three minutes) and ticks each second. At 125,000 ms left, the tick
        // passes 125 seconds to DateUtils.secToTime.
        timer = new CountDownTimer(180000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The text view comes from lin_detail's tag, which the state-1 branch of
                // onBindViewHolder sets.
                TextView mTextView = (TextView) holder.lin_detail.getTag();
                mTextView.setText("正在为您查找接单技师。。。\r\n请耐心等待" + DateUtils.secToTime((int) (millisUntilFinished / 1000)) + "(倒计时)");
            }

            @Override
            public void onFinish() {
                isFirst = true;
                // Restarts this same timer from onFinish, so the countdown repeats every three
                // minutes until it is cancelled.
                start();
                holder.tv_content.setText("正在为您查找接单技师...");

            }
        };
        timer.start();
        if (countDownCounters.get(holder.tv_content.hashCode()) == null) {
            countDownCounters.put(holder.tv_content.hashCode(), timer);
        }
    }


    /**
     * Walks the SparseArray by index, using keyAt, and cancels each timer it holds.
     */
    public void cancelAllTimers() {
        if (countDownCounters == null) return;
        int size = countDownCounters.size();
        for (int i = 0; i < size; i++) {
            CountDownTimer mCountDownTimer = countDownCounters.get(countDownCounters.keyAt(i));
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
        }
    }

    /**
     * 住址与商家之间的骑行时间
     *
     * @param textView 显示计算结果的控件
     * @param dataBean 当前订单信息
     */
    private void getAddressTime(final TextView textView, final OrderBean dataBean) {
        // Builds one ride-route query from the order's own coordinates to the merchant's. Each
        // call creates a new RouteSearch, so each bound row gets its own listener.
        LatLonPoint latLonPoint = new LatLonPoint(dataBean.getLatitude(), dataBean.getLongitude());
        LatLonPoint merchantPoint = new LatLonPoint(dataBean.getMerchantLatitude(), dataBean.getMerchantLongitude());
        RouteSearch mRouteSearch = new RouteSearch(mContext);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(latLonPoint, merchantPoint);
        RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo);
        mRouteSearch.calculateRideRouteAsyn(query);
        mRouteSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

            }

            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
                // Identity check against the tag set in onBindViewHolder: if the view now shows
                // another order, the late result is ignored.
                if (textView.getTag() != dataBean) {
                    return;
                }
                // Takes the first path, if the search found one.
                RidePath path = rideRouteResult == null || rideRouteResult.getPaths() == null
                        || rideRouteResult.getPaths().isEmpty() ? null : rideRouteResult.getPaths().get(0);
                if (path != null) {
                    // Multiplied by 1000 to fill the millisecond field: a duration of 600 adds
                    // 600,000 to the grab time.
                    int times = (int) path.getDuration();
                    estimated_time = times * 1000;
                }
                // estimated_time is one field for the whole adapter, so when no path is found the
                // text uses the value from the last successful search, or 0.
                textView.setText("预计到达时间:" + DateUtils.timesTurnTime(dataBean.getGrab_time() + estimated_time));
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }
        });
    }
}
