/*
 * Tests the wallet screens against the test server: the balance and its signed, dated history, the
 * history list's pull-to-refresh during a scroll, the recharge screen's amounts and payment
 * methods, and gift codes. The helpers prepare server state through secPost; for example,
 * recharged pays a recharge order and advances it. They reach MoneyActivity through the person
 * tab, and text reads a TextView from either a row view or an activity's window.
 */
package com.dorvevex.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.ServerTestBase;
import com.dorvevex.custom.PullToRefreshRecyclerView;
import com.dorvevex.fragment.MainFragment;
import com.dorvevex.fragment.PersonFragment;
import com.dorvevex.fragment.PersonFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tall window lets lists lay out more rows at once, such as all three history rows checked
 * below. One test overrides it with a short window.
 */
@Config(qualifiers = "h1000dp")
public class WalletTest extends ServerTestBase {

    /** Set-up only: a recharge of 100 (+10) paid as the payment notice would. */
    private static void recharged() {
        // The id comes from the create response and is needed by both later calls; advanceOrder
        // takes it as an int.
        String recharge = CouponTest.id(secPost("customer/sec/create_order_for_recharge", "rechargeId", "1"));
        secPost("customer/sec/get_payment_infor", "type", "1", "orderId", recharge);
        server.advanceOrder(Integer.parseInt(recharge));
    }

    private static ActivityController<MoneyActivity> wallet(MainFragment main) {
        PersonFragment person = PersonFragmentTest.personTab(main);
        // Row 1 of the person tab starts MoneyActivity. The activity is then built from that
        // started intent so it receives the same extras.
        PersonFragmentTest.tapRow(person, 1);
        return Robolectric.buildActivity(MoneyActivity.class, started(main, MoneyActivity.class)).setup();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Looks ids up from the window's decor view, so a single lookup serves both activities and row
     * views.
     */
    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void walletShowsTheBalanceAndItsHistoryWithSigns() {
        MainFragment main = loginNewAccount();
        // Starting balance is 110: the recharge of 100 plus the 10 given. An order paid from the
        // balance and then cancelled must add a payment and a refund to the history.
        recharged();
        String order = CouponTest.order();
        secPost("customer/sec/balance_pay", "id", order);
        secPost("customer/sec/order/cancel", "id", order);

        PersonFragment person = PersonFragmentTest.personTab(main);
        // The person tab's balance row is awaited first, so the wallet opens only once the server
        // state is visible.
        await(() -> PersonFragmentTest.other(person, 1).equals("110.00元"));
        MoneyActivity money = wallet(main).get();
        await(() -> text(money, R.id.tv_money).equals("110.00"));
        money.findViewById(R.id.lin_detailed).performClick();
        MoneyDetailedActivity detailed = next(money, MoneyDetailedActivity.class);
        RecyclerView list = ((PullToRefreshRecyclerView) detailed.findViewById(R.id.pull_money_list)).getRefreshableView();
        // The history is newest first: refund at 0, payment at 1, recharge at 2. A holder at
        // position 2 means all three rows are laid out.
        await(() -> list.findViewHolderForAdapterPosition(2) != null);
        assertEquals(3, list.getAdapter().getItemCount());
        View refund = list.findViewHolderForAdapterPosition(0).itemView;
        View paid = list.findViewHolderForAdapterPosition(1).itemView;
        View recharge = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("退款", text(refund, R.id.tv_pay_type));
        assertEquals("消费", text(paid, R.id.tv_pay_type));
        // The payment shows the refund's amount with the sign flipped, e.g. "+30.00" on the refund
        // means "-30.00" on the payment.
        assertEquals("-" + text(refund, R.id.tv_pay_money).substring(1), text(paid, R.id.tv_pay_money));
        assertTrue(text(refund, R.id.tv_pay_money).startsWith("+"));
        assertEquals("充值", text(recharge, R.id.tv_pay_type));
        assertEquals("+110.00", text(recharge, R.id.tv_pay_money));
        // The date column is compared with today's date as yyyy-MM-dd, because the recharge was
        // made during this test.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), text(recharge, R.id.tv_date));
    }

    /**
     * A short window makes twelve rows overflow the list, so it can actually be scrolled.
     */
    @Test
    @Config(qualifiers = "h400dp")
    public void scrollingWhileAPullDownReloadsTheHistoryKeepsIt() {
        loginNewAccount();
        for (int n = 0; n < 12; n++) {
            recharged();
        }
        MoneyDetailedActivity detailed = Robolectric.buildActivity(MoneyDetailedActivity.class).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) detailed.findViewById(R.id.pull_money_list)).getRefreshableView();
        await(() -> list.getAdapter().getItemCount() == 12);
        // Pulls the list's parent down by 400 to start a reload, then scrolls 2000 pixels while
        // that reload may still be running. The list must end with the same twelve entries,
        // neither fewer nor duplicated.
        com.dorvevex.fragment.OrderFragmentTest.pull((View) list.getParent(), 400);
        list.scrollBy(0, 2000);
        await(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void rechargeListsAmountsAndAnUnpaidPaymentLeavesTheBalance() {
        MainFragment main = loginNewAccount();
        MoneyActivity money = wallet(main).get();
        money.findViewById(R.id.lin_recharge).performClick();
        // The activity is only created here, so the next tap arrives before any amounts have
        // loaded and must not break the screen. Start, resume and visible follow after that tap.
        ActivityController<RechargeMoneyActivity> opening = Robolectric.buildActivity(RechargeMoneyActivity.class, started(money, RechargeMoneyActivity.class)).create();
        opening.get().findViewById(R.id.tv_recharge).performClick();   // before the amounts have loaded
        RechargeMoneyActivity recharge = opening.start().resume().visible().get();
        AdapterView<?> amounts = recharge.findViewById(R.id.grid_recharge_list);
        AdapterView<?> methods = recharge.findViewById(R.id.list_pay);
        // The server supplies four recharge amounts and two payment methods. The first amount
        // reads 100 with 10 given.
        await(() -> amounts.getAdapter().getCount() == 4 && methods.getAdapter().getCount() == 2);
        View first = amounts.getAdapter().getView(0, null, amounts);
        assertEquals("充100.00元", text(first, R.id.tv_money));
        assertEquals("赠送10.00元", text(first, R.id.tv_giving));
        assertEquals("支付宝", text(methods.getAdapter().getView(0, null, methods), R.id.tv_pay_name));
        assertEquals("微信", text(methods.getAdapter().getView(1, null, methods), R.id.tv_pay_name));

        // The second amount is picked and paid without choosing a method. This must end with the
        // failure toast and the screen still open.
        shadowOf(amounts).performItemClick(1);
        recharge.findViewById(R.id.tv_recharge).performClick();
        awaitToast("支付失败");
        assertFalse(recharge.isFinishing());

        // The toast record is cleared, so the null check below shows that the WeChat attempt
        // produced no toast of its own.
        ShadowToast.reset();
        shadowOf(methods).performItemClick(1);
        recharge.findViewById(R.id.tv_recharge).performClick();
        // With method 1, the attempt goes through the WeChat SDK, which logs "pay fail" under its
        // own tag; the test waits for that log line.
        await(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.contains("pay fail")));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(recharge.isFinishing());
        // Neither attempt moved any money: the screen and the server both still show a zero
        // balance.
        assertEquals("0.00", text(recharge, R.id.tv_money));
        assertTrue(secPost("customer/cus_balance").contains("\"balance\":0.0"));
    }

