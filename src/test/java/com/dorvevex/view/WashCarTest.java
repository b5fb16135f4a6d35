/*
 * Tests the car-wash order screen against the test server. The helpers give the user cars and
 * balance through server calls, then open WashCarActivity from the map tab and wait until its
 * payment list, price and loading dialog have settled. Each screen it starts (car choice, service
 * detail, coupons) is built from the intent WashCarActivity started, and its result is handed
 * back. pickTime works the time popup, and confirm taps post-order and then the dialog's confirm
 * button. Checks read the server's newest order through lastOrder.
 */
package com.dorvevex.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorvevex.R;
import com.dorvevex.ServerTestBase;
import com.dorvevex.custom.PullToRefreshRecyclerView;
import com.dorvevex.fragment.MainFragment;
import com.dorvevex.fragment.MapFragment;
import com.dorvevex.fragment.OrderFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;


import static com.dorvevex.fragment.MainFragmentTest.dialogWith;
import static com.dorvevex.fragment.MainFragmentTest.owner;
import static com.dorvevex.fragment.MapFragmentTest.HOME;
import static com.dorvevex.fragment.MapFragmentTest.map;
import static com.dorvevex.fragment.MapFragmentTest.title;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WashCarTest extends ServerTestBase {
    /** A call to the server in the logged-in user's session (set-up and checks). */
    private static JsonObject call(String path, String... fields) {
        return new JsonParser().parse(secPost(path, fields)).getAsJsonObject();
    }

    /** Gives the logged-in user cars (type 1, 川A12340, 川A12341, ...) and 110 of balance. */
    private static void setUp(int cars, boolean balance) {
        // Each plate gets the loop index appended: i = 0 gives 川A12340 and i = 1 gives 川A12341.
        for (int i = 0; i < cars; i++) {
            call("customer/sec/car/add", "no", "川A1234" + i, "type", "1", "color", "白色", "image", "car.jpg");
        }
        if (balance) {
            // Creates a recharge order for rechargeId 1, requests its payment info, then has the
            // server advance it. This gives the balance of 110 the tests rely on.
            int id = call("customer/sec/create_order_for_recharge", "rechargeId", "1").getAsJsonObject("data").get("id").getAsInt();
            call("customer/sec/get_payment_infor", "type", "1", "orderId", "" + id);
            server.advanceOrder(id);
        }
    }

    /** The user's newest order on the server. */
    private static JsonObject lastOrder() {
        // States 0 through 6 are all requested, so the newest order is found whatever its state;
        // index 0 is taken as the newest.
        return call("customer/sec/order/list", "state", "0,1,2,3,4,5,6").getAsJsonArray("data").get(0).getAsJsonObject();
    }

    /**
     * An activity counts as loading while a dialog it owns is showing and contains an R.id.img
     * view. Tests wait for this to clear before reading or tapping.
     */
    private static boolean loading(Activity activity) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (owner(d) == activity && d.isShowing() && d.findViewById(R.id.img) != null) {
                return true;
            }
        }
        return false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The map tab's 洗车 button, once the map knows where it is; waits for the screen's data. */
    private static WashCarActivity washCar(MainFragment main) {
        MapFragment map = map(main);
        await(() -> title(map).equals(HOME));
        map.getView().findViewById(R.id.lin_washcar).performClick();
        return settled(next(main, WashCarActivity.class));
    }

    private static WashCarActivity settled(WashCarActivity wash) {
        ListView pay = (ListView) wash.findViewById(R.id.lv_pay);
        // The screen is ready when the payment list has three rows, no loading dialog is showing,
        // and the service price text is non-empty.
        await(() -> pay.getChildCount() == 3 && !loading(wash) && text(wash, R.id.tv_service_price).length() > 0);
        return wash;
    }

    /** Gives the finished activity's result to the one that started it for that request. */
    private static void returnResult(Activity to, Intent request, Activity from) {
        // The result is handed over only once the started activity is finishing, that is, after it
        // has set its result.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        await(() -> true);
    }

    /** Taps a row of the list that started activity shows (under the given RecyclerView or PullToRefresh id). */
    private static void tapRow(Activity activity, int listId, int row, int rowViewId) {
        View view = activity.findViewById(listId);
        // PullToRefreshRecyclerView wraps its RecyclerView, so the inner list is taken from it; a
        // plain RecyclerView id is used as it is.
        RecyclerView list = view instanceof PullToRefreshRecyclerView ? ((PullToRefreshRecyclerView) view).getRefreshableView() : (RecyclerView) view;
        // Waits until the requested row exists and no loading dialog covers the screen, then taps
        // the given view inside that row.
        await(() -> list.getChildCount() > row && !loading(activity));
        list.getChildAt(row).findViewById(rowViewId).performClick();
    }

    private static void pickServices(WashCarActivity wash, String total, int... rows) {
        // The service screen is built from the request WashCarActivity made. Its rows are tapped
        // in the given order, and its total is checked before confirming and returning the result.
        wash.findViewById(R.id.lin_server_detail).performClick();
        Intent request = started(wash, ServerDetailActivty.class);
        ServerDetailActivty detail = Robolectric.buildActivity(ServerDetailActivty.class, request).setup().get();
        for (int row : rows) {
            tapRow(detail, R.id.recycler_server, row, R.id.lin_content);
        }
        assertEquals(total, text(detail, R.id.tv_money));
        detail.findViewById(R.id.lin_sure_sel).performClick();
        returnResult(wash, request, detail);
    }

    private static void confirm(WashCarActivity wash) {
        wash.findViewById(R.id.lin_post_order).performClick();
        // Posting shows a confirmation dialog, and its confirm button places the order.
        dialogWith(wash, R.id.dialog_root).findViewById(R.id.tv_sure).performClick();
    }

    private static void payWith(WashCarActivity wash, int row) {
        ListView pay = (ListView) wash.findViewById(R.id.lv_pay);
        // The row index is passed as both the position and the id of the item click, together with
        // that row's view.
        pay.performItemClick(pay.getChildAt(row), row, row);
    }

    /** Opens the time popup and confirms the given day (a tap in its calendar) at the given time. */
    private static void pickTime(WashCarActivity wash, int daysFromToday, int hour, int minute) {
        wash.findViewById(R.id.lin_server_time).performClick();
        // The time picker lives in a PopupWindow, so it is reached through the application's
        // latest popup rather than through the activity's views.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TimePicker) popup.findViewById(R.id.time_picker)).setHour(hour);
        ((TimePicker) popup.findViewById(R.id.time_picker)).setMinute(minute);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        DatePicker picker = (DatePicker) popup.findViewById(R.id.date_picker);
        // The date picker must show its calendar rather than spinners, because the day is chosen
        // through that calendar.
        assertFalse(picker.getSpinnersShown());
        CalendarView calendar = picker.getCalendarView();
        // The calendar's date-change listener is read from its internal delegate by reflection and
        // called directly with the target day, as a tap on that day would call it.
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        listener.onSelectedDayChange(calendar, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        popup.findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void orderWithPickedCarSlotRemarkAndCouponIsCreated() {
        MainFragment main = loginNewAccount();
        setUp(2, false);
        WashCarActivity wash = washCar(main);
        // Without a choice made, the first car is shown.
        assertEquals("车牌号：川A12340", text(wash, R.id.tv_number));

        wash.findViewById(R.id.tv_add_car).performClick();
        Intent request = started(wash, SelectCarActivity.class);
        SelectCarActivity select = Robolectric.buildActivity(SelectCarActivity.class, request).setup().get();
        tapRow(select, R.id.pull_recycler_list, 1, R.id.lin_content);
        returnResult(wash, request, select);
        assertEquals("车牌号：川A12341", text(wash, R.id.tv_number));

        // Services 0 and 1 together total 75.
        pickServices(wash, "￥75.00", 0, 1);
        pickTime(wash, 1, 19, 0);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Builds the slot text the way the screen shows it: the month is Calendar's zero-based
        // month plus one, and the minute is not padded, so 19:00 prints as "19:0".
        String slot = tomorrow.get(Calendar.YEAR) + "-" + (tomorrow.get(Calendar.MONTH) + 1) + "-" + tomorrow.get(Calendar.DAY_OF_MONTH) + " 19:0";
        assertEquals(slot, text(wash, R.id.tv_service_time));
        // The 19:00 slot changes the slot price text to the 5 that enters the total below.
        await(() -> text(wash, R.id.tv_service_price).equals("￥5.00-"));

        wash.findViewById(R.id.lin_remark).performClick();
        Dialog remark = dialogWith(wash, R.id.edit_content);
        ((EditText) remark.findViewById(R.id.edit_content)).setText("请洗干净");
        remark.findViewById(R.id.tv_sure).performClick();
        assertEquals("请洗干净", text(wash, R.id.tv_remark));

        wash.findViewById(R.id.lin_coupon).performClick();
        request = started(wash, CouponActivity.class);
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, request).setup().get();
        tapRow(coupons, R.id.pull_recycler_coupon, 0, R.id.fl_content);
        returnResult(wash, request, coupons);
        assertEquals("已选优惠券10.0元", text(wash, R.id.tv_coupon));

        // 75, less 10% for the region, then 20% for the first order, plus 5 for the slot, less the coupon
        assertEquals("￥75.00+", text(wash, R.id.tv_service_moeny));
        assertEquals("￥7.50", text(wash, R.id.tv_region_price));
        // Worked through: 75 less 7.50 is 67.50; 20% off gives 54.00; adding 5 gives 59.00; taking
        // off the 10.00 coupon gives 49.00, which is marked as a first-order discount.
        assertEquals("总价:￥49.00(首单折扣)", text(wash, R.id.tv_total_money));

        // no balance: WeChat is chosen, and it can reach no WeChat app here
        confirm(wash);
        // The order is read only once no loading dialog shows and the newest order has
        // payment_type 2. It stays in state 0 with the full 49.0 amount, since nothing was paid.
        await(() -> !loading(wash) && lastOrder().get("payment_type").getAsInt() == 2);
        JsonObject order = lastOrder();
        assertEquals(0, order.get("state").getAsInt());
        assertEquals(49.0, order.get("amount").getAsDouble(), 0.001);
        assertEquals(slot, order.get("service_time").getAsString());
        assertEquals("请洗干净", order.get("remark").getAsString());
        assertEquals(HOME, order.get("address").getAsString());
        assertEquals("川A12341", order.getAsJsonArray("items").get(0).getAsJsonObject().get("lincense_no").getAsString());
        assertFalse(wash.isFinishing());

        // the picked car is remembered for the next order
        assertEquals("车牌号：川A12341", text(washCar(main), R.id.tv_number));
    }

    @Test
    public void pastAndFarTimesAreRefusedAndNowDropsSlotPrice() {
        WashCarActivity wash = washCar(loginNewAccount());
        String now = text(wash, R.id.tv_service_price);
        // A day before today is refused with a toast. The popup stays open, so it is dismissed by
        // hand before the next attempt.
        pickTime(wash, -1, 12, 0);
        assertEquals("不能选择已过时间", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        // Four days ahead is past the three-day limit and is refused the same way. After both
        // refusals, the time still reads 立即处理.
        pickTime(wash, 4, 12, 0);
        assertEquals("预约时间只能在三天内", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        assertEquals("立即处理", text(wash, R.id.tv_service_time));

        // a slot priced unlike the present one, then 立即处理 again
        pickTime(wash, 1, Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 18 ? 12 : 19, 0);
        // The slot picked above is tomorrow at 12 if it is 18:00 or later now, otherwise at 19.
        // The price must move away from the value read at the start.
        await(() -> !text(wash, R.id.tv_service_price).equals(now));
        wash.findViewById(R.id.lin_server_time).performClick();
        // The popup's now button resets the time to 立即处理 and brings the price back to the starting
        // value.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_now).performClick();
        assertEquals("立即处理", text(wash, R.id.tv_service_time));
        await(() -> text(wash, R.id.tv_service_price).equals(now));
    }

    @Test
    public void noCarOrNoServiceIsRefused() {
        MainFragment main = loginNewAccount();
        WashCarActivity wash = washCar(main);
        // With no car, opening the service list and confirming are both refused with the add-car
        // toast. The toast record is reset between them, so the second check needs a toast of its
        // own.
        wash.findViewById(R.id.lin_server_detail).performClick();
        assertEquals("请先添加车辆", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        confirm(wash);
        assertEquals("请先添加车辆", ShadowToast.getTextOfLatestToast());

        setUp(1, false);
        // A fresh screen is opened so the car added by setUp is loaded. Confirming with no service
        // picked then gets the pick-service toast.
        wash = washCar(main);
        confirm(wash);
        assertEquals("请选择服务内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void balancePaysTheOrderAndOrderTabShowsIt() {
        MainFragment main = loginNewAccount();
        // One car and a balance of 110.
        setUp(1, true);
        WashCarActivity wash = washCar(main);
        pickServices(wash, "￥30.00", 0);
        confirm(wash);
        // Paying from the balance finishes the screen. The order is then in state 1 with
        // payment_type 0, and the server balance is 110 less the order's amount.
        awaitToast("支付成功");
        assertTrue(wash.isFinishing());
        JsonObject order = lastOrder();
        assertEquals(1, order.get("state").getAsInt());
        assertEquals(0, order.get("payment_type").getAsInt());
        assertEquals(110 - order.get("amount").getAsDouble(), call("customer/cus_balance").getAsJsonObject("data").get("balance").getAsDouble(), 0.001);

        Fragment orders = null;
        // The last OrderFragment among the main activity's fragments is kept. It must not be
        // hidden, and it must show the new order's number.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            orders = f instanceof OrderFragment ? f : orders;
        }
        assertFalse(orders.isHidden());
        String no = order.get("no").getAsString();
        await(() -> shows(main.findViewById(R.id.lin_root), no));
    }

    @Test
    public void shortBalanceIsRefusedAndUnpaidAlipayLeavesOrderUnpaid() {
        MainFragment main = loginNewAccount();
        setUp(1, false);
        WashCarActivity wash = washCar(main);
        pickServices(wash, "￥30.00", 0);
        // Row 0 with no balance is refused with the short-balance toast, and its checkbox stays
        // clear.
        payWith(wash, 0);
        assertEquals("余额不足本次支付,请选择其他方式支付", ShadowToast.getTextOfLatestToast());
        ListView pay = (ListView) wash.findViewById(R.id.lv_pay);
        assertFalse(((CheckBox) pay.getChildAt(0).findViewById(R.id.cb_pay)).isChecked());

        // Row 1 is chosen and the order placed. Payment fails, and the order stays in state 0 with
        // payment_type 1 while the screen stays open.
        payWith(wash, 1);
        confirm(wash);
        awaitToast("支付失败");
        JsonObject order = lastOrder();
        assertEquals(0, order.get("state").getAsInt());
        assertEquals(1, order.get("payment_type").getAsInt());
        assertFalse(wash.isFinishing());
    }

    @Test
    public void servicesAddedToRunningOrderGoToItsMerchant() {
        MainFragment main = loginNewAccount();
        setUp(1, true);
        // A first order is created directly on the server for the user's only car, service 1 and
        // merchant_code 1005. It is paid from the balance and advanced twice, so the order tab
        // shows it as 服务中.
        int carId = call("customer/sec/car/list").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt();
        int first = call("customer/sec/order/create", "items", "[{\"car_id\":" + carId + ",\"service_id\":[1]}]",
                "latitude", "30.65742", "longitude", "104.06584", "address", HOME, "merchant_code", "1005")
                .getAsJsonObject("data").get("id").getAsInt();
        call("customer/sec/balance_pay", "id", "" + first);
        server.advanceOrder(first);
        server.advanceOrder(first);

        main.findViewById(R.id.main_lin_order).performClick();
        await(() -> shows(main.findViewById(R.id.lin_root), "服务中"));
        RecyclerView list = null;
        // all lists views in tree order, so the last shown, non-empty RecyclerView is kept, and
        // its first row's detail button is tapped.
        for (View v : all(main.findViewById(R.id.lin_root))) {
            list = v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getChildCount() > 0 ? (RecyclerView) v : list;
        }
        list.getChildAt(0).findViewById(R.id.lin_detail).performClick();
        OrderInfoActivity info = next(main, OrderInfoActivity.class);
        View add = info.findViewById(R.id.tv_add_service);
        await(() -> add.getVisibility() == View.VISIBLE && !loading(info));
        add.performClick();
        // In add-service mode the screen says only services can be chosen. The car, time, remark,
        // coupon and job-number inputs are all disabled, and the car shown is the running order's.
        WashCarActivity wash = settled(next(info, WashCarActivity.class));
        assertTrue(ShadowToast.showedToast("新增服务只能选择服务内容"));
        for (int id : new int[]{R.id.tv_add_car, R.id.lin_server_time, R.id.lin_remark, R.id.lin_coupon, R.id.edit_job_num}) {
            assertFalse(wash.findViewById(id).isEnabled());
        }
        assertEquals("车牌号：川A12340", text(wash, R.id.tv_number));

        pickServices(wash, "￥30.00", 0);
        confirm(wash);
        awaitToast("支付成功");
        JsonObject added = lastOrder();
        // The added services form a new order, separate from the first. Once advanced, it carries
        // the running order's merchant_code 1005.
        assertNotEquals(first, added.get("id").getAsInt());
        server.advanceOrder(added.get("id").getAsInt());
        assertEquals("1005", lastOrder().get("merchant_code").getAsString());
    }

    /**
     * Collects root and all its descendants depth first, each parent before its children, e.g. a
     * group with two leaf children yields three views.
     */
    private static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(all(((ViewGroup) root).getChildAt(i)));
            }
        }
        return views;
    }

    /**
     * True when any shown TextView under root has exactly this text. Hidden views and partial
     * matches do not count.
     */
    private static boolean shows(View root, String text) {
        for (View v : all(root)) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) {
                return true;
            }
        }
        return false;
    }
}
