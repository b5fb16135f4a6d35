package com.dorvevex.view;

import android.widget.EditText;

import com.dorvevex.MyApp;
import com.dorvevex.R;
import com.dorvevex.ServerTestBase;
import com.dorvevex.utils.ShareUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class LoginTest extends ServerTestBase {

    @Test
    public void rightPasswordOpensMainScreen() {
        String phone = newPhone();
        createAccount(phone, "secret1");
        assertNotNull(login(phone, "secret1"));
        assertEquals(phone, MyApp.userData.getPhone());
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
        assertFalse(login.isFinishing());
    }
}
