package com.dorvevex.fragment;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.ServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.*;

public class OrderFragmentTest extends ServerTestBase {

    /** Each test is a fresh start of the app: no list page from an earlier test. */
    @Before
    public void freshStart() {
        OrderListFragment.getInstance = null;
        OrderListFragment.isJump = false;
    }

    @Test
    public void tabsListOrdersByState() {
        String phone = newPhone();
        OkHttpClient http = account(phone);
        int booked = order(http, 1);
        int dispatched = order(http, 2);
        int serving = order(http, 3);
        int finished = order(http, 5);
        MainFragment main = login(phone, "secret1");
        main.findViewById(R.id.main_lin_order).performClick();
        assertRows(main, 0, "已完成", "服务中", "已派单", "预约中");
        assertRows(main, 1, "预约中");
        assertRows(main, 2, "已派单");
        assertRows(main, 3, "服务中");
        assertRows(main, 4, "已完成");
        await(() -> page(main, 5).getView().findViewById(R.id.lin_no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pullUpLoadsNextTwentyAndPullDownReloads() {
        String phone = newPhone();
        OkHttpClient http = account(phone);
        for (int i = 0; i < 21; i++) {
            order(http, 1);
        }
        int dispatched = order(http, 2);
        MainFragment main = login(phone, "secret1");
        main.findViewById(R.id.main_lin_order).performClick();
        RecyclerView booked = list(main, 1);
        await(() -> booked.getAdapter().getItemCount() == 20);
        booked.scrollToPosition(19);
        ShadowLooper.idleMainLooper();
        pull((View) booked.getParent(), -400);
        await(() -> booked.getAdapter().getItemCount() == 21);

        assertRows(main, 2, "已派单");
        server.advanceOrder(dispatched);
        pull((View) list(main, 2).getParent(), 400);
        await(() -> page(main, 2).getView().findViewById(R.id.lin_no_data).getVisibility() == View.VISIBLE);
    }

    // --- helpers shared with the order screens' tests ---

    /** A new account with one car, and a client logged in as it over HTTP that keeps its session cookie. */
    public static OkHttpClient account(String phone) {
        createAccount(phone, "secret1");
        List<Cookie> jar = new ArrayList<>();
        OkHttpClient http = new OkHttpClient.Builder().cookieJar(new CookieJar() {
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                jar.addAll(cookies);
            }

            public List<Cookie> loadForRequest(HttpUrl url) {
                return jar;
            }
        }).build();
        call(http, "login", "username", phone, "password", "secret1");
        call(http, "customer/sec/car/add", "no", "川A12345", "type", "1", "color", "白色", "image", "car.jpg");
        return http;
    }

    public static String call(OkHttpClient http, String path, String... fields) {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            body.add(fields[i], fields[i + 1]);
        }
        try {
            return http.newCall(new Request.Builder().url("http://127.0.0.1:" + server.getPort() + "/front/" + path)
                    .post(body.build()).build()).execute().body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Books the first car for a standard wash 1 km north of merchant 1001, starts an Alipay payment, and has the
     * console move the order on to the given state (1 paid ... 5 finished; 6 cancelled by the customer).
     */
    public static int order(OkHttpClient http, int state) {
        int car = firstId(call(http, "customer/sec/car/list"));
        int id = firstId(call(http, "customer/sec/order/create", "items", "[{\"car_id\":" + car + ",\"service_id\":[1]}]",
                "latitude", "30.6692", "longitude", "104.0611", "address", "人民公园"));
        call(http, "customer/sec/get_payment_infor", "type", "1", "orderId", String.valueOf(id));
        for (int i = 0; i < Math.min(state, 5); i++) {
            server.advanceOrder(id);
        }
        if (state == 6) {
            call(http, "customer/sec/order/cancel", "id", String.valueOf(id));
        }
        return id;
    }

    private static int firstId(String json) {
        Matcher m = Pattern.compile("\"id\":(\\d+)").matcher(json);
        assertTrue(json, m.find());
        return Integer.parseInt(m.group(1));
    }

    /** The order tab's page for the given tab, shown. */
    public static Fragment page(MainFragment main, int tab) {
        await(() -> main.findViewById(R.id.v_pager) != null);
        ((ViewPager) main.findViewById(R.id.v_pager)).setCurrentItem(tab);
        await(() -> main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.v_pager + ":" + tab) != null);
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.v_pager + ":" + tab);
    }

    public static RecyclerView list(MainFragment main, int tab) {
        return ((com.dorvevex.custom.PullToRefreshRecyclerView) page(main, tab).getView().findViewById(R.id.pull_recycler_order)).getRefreshableView();
    }

    /** Waits until the tab lists exactly these statuses, top down. */
    public static void assertRows(MainFragment main, int tab, String... statuses) {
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
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** A finger drag on the view by dy pixels (positive pulls down). */
    public static void pull(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 300 + dy * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
    }
}
