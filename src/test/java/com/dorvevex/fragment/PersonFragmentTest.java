/*
 * Checks the person tab for an account whose avatar and gender were set on the server beforehand:
 * name, phone, gender icon, avatar size, balance and service phone. It then taps each menu row and
 * button and checks the activity or dialog each one starts. personTab, other and tapRow reach menu
 * rows through the RecyclerView's view holders by adapter position, which exist only for laid-out
 * rows; the h1000dp qualifier gives the test a tall screen.
 */
package com.dorvevex.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.ServerTestBase;
import com.dorvevex.view.AgreementActivity;
import com.dorvevex.view.CouponActivity;
import com.dorvevex.view.DialogActivity;
import com.dorvevex.view.FeedbackActivity;
import com.dorvevex.view.HelpActivity;
import com.dorvevex.view.MoneyActivity;
import com.dorvevex.view.MyIDActivity;
import com.dorvevex.view.MyInfoActivity;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h1000dp")
public class PersonFragmentTest extends ServerTestBase {

    /** Opens the person tab and waits until its menu shows the service phone from the server. */
    public static PersonFragment personTab(MainFragment main) {
        // Waits on three things: the static getInstance is set, belongs to this MainFragment
        // rather than one from an earlier test, and row 5's extra text is non-empty, so the
        // server's data has arrived.
        main.findViewById(R.id.main_lin_person).performClick();
        await(() -> PersonFragment.getInstance != null && PersonFragment.getInstance.getActivity() == main
                && other(PersonFragment.getInstance, 5).length() > 0);
        return PersonFragment.getInstance;
    }

    /** The extra text of a menu row. */
    public static String other(PersonFragment person, int row) {
        // findViewHolderForAdapterPosition gives null for a row not laid out; other then returns
        // "" so awaits keep polling instead of throwing.
        RecyclerView.ViewHolder holder = ((RecyclerView) person.getView().findViewById(R.id.center_rv)).findViewHolderForAdapterPosition(row);
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(R.id.tv_other)).getText().toString();
    }

    /**
     * Unlike other, the row must already be laid out here, since the holder is used without a null
     * check.
     */
    public static void tapRow(PersonFragment person, int row) {
        ((RecyclerView) person.getView().findViewById(R.id.center_rv)).findViewHolderForAdapterPosition(row)
                .itemView.findViewById(R.id.lin_content).performClick();
    }

    /** Set-up only: a request in a session of its own. */
    private static String call(String cookie, String path, RequestBody body) throws Exception {
        // A fresh client with no cookie jar, so the request runs only in the session whose cookie
        // is passed in.
        Request request = new Request.Builder().url("http://127.0.0.1:" + server.getPort() + "/front/" + path)
                .header("Cookie", cookie).post(body).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    @Test
    public void showsUserBalanceAndPhoneAndEachRowOpensItsScreen() throws Exception {
        String phone = newPhone();
        createAccount(phone, "secret1");
        // the user already has a 300x200 avatar and gender 1 on the server
        String cookie = new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + server.getPort() + "/front/login")
                .post(new FormBody.Builder().add("username", phone).add("password", "secret1").build()).build()).execute().header("Set-Cookie");
        // A blank 300x200 PNG written in memory with ImageIO; its size is what the avatar check
        // below waits for.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", png);
        // The upload's JSON reply names the stored file; the regex below pulls out the fileName
        // value and sends it as head.
        String upload = call(cookie, "sec/upload_image_tmp", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "head.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray())).build());
        call(cookie, "customer/sec/update_info", new FormBody.Builder().add("gender", "1")
                .add("head", upload.replaceAll(".*\"fileName\":\"([^\"]+)\".*", "$1")).build());

        MainFragment main = login(phone, "secret1");
        PersonFragment person = personTab(main);
        // The name is a fixed prefix followed by the phone from index 7 on, which for an 11-digit
        // number is its last four digits.
        assertEquals("用户" + phone.substring(7), ((TextView) person.getView().findViewById(R.id.tv_name)).getText().toString());
        assertEquals(phone, ((TextView) person.getView().findViewById(R.id.tv_address)).getText().toString());
        // Gender 1 shows the boy drawable, checked through the resource id Robolectric records for
        // the drawable.
        assertEquals(R.drawable.boy, shadowOf(((ImageView) person.getView().findViewById(R.id.img_sex)).getDrawable()).getCreatedFromResId());
        ImageView head = person.getView().findViewById(R.id.img_head);
        // The avatar loads asynchronously, so its intrinsic size is awaited rather than asserted.
        await(() -> head.getDrawable().getIntrinsicWidth() == 300 && head.getDrawable().getIntrinsicHeight() == 200);
        // A new account's balance of zero, shown with two decimals.
        assertEquals("0.00元", other(person, 1));
        assertEquals("028-80000000", other(person, 5));

        // Indexed by menu row; row 5 has no activity because it dials the service phone instead.
        Class<?>[] screens = {CouponActivity.class, MoneyActivity.class, HelpActivity.class, AgreementActivity.class,
                FeedbackActivity.class, null, MyIDActivity.class};
        for (int row = 0; row < screens.length; row++) {
            tapRow(person, row);
            // getNextStartedActivity takes the started intents in order, so each tap's intent is
            // consumed before the next tap.
            Intent intent = shadowOf(main).getNextStartedActivity();
            if (row == 5) {
                // ACTION_CALL with a tel: URI of the service phone shown in row 5.
                assertEquals(Intent.ACTION_CALL, intent.getAction());
                assertEquals("tel:028-80000000", intent.getDataString());
            } else {
                assertEquals(screens[row].getName(), intent.getComponent().getClassName());
            }
        }
        // Row 7 shows a dialog instead of starting an activity.
        tapRow(person, 7);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        person.getView().findViewById(R.id.lin_info).performClick();
        assertEquals(MyInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        person.getView().findViewById(R.id.lin_share).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), share.getComponent().getClassName());
        // The default of 0 makes a missing isExtension extra fail the check.
        assertEquals(1, share.getIntExtra("isExtension", 0));
    }
}
