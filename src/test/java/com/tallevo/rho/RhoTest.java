package com.tallevo.rho;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallevo.rho.stub.StubServer;
import com.tallevo.rho.ui.Main3Activity;
import com.tallevo.rho.utilities.Common;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;

/** Base of the app's tests: one replacement server for the JVM, the base-URL setting pointed at it, and helpers that run the main looper. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class RhoTest {
    protected static final StubServer SERVER = StubServer.start(0);
    static { System.setProperty("rho.server", SERVER.url()); }

    /** Lets answers still on their way land in the test that asked, not the next; then starts Glide afresh (it keeps the first test's application). */
    @After
    public void settle() {
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            try {
                waitFor("answers on their way", () -> System.currentTimeMillis() > end);
            } catch (RuntimeException lateAnswerForAScreenLeft) {
                // the test is over; its screens are gone
            }
        }
        Glide.tearDown();
    }

    /** Runs main-looper tasks (and lets the clock move when idle) until cond holds, or fails after a while. */
    protected static void waitFor(String what, Callable<Boolean> cond) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!Boolean.TRUE.equals(cond.call())) {
                if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
                ShadowPausedLooper looper = (ShadowPausedLooper) Shadows.shadowOf(android.os.Looper.getMainLooper());
                if (looper.isIdle()) {
                    ShadowSystemClock.advanceBy(Duration.ofMillis(20));
                    Thread.sleep(5);
                } else looper.runOneTask();
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The next activity started by from, created and resumed. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(type.getSimpleName() + " started", () -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(type.getName()))
            fail("expected " + type.getName() + ", got " + intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Creates, resumes and shows the activity without idling the main looper, which the dashboard's strip keeps busy. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().postResume().get();
        try {
            activity.getWindow().getAttributes().type = android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
            java.lang.reflect.Field decor = Activity.class.getDeclaredField("mDecor");
            decor.setAccessible(true);
            decor.set(activity, activity.getWindow().getDecorView());
            java.lang.reflect.Method makeVisible = Activity.class.getDeclaredMethod("makeVisible");
            makeVisible.setAccessible(true);
            makeVisible.invoke(activity);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return activity;
    }

    /** The main screen of a logged-in user (a saved token), started. */
    protected static Main3Activity loggedIn() {
        Common.sharedInsance.saveStringPreference("t", RuntimeEnvironment.getApplication(), "access_token");
        Common.sharedInsance.saveBooleanPreference(true, RuntimeEnvironment.getApplication(), "loggedin");
        return start(Main3Activity.class, null);
    }

    /** The main screen of a logged-in user, once the dashboard lists the positions. */
    protected static Main3Activity dashboard() {
        Main3Activity m = loggedIn();
        waitFor("dashboard", () -> texts(m.getWindow().getDecorView()).contains("AAPL"));
        return m;
    }

    /** The replacement server's own answer to a call (form: an urlencoded body, or null). */
    protected static String http(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER.url() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Accept", "application/json");
        if (form != null) { c.setDoOutput(true); c.getOutputStream().write(form.getBytes()); }
        return new Scanner(c.getInputStream()).useDelimiter("\\A").next();
    }

    /** Every shown text under view. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }
}
