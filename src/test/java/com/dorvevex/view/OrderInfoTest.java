/*
 * Checks the order screens against orders that are created and moved on through the test server,
 * using helpers from OrderFragmentTest. The order-info screen has two pager pages, a status
 * timeline with photos and a details page, and both are compared with the server's order detail
 * JSON. The evaluation and appeal tests send input from the app, then read the order back to check
 * what arrived. The order-detail screen is opened directly by id, and its status, its buttons and
 * the intents those buttons start are checked. The helpers locate pager fragments, read texts,
 * pull single JSON fields with a regex and feed album picks.
 */
package com.dorvevex.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.ServerTestBase;
import com.dorvevex.fragment.MainFragment;
import com.dorvevex.fragment.OrderListFragment;
import com.dorvevex.utils.DateUtils;
import com.dorvevex.utils.NumberUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import static com.dorvevex.fragment.OrderFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OrderInfoTest extends ServerTestBase {

    @Before
    public void freshStart() {
        // These statics are cleared before each test so that no list instance or jump flag carries
        // over from a previous test.
        OrderListFragment.getInstance = null;
        OrderListFragment.isJump = false;
    }

    @Test
    public void orderInfoShowsTimelineDetailsAndPhotos() {
        String phone = newPhone();
        OkHttpClient http = account(phone);
        String json = post(http, "customer/sec/order/detail", "id", String.valueOf(order(http, 4)));
        MainFragment main = login(phone, "secret1");
        main.findViewById(R.id.main_lin_order).performClick();
        RecyclerView serving = list(main, 3);
        await(() -> serving.getAdapter().getItemCount() == 1);
        row(serving, 0).findViewById(R.id.lin_detail).performClick();
        OrderInfoActivity info = next(main, OrderInfoActivity.class);

        View status = infoPage(info, 0);
        // The complete time is the last field to be filled, so waiting for it ensures that the
        // page has loaded.
        await(() -> text(status, R.id.tv_over_wash_time).equals(DateUtils.date7(number(json, "complete_time"))));
        assertEquals(DateUtils.date7(number(json, "create_time")), text(status, R.id.tv_start_time));
        assertEquals(DateUtils.date7(number(json, "grab_time")), text(status, R.id.tv_meet_time));
        assertEquals(DateUtils.date7(number(json, "arrival_time")), text(status, R.id.tv_arrive_time));
        int lit = Color.parseColor("#23a8ea");
        int[] steps = {R.id.tv_state1, R.id.tv_state2, R.id.tv_state3, R.id.tv_state4, R.id.tv_state5};
        for (int i = 0; i < steps.length; i++) {
            // The first four step labels must have the highlight colour and the fifth must not.
            assertEquals("step " + (i + 1), i < 4, ((TextView) status.findViewById(steps[i])).getCurrentTextColor() == lit);
        }
        assertEquals("1001", text(status, R.id.tv_merchant_code));
        GridView after = status.findViewById(R.id.grid_view_over);
        assertEquals(1, after.getAdapter().getCount());
        after.performItemClick(null, 0, 0);
        // Tapping the after-wash photo opens the image viewer with a path to the local file.
        String photo = started(info, ImageDetailActivity.class).getStringExtra("path");
        assertTrue(photo, photo.endsWith("/files/after.png"));

        View detail = infoPage(info, 1);
        await(() -> text(detail, R.id.tv_order_address).equals("人民公园"));
        assertEquals("订单编号:" + string(json, "no"), text(detail, R.id.tv_order_number));
        assertEquals("(青羊区)", text(detail, R.id.tv_address));
        assertEquals("标准洗车", text(detail, R.id.tv_service));
        assertEquals("30.00元", text(detail, R.id.tv_service_money));
        assertEquals("-3.00元", text(detail, R.id.tv_address_money));
        // The amount paid is formatted by the app's two-decimal helper, so a value like 27 becomes
        // the same text the screen shows.
        assertEquals(NumberUtils.forTwo(Double.parseDouble(string(json, "amount"))) + "元", text(detail, R.id.tv_pay_money));
        assertEquals("支付宝支付", text(detail, R.id.tv_pay_type));
        ListView cars = detail.findViewById(R.id.lv_car);
        assertEquals(1, cars.getAdapter().getCount());
        assertEquals("车牌号：川A12345", text(cars.getAdapter().getView(0, null, cars), R.id.tv_number));
    }

    @Test
    public void evaluationReachesServerAndEmptyCommentIsRefused() {
        String phone = newPhone();
        OkHttpClient http = account(phone);
        int id = order(http, 5);
        // A controller is used here so that the main screen can be paused while the evaluation
        // runs and resumed afterwards.
        ActivityController<MainFragment> main = start(phone);
        main.get().findViewById(R.id.main_lin_order).performClick();
        RecyclerView finished = list(main.get(), 4);
        await(() -> finished.getAdapter().getItemCount() == 1);
        row(finished, 0).findViewById(R.id.tv_evaluate).performClick();
        Intent intent = started(main.get(), OrderEvaluateActivity.class);
        main.pause();
        // The evaluation screen is built from the captured intent so that it receives the order
        // id.
        OrderEvaluateActivity evaluate = Robolectric.buildActivity(OrderEvaluateActivity.class, intent).setup().get();
        evaluate.findViewById(R.id.tv_post).performClick();
        awaitToast("请填写评价内容");
        assertFalse(evaluate.isFinishing());
        ((RatingBar) evaluate.findViewById(R.id.ratingBar)).setRating(3);
        ((EditText) evaluate.findViewById(R.id.edit_content)).setText("洗得很干净");
        evaluate.findViewById(R.id.tv_post).performClick();
        awaitToast("评价成功");
        assertTrue(evaluate.isFinishing());
        String json = post(http, "customer/sec/order/detail", "id", String.valueOf(id));
        assertEquals(3, number(json, "vote"));
        assertEquals("洗得很干净", string(json, "comment"));
        main.resume();
        // Resuming clears the list before it loads again.
        await(() -> finished.getAdapter().getItemCount() == 1
                && row(finished, 0).findViewById(R.id.tv_evaluate).getVisibility() == View.GONE);
    }

    @Test
    public void appealCarriesUploadedPhotoNames() throws Exception {
        String phone = newPhone();
        OkHttpClient http = account(phone);
        int id = order(http, 5);
        MainFragment main = login(phone, "secret1");
        main.findViewById(R.id.main_lin_order).performClick();
        RecyclerView finished = list(main, 4);
        await(() -> finished.getAdapter().getItemCount() == 1);
        row(finished, 0).findViewById(R.id.tv_cancel).performClick();
        OrderAppealActivity appeal = next(main, OrderAppealActivity.class);
        pickPhoto(appeal, R.id.img_1);
        pickPhoto(appeal, R.id.img_2);
        ((EditText) appeal.findViewById(R.id.edit_content)).setText("车窗没有洗干净");
        appeal.findViewById(R.id.tv_sure_appeal).performClick();
        awaitToast("已提交申诉");
        // Two distinct uploaded names must both be stored, so the second pick does not overwrite
        // the first.
        Matcher images = Pattern.compile("\"appeal_images\":\\[\"(img\\d+_\\d+\\.jpg)\",\"(img\\d+_\\d+\\.jpg)\"]")
                .matcher(post(http, "customer/sec/order/detail", "id", String.valueOf(id)));
        assertTrue(images.find());
        assertNotEquals(images.group(1), images.group(2));
    }

    @Test
    public void orderDetailShowsOrderWithStatusAndActions() throws Exception {
        String phone = newPhone();
        OkHttpClient http = account(phone);
        int id = order(http, 5);
        String json = post(http, "customer/sec/order/detail", "id", String.valueOf(id));
        MainFragment main = login(phone, "secret1");
        Intent intent = new Intent(main, OrderDetailActivity.class).putExtra("id", id);
        // getActivityInfo throws if the activity is missing from the manifest, which is why this
        // test declares throws Exception.
        assertNotNull(main.getPackageManager().getActivityInfo(new ComponentName(main, OrderDetailActivity.class), 0));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        View root = detail.getWindow().getDecorView();
        await(() -> text(root, R.id.tv_status).equals("已完成"));
        assertEquals("订单编号:" + string(json, "no"), text(root, R.id.tv_order_number));
        assertEquals("人民公园", text(root, R.id.tv_address));
        assertEquals("员工号1001为您服务", text(root, R.id.tv_business));
        TextView appealButton = detail.findViewById(R.id.tv_btn);
        TextView evaluateButton = detail.findViewById(R.id.tv_complete);
        assertEquals(View.VISIBLE, appealButton.getVisibility());
        assertEquals("订单申诉", appealButton.getText().toString());
        assertEquals(View.VISIBLE, evaluateButton.getVisibility());
        assertEquals("订单评价", evaluateButton.getText().toString());
        evaluateButton.performClick();
        assertEquals(id, started(detail, OrderEvaluateActivity.class).getIntExtra("id", 0));
        appealButton.performClick();
        assertEquals(id, started(detail, OrderAppealActivity.class).getIntExtra("id", 0));
    }

    // --- helpers ---

    /** The view of the order screen's page (0 status, 1 info). */
    private static View infoPage(FragmentActivity info, int tab) {
        // A fragment pager adapter tags its pages as android:switcher:<pager id>:<position>.
        String tag = "android:switcher:" + R.id.v_pager + ":" + tab;
        // The wait lasts until the page fragment exists and its view has been created.
        await(() -> info.getSupportFragmentManager().findFragmentByTag(tag) != null
                && info.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return info.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String string(String json, String name) {
        // The value is captured with or without quotes, up to the next quote, comma or closing
        // brace; for example "no":"A1" gives A1 and "amount":27.5 gives 27.5.
        Matcher m = Pattern.compile("\"" + name + "\":\"?([^\",}]*)").matcher(json);
        // If the field is missing, the assertion fails and shows the whole JSON.
        assertTrue(json, m.find());
        return m.group(1);
    }

    /** Taps the photo slot, picks a new photo from the album and waits for its upload. */
    private static void pickPhoto(Activity activity, int slot) throws Exception {
        // nanoTime gives each pick its own file name, so two photos in one test do not overwrite
        // each other.
        File photo = new File(activity.getCacheDir(), "album_" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        activity.findViewById(slot).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_album).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The pick is done once the latest dialog has been dismissed.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
