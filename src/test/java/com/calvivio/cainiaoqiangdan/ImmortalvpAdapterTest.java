/*
 * Checks ImmortalvpAdapter on its own in a bare Activity. It covers the looping page count, which
 * banner fills each page, the dots, the jump from the first page, and that later builds replace
 * earlier ones. filled records the banner index passed to the fill callback for each page, in the
 * order the adapter fills them.
 */
package com.calvivio.cainiaoqiangdan;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.LinearLayout;

import com.galrarel.AutoScrollViewPager;
import com.galrarel.ImmortalvpAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ImmortalvpAdapterTest {
    private final List<Integer> filled = new ArrayList<>();

    /** Rule: n banners make n + 2 looping pages, the first page jumps to the last banner; rebuilds replace all. */
    @Test
    public void loopsAndRebuilds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity), dots = new LinearLayout(activity);
        AutoScrollViewPager pager = new AutoScrollViewPager(activity);
        root.addView(dots);
        // -1 is MATCH_PARENT; the pager gets 300 px of height so that it can lay out its pages.
        root.addView(pager, new LinearLayout.LayoutParams(-1, 300));
        activity.setContentView(root);
        ImmortalvpAdapter adapter = new ImmortalvpAdapter(activity);
        build(adapter, dots, 3);
        pager.setAdapter(adapter);
        // Three banners give pages [2, 0, 1, 2, 0]: the last banner copied in front, then the
        // three real ones, then the first banner copied at the end.
        assertEquals(asList(2, 0, 1, 2, 0), filled);
        assertEquals(5, adapter.getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(0, OrderScreensTest.chosenDot(dots));
        // Moving to 1 first makes the move to 0 a real page change, so the adapter sees the first
        // page selected.
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(0, false);
        // The jump to page 3, the real last banner, lands only after the main looper runs.
        shadowOf(getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(2, OrderScreensTest.chosenDot(dots));

        // build clears filled, so each list below holds only that rebuild's fills.
        build(adapter, dots, 2);
        adapter.notifyDataSetChanged();
        assertEquals(asList(1, 0, 1, 0), filled);
        assertEquals(asList(4, 2), asList(adapter.getCount(), dots.getChildCount()));
        build(adapter, dots, 0);
        adapter.notifyDataSetChanged();
        shadowOf(getMainLooper()).idle();
        assertEquals(asList(0, 0, 0), asList(adapter.getCount(), dots.getChildCount(), filled.size()));
    }

    private void build(ImmortalvpAdapter adapter, LinearLayout dots, int count) {
        filled.clear();
        adapter.setBtmCount(dots, R.layout.single_circleimg, count, R.mipmap.vp_unchoose, R.mipmap.vp_choose, 10);
        adapter.initViewList(count, R.layout.vp_item_banner_mainfg, (view, position) -> filled.add(position));
    }
}
