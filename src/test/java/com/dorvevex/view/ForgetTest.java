/*
 * Walks the forgotten-password flow from the login screen. A bad phone number is refused, a fresh
 * code is requested, and the new password is set. Afterwards the old password fails through the
 * login screen and the new one logs in.
 */
package com.dorvevex.view;

import android.widget.EditText;

import com.dorvevex.R;
import com.dorvevex.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class ForgetTest extends ServerTestBase {

    @Test
    public void newPasswordLogsInAndOldOneDoesNot() {
        // Replacing the first two digits with 16 gives a number that is distinct from ones other
        // tests generate with a different prefix.
        String phone = "16" + newPhone().substring(2);
        createAccount(phone, "secret1");
        // The code sent at registration is kept so that the test can tell when a new code arrives.
        String registerCode = server.lastCode(phone);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget).performClick();
        ForgetActivity forget = next(login, ForgetActivity.class);
        forget.findViewById(R.id.tv_verification).performClick();
        // Asking for a code while the phone field is still empty is refused.
        awaitToast("请输入正确的手机号");
        ((EditText) forget.findViewById(R.id.edit_phone)).setText(phone);
        forget.findViewById(R.id.tv_verification).performClick();
        await(() -> !registerCode.equals(server.lastCode(phone)));
        ((EditText) forget.findViewById(R.id.edit_code)).setText(server.lastCode(phone));
        ((EditText) forget.findViewById(R.id.edit_passwd)).setText("newpass1");
        ((EditText) forget.findViewById(R.id.edit_passwd2)).setText("newpass1");
        forget.findViewById(R.id.tv_complete).performClick();
        await(forget::isFinishing);

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) again.findViewById(R.id.edit_passwd)).setText("secret1");
        again.findViewById(R.id.tv_login).performClick();
        awaitToast("登录失败");
        assertNotNull(login(phone, "newpass1"));
    }
}
