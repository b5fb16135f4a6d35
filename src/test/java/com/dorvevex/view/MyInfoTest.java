/*
 * Checks the profile screen's edits against the server. Each change is made through its own dialog
 * or popup, and success is shown by a toast. The change is then confirmed in MyApp.userData and by
 * logging in again with serverUser to read the fields the server now holds. The avatar test feeds
 * an album pick back as an activity result. It then waits until both this screen and the person
 * tab show a square image wider than the default head.
 */
package com.dorvevex.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorvevex.MyApp;
import com.dorvevex.R;
import com.dorvevex.ServerTestBase;
import com.dorvevex.fragment.MainFragment;
import com.dorvevex.fragment.PersonFragment;
import com.dorvevex.fragment.PersonFragmentTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h1000dp")
public class MyInfoTest extends ServerTestBase {

    private static MyInfoActivity myInfo(MainFragment main) {
        PersonFragment person = PersonFragmentTest.personTab(main);
        person.getView().findViewById(R.id.lin_info).performClick();
        return next(main, MyInfoActivity.class);
    }

    /** The user as the server has it, from a fresh login. */
    private static String serverUser(String phone) {
        // Logging in again returns a body that carries the user's current fields from the server.
        return post("login", "username", phone, "password", "secret1");
    }

    private static boolean isPhoto(Drawable drawable) {
        // A head counts as a photo only if it is square and wider than 96 pixels, the default
        // head's size.
        return drawable.getIntrinsicWidth() > 96 && drawable.getIntrinsicWidth() == drawable.getIntrinsicHeight();
    }

    @Test
    public void aNewAvatarIsUploadedAndShownHereAndInThePersonTab() throws Exception {
        MainFragment main = loginNewAccount();
        MyInfoActivity info = myInfo(main);
        // The person tab instance is taken after myInfo has opened it, so its head view is the one
        // that should update.
        PersonFragment person = PersonFragment.getInstance;
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The picked photo is an 800x600 PNG in the cache directory.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView here = info.findViewById(R.id.img_head);
        ImageView tab = person.getView().findViewById(R.id.img_head);
        info.findViewById(R.id.img_head).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_album).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning a file URI as the album result takes the place of the gallery app.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        awaitToast("设置成功");
        String head = MyApp.userData.getHead();
        assertTrue(new File(head).isFile());
        // The server must hold an uploaded image URL of the form img<digits>_<digits>.jpg.
        assertTrue(serverUser(MyApp.userData.getPhone()).matches(".*\"head\":\"http://[^\"]+/uploads/img\\d+_\\d+\\.jpg\".*"));
        // the 500x500 photo (sampled to fit), not the 96x96 default head
        await(() -> isPhoto(here.getDrawable()) && isPhoto(tab.getDrawable()));
    }

    @Test
    public void nicknameAndGenderChangeOnTheServer() {
        MainFragment main = loginNewAccount();
        String phone = MyApp.userData.getPhone();
        MyInfoActivity info = myInfo(main);
        info.findViewById(R.id.lin_nickname).performClick();
        Dialog nick = ShadowDialog.getLatestDialog();
        ((EditText) nick.findViewById(R.id.edit_content)).setText("小明 1");
        nick.findViewById(R.id.tv_sure).performClick();
        // A space is refused as a symbol, and the dialog stays open.
        awaitToast("请去掉不支持的符号");
        assertTrue(nick.isShowing());
        ((EditText) nick.findViewById(R.id.edit_content)).setText("小明_1");
        nick.findViewById(R.id.tv_sure).performClick();
        awaitToast("设置成功");
        assertEquals("小明_1", ((TextView) info.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("小明_1", MyApp.userData.getName());
        assertTrue(serverUser(phone).contains("\"name\":\"小明_1\""));

        info.findViewById(R.id.lin_sex).performClick();
        Dialog sex = ShadowDialog.getLatestDialog();
        ((RadioButton) sex.findViewById(R.id.btn_radio2)).setChecked(true);
        // Resetting clears the earlier "设置成功" toast, so the wait that follows matches only the
        // toast from the gender change.
        org.robolectric.shadows.ShadowToast.reset();
        sex.findViewById(R.id.tv_sure).performClick();
        awaitToast("设置成功");
        assertEquals("女", ((TextView) info.findViewById(R.id.tv_sex)).getText().toString());
        // Choosing the second radio button shows as "女" and is stored as gender 0.
        assertEquals(0, MyApp.userData.getGender());
        assertTrue(serverUser(phone).contains("\"gender\":0"));
    }

    @Test
    public void aPhoneChangeNeedsTheCodeSentToTheNewNumber() {
        MainFragment main = loginNewAccount();
        // Using 19 as the prefix keeps the new number apart from the account's own number.
        String newPhone = "19" + newPhone().substring(2);
        MyInfoActivity info = myInfo(main);
        info.findViewById(R.id.lin_my_phone).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_phone)).setText(newPhone);
        dialog.findViewById(R.id.tv_get_validate).performClick();
        awaitToast("验证码已发送");
        String code = server.lastCode(newPhone);
        ((EditText) dialog.findViewById(R.id.edit_validate)).setText(code.equals("000000") ? "111111" : "000000");
        dialog.findViewById(R.id.tv_sure).performClick();
        awaitToast("验证码错误");
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edit_validate)).setText(code);
        dialog.findViewById(R.id.tv_sure).performClick();
        awaitToast("修改成功");
        assertFalse(dialog.isShowing());
        // Logging in with the new number succeeds, so the server has moved the account to that
        // number.
        assertTrue(serverUser(newPhone).contains("\"success\":true"));
    }
}
