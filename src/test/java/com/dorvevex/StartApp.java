/*
 * Walks a chain of screens, starting from the package's launch intent. Each step builds and sets
 * up the activity, prints its visible non-empty texts, idles the main looper for up to five
 * seconds so delayed starts can fire, then follows the next intent that activity started. The walk
 * ends after start.screens steps (5 by default) or when no activity was started.
 */
package com.dorvevex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would: Robolectric creates the manifest's application, then this opens its launcher
 * activity and every activity that one starts, printing the texts each screen shows. Not a test: run it with
 * {@code mvn test -Dtest=StartApp} (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dorvevex");
        for (int i = 0; i < Integer.getInteger("start.screens", 5) && intent != null; i++) {
            // classOf needs an explicit component in the intent; an implicit intent would fail in
            // getComponent.
            Activity activity = Robolectric.buildActivity(classOf(intent), intent).setup().get();
            System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
            print(activity.getWindow().getDecorView(), "  ");
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            // Robolectric hands back queued starts oldest first, so only the first activity each
            // screen launched is followed.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText and Button extend TextView, so typed text and button labels print too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children keep the parent's indent, so the output is a flat list rather than a
                // tree.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
