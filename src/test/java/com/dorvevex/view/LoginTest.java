/*
 * Covers login, getting a verification code, being sent to login without a session, and logout.
 * Two tests go through the login screen's fields and toasts. logOutEndsTheSession reads the stored
 * cookie and sends it straight to the server before and after logout, which shows that the session
 * ends on the server too.
 */
package com.dorvevex.view;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dorvevex.MyApp;
import com.dorvevex.R;
import com.dorvevex.ServerTestBase;
import com.dorvevex.fragment.MainFragment;
import com.dorvevex.utils.ShareUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.*;

public class LoginTest extends ServerTestBase {

    @Test
    public void rightPasswordOpensMainScreen() {
        String phone = newPhone();
        createAccount(phone, "secret1");
        assertNotNull(login(phone, "secret1"));
        assertEquals(phone, MyApp.userData.getPhone());
        // The phone is also kept in shared preferences under these names.
        assertEquals(phone, ShareUtils.getString(MyApp.getInstance, "phone1", "phone2", ""));
    }

    @Test
    public void wrongPasswordAndBadPhoneAreRefused() {
        String phone = newPhone();
        createAccount(phone, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText("1234");
        ((EditText) login.findViewById(R.id.edit_passwd)).setText("secret1");
        login.findViewById(R.id.tv_login).performClick();
        awaitToast("请输入正确的手机号");
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_passwd)).setText("wrong12");
        login.findViewById(R.id.tv_login).performClick();
        awaitToast("登录失败");
        // After a failed login the screen stays open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginScreenGetsCode() {
        String phone = newPhone();
        createAccount(phone, "secret1");
        String registerCode = server.lastCode(phone);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText("");
        login.findViewById(R.id.tv_verification).performClick();
        awaitToast("请填写手机号");
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        login.findViewById(R.id.tv_verification).performClick();
        await(() -> !registerCode.equals(server.lastCode(phone)));
    }

    @Test
    public void mapTabWithoutSessionSendsToLogin() {
        MainFragment main = Robolectric.buildActivity(MainFragment.class).setup().get();
        started(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void logOutEndsTheSession() throws Exception {
        MainFragment main = loginNewAccount();
        // The first cookie saved at login is reused, and it gets the profile both before and after
        // logout.
        String cookie = ShareUtils.getHashset(main, "cookie_1", "cookie_2", new java.util.HashSet<String>()).iterator().next();
        assertFalse(profile(cookie).contains("请先登录"));
        main.findViewById(R.id.main_lin_person).performClick();
        await(() -> main.findViewById(R.id.center_rv) != null);
        RecyclerView rows = main.findViewById(R.id.center_rv);
        // Row 7 of the person list is the logout row, and it has to be scrolled into view before
        // its holder exists.
        rows.scrollToPosition(7);
        await(() -> rows.findViewHolderForAdapterPosition(7) != null);
        rows.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.lin_content).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        started(main, LoginActivity.class);
        assertTrue(loggedOut());
        // The server refuses the old cookie, so the logout reached the server and did more than
        // clear local state.
        assertTrue(profile(cookie).contains("请先登录"));
    }

    private static String profile(String cookie) throws java.io.IOException {
        // An empty form is posted with only the Cookie header to the local test server's port, so
        // the reply reflects the server's session alone.
        Request request = new Request.Builder().url("http://127.0.0.1:" + server.getPort() + "/front/customer/sec/customer_info")
                .header("Cookie", cookie).post(new FormBody.Builder().build()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }
}
