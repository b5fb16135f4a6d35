/*
 * Checks the main screen after a fresh login against the test server: tab switching with fragment
 * visibility, label colors and icons; the double back press; permission requests made one at a
 * time; the ad dialog and its banner; the update dialog and its download; and the QR image of the
 * invitation code. owner and dialogWith pick out a dialog by the activity that made it and a view
 * id inside it, because ShadowDialog keeps the dialogs of every activity shown during a test.
 */
package com.dorvevex.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvevex.MyApp;
import com.dorvevex.R;
import com.dorvevex.ServerTestBase;
import com.dorvevex.bean.ADBean;
import com.dorvevex.utils.FileUtils;
import com.dorvevex.view.ADDetailActivity;
import com.dorvevex.view.MyIDTest;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainFragmentTest extends ServerTestBase {

    /** The activity a dialog was made for. */
    public static Context owner(Dialog dialog) {
        Context owner = dialog.getContext();
        // A dialog's context is often a wrapper around the activity. Unwrapping stops at the first
        // Activity, or at a context that is not a wrapper.
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return owner;
    }

    /** The showing dialog of that activity whose content holds a view with the given id. */
    public static Dialog dialogWith(Activity activity, int id) {
        Dialog[] found = new Dialog[1];
        await(() -> {
            // Every dialog shown so far is scanned, and a later match overwrites an earlier one,
            // so the most recently listed showing dialog wins.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (owner(d) == activity && d.isShowing() && d.findViewById(id) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void tabsSwitchAndSecondBackPressCloses() {
        MainFragment main = loginNewAccount();
        int[] buttons = {R.id.main_lin_map, R.id.main_lin_order, R.id.main_lin_car, R.id.main_lin_person};
        int[] icons = {R.id.main_img_map, R.id.main_img_order, R.id.main_img_car, R.id.main_img_person};
        int[] labels = {R.id.main_tv_map, R.id.main_tv_order, R.id.main_tv_car, R.id.main_tv_center};
        int[] selected = {R.drawable.btn_map_sel, R.drawable.btn_order_sel, R.drawable.btn_car_sel, R.drawable.btn_center_sel};
        Class<?>[] types = {MapFragment.class, OrderFragment.class, CarFragment.class, PersonFragment.class};
        // Visits each tab once and ends on the map tab, index 0.
        for (int tab : new int[]{2, 1, 3, 0}) {
            main.findViewById(buttons[tab]).performClick();
            // A condition that is already true idles the main looper once, so pending fragment
            // transactions commit.
            await(() -> true);
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                for (Class<?> type : types) {
                    if (type.isInstance(f)) {
                        // Every created tab fragment except the chosen one must be hidden.
                        assertEquals(f + " shown", type == types[tab], !f.isHidden());
                    }
                }
            }
            for (int i = 0; i < 4; i++) {
                // The chosen label is black and the others are #a8a8a8. Only the chosen icon uses
                // its selected drawable.
                assertEquals(i == tab ? Color.BLACK : Color.parseColor("#a8a8a8"),
                        ((TextView) main.findViewById(labels[i])).getCurrentTextColor());
                assertEquals(i == tab, shadowOf(((ImageView) main.findViewById(icons[i])).getDrawable()).getCreatedFromResId() == selected[i]);
            }
        }
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The first back press only shows the toast; the second finishes the screen.
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void permissionRequestsComeOneAtATime() {
        MainFragment main = loginNewAccount();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // The first request uses code 123.
        assertEquals(123, shadowOf(main).getLastRequestedPermission().requestCode);
        // An array of zeros means every permission was granted, since PERMISSION_GRANTED is 0.
        // Answering the request should lead to the next one, with code 1.
        main.onRequestPermissionsResult(123, asked, new int[asked.length]);
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
    }

    @Test
    public void anAdAnswerAfterTheScreenClosedShowsNoDialog() throws Exception {
        MainFragment main = loginNewAccount();
        // Waiting for the ad dialog first means the ad list has arrived before the handler is
        // replayed.
        dialogWith(main, R.id.ban_view);
        int shown = ShadowDialog.getShownDialogs().size();
        main.finish();
        java.lang.reflect.Field handler = MainFragment.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        ((android.os.Handler) handler.get(main)).sendEmptyMessage(1);   // as the ad list's answer does
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // An unchanged count means no dialog opened after finish.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void adBannerTapOpensThatAd() {
        MainFragment main = loginNewAccount();
        Banner banner = (Banner) dialogWith(main, R.id.ban_view).findViewById(R.id.ban_view);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        await(() -> true);
        pager.getChildAt(1).performClick();
        Intent intent = started(main, ADDetailActivity.class);
        ADBean.DataBean ad = (ADBean.DataBean) intent.getSerializableExtra("data");
        // The second page carries the ad whose image ends in /files/ad2.png.
        assertTrue(ad.getImages(), ad.getImages().endsWith("/files/ad2.png"));
        ADDetailActivity detail = Robolectric.buildActivity(ADDetailActivity.class, intent).setup().get();
        assertEquals("活动详情", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // The ad image loads asynchronously, so the test polls until a bitmap is set.
        await(() -> ((ImageView) detail.findViewById(R.id.img_ad)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void newerVersionOnServerShowsUpdateDialog() {
        // the installed app is older than the version data.json offers
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.dorvevex").versionCode = 0;
        MainFragment main = loginNewAccount();
        Dialog update = dialogWith(main, R.id.pro_bar);
        assertEquals("检测到最新版安装包，请更新!", ((TextView) update.findViewById(R.id.tv_content)).getText().toString());
        // After the check, MyApp.version must hold 1.
        assertEquals(1, MyApp.version);

        // 更新 downloads the file the server names and hands it to the installer
        CarFragmentTest.dropCachedRoots();
        update.findViewById(R.id.tv_sure).performClick();
        TextView content = update.findViewById(R.id.tv_content);
        await(() -> content.getText().toString().equals("下载完成"));
        // The downloaded APK must have the same length as the file the server serves.
        assertEquals(new java.io.File("stubs/server/files/dorvevex.apk").length(), new java.io.File(FileUtils.getPath(), FileUtils.APK_NAME).length());
        Intent install = shadowOf(main).getNextStartedActivity();
        // Other starts, such as permission requests, are skipped until the ACTION_VIEW install
        // intent.
        while (!Intent.ACTION_VIEW.equals(install.getAction())) {
            install = shadowOf(main).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed to the installer through the app's FileProvider authority.
        assertEquals("com.dorvevex.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void invitationCodeIsDrawnAsQrIntoMyIdPng() throws Exception {
        MainFragment main = loginNewAccount();
        String path = FileUtils.getIDPath("myid.png");
        // MyApp.img_path is set to the myid.png path once the QR image has been written; reading
        // it back must give the invitation code.
        await(() -> path.equals(MyApp.img_path));
        assertEquals(MyApp.userData.getInvitation_code(), MyIDTest.readQR(new File(path)));
    }
}
