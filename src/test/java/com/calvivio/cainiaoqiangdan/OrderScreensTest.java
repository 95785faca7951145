/*
 * Drives MainActivity, its order fragments, the city picker and the order detail screen with the
 * same clicks and drags a user makes. It then compares what the views show with the seeded server
 * data. The start helper waits for the launch replies, and frag finds fragments nested in pagers.
 * column, rows, chosenDot and shownColour read the lists, detail rows, banner dots and banner
 * pictures without depending on what is on screen. Real draw traversals are switched on for each
 * test and off after it.
 */
package com.calvivio.cainiaoqiangdan;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static java.util.Collections.nCopies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.calvivio.cainiaoqiangdan.constance.UserData;
import com.calvivio.cainiaoqiangdan.ui.activity.DetailActivity;
import com.calvivio.cainiaoqiangdan.ui.activity.MainActivity;
import com.calvivio.cainiaoqiangdan.ui.activity.WebviewActivity;
import com.calvivio.cainiaoqiangdan.ui.fragment.MainFgLoanAll;
import com.calvivio.cainiaoqiangdan.ui.fragment.MainFgLoanning;
import com.calvivio.cainiaoqiangdan.ui.fragment.MainFragment;
import com.calvivio.cainiaoqiangdan.view.swiperefresh.RefreshLayout;
import com.fenrevio.citylist.hccitylist.ChooseCityActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/** Drawn as on a screen, so that pager scrolls and view animations run to their end. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderScreensTest extends AppTestBase {
    @Before
    public void drawFrames() {
        ShadowView.setUseRealDrawTraversals(true);
    }

    @After
    public void stopDrawing() {
        // The draw switch is static Robolectric state, so it is reset after each test to keep
        // other test classes unaffected.
        ShadowView.setUseRealDrawTraversals(false);
    }

    /** Job 1: the start shows the server's orders, the bottom tabs switch pages, back twice leaves. */
    @Test
    public void startTabsAndBackTwice() throws Exception {
        MainActivity a = start();
        List<String> shown = visibleTexts(a.getWindow().getDecorView());
        assertTrue(shown.containsAll(asList("全国", "姓名:王女士", "额度:50000", "姓名:李先生")));
        ViewPager pages = a.findViewById(R.id.viewpager);
        int[] tabs = {R.id.ll_0, R.id.ll_1, R.id.ll_2}, labels = {R.id.tv_1, R.id.tv_2, R.id.tv_3};
        int[] icons = {R.id.img_1, R.id.img_2, R.id.img_3};
        // Tabs are pressed in the order 2, 1, 0 so that every press moves to a different page.
        // Each pass checks that only tab i's label and icon are selected.
        for (int i : new int[] {2, 1, 0}) {
            a.findViewById(tabs[i]).performClick();
            assertEquals(i, pages.getCurrentItem());
            for (int j = 0; j < 3; j++) {
                assertEquals(i == j, a.findViewById(labels[j]).isSelected());
                assertEquals(i == j, a.findViewById(icons[j]).isSelected());
            }
        }
        assertTrue(visibleTexts(a.getWindow().getDecorView()).contains("姓名:王女士"));
        back(a);
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // After 2100 ms the next press again only warns, and the press right after it closes the
        // activity.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        back(a);
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
    }

    /** Job 2: a pull-up appends page 2, a pull-down reloads page 1, a city without orders says so. */
    @Test
    public void allOrdersPagingRefreshAndEmptyCity() throws Exception {
        MainActivity a = start();
        Fragment all = frag(a, MainFgLoanAll.class);
        ListView lv = view(all, R.id.lv);
        View swipe = view(all, R.id.swipe_container);
        // Row 9 is the last of the ten loaded rows, so the upward drag can load more.
        lv.setSelection(9);
        shadowOf(getMainLooper()).idle();
        // Dragging from y 600 to y 200 is the pull-up that asks for page 2.
        RefreshLayoutTest.pull(swipe, 600, 200);
        // The count is eleven right away, ten rows plus one extra row while page 2 loads, and
        // twenty once the page arrives.
        assertEquals(11, lv.getCount());
        waitFor(() -> lv.getCount() == 20);
        // Row 10 is the first row of page 2.
        assertEquals("姓名:徐女士", column(lv, R.id.tv_name).get(10));
        lv.setSelection(0);
        shadowOf(getMainLooper()).idle();
        // Back at the top, dragging from 100 to 900 is the pull-down that reloads page 1. The wait
        // also requires the refresh indicator to have stopped.
        RefreshLayoutTest.pull(swipe, 100, 900);
        waitFor(() -> lv.getCount() == 10 && !((RefreshLayout) swipe).isRefreshing());
        assertEquals("姓名:王女士", column(lv, R.id.tv_name).get(0));

        // Both lists reload for a city the seed has no orders for, and both show the same empty
        // message.
        chooseCity(a, "苏州");
        String empty = "当前城市 (苏州) 没有贷款信息...";
        TextView none = view(all, R.id.tv_noinfo), noneOpen = view(frag(a, MainFgLoanning.class), R.id.tv_noinfo);
        waitFor(() -> empty.equals(none.getText().toString()) && empty.equals(noneOpen.getText().toString()));
        assertTrue(none.isShown());
        assertEquals(0, lv.getCount());
    }

    /** Job 3: 抢单中 lists only open orders; the tab strip and the inner pager follow each other. */
    @Test
    public void openOrdersTabAndTabStrip() throws Exception {
        MainActivity a = start();
        ListView all = view(frag(a, MainFgLoanAll.class), R.id.lv);
        ListView open = view(frag(a, MainFgLoanning.class), R.id.lv);
        // Row 4 of the full list is a finished order, while every row of the open list must be
        // open.
        assertEquals("已结束", column(all, R.id.tv_status).get(4));
        // Self-employed, sole-trader and business-owner rows read income and flow from their own fields.
        assertEquals(asList("月收入", "年流水", "年流水"), column(all, R.id.tv_cardmoneytop).subList(3, 6));
        assertEquals(asList("8000", "30-50万", "50-70万"), column(all, R.id.tv_month_money).subList(3, 6));
        assertEquals(nCopies(10, "抢单中"), column(open, R.id.tv_status));
        assertEquals(asList("姓名:王女士", "姓名:李先生", "姓名:张女士", "姓名:刘先生", "姓名:杨先生", "姓名:黄女士",
                "姓名:赵先生", "姓名:吴女士", "姓名:周女士", "姓名:徐女士"), column(open, R.id.tv_name));

        ViewPager inner = a.findViewById(R.id.innervp);
        View strip = a.findViewById(R.id.magic_indicator);
        TextView allTitle = find(strip, "全部单"), openTitle = find(strip, "抢单中");
        int red = a.getResources().getColor(R.color.red_orange_color);
        // Clicking a strip title moves the inner pager, and setting the pager moves the title
        // colours back, so both directions are checked.
        openTitle.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, inner.getCurrentItem());
        // The chosen title shows red_orange_color and the other shows Color.GRAY.
        assertEquals(asList(Color.GRAY, red), asList(allTitle.getCurrentTextColor(), openTitle.getCurrentTextColor()));
        inner.setCurrentItem(0);
        shadowOf(getMainLooper()).idle();
        assertEquals(asList(red, Color.GRAY), asList(allTitle.getCurrentTextColor(), openTitle.getCurrentTextColor()));
    }

    /** Job 4: a hot city, a searched city and a city row come back; the lists reload; a restart keeps it. */
    @Test
    public void cityPickerReloadsAndKeepsTheCity() throws Exception {
        MainActivity a = start();
        a.findViewById(R.id.ll_city).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        // Three picker instances are built from the same Intent, one for each way of choosing a
        // city.
        ChooseCityActivity c = Robolectric.buildActivity(ChooseCityActivity.class, pick).setup().get();
        c.findViewById(com.fenrevio.citylist.R.id.tv_beijing).performClick();
        // The Beijing result is kept and fed to MainActivity later.
        Intent beijing = picked(c, "北京");

        c = Robolectric.buildActivity(ChooseCityActivity.class, pick).setup().get();
        ((EditText) c.findViewById(com.fenrevio.citylist.R.id.input_search_query)).setText("深");
        ListView found = c.findViewById(com.fenrevio.citylist.R.id.lv_search);
        // The search list fills later, so the test waits until it shows exactly one row.
        waitFor(() -> found.getVisibility() == View.VISIBLE && found.getChildCount() == 1);
        assertEquals("深圳", texts(found.getChildAt(0)));
        found.performItemClick(found.getChildAt(0), 0, 0);
        picked(c, "深圳");

        c = Robolectric.buildActivity(ChooseCityActivity.class, pick).setup().get();
        ListView cities = c.findViewById(com.fenrevio.citylist.R.id.lv_city);
        View index = c.findViewById(com.fenrevio.citylist.R.id.touchview);
        TextView letter = c.findViewById(com.fenrevio.citylist.R.id.tv_center);
        // y = height × 17.5 / 23 is the middle of the eighteenth of 23 equal bands on the index
        // strip, which the assertions below show is S.
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, index.getHeight() * 17.5f / 23, 0));
        shadowOf(getMainLooper()).idle();
        assertTrue(letter.isShown());
        assertEquals("S", letter.getText().toString());
        // Touching the index scrolls the list so that its first visible child is the S header and
        // the next is the first S city.
        assertEquals("S", texts(cities.getChildAt(0)));
        assertEquals("上海", texts(cities.getChildAt(1)));
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 0, 0));
        assertFalse(letter.isShown());
        // The position adds the first visible position because the list has scrolled.
        cities.performItemClick(cities.getChildAt(1), cities.getFirstVisiblePosition() + 1, 0);
        picked(c, "上海");

        // Only now does MainActivity receive a result, the Beijing one picked first.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, beijing);
        assertBeijing(a);
        // Clearing the in-memory city and rerunning Application.onCreate makes the next start read
        // the city back from where it was kept.
        UserData.mainCity = null;
        RuntimeEnvironment.getApplication().onCreate();
        assertBeijing(start());
        Intent reload = new Intent(MainFgLoanAll.ACTION);
        // Building and destroying one more MainActivity must leave the number of receivers for the
        // reload broadcast unchanged.
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(reload).size();
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(reload).size());
    }

    /** Job 5: a tapped row opens its order's detail, occupation rows read from their own fields. */
    @Test
    public void orderDetailShowsFieldsAndOccupationRows() throws Exception {
        MainActivity a = start();
        ListView lv = view(frag(a, MainFgLoanAll.class), R.id.lv);
        DetailActivity d = detail(a, lv, 0);
        // Row 0 is a student order, and the detail fields and occupation rows come from its own
        // record.
        assertEquals(asList("王女士", "50000", "12个月", "45", "22-26岁", "女", "深圳", "湖北武汉", "职业信息 : 学生"),
                texts(d, R.id.tv_name, R.id.tv_loan_money, R.id.tv_loan_term, R.id.tv_order_price, R.id.tv_age,
                        R.id.tv_sex, R.id.tv_work_city, R.id.tv_home_city, R.id.tv_idenfity));
        Map<String, String> rows = rows(d);
        assertEquals(asList("北京工业大学", "统招全日制五年本科", "大三"), asList(rows.get("就读学校"), rows.get("学制"), rows.get("年级")));
        // Row 8 is an office-worker order, whose rows use other labels.
        d = detail(a, lv, 8);
        assertEquals("职业信息 : 上班族", ((TextView) d.findViewById(R.id.tv_idenfity)).getText().toString());
        rows = rows(d);
        assertEquals(asList("连续1年", "2014年", "其他", "6-11个月"),
                asList(rows.get("社保缴纳"), rows.get("毕业时间"), rows.get("学历"), rows.get("工作年限")));
    }

    /** Job 6: the server's banners loop both ways with their dots, scroll by themselves and open their url. */
    @Test
    public void bannerLoopsScrollsAndOpensItsUrl() throws Exception {
        MainActivity a = start();
        Fragment all = frag(a, MainFgLoanAll.class);
        ViewPager banner = view(all, R.id.vp_auto_mainfg);
        LinearLayout dots = view(all, R.id.ll_btm_container);
        // One simulated second lets the pager settle before the checks.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Three banners give five looping pages; the first real page is 1, shown with dot 0.
        assertEquals(5, banner.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(1, banner.getCurrentItem());
        assertEquals(0, chosenDot(dots));
        waitFor(() -> shownColour(current(banner)) == 0xFF296DD6);   // the server's picture, not the placeholder
        current(banner).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.orders.example/news/1", web.getStringExtra("webUrl"));
        assertEquals("新手抢单指南", web.getStringExtra("webTitle"));

        // Page 3 is the third banner, and clicking it starts nothing.
        banner.setCurrentItem(3, false);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, chosenDot(dots));
        current(banner).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        // Page 4 is the copy of the first banner, so the pager jumps back to page 1 and dot 0.
        banner.setCurrentItem(4, false);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, banner.getCurrentItem());
        assertEquals(0, chosenDot(dots));
        // Three idle seconds trigger one automatic scroll, from page 1 to page 2 and from dot 0 to
        // dot 1.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, banner.getCurrentItem());
        assertEquals(1, chosenDot(dots));
    }

    /** Launches MainActivity and waits for the three replies of its start. */
    static MainActivity start() throws Exception {
        // Clearing the recorded toasts means showedToast below only sees this launch.
        ShadowToast.reset();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView all = view(frag(a, MainFgLoanAll.class), R.id.lv), open = view(frag(a, MainFgLoanning.class), R.id.lv);
        // The two list replies show up as rows, and the third reply shows up as the toast it
        // causes.
        waitFor(() -> all.getCount() > 0 && open.getCount() > 0 && ShadowToast.showedToast("登录已失效"));
        return a;
    }

    static void back(Activity a) {
        // Sends only a key-down event, straight to onKeyDown.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    static void chooseCity(MainActivity a, String city) {
        a.findViewById(R.id.ll_city).performClick();
        // Skips the picker screen: the next started Intent gets an OK result that carries the city
        // extra directly.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("city", city));
    }

    static Intent picked(Activity c, String city) {
        assertTrue(c.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        assertEquals(city, shadowOf(c).getResultIntent().getStringExtra("city"));
        // The result Intent is returned so that it can be fed back to MainActivity later.
        return shadowOf(c).getResultIntent();
    }

    static void assertBeijing(MainActivity a) throws Exception {
        TextView city = view(frag(a, MainFragment.class), R.id.tv_city);
        ListView all = view(frag(a, MainFgLoanAll.class), R.id.lv), open = view(frag(a, MainFgLoanning.class), R.id.lv);
        // Five is the number of seeded Beijing orders, and the wait ends once both lists have
        // reloaded to that count.
        waitFor(() -> all.getCount() == 5 && open.getCount() == 5);
        assertEquals("北京", city.getText().toString());
        assertEquals(nCopies(5, "北京"), column(all, R.id.tv_city));
        assertEquals(nCopies(5, "北京"), column(open, R.id.tv_city));
    }

    static DetailActivity detail(MainActivity a, ListView lv, int position) throws Exception {
        // setSelection scrolls the row into view. ListView children are only the visible rows, so
        // the index subtracts getFirstVisiblePosition.
        lv.setSelection(position);
        shadowOf(getMainLooper()).idle();
        lv.getChildAt(position - lv.getFirstVisiblePosition()).performClick();
        DetailActivity d = Robolectric.buildActivity(DetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ViewGroup rows = d.findViewById(R.id.ll_identify);
        // The detail reply fills the occupation rows, so the wait makes sure they exist.
        waitFor(() -> rows.getChildCount() > 0);
        return d;
    }

    /** The detail's occupation rows, label to value. */
    static Map<String, String> rows(DetailActivity d) {
        ViewGroup rows = d.findViewById(R.id.ll_identify);
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // A repeated label keeps the last row's value.
            map.put(((TextView) row.findViewById(R.id.tv_type)).getText().toString(),
                    ((TextView) row.findViewById(R.id.tv_credit)).getText().toString());
        }
        return map;
    }

    static int chosenDot(LinearLayout dots) {
        int chosen = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            ImageView dot = (ImageView) dots.getChildAt(i);
            // A dot is chosen when its drawable was created from vp_choose. A second chosen dot
            // fails the test, and no chosen dot gives -1.
            if (shadowOf(dot.getDrawable()).getCreatedFromResId() == R.mipmap.vp_choose) {
                assertEquals(-1, chosen);
                chosen = i;
            }
        }
        return chosen;
    }

    /** The top-left colour of the picture that Glide put on a banner page, 0 while it shows none. */
    static int shownColour(View page) {
        Drawable d = ((ImageView) page.findViewById(R.id.auto_vp_img)).getDrawable();
        if (d instanceof TransitionDrawable) {
            // During Glide's cross-fade, the new picture is layer 1 of the TransitionDrawable.
            d = ((TransitionDrawable) d).getDrawable(1);
        }
        // Any drawable that is not a Glide bitmap, such as the placeholder, gives 0.
        return d instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) d).getBitmap().getPixel(0, 0) : 0;
    }

    /** The banner page in view. */
    static View current(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge equals the pager's scroll offset is the one filling the
            // pager. In mid-scroll no page matches and the test fails.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page in view");
    }

    /** The fragment of that type, looked for in the activity and then in each fragment's own pages. */
    static <T extends Fragment> T frag(FragmentActivity a, Class<T> type) {
        // A copy of the list is searched breadth-first and grows as each fragment's child
        // fragments are appended, so pages inside pagers are reached.
        List<Fragment> all = new ArrayList<>(a.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) {
                return type.cast(all.get(i));
            }
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        // No match fails the test with the type's simple name.
        throw new AssertionError(type.getSimpleName());
    }

    static <T extends View> T view(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    /** The text of one view of each row, as the list's adapter draws the rows. */
    static List<String> column(ListView lv, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // getView with a null convert view inflates every row, so rows off screen are read too
            // and scrolling does not matter.
            texts.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString());
        }
        return texts;
    }

    static List<String> texts(Activity a, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(((TextView) a.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** All texts under a view, joined by spaces. */
    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            // A space is added only between non-empty parts, so "" followed by "S" gives "S".
            all.append(all.length() > 0 && !t.isEmpty() ? " " : "").append(t);
        }
        return all.toString();
    }

    static TextView find(View root, String text) {
        // Searches depth-first and returns the first TextView whose whole text matches, or null.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView hit = find(((ViewGroup) root).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }
}
