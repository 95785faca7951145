/*
 * Gives the Robolectric tests a per-test OrderServer seeded from stubs/server/seed.txt, plus
 * shared helpers. waitFor drives the main looper while request threads run, and settle uses it to
 * let requests drain before the server stops. The remaining helpers type, click, read texts and
 * walk the view tree. The qualifiers fix a 360 by 720 dp screen at xhdpi, which is 720 by 1440 px.
 */
package com.calvivio.cainiaoqiangdan;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivio.cainiaoqiangdan.constance.UserData;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.OrderServer;

/**
 * Runs each test against a fresh backend stand-in on the port the build hands the app through
 * http.proxyPort (http.proxyHost=127.0.0.1), so the app's own URLs reach it; every reply lands
 * before the server stops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public abstract class AppTestBase {
    /**
     * VERIFIED is a seeded account that the subclasses log in with.
     */
    protected static final String VERIFIED = "13800000001";
    protected static final String UNVERIFIED = "13800000002";
    protected OrderServer server;

    @Before
    public void startServer() throws Exception {
        server = new OrderServer(Paths.get("stubs/server/seed.txt"));
        server.start(Integer.getInteger("http.proxyPort"));
    }

    @After
    public void stopServer() throws InterruptedException {
        settle();
        server.stop();
    }

    /** Runs the main looper until the condition holds: replies come from the request threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10 s of wall time and is checked after each poll, so the condition gets
        // one last try once it passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs the tasks that request threads have posted to the main looper; without it
            // their replies would never reach the views.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            // The 10 ms sleep gives the request threads time to run between polls.
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until no request thread has been busy for 100 ms. */
    protected static void settle() throws InterruptedException {
        // A one-element array lets the lambda keep a counter across polls.
        int[] quiet = {0};
        // Each poll with no RUNNABLE thread named RequestTask adds one, and any busy poll resets
        // the count to 0. Ten quiet polls about 10 ms apart make roughly 100 ms.
        waitFor(() -> (quiet[0] = Thread.getAllStackTraces().keySet().stream().anyMatch(t ->
                "RequestTask".equals(t.getName()) && t.getState() == Thread.State.RUNNABLE) ? 0 : quiet[0] + 1) >= 10);
    }

    protected static String toast() {
        // Returns the text of the latest Toast recorded by Robolectric's shadow.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void assertStarted(Activity from, Class<?> screen) {
        // Reads and consumes the next started-activity Intent, so a second call sees the one after
        // it.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** Logs a seeded account in as LoginActivity would with the server's user JSON. */
    protected void loginAs(String mobile) throws Exception {
        UserData.getInstance().login(new JSONObject().put("token", server.userToken(mobile))
                .put("mobile_no", mobile).put("status", server.userStatus(mobile))
                .put("balance", server.userBalance(mobile)));
    }

    /** The texts a user sees: shown TextViews with a part inside the window. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view, or one clipped out of the window, drops its whole subtree, children
        // included.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The walk is depth-first, parents before children, in child order.
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
