/*
 * Checks the message list that a paid order fills. In the first test one paid order gives two
 * messages, newest first, and a collapsed text that unfolds when its toggle is tapped. In the
 * second test, on a shorter screen, several messages are loaded, and a pull-down reload is started
 * while the list is scrolled; the item count must end up where it was.
 */
package com.dorvevex.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.ServerTestBase;
import com.dorvevex.custom.PullToRefreshRecyclerView;
import com.dorvevex.fragment.MainFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;

@Config(qualifiers = "h1000dp")
public class MessageTest extends ServerTestBase {

    @Test
    public void listsTheMessagesNewestFirstEachExpandingToItsText() {
        MainFragment main = loginNewAccount();
        String order = CouponTest.order();
        secPost("customer/sec/get_payment_infor", "type", "1", "orderId", order);
        // Moving the paid order on once adds the payment message on top of the welcome message.
        server.advanceOrder(Integer.parseInt(order));

        main.findViewById(R.id.lin_msg).performClick();
        MessageActivity messages = next(main, MessageActivity.class);
        RecyclerView list = ((PullToRefreshRecyclerView) messages.findViewById(R.id.pull_recycler_view)).getRefreshableView();
        await(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, list.getAdapter().getItemCount());
        View paid = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("下单成功", ((TextView) paid.findViewById(R.id.tv_alert)).getText().toString());
        assertEquals("欢迎使用", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_alert)).getText().toString());
        TextView content = paid.findViewById(R.id.expandable_text);
        assertTrue(content.getText().toString().matches("订单\\d+已支付\\d+\\.\\d\\d元，正在为您安排技师"));
        // Robolectric's default graphics never wrap a line, so the fold shows in the toggle's state
        View toggle = paid.findViewById(R.id.expand_collapse);
        assertEquals(0, toggle.getRotation(), 0);
        toggle.performClick();
        // The rotation and maxLines are checked only after the toggled text has been laid out
        // again.
        await(() -> !content.isLayoutRequested());
        assertEquals(180, toggle.getRotation(), 0);
        // When expanded, the text has no line limit.
        assertEquals(Integer.MAX_VALUE, content.getMaxLines());
    }

    @Test
    @Config(qualifiers = "h400dp")
    public void scrollingWhileAPullDownReloadsKeepsTheList() {
        MainFragment main = loginNewAccount();
        for (int n = 0; n < 2; n++) {
            String order = CouponTest.order();
            secPost("customer/sec/get_payment_infor", "type", "1", "orderId", order);
            // Two orders, each moved on five steps, produce more than eight messages, so the
            // shorter screen has to scroll.
            for (int step = 0; step < 5; step++) server.advanceOrder(Integer.parseInt(order));
        }
        main.findViewById(R.id.lin_msg).performClick();
        MessageActivity messages = next(main, MessageActivity.class);
        RecyclerView list = ((PullToRefreshRecyclerView) messages.findViewById(R.id.pull_recycler_view)).getRefreshableView();
        await(() -> list.getAdapter().getItemCount() > 8);
        int count = list.getAdapter().getItemCount();
        // A pull of 400 starts a reload, and a scroll of 2000 follows while it is still running.
        com.dorvevex.fragment.OrderFragmentTest.pull((View) list.getParent(), 400);
        list.scrollBy(0, 2000);
        await(() -> list.getAdapter().getItemCount() == count);
    }
}
