/*
 * Drives the coupon screen against the test server and checks what it lists, when it shows the
 * empty hint and how it returns a pick. The screen is reached two ways: from the person tab, where
 * a tap only looks, and from the wash-order screen, where the intent carries isSelect and a tap
 * finishes with the chosen coupon. One test binds the adapter directly to check that a recycled
 * row is cleared. The order helper is shared with other tests that need a paid order to exist.
 */
package com.dorvevex.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.ServerTestBase;
import com.dorvevex.bean.CouponsParam;
import com.dorvevex.custom.PullToRefreshRecyclerView;
import com.dorvevex.fragment.MainFragment;
import com.dorvevex.fragment.PersonFragment;
import com.dorvevex.fragment.PersonFragmentTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h1000dp")
public class CouponTest extends ServerTestBase {

    /**
     * The greedy leading .* makes this return the digits of the last "id" field in the text; if
     * there is none, the input comes back unchanged.
     */
    static String id(String json) {
        return json.replaceAll(".*\"id\":(\\d+).*", "$1");
    }

    /** Set-up only: a new order washing the user's car (added the first time) with service 1, and its id. */
    static String order(String... fields) {
        secPost("customer/sec/car/add", "no", "川A12345", "type", "1", "color", "白色", "image", "car.jpg");
        // copyOf pads the six fixed entries with nulls up to 6 + fields.length, and arraycopy then
        // fills those slots; for example order("coupon_id", "7") yields eight entries.
        String[] all = java.util.Arrays.copyOf(new String[]{"items", "[{\"car_id\":" + id(secPost("customer/sec/car/list"))
                + ",\"service_id\":[1]}]", "latitude", "30.657420", "longitude", "104.065840"}, 6 + fields.length);
        System.arraycopy(fields, 0, all, 6, fields.length);
        return id(secPost("customer/sec/order/create", all));
    }

    private static CouponActivity couponsFromPersonTab(MainFragment main) {
        PersonFragment person = PersonFragmentTest.personTab(main);
        PersonFragmentTest.tapRow(person, 0);
        return next(main, CouponActivity.class);
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheUnusedCouponsOfTheNewUser() {
        CouponActivity coupons = couponsFromPersonTab(loginNewAccount());
        RecyclerView list = ((PullToRefreshRecyclerView) coupons.findViewById(R.id.pull_recycler_coupon)).getRefreshableView();
        // Waiting for the holder at position 1 means both rows have been bound before their text
        // is read.
        await(() -> list.findViewHolderForAdapterPosition(1) != null);
        // The 30L keeps the sum in long arithmetic, because 30*24*60*60*1000 is 2,592,000,000,
        // which is past the int maximum of 2,147,483,647.
        String until = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("10.0元", text(list, 0, R.id.tv_money));
        assertEquals("全区域使用", text(list, 0, R.id.tv_other));
        assertEquals("有效期至:" + until, text(list, 0, R.id.tv_date));
        assertEquals("5.0元", text(list, 1, R.id.tv_money));
        assertEquals("青羊区", text(list, 1, R.id.tv_other));
        assertEquals(View.GONE, coupons.findViewById(R.id.tv_no_coupon).getVisibility());
        // Opened from the person tab a tap only looks.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(coupons.isFinishing());
    }

    @Test
    public void aCouponWithoutExpiryShowsNoDateInARecycledRow() {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        java.util.List<CouponsParam.CouponsBean> coupons = java.util.Arrays.asList(
                gson.fromJson("{\"amount\":10,\"until_time\":\"2027-01-01\"}", CouponsParam.CouponsBean.class),
                gson.fromJson("{\"amount\":5}", CouponsParam.CouponsBean.class));
        android.widget.FrameLayout list = new android.widget.FrameLayout(org.robolectric.RuntimeEnvironment.getApplication());
        RecyclerView.Adapter adapter = new com.dorvevex.adapter.CouponAdapter(list.getContext(), coupons);
        // Both coupons are bound into one holder, so the second bind must clear the date that the
        // first one set.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals("5.0元", ((TextView) holder.itemView.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.tv_date)).getText().toString());
    }

    @Test
    public void showsTheEmptyHintWhenAllCouponsAreUsed() {
        MainFragment main = loginNewAccount();
        // Splitting on {"id": leaves one piece per coupon that starts with its digits and a comma;
        // pieces that do not match that pattern are skipped.
        for (String coupon : secPost("customer/sec/coupons", "used", "0").split("\\{\"id\":")) {
            if (coupon.matches("\\d+,.*")) {
                // Cutting the text from the first comma onward leaves only the coupon id, and an
                // order is made with it.
                String order = order("coupon_id", coupon.replaceAll(",.*", ""));
                // The order is paid and then moved on once, so that its coupon counts as used.
                secPost("customer/sec/get_payment_infor", "type", "1", "orderId", order);
                server.advanceOrder(Integer.parseInt(order));
            }
        }
        CouponActivity coupons = couponsFromPersonTab(main);
        await(() -> coupons.findViewById(R.id.tv_no_coupon).getVisibility() == View.VISIBLE);
        assertEquals(0, ((PullToRefreshRecyclerView) coupons.findViewById(R.id.pull_recycler_coupon)).getRefreshableView().getAdapter().getItemCount());
    }

    @Test
    public void aCouponTappedForAWashOrderGoesBackToIt() {
        MainFragment main = loginNewAccount();
        main.findViewById(R.id.lin_washcar).performClick();
        WashCarActivity wash = next(main, WashCarActivity.class);
        wash.findViewById(R.id.lin_coupon).performClick();
        Intent pick = started(wash, CouponActivity.class);
        assertTrue(pick.getBooleanExtra("isSelect", false));
        // The activity is built by hand from the captured intent so that the isSelect extra
        // reaches it.
        CouponActivity coupons = org.robolectric.Robolectric.buildActivity(CouponActivity.class, pick).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) coupons.findViewById(R.id.pull_recycler_coupon)).getRefreshableView();
        await(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(coupons.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
        Intent result = shadowOf(coupons).getResultIntent();
        assertEquals(5.0, ((CouponsParam.CouponsBean) result.getSerializableExtra("coupon_data")).getAmount(), 0);
        // Passing the result back to the wash screen lets it show the coupon that was picked.
        shadowOf(wash).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals("已选优惠券5.0元", ((TextView) wash.findViewById(R.id.tv_coupon)).getText().toString());
    }
}
