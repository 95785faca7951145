package com.calvivio.cainiaoqiangdan.account;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.calvivio.cainiaoqiangdan.AppTestBase;

import org.robolectric.shadows.ShadowToast;

/** Helpers of the account-screen tests. */
abstract class ScreenTestBase extends AppTestBase {

    /** Waits until no request thread is busy and the main looper has delivered every reply. */
    static void settle() throws InterruptedException {
        for (int quiet = 0; quiet < 2; ) {
            Thread.sleep(30);
            waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(
                    t -> t.getName().equals("RequestTask") && t.getState() == Thread.State.RUNNABLE));
            quiet = shadowOf(getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(getMainLooper()).idle();
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
