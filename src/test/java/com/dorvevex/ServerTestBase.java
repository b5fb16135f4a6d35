package com.dorvevex;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dorvevex.fragment.MainFragment;
import com.dorvevex.http.HttpManager;
import com.dorvevex.utils.ShareUtils;
import com.dorvevex.view.LoginActivity;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app against the backend stand-in in stubs/server, started once on a free port of this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected static BackendServer server;
    private static final AtomicInteger phones = new AtomicInteger();

    @BeforeClass
    public static void startServer() {
        // The server is static: it starts once per JVM, and later test classes reuse it.
        if (server == null) {
            // Port 0 lets the system choose a free port.
            server = BackendServer.start(0);
        }
        // This runs for every class, even when the server already exists, so the property always
        // names the live port.
        System.setProperty("dorvevex.server", "http://127.0.0.1:" + server.getPort());
    }

    /** A phone number no test has used yet in this run. */
    protected static String newPhone() {
        // "1380" plus seven digits: counter + (nanoTime % 1000) * 1000. Counter 3 with nanos
        // ending 417 gives 13800417003. Numbers stay distinct within a run while the counter is
        // below 1000.
        return String.format("1380%07d", phones.incrementAndGet() + (int) (System.nanoTime() % 1000) * 1000);
    }

    /** Runs the main looper until the condition holds, as responses come in on RxJava's io threads. */
    protected static void await(Callable<Boolean> condition) {
        // A 15 s ceiling. Each pass drains the main looper, then sleeps 20 ms so the io threads
        // can deliver.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from the condition fails at once instead of being retried.
            throw new AssertionError(e);
        }
        fail("timed out waiting");
    }

    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Creates an account on the server as the register screen does: a code of type 1, then customer/reg. */
    protected static void createAccount(String phone, String password) {
        post("customer/get_andorid_validate_code", "pandaCarandoridPhone", phone, "pandaCarandoridType", "1");
        // lastCode is read right after the code request, so the two posts must stay in this order.
        post("customer/reg", "phone", phone, "validateCode", server.lastCode(phone), "password", password);
    }

    protected static String post(String path, String... fields) {
        return post(new OkHttpClient(), path, fields);
    }

    /** Set-up only: a POST in the logged-in app's session, sending the cookies it stored as the app does. */
    protected static String secPost(String path, String... fields) {
        // Each call uses a fresh client, so the session comes only from the cookies the
        // interceptor adds.
        return post(new OkHttpClient.Builder().addInterceptor(new HttpManager.ReadCookiesInterceptor()).build(), path, fields);
    }

    /** A form POST to the server through the given client (which may keep a session of its own). */
    protected static String post(OkHttpClient http, String path, String... fields) {
        FormBody.Builder body = new FormBody.Builder();
        // Fields come as name, value pairs. An odd count throws ArrayIndexOutOfBoundsException on
        // the last name.
        for (int i = 0; i < fields.length; i += 2) {
            body.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url("http://127.0.0.1:" + server.getPort() + "/front/" + path).post(body.build()).build();
        try {
            // The body is returned whatever the HTTP status; only I/O failures fail the test.
            return http.newCall(request).execute().body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in through LoginActivity and returns the MainFragment it opens. */
    protected static MainFragment login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_passwd)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        // A login that never opens MainFragment fails here after the 15 s wait.
        return next(login, MainFragment.class);
    }

    /** A new account, logged in. */
    protected static MainFragment loginNewAccount() {
        String phone = newPhone();
        createAccount(phone, "secret1");
        return login(phone, "secret1");
    }

    /** The next activity of the type started so far, passing over others (such as permission requests); null if none. */
    protected static Intent nextStarted(Activity from, Class<? extends Activity> type) {
        Intent intent;
        // Each call removes intents from the started queue, so the skipped ones are gone for later
        // calls.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Waits until the given activity starts one of the type. */
    protected static Intent started(Activity from, Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        // The one-element array lets the lambda hand the found intent out.
        await(() -> (found[0] = nextStarted(from, type)) != null);
        return found[0];
    }

    /** Starts the activity of that type that the given one starts, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    protected static boolean loggedOut() {
        // Logged out means the stored set in file cookie_1, key cookie_2, is empty or absent.
        return ShareUtils.getHashset(RuntimeEnvironment.getApplication(), "cookie_1", "cookie_2", new java.util.HashSet<String>()).isEmpty();
    }
}
