/*
 * Builds and shows three bottom-anchored popups over an activity: a payment breakdown for an
 * order, a timeline of an order's progress with before and after photos, and a date-and-time
 * picker for booking a service slot. The class is used through one lazily created instance, and
 * each show call replaces the shared popupWindow and mMenuView fields, so dismiss only reaches the
 * most recently shown popup. Each call dims the activity window through setBackground, and full
 * opacity comes back when the popup closes by its close control, a tap above its content, or the
 * dismiss listener. The photo lists and the picked date and time live in fields that the listeners
 * read after the show call has returned.
 */
package com.dorvevex.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorvevex.R;
import com.dorvevex.adapter.CarPhotoAdapter;
import com.dorvevex.bean.OrderBean;
import com.dorvevex.utils.DateUtils;
import com.dorvevex.utils.NumberUtils;
import com.dorvevex.utils.SizeUtils;
import com.dorvevex.utils.ToastUtils;
import com.dorvevex.view.ImageDetailActivity;
import com.dorvevex.view.WashCarActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderPopupWindow {


    /**
     * Created on the first getInstance call and kept for the process, so the lists and time
     * strings below carry over from one popup to the next.
     */
    private static OrderPopupWindow orderPopupWindow;

    /**
     * Backs the start-photo grid and is also read by its click listener, so adapter positions and
     * the path looked up on click come from the same list; overList plays the same role for the
     * finish photos.
     */
    ArrayList<String> startList = new ArrayList<>();
    ArrayList<String> overList = new ArrayList<>();

    /**
     * Picked time and date parts that popupServerTime and its picker listeners rebuild into
     * currentAll as "date time".
     */
    String currentTime = "";
    String currentDate = "";
    String currentAll = "";


    /**
     * No locking is done, so this relies on being called from one thread, normally the UI thread.
     */
    public static OrderPopupWindow getInstance() {
        if (orderPopupWindow == null) {
            orderPopupWindow = new OrderPopupWindow();
        }
        return orderPopupWindow;
    }

    /**
     * Overwritten by every popup method, so dismiss and the dismiss listeners act on the last
     * popup shown.
     */
    private PopupWindow popupWindow;
    private View mMenuView;

    /**
     * Shows a full-screen payment breakdown for orderBean; with a null bean the layout appears
     * with its default texts and only the close handlers are wired.
     */
    public void popupWindowDetail(Activity mActivity, LinearLayout mLayout, OrderBean orderBean) {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.activity_consume_detail, null);

        popupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(mLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Dims the activity to 70% opacity while the popup is open; each close path sets it back
        // to 1.
        setBackground(mActivity, 0.7f);

        ImageView img_back = mMenuView.findViewById(R.id.img_back);
        TextView tv_total_money = mMenuView.findViewById(R.id.tv_total_money);
        TextView tv_service = mMenuView.findViewById(R.id.tv_service);
        TextView tv_service_money = mMenuView.findViewById(R.id.tv_service_money);
        TextView tv_time = mMenuView.findViewById(R.id.tv_time);
        TextView tv_time_money = mMenuView.findViewById(R.id.tv_time_money);
        TextView tv_address = mMenuView.findViewById(R.id.tv_address);
        TextView tv_address_money = mMenuView.findViewById(R.id.tv_address_money);
        TextView tv_pay_money = mMenuView.findViewById(R.id.tv_pay_money);
        TextView tv_pay_type = mMenuView.findViewById(R.id.tv_pay_type);

        if (orderBean != null) {

            // Payment type 0 shows balance payment, 1 shows Alipay, and any other value, including
            // unexpected codes, falls through to WeChat Pay.
            if (orderBean.getPayment_type() == 0) {
                tv_pay_type.setText("余额支付");
            } else if (orderBean.getPayment_type() == 1) {
                tv_pay_type.setText("支付宝支付");
            } else {
                tv_pay_type.setText("微信支付");
            }

            List<OrderBean.ItemsBean> items = orderBean.getItems();
            // The order amount fills both the headline total here and the pay line below, where
            // "元" is appended.
            tv_total_money.setText(NumberUtils.forTwo(orderBean.getAmount()));
            if (items != null && items.size() > 0) {

                // The service line shows the first item's name but the summed amount of all items;
                // for items of 30 and 15.5 the text is forTwo(45.5) followed by "元".
                double amount = 0;
                for (int i = 0; i < items.size(); i++) {
                    amount += items.get(i).getAmount();
                }

                tv_service.setText(items.get(0).getService());
                tv_service_money.setText(NumberUtils.forTwo(amount) + "元");
            }

            // Time and district labels are only bracketed when present; their price lines are
            // written even when the label is empty.
            if (!TextUtils.isEmpty(orderBean.getService_time())) {
                tv_time.setText("(" + orderBean.getService_time() + ")");
            }
            tv_time_money.setText("+" + NumberUtils.forTwo(orderBean.getTime_price()) + "元");

            if (!TextUtils.isEmpty(orderBean.getDistrict())) {
                tv_address.setText("(" + orderBean.getDistrict() + ")");
            }
            // The district line shows the discount with a leading minus, while the time surcharge
            // above carries a plus.
            tv_address_money.setText("-" + NumberUtils.forTwo(orderBean.getAmount_discount()) + "元");

            tv_pay_money.setText(NumberUtils.forTwo(orderBean.getAmount()) + "元");
        }


        popupWindow.setContentView(mMenuView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.contextMenuAnim);
        // Background colour 0xb0000000 is black with alpha 0xb0, about 69% opaque.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        //添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every close, including back presses and outside taps that skip the
                // dismiss helper, so the activity is never left dimmed.
                setBackground(mActivity, 1f);
                popupWindow.dismiss();
            }
        });


        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss(mActivity);
            }
        });

        // Touches land on the root view; an ACTION_UP whose y lies above the top of
        // lin_consume_view closes the popup, and returning true consumes every touch so nothing
        // passes through to the activity.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = mMenuView.findViewById(R.id.lin_consume_view).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss(mActivity);
                    }
                }
                return true;
            }
        });
    }

    /**
     * 关闭
     *
     * @param mActivity
     */
    private void dismiss(Activity mActivity) {
        // Opacity is restored before the null check, so a call with no popup still undims the
        // activity.
        setBackground(mActivity, 1f);
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    /**
     * 设置背景透明度
     *
     * @param mActivity
     * @param alpha     0.0 ~ 1.0
     */
    private void setBackground(Activity mActivity, float alpha) {
        // Changes the alpha of the whole activity window, not of the popup, to give the
        // dimmed-backdrop effect.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }


    /**
     * Shows an order's timeline in a popup taking two thirds of the height value that SizeUtils
     * returns for false.
     */
    public void popupOrderInfo(Activity mActivity, LinearLayout mLayout, OrderBean orderBean) {
        int screenHeight = SizeUtils.getWidth_Height(mActivity, false);


        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_order_info, null);

        // The height is h - h/3 with integer division; for h = 1920 that is 1920 - 640 = 1280, and
        // for h = 1000 it is 1000 - 333 = 667.
        popupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT, screenHeight - screenHeight / 3, true);
        popupWindow.showAtLocation(mLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        setBackground(mActivity, 0.6f);

        FrameLayout frame_layout = mMenuView.findViewById(R.id.frame_layout);
        LinearLayout lin_close = mMenuView.findViewById(R.id.lin_close);
        LinearLayout lin_over = mMenuView.findViewById(R.id.lin_over);
        LinearLayout lin_start = mMenuView.findViewById(R.id.lin_start);
        LinearLayout lin_meet_time = mMenuView.findViewById(R.id.lin_meet_time);
        LinearLayout lin_start_time = mMenuView.findViewById(R.id.lin_start_time);

        TextView tv_start_time = mMenuView.findViewById(R.id.tv_start_time);
        TextView tv_meet_time = mMenuView.findViewById(R.id.tv_meet_time);
        TextView tv_start_wash_time = mMenuView.findViewById(R.id.tv_start_wash_time);
        TextView tv_over_wash_time = mMenuView.findViewById(R.id.lin_over_wash_time);

        MyGridView grid_view_start = mMenuView.findViewById(R.id.grid_view_start);
        MyGridView grid_view_over = mMenuView.findViewById(R.id.grid_view_over);

        TextView tv_start_remark = mMenuView.findViewById(R.id.tv_start_remark);
        TextView tv_complete_remark = mMenuView.findViewById(R.id.tv_complete_remark);

        // All optional sections start hidden and are revealed below only when their timestamp is
        // positive.
        lin_over.setVisibility(View.GONE);
        lin_start.setVisibility(View.GONE);
        lin_meet_time.setVisibility(View.GONE);
        lin_start_time.setVisibility(View.GONE);

        // The frame gets the popup height minus the close bar's current height, which is read
        // right after inflation.
        frame_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screenHeight - screenHeight / 3) - lin_close.getHeight()));

        if (orderBean != null) {

            // Only the creation time is shown for every non-null order; grab, arrival and
            // completion each need a timestamp above zero.
            lin_start_time.setVisibility(View.VISIBLE);

            tv_start_time.setText(DateUtils.date7(orderBean.getCreate_time()));

            if (orderBean.getGrab_time() > 0) {
                lin_meet_time.setVisibility(View.VISIBLE);
                tv_meet_time.setText(DateUtils.date7(orderBean.getGrab_time()));
            }
            if (orderBean.getArrival_time() > 0) {
                lin_start.setVisibility(View.VISIBLE);

                tv_start_wash_time.setText(DateUtils.date7(orderBean.getArrival_time()));

                // For each item with details, the list is cleared and refilled from that item's
                // first detail, so when several items qualify the last one's photos and comment
                // win.
                List<OrderBean.ItemsBean> items = orderBean.getItems();
                String comment = "";
                if (items != null) {
                    for (OrderBean.ItemsBean itemsBean : items) {
                        List<OrderBean.ItemsBean.DetailsBean> details = itemsBean.getDetails();
                        if (details != null && details.size() > 0) {
                            startList.clear();
                            comment = details.get(0).getComment_before();

                            List<String> image_befores = details.get(0).getImage_befores();
                            // The loop needs a non-null image list whenever the details list is
                            // non-empty.
                            for (String str : image_befores) {
                                startList.add(str);
                            }
                        }
                    }
                    tv_start_remark.setText(comment);
                    // A new adapter is made on each show, but it wraps the shared startList field
                    // that the click listener also reads.
                    grid_view_start.setAdapter(new CarPhotoAdapter(mActivity, startList));
                    grid_view_start.setFocusable(false);
                }
            }

            // The finish section mirrors the start section, using the after-comment and
            // after-images of each item's first detail.
            if (orderBean.getComplete_time() > 0) {
                lin_over.setVisibility(View.VISIBLE);
                tv_over_wash_time.setText(DateUtils.date7(orderBean.getComplete_time()));

                String comment = "";
                List<OrderBean.ItemsBean> items = orderBean.getItems();
                if (items != null) {
                    for (OrderBean.ItemsBean itemsBean : items) {
                        List<OrderBean.ItemsBean.DetailsBean> details = itemsBean.getDetails();
                        if (details != null && details.size() > 0) {
                            overList.clear();
                            comment = details.get(0).getComment_after();

                            List<String> image_afters = details.get(0).getImage_afters();
                            for (String str : image_afters) {
                                overList.add(str);
                            }
                        }
                    }
                    tv_complete_remark.setText(comment);
                    grid_view_over.setAdapter(new CarPhotoAdapter(mActivity, overList));
                    grid_view_over.setFocusable(false);
                }
            }

            //清晰浏览点击事件,开始图片
            grid_view_start.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    Intent intent = new Intent(mActivity, ImageDetailActivity.class);
                    Bundle bundle = new Bundle();

                    // Opens the tapped photo by passing its path string under the "path" extra.
                    bundle.putString("path", startList.get(position));

                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
            });

            //清晰浏览点击事件,完成图片
            grid_view_over.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    Intent intent = new Intent(mActivity, ImageDetailActivity.class);
                    Bundle bundle = new Bundle();

                    // Reads overList at the time of the tap, so it reflects the last order shown
                    // through this instance.
                    bundle.putString("path", overList.get(position));

                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
            });
        }

        popupWindow.setContentView(mMenuView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(screenHeight - screenHeight / 3);
        popupWindow.setAnimationStyle(R.style.contextMenuAnim);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        //添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackground(mActivity, 1f);
                popupWindow.dismiss();
            }
        });


        lin_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss(mActivity);
            }
        });

        // Same outside-tap rule as the detail popup, measured against the top of lin_order_info.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = mMenuView.findViewById(R.id.lin_order_info).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss(mActivity);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Lets the user pick a service date and time and writes it to tv_service_time, also passing it
     * to WashCarActivity.getInstance.getServiceTime.
     */
    public void popupServerTime(Activity mActivity, LinearLayout mLayout, TextView tv_service_time) {
        int screenHeight = SizeUtils.getWidth_Height(mActivity, false);

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_server_time, null);

        // Height is h - h/4; for h = 1920 that gives 1920 - 480 = 1440.
        popupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT, screenHeight - (screenHeight / 4), true);

        TextView tv_cancel = mMenuView.findViewById(R.id.tv_cancel);
        TextView tv_sure = mMenuView.findViewById(R.id.tv_sure);
        TextView tv_now = mMenuView.findViewById(R.id.tv_now);
        TextView tv_current_time = mMenuView.findViewById(R.id.tv_current_time);

        TimePicker time_picker = mMenuView.findViewById(R.id.time_picker);
        DatePicker date_picker = mMenuView.findViewById(R.id.date_picker);


        time_picker.setIs24HourView(true);
        // Hides the first child two levels down in the date picker's view tree; if the tree has
        // another shape, the cast or lookup throws and is only logged, and the picker still shows.
        try {
            ViewGroup rootView = (ViewGroup) date_picker.getChildAt(0);
            ViewGroup secondView = (ViewGroup) rootView.getChildAt(0);
            secondView.getChildAt(0).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }


        popupWindow.showAtLocation(mLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims to 60% opacity, the same level as the order-info popup.
        setBackground(mActivity, 0.6f);

        popupWindow.setContentView(mMenuView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(screenHeight - (screenHeight / 4));
        popupWindow.setAnimationStyle(R.style.contextMenuAnim);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        //添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackground(mActivity, 1f);
                popupWindow.dismiss();
            }
        });


        // Both parts are reset to the present on every open, so a slot picked in an earlier
        // session never leaks into this one.
        currentTime = DateUtils.getCurrentTime();
        currentDate = DateUtils.getCurrentDate();
        currentAll = currentDate + " " + currentTime;

        tv_current_time.setText(currentAll);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss(mActivity);
            }
        });

        tv_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing "now" writes a fixed label and skips the time checks. The present
                // slot's price is fetched again, so a slot picked before is no longer charged.
                tv_service_time.setText("立即处理");
                WashCarActivity.getInstance.getServiceTime(DateUtils.date6(System.currentTimeMillis()));
                dismiss(mActivity);
            }
        });

        time_picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                //拼接出时间，先是时，然后分
                currentTime = hourOfDay + ":" + minute;
                // Minutes are not zero-padded, so 9 hours 5 minutes gives "9:5" and the date part
                // is kept as is.
                currentAll = currentDate + " " + currentTime;
                tv_current_time.setText(currentAll);
            }
        });
        date_picker.getCalendarView().setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView calendarView, int year, int month, int dayOfMonth) {
                // The calendar reports months from zero, hence the +1: month 2 with day 7 gives
                // the year followed by "-3-7".
                currentDate = year + "-" + (month + 1) + "-" + dayOfMonth;
                currentAll = currentDate + " " + currentTime;
                tv_current_time.setText(currentAll);
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilt here as well, so the check uses the latest date and time even if only
                // one of the pickers was touched.
                currentAll = currentDate + " " + currentTime;

                // The result is compared with System.currentTimeMillis below, so it is treated as
                // epoch milliseconds; the checks assume it is non-null, since unboxing a null
                // would throw.
                Long pickedTime = DateUtils.timesTurnTime(currentAll);

                if (pickedTime < System.currentTimeMillis()) {
                    ToastUtils.show("不能选择已过时间");
                    return;
                }

                // Three days is 24*60*60*1000*3 = 259,200,000 ms, which stays inside int range, so
                // the product is exact before it is added to the long time.
                if (System.currentTimeMillis() + (24 * 60 * 60 * 1000 * 3) < pickedTime) {
                    ToastUtils.show("预约时间只能在三天内");
                    return;
                }

                // Runs only after both checks pass, fetching the price for the chosen slot before
                // the label is set and the popup is closed.
                WashCarActivity.getInstance.getServiceTime(currentAll);

                tv_service_time.setText(currentAll);

                dismiss(mActivity);
            }
        });

        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside taps are measured against the top of lin_server_content; taps on or
                // below it are consumed without closing.
                int height = mMenuView.findViewById(R.id.lin_server_content).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss(mActivity);
                    }
                }
                return true;
            }
        });
    }
}
