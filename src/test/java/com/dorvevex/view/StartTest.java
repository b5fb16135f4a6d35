/*
 * Checks how the app starts, without a server. On a first run, WelcomeActivity starts the push-id
 * service and then the agreement screen, and agreeing stores a flag and opens the login. On later
 * runs, the welcome screen opens the login only after a delay. The tests read and write stored
 * flags through ShareUtils under the same file and key names the app uses.
 */
package com.dorvevex.view;

import android.content.Context;
import android.content.Intent;

import com.dorvevex.MyApp;
import com.dorvevex.R;
import com.dorvevex.utils.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: MyApp, then WelcomeActivity on to the agreement or the login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunGoesThroughAgreementToLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        MyApp.jpush_id = "";
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // with no push id known yet, MyService is started and stores the id JPush gave the device
        Intent service = shadowOf(welcome).getNextStartedService();
        // The service is built from the intent the welcome screen started and given one start
        // command (flags 0, start id 1). That start command is where the service is expected to
        // store the id.
        Robolectric.buildService(com.dorvevex.receiver.MyService.class, service).create().startCommand(0, 1);
        assertFalse(ShareUtils.getString(welcome, "jg_id", "jg_id2", "").isEmpty());
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(FirstAgreementActivity.class.getName(), next.getComponent().getClassName());

        FirstAgreementActivity agreement = Robolectric.buildActivity(FirstAgreementActivity.class, next).setup().get();
        // Agreeing must save the first_login flag, start the login, and leave both the agreement
        // and welcome screens finishing.
        agreement.findViewById(R.id.tv_agree).performClick();
        assertTrue(ShareUtils.getBoolean(agreement, "first_login", "first_login1", false));
        assertEquals(LoginActivity.class.getName(), shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());
        assertTrue(agreement.isFinishing());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void laterStartOpensLoginAfterDelay() {
        Context context = RuntimeEnvironment.getApplication();
        // With first_login already true, the welcome screen skips the agreement.
        ShareUtils.saveBoolean(context, "first_login", "first_login1", true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Nothing is started at once. The login appears only after the main looper has been run
        // three seconds ahead.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
