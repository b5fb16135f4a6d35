/*
 * Exercises the order tab end to end against the test server: tests create accounts and orders
 * over HTTP, then log in through the UI and check each tab's list. Tab pages are found in
 * OrderFragment's child fragment manager by the tag FragmentPagerAdapter gives them. Rows are read
 * by binding fresh view holders through the list's adapter rather than from on-screen children.
 * Order state is moved from outside with server.advanceOrder, and the public helpers account,
 * order, start and page are shared with the other order screens' tests. The list pages keep static
 * state, so each test clears it first.
 */
package com.dorvevex.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.ServerTestBase;
import com.dorvevex.bean.OrderBean;
import com.dorvevex.utils.DateUtils;
import com.dorvevex.utils.NumberUtils;
import com.dorvevex.view.AlertCancelActivity;
import com.dorvevex.view.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import static org.junit.Assert.*;

public class OrderFragmentTest extends ServerTestBase {

    /** Each test is a fresh start of the app: no list page from an earlier test. */
    @Before
    public void freshStart() {
        // Static fields outlive a single test, so both are reset here before any page is created.
        OrderListFragment.getInstance = null;
        OrderListFragment.isJump = false;
    }

    @Test
    public void tabsListOrdersByState() {
        String phone = newPhone();
        OkHttpClient http = account(phone);
        // No state-4 order is made, so the in-service tab holds a single row.
        for (int state : new int[]{1, 2, 3, 5}) {
            order(http, state);
        }
        MainFragment main = login(phone, "secret1");
        main.findViewById(R.id.main_lin_order).performClick();
        // Tab 0 lists every order newest first: the state-5 order was created last and is at the
        // top, the state-1 order at the bottom.
        assertRows(main, 0, "已完成", "服务中", "已派单", "预约中");
        assertRows(main, 1, "预约中");
        assertRows(main, 2, "已派单");
        assertRows(main, 3, "服务中");
        assertRows(main, 4, "已完成");
        // No order is cancelled, so tab 5 must show its empty-data view instead of an empty list.
        await(() -> page(main, 5).getView().findViewById(R.id.lin_no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pullUpLoadsNextTwentyAndPullDownReloads() {
        String phone = newPhone();
        OkHttpClient http = account(phone);
        // 21 paid orders are one more than a first page of 20, so the last one appears only after
        // a second page loads.
        for (int i = 0; i < 21; i++) {
            order(http, 1);
        }
        // A state-2 order for tab 2, advanced later so that it leaves that tab.
        int dispatched = order(http, 2);
        MainFragment main = login(phone, "secret1");
        main.findViewById(R.id.main_lin_order).performClick();
        RecyclerView booked = list(main, 1);
        await(() -> booked.getAdapter().getItemCount() == 20);
        // Scrolls to the last loaded row so the upward drag that follows is taken as a request for
        // the next page.
        booked.scrollToPosition(19);
        ShadowLooper.idleMainLooper();
        // A negative dy drags upward by 400 px on the pull-to-refresh wrapper, which loads the
        // next page.
        pull((View) booked.getParent(), -400);
        await(() -> booked.getAdapter().getItemCount() == 21);
        // scrolling while a pull-down's reload is on its way
        ((OrderListFragment) page(main, 1)).getList(false, 0);
        booked.scrollBy(0, -2000);
        await(() -> booked.getAdapter().getItemCount() == 20);

        assertRows(main, 2, "已派单");
        // advanceOrder moves the dispatched order to its next state, so after a 400 px pull down
        // tab 2 reloads and shows its empty view.
        server.advanceOrder(dispatched);
        pull((View) list(main, 2).getParent(), 400);
        await(() -> page(main, 2).getView().findViewById(R.id.lin_no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void dispatchedOrderShowsMerchantsRideTime() {
        String phone = newPhone();
        OkHttpClient http = account(phone);
        int id = order(http, 2);
        // grab_time from the order detail JSON is a millisecond timestamp; the expected arrival
        // time is built from it.
        long grab = number(post(http, "customer/sec/order/detail", "id", String.valueOf(id)), "grab_time");
        MainFragment main = login(phone, "secret1");
        main.findViewById(R.id.main_lin_order).performClick();
        RecyclerView dispatched = list(main, 2);
        await(() -> dispatched.getAdapter().getItemCount() == 1);
        TextView content = row(dispatched, 0).findViewById(R.id.tv_content);
        // the order is 1 km from merchant 1001: 240 s by bike at 15 km/h
        await(() -> content.getText().toString().equals("预计到达时间:" + DateUtils.timesTurnTime(grab + 240000)));
        // A row bound again to another order before the route search answers keeps that order's text.
        RecyclerView.Adapter adapter = dispatched.getAdapter();
        // Binds a fresh holder to the dispatched order, which starts its route search, then
        // rebinds that holder through a new OrderListAdapter before the search answers.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(dispatched, 0);
        adapter.bindViewHolder(holder, 0);
        // A cancelled order (state 6) built from JSON with only state and cancel_time, the latter
        // set to grab so the expected text is known.
        OrderBean cancelled = new com.google.gson.Gson().fromJson("{\"state\":6,\"cancel_time\":" + grab + "}", OrderBean.class);
        ((RecyclerView.Adapter) new com.dorvevex.adapter.OrderListAdapter(main, java.util.Collections.singletonList(cancelled), 1)).bindViewHolder(holder, 0);
        // Runs pending main-looper work before the check, so the text is read after any queued
        // callback has run.
        ShadowLooper.idleMainLooper();
        assertEquals("取消时间:" + DateUtils.timesTurnTime(grab), ((TextView) holder.itemView.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void cancelShowsFineAndMovesOrderToCancelled() {
        String phone = newPhone();
        int id = order(account(phone), 2);
        ActivityController<MainFragment> main = start(phone);
        main.get().findViewById(R.id.main_lin_order).performClick();
        assertRows(main.get(), 2, "已派单");
        row(list(main.get(), 2), 0).findViewById(R.id.tv_cancel).performClick();
        // started() gives the Intent MainFragment fired, which carries the row's tab index and its
        // OrderBean.
        Intent intent = started(main.get(), AlertCancelActivity.class);
        assertEquals(1, intent.getIntExtra("index", -1));   // the 已派单 tab's index
        OrderBean order = (OrderBean) intent.getSerializableExtra("order");
        // create_time on the deserialized bean is rewritten by reflection to 6 minutes ago, past
        // the 5-minute limit named in the expected message.
        setField(order, "create_time", System.currentTimeMillis() - 6 * 60 * 1000);   // booked 6 minutes ago
        intent.putExtra("order", order);
        // The controller pauses MainFragment while the alert covers it and resumes it afterwards;
        // the lists are checked only after the resume.
        main.pause();
        AlertCancelActivity alert = Robolectric.buildActivity(AlertCancelActivity.class, intent).setup().get();
        // The fine shown is 10% of the order amount, formatted by NumberUtils.forTwo; an amount of
        // 25, for example, gives 2.5 before formatting.
        assertEquals("订单已经超过5分钟,取消将会扣除￥" + NumberUtils.forTwo(order.getAmount() * 0.1) + "元,确认取消吗?",
                ((TextView) alert.findViewById(R.id.tv_content)).getText().toString());
        alert.findViewById(R.id.tv_sure).performClick();
        awaitToast("已取消订单");
        assertTrue(alert.isFinishing());
        main.resume();
        // With no statuses, assertRows waits until the tab is empty.
        assertRows(main.get(), 2);
        assertRows(main.get(), 5, "已取消");
    }

    @Test
    public void servedOrderIsFinishedOnlyAfterMerchantConfirms() {
        String phone = newPhone();
        OkHttpClient http = account(phone);
        order(http, 3);
        // A state-4 order, still listed under in service until the customer confirms it.
        int washed = order(http, 4);
        ActivityController<MainFragment> main = start(phone);
        main.get().findViewById(R.id.main_lin_order).performClick();
        assertRows(main.get(), 3, "服务中", "服务中");
        RecyclerView serving = list(main.get(), 3);
        // Rows are newest first, so row 1 is the state-3 order; finishing it is refused with a
        // toast.
        row(serving, 1).findViewById(R.id.tv_over).performClick();
        awaitToast("请提示商家先确认完成");
        // Row 0 is the state-4 order, the one the customer may finish.
        row(serving, 0).findViewById(R.id.tv_over).performClick();
        Intent intent = started(main.get(), AlertCancelActivity.class);
        main.pause();
        AlertCancelActivity alert = Robolectric.buildActivity(AlertCancelActivity.class, intent).setup().get();
        assertEquals("确认完成订单吗？", ((TextView) alert.findViewById(R.id.tv_content)).getText().toString());
        alert.findViewById(R.id.tv_sure).performClick();
        awaitToast("已完成");
        main.resume();
        assertRows(main.get(), 3, "服务中");
        assertRows(main.get(), 4, "已完成");
        // On the server the confirmed order has moved on to state 5.
        assertEquals(5, number(post(http, "customer/sec/order/detail", "id", String.valueOf(washed)), "state"));
    }

    @Test
    public void deletedOrderLeavesEveryList() {
        String phone = newPhone();
        // State 6: one advance, then a cancel by the customer.
        order(account(phone), 6);
        ActivityController<MainFragment> main = start(phone);
        main.get().findViewById(R.id.main_lin_order).performClick();
        assertRows(main.get(), 0, "已取消");
        assertRows(main.get(), 5, "已取消");
        View row = row(list(main.get(), 5), 0);
        // On a cancelled order the cancel button carries the delete label and opens the delete
        // confirmation.
        assertEquals("删除订单", ((TextView) row.findViewById(R.id.tv_cancel)).getText().toString());
        row.findViewById(R.id.tv_cancel).performClick();
        Intent intent = started(main.get(), AlertCancelActivity.class);
        main.pause();
        AlertCancelActivity alert = Robolectric.buildActivity(AlertCancelActivity.class, intent).setup().get();
        assertEquals("确认删除该笔订单吗?", ((TextView) alert.findViewById(R.id.tv_content)).getText().toString());
        alert.findViewById(R.id.tv_sure).performClick();
        awaitToast("已删除订单");
        main.resume();
        assertRows(main.get(), 5);
        assertRows(main.get(), 0);
    }

    // --- helpers shared with the order screens' tests ---

    /** A new account with one car, and a client logged in as it over HTTP that keeps its session cookie. */
    public static OkHttpClient account(String phone) {
        // The account is created with the same password the login below and start() use.
        createAccount(phone, "secret1");
        // A plain list as the cookie jar: every cookie from any response is appended and all of
        // them are sent with every request, whatever its URL.
        List<Cookie> jar = new ArrayList<>();
        OkHttpClient http = new OkHttpClient.Builder().cookieJar(new CookieJar() {
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                jar.addAll(cookies);
            }

            public List<Cookie> loadForRequest(HttpUrl url) {
                return jar;
            }
        }).build();
        // The login response's session cookie goes into the jar, so the car add that follows runs
        // in that session.
        post(http, "login", "username", phone, "password", "secret1");
        // Adds the account's one car, which order() books.
        post(http, "customer/sec/car/add", "no", "川A12345", "type", "1", "color", "白色", "image", "car.jpg");
        return http;
    }

    /**
     * Books the first car for a standard wash 1 km north of merchant 1001, starts an Alipay payment, and has the
     * console move the order on to the given state (1 paid ... 5 finished; 6 cancelled by the customer).
     */
    public static int order(OkHttpClient http, int state) {
        // firstId takes the first "id" in the car list JSON, so the first listed car is booked.
        int car = firstId(post(http, "customer/sec/car/list"));
        // items is a JSON array string holding one car with service id 1.
        int id = firstId(post(http, "customer/sec/order/create", "items", "[{\"car_id\":" + car + ",\"service_id\":[1]}]",
                "latitude", "30.6692", "longitude", "104.0611", "address", "人民公园"));
        // Starts a payment of type 1 before the order is advanced.
        post(http, "customer/sec/get_payment_infor", "type", "1", "orderId", String.valueOf(id));
        // State n means n advances, for example three calls for state 3; state 6 takes one advance
        // followed by the customer's cancel.
        for (int i = 0; i < (state == 6 ? 1 : state); i++) {
            server.advanceOrder(id);
        }
        if (state == 6) {
            post(http, "customer/sec/order/cancel", "id", String.valueOf(id));
        }
        return id;
    }

    /** Logs in through LoginActivity and keeps the MainFragment it opens under a controller, to pause and resume it. */
    public static ActivityController<MainFragment> start(String phone) {
        // Types the credentials into LoginActivity and clicks login; started() returns the Intent
        // it fired for MainFragment, which is then built and set up under a controller.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_passwd)).setText("secret1");
        login.findViewById(R.id.tv_login).performClick();
        return Robolectric.buildActivity(MainFragment.class, started(login, MainFragment.class)).setup();
    }

    /**
     * Finds the first "name":digits in the raw JSON, so only unquoted non-negative integers match
     * and the first match wins, even inside a nested object; a missing field fails the test with
     * the JSON as the message.
     */
    public static long number(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\":(\\d+)").matcher(json);
        assertTrue(json, m.find());
        return Long.parseLong(m.group(1));
    }

    /**
     * Sets a field declared on the bean's own class, bypassing private access; a field declared
     * only in a superclass is not found and fails the test as an AssertionError.
     */
    public static void setField(Object bean, String name, Object value) {
        try {
            java.lang.reflect.Field field = bean.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(bean, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The first "id" anywhere in the JSON, parsed as an int; no match fails the test with the JSON
     * as the message.
     */
    private static int firstId(String json) {
        Matcher m = Pattern.compile("\"id\":(\\d+)").matcher(json);
        assertTrue(json, m.find());
        return Integer.parseInt(m.group(1));
    }

    /** The order tab's page for the given tab, shown. */
    public static Fragment page(MainFragment main, int tab) {
        // Waits for the pager, since the order tab's layout may not be inflated yet after the tab
        // click.
        await(() -> main.findViewById(R.id.v_pager) != null);
        ((ViewPager) main.findViewById(R.id.v_pager)).setCurrentItem(tab);
        // The pages live in OrderFragment's child fragment manager, reached through its static
        // getInstance.
        android.support.v4.app.FragmentManager pages = OrderFragment.getInstance.getChildFragmentManager();
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", and a page
        // exists only once the pager has created it, so the lookup is awaited.
        await(() -> pages.findFragmentByTag("android:switcher:" + R.id.v_pager + ":" + tab) != null);
        return pages.findFragmentByTag("android:switcher:" + R.id.v_pager + ":" + tab);
    }

    public static RecyclerView list(MainFragment main, int tab) {
        // The inner RecyclerView of the page's pull-to-refresh view; tests drag its parent to
        // refresh or load more.
        return ((com.dorvevex.custom.PullToRefreshRecyclerView) page(main, tab).getView().findViewById(R.id.pull_recycler_order)).getRefreshableView();
    }

    /** Waits until the tab lists exactly these statuses, top down. */
    public static void assertRows(MainFragment main, int tab, String... statuses) {
        // The row count is awaited first, then each row is bound afresh and its status read, so
        // the comparison covers order as well as content.
        RecyclerView list = list(main, tab);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == statuses.length);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < statuses.length; i++) {
            shown.add(((TextView) row(list, i).findViewById(R.id.tv_status)).getText().toString());
        }
        assertEquals(java.util.Arrays.asList(statuses), shown);
    }

    /** The row view at the position, bound through the list's adapter. */
    public static View row(RecyclerView list, int position) {
        // Creates a holder for the position's view type and binds it, whatever is laid out on
        // screen; the returned view is not attached to the list.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** A finger drag on the view by dy pixels (positive pulls down). */
    public static void pull(View view, int dy) {
        // All events share the down time t; four moves 10 ms apart each cover a quarter of dy, so
        // dy = 400 moves y from 300 to 400, 500, 600 and 700, and the up lands at 300 + dy.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 300 + dy * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
    }
}
