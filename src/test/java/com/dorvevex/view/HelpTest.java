/*
 * Checks that the help, user-agreement and first-run agreement screens load the expected pages
 * into their WebView. The help screen opens from the main screen and from person-tab row 2, and
 * the agreement opens from row 3. The first-run agreement is reached through the activity the
 * welcome screen starts. Pages are read from the WebView shadow's last loaded URL, so no content
 * is rendered.
 */
package com.dorvevex.view;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dorvevex.R;
import com.dorvevex.ServerTestBase;
import com.dorvevex.fragment.MainFragment;
import com.dorvevex.fragment.PersonFragment;
import com.dorvevex.fragment.PersonFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h1000dp")
public class HelpTest extends ServerTestBase {

    private static String page(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void helpAndAgreementLoadTheirPages() {
        MainFragment main = loginNewAccount();
        main.findViewById(R.id.lin_help).performClick();
        assertEquals("http://api.washcar.example/front/customer/help_center?type=1", page(next(main, HelpActivity.class)));
        PersonFragment person = PersonFragmentTest.personTab(main);
        PersonFragmentTest.tapRow(person, 2);
        assertEquals("http://api.washcar.example/front/customer/help_center?type=1", page(next(main, HelpActivity.class)));
        PersonFragmentTest.tapRow(person, 3);
        assertEquals("http://api.shine-wash.example/front/aggrement?channel=customer", page(next(main, AgreementActivity.class)));
    }

    @Test
    public void firstRunAgreementLoadsItsPage() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The welcome screen's next intent is replayed into the agreement activity so that the
        // page loads from the extras the welcome screen set.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals("http://api.washcar.example/front/aggrement?channel=customer",
                page(Robolectric.buildActivity(FirstAgreementActivity.class, next).setup().get()));
    }
}
