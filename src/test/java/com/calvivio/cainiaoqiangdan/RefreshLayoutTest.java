/*
 * Checks RefreshLayout's pull-up-to-load rule on a bare ListView of 50 rows, counting onLoad calls
 * in loads. pull builds the synthetic finger drag, and OrdersTest reuses it to start a load on
 * 我的抢单.
 */
package com.calvivio.cainiaoqiangdan;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calvivio.cainiaoqiangdan.view.swiperefresh.RefreshLayout;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The fixed screen qualifiers keep 50 rows taller than the list, so there is a top and an end to
 * scroll between.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class RefreshLayoutTest {
    /**
     * The OnLoadListener increments this, and each assertion compares it with the number of loads
     * expected so far.
     */
    private int loads;

    /** Rule: a pull up with the list at its end loads once and shows the footer until setLoading(false). */
    @Test
    public void pullUpAtTheEndLoadsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshLayout layout = new RefreshLayout(activity);
        ListView lv = new ListView(activity);
        lv.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                Collections.nCopies(50, "row")));
        layout.addView(lv);
        activity.setContentView(layout);
        layout.setOnLoadListener(() -> loads++);
        shadowOf(getMainLooper()).idle();

        // At the top of the list, a pull up starts no load.
        pull(layout, 600, 200);
        assertEquals(0, loads);
        lv.setSelection(49);
        shadowOf(getMainLooper()).idle();
        // At the end of the list, a 10-pixel move still does not count as a pull.
        pull(layout, 600, 590);
        assertEquals(0, loads);
        // A full 400-pixel pull at the end loads once and adds the footer, which the adapter shows
        // at position 50, right after the rows.
        pull(layout, 600, 200);
        assertEquals(1, loads);
        assertEquals(1, lv.getFooterViewsCount());
        assertEquals("正在加载...", OrderScreensTest.texts(lv.getAdapter().getView(50, null, lv)));
        // While a load is running, scrolling onto the footer and pulling again must not start a
        // second load.
        lv.setSelection(50);
        shadowOf(getMainLooper()).idle();
        pull(layout, 600, 200);
        assertEquals(1, loads);
        // setLoading(false) removes the footer and re-arms the layout, so the next pull loads
        // again. A downward drag from 200 to 600 never loads.
        layout.setLoading(false);
        assertEquals(0, lv.getFooterViewsCount());
        shadowOf(getMainLooper()).idle();
        pull(layout, 600, 200);
        assertEquals(2, loads);
        layout.setLoading(false);
        pull(layout, 200, 600);
        assertEquals(2, loads);
    }

    /** A finger drag over the view: down at fromY, three moves, up at toY. */
    static void pull(View view, int fromY, int toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // The three moves land a third, two thirds and all of the way, at times 10, 20 and 30.
        // pull(v, 600, 200) moves to about 466.7, 333.3 and 200, using float math so nothing is
        // rounded.
        for (int i = 1; i <= 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 3f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