    @Test
    public void aGiftCodeIsLookedUpShownAndRedeemedOnce() {
        MainFragment main = loginNewAccount();
        ActivityController<MoneyActivity> wallet = wallet(main);
        MoneyActivity money = wallet.get();
        money.findViewById(R.id.lin_recharge_code).performClick();
        RechargeCodeActivity code = next(money, RechargeCodeActivity.class);
        ((EditText) code.findViewById(R.id.edit_code)).setText("gift200");
        // The code is entered in lower case and shown back as "GIFT200", so the lookup does not
        // depend on case.
        code.findViewById(R.id.tv_search).performClick();
        await(() -> code.findViewById(R.id.lin_coupon).getVisibility() == View.VISIBLE);
        assertEquals("200.0", text(code, R.id.tv_price));
        assertEquals("GIFT200", text(code, R.id.tv_coupon_num));
        assertEquals("2024.01.01-2030.12.31", text(code, R.id.tv_date));
        code.findViewById(R.id.tv_recharge_now).performClick();
        awaitToast("充值成功");
        assertTrue(code.isFinishing());
        // Pausing and resuming the wallet makes it load the balance again, which is now 200.00
        // from the redeemed code.
        wallet.pause().resume();
        await(() -> text(money, R.id.tv_money).equals("200.00"));

        money.findViewById(R.id.lin_recharge_code).performClick();
        RechargeCodeActivity again = next(money, RechargeCodeActivity.class);
        ((EditText) again.findViewById(R.id.edit_code)).setText("GIFT200");
        // Looking up the same code again, in upper case this time, gives the already-used toast,
        // and the coupon card stays hidden.
        again.findViewById(R.id.tv_search).performClick();
        awaitToast("该充值码已被使用");
        assertEquals(View.GONE, again.findViewById(R.id.lin_coupon).getVisibility());
    }

    @Test
    public void wrongCodesGetTheirMessages() {
        MainFragment main = loginNewAccount();
        MoneyActivity money = wallet(main).get();
        money.findViewById(R.id.lin_recharge_code).performClick();
        RechargeCodeActivity code = next(money, RechargeCodeActivity.class);
        // An empty field gets the fill-in toast before anything else is tried.
        code.findViewById(R.id.tv_search).performClick();
        awaitToast("请填写充值码");
        ((EditText) code.findViewById(R.id.edit_code)).setText("NOSUCH");
        code.findViewById(R.id.tv_search).performClick();
        awaitToast("没有该充值码");
        ((EditText) code.findViewById(R.id.edit_code)).setText("OLD20");
        code.findViewById(R.id.tv_search).performClick();
        // An out-of-date code is still found and shown. Only redeeming it is refused, with the
        // validity toast, and the screen stays open.
        await(() -> code.findViewById(R.id.lin_coupon).getVisibility() == View.VISIBLE);
        code.findViewById(R.id.tv_recharge_now).performClick();
        awaitToast("该充值码不在有效期内");
        assertFalse(code.isFinishing());
    }
}
