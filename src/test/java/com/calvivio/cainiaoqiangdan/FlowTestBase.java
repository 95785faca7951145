package com.calvivio.cainiaoqiangdan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import org.junit.After;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the user-flow tests; after each test it lets every reply land before the server stops. */
public abstract class FlowTestBase extends AppTestBase {

    @After
    public void settleReplies() throws InterruptedException {
        settle();
    }

    /** Runs the main looper until no request thread has been busy for 100 ms. */
    protected static void settle() throws InterruptedException {
        int[] quiet = {0};
        waitFor(() -> (quiet[0] = Thread.getAllStackTraces().keySet().stream().anyMatch(t ->
                "RequestTask".equals(t.getName()) && t.getState() == Thread.State.RUNNABLE) ? 0 : quiet[0] + 1) >= 10);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static void assertStarted(Activity from, Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
