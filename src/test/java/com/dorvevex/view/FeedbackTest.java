/*
 * Checks the feedback screen, which shows the user's messages and the server's replies as a list
 * of bubbles. A message is sent to the server and a reply is added before the screen opens. The
 * test then waits for both bubbles, sends a second message from the screen and checks that a third
 * bubble appears. A send with empty content must show a toast and must leave the server's list
 * empty.
 */
package com.dorvevex.view;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dorvevex.MyApp;
import com.dorvevex.R;
import com.dorvevex.ServerTestBase;
import com.dorvevex.fragment.MainFragment;
import com.dorvevex.fragment.PersonFragmentTest;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;

@Config(qualifiers = "h1000dp")
public class FeedbackTest extends ServerTestBase {

    private static FeedbackActivity feedback(MainFragment main) {
        PersonFragmentTest.tapRow(PersonFragmentTest.personTab(main), 4);
        return next(main, FeedbackActivity.class);
    }

    private static GridView list(FeedbackActivity activity) {
        return ((PullToRefreshGridView) activity.findViewById(R.id.grid_list)).getRefreshableView();
    }

    /** The text of a row and the side its bubble sits on. */
    private static String row(GridView grid, int position) {
        // A new view is inflated with a null convertView, so the row is read exactly as the
        // adapter builds it for this position.
        View view = grid.getAdapter().getView(position, null, grid);
        int gravity = ((LinearLayout.LayoutParams) view.findViewById(R.id.lin_content).getLayoutParams()).gravity;
        // A bubble whose gravity is RIGHT counts as the user's message, and any other gravity
        // counts as a reply.
        return (gravity == Gravity.RIGHT ? "user: " : "reply: ") + ((TextView) view.findViewById(R.id.tv_content)).getText();
    }

    @Test
    public void showsTheConversationAndSendingAddsToIt() {
        MainFragment main = loginNewAccount();
        secPost("customer/sec/feedback/add", "title", "t", "content", "洗得不干净");
        server.reply(MyApp.userData.getPhone(), "抱歉，已安排重洗");
        FeedbackActivity feedback = feedback(main);
        GridView grid = list(feedback);
        await(() -> grid.getAdapter().getCount() == 2);
        assertEquals("user: 洗得不干净", row(grid, 0));
        assertEquals("reply: 抱歉，已安排重洗", row(grid, 1));

        ((EditText) feedback.findViewById(R.id.edit_content)).setText("谢谢");
        ((EditText) feedback.findViewById(R.id.ed_contact)).setText("13900000000");
        feedback.findViewById(R.id.tv_send).performClick();
        awaitToast("反馈成功");
        await(() -> grid.getAdapter().getCount() == 3);
        assertEquals("user: 谢谢", row(grid, 2));
        // After a successful send the input field is cleared.
        assertEquals("", ((EditText) feedback.findViewById(R.id.edit_content)).getText().toString());
    }

    @Test
    public void anEmptyMessageIsRefused() {
        FeedbackActivity feedback = feedback(loginNewAccount());
        ((EditText) feedback.findViewById(R.id.ed_contact)).setText("13900000000");
        feedback.findViewById(R.id.tv_send).performClick();
        awaitToast("请填写反馈内容");
        // Checking the server as well as the toast shows that the refused message was never
        // posted.
        assertTrue(secPost("customer/sec/feedback/list").contains("\"data\":[]"));
    }
}
