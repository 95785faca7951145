/*
 * Drives the order detail and 我的抢单 screens end to end against OrderServer, checking both what the
 * user sees and what the server stores. openDetail builds a DetailActivity for one order id and
 * waits for its data, and grabOrder walks one detail screen through a guest, an unverified and a
 * verified user, then an order the balance can't cover, then a stopped server. myOrdersAndLoadMore
 * reaches the list through the ll_1 tab via myOrders, reads row names with names, and swaps in a
 * server seeded so the verified user owns orders. Each server.stop() comes last in its phase,
 * because every request after it fails with 网络异常.
 */
package com.calvivio.cainiaoqiangdan;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivio.cainiaoqiangdan.constance.UserData;
import com.calvivio.cainiaoqiangdan.ui.activity.DetailActivity;
import com.calvivio.cainiaoqiangdan.ui.activity.IdenfityActivity;
import com.calvivio.cainiaoqiangdan.ui.activity.LoginActivity;
import com.calvivio.cainiaoqiangdan.ui.activity.MainActivity;
import com.calvivio.cainiaoqiangdan.ui.activity.RechargeActivity;
import com.calvivio.cainiaoqiangdan.ui.fragment.SecondFragment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.OrderServer;

public class OrdersTest extends AppTestBase {

    /**
     * Returns once no_info is GONE, which is the sign used here that the order's details arrived.
     * The network-failure case at the end of grabOrder builds its DetailActivity directly instead
     * of calling this.
     */
    private DetailActivity openDetail(String orderId) throws InterruptedException {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("orderId", orderId)).setup().get();
        waitFor(() -> detail.findViewById(R.id.no_info).getVisibility() == View.GONE);
        return detail;
    }

    /** Job 6: grabbing as guest, unverified, verified with money and verified without enough. */
    @Test
    public void grabOrder() throws Exception {
        DetailActivity detail = openDetail("1001");
        click(detail, R.id.start_order);
        assertEquals("请先登录", toast());
        assertStarted(detail, LoginActivity.class);
        // The same detail screen is kept across logins, so each click is retried with the new user
        // state rather than on a fresh screen.
        loginAs(UNVERIFIED);
        click(detail, R.id.start_order);
        assertEquals("请先通过实名认证", toast());
        assertStarted(detail, IdenfityActivity.class);

        loginAs(VERIFIED);
        click(detail, R.id.start_order);
        TextView phone = detail.findViewById(R.id.tv_phone);
        // The phone number appears only after the grab succeeds, so waiting for it puts the
        // balance checks after the server's reply.
        waitFor(() -> "13910001357".equals(phone.getText().toString()));
        // 55 is what the verified user has left after order 1001 is charged, both in the cached
        // UserData and on the server. RulesTest sees the same change from 100 to 55.
        assertEquals("55", UserData.getInstance().getBlance());
        assertEquals("55", server.userBalance(VERIFIED));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("抢单成功", ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        // Confirming the success dialog dials the order's number, which is checked as an
        // ACTION_CALL intent with a tel: Uri.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13910001357", call.getDataString());
        // The server must end with 1001 in status "2". The wait allows that write to land after
        // the UI steps.
        waitFor(() -> "2".equals(server.orderStatus("1001")));

        // Order 1003 costs more than the 55 left, so the grab is refused before any charge: the
        // recharge screen opens and the server balance is still 55.
        DetailActivity dear = openDetail("1003");
        click(dear, R.id.start_order);
        waitFor(() -> "余额不足,请充值".equals(toast()));
        assertStarted(dear, RechargeActivity.class);
        assertEquals("55", server.userBalance(VERIFIED));

        // With the server stopped, just opening a detail screen, without openDetail's wait, must
        // end in the 网络异常 toast.
        server.stop();
        Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("orderId", "1002")).setup();
        waitFor(() -> "网络异常".equals(toast()));
    }

    /**
     * Switches to the ll_1 tab and returns the root view of the SecondFragment it shows. If no
     * such fragment is attached, the test fails with an AssertionError.
     */
    private static View myOrders(MainActivity main) {
        click(main, R.id.ll_1);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SecondFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no 我的抢单 page");
    }

    /**
     * Builds every row fresh through the adapter with a null convertView and reads its tv_name.
     * Count and adapter both come from the ListView, so positions match what it displays.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** Job 7: 我的抢单 is empty when logged out, lists the user's orders, and its load-more line adds page 2. */
    @Test
    public void myOrdersAndLoadMore() throws Exception {
        // A freshly built MainActivity with nobody logged in shows no_info and an empty list.
        View guest = myOrders(Robolectric.buildActivity(MainActivity.class).setup().get());
        settle();
        assertEquals(View.VISIBLE, guest.findViewById(R.id.no_info).getVisibility());
        assertEquals(0, ((ListView) guest.findViewById(R.id.lv)).getCount());

        // The seed copy lives in a temp file that is deleted when the JVM exits, so
        // stubs/server/seed.txt is never changed.
        Path seed = Files.createTempFile("seed", ".txt");
        seed.toFile().deleteOnExit();
        // A line made of four digits, four more |-fields, then |0|, the rest and a closing | gets
        // its 0 turned into 1 and the verified user's token appended after the final |. For
        // example, 1234|a|b|c|d|0|x| becomes 1234|a|b|c|d|1|x|<token>. Lines of any other shape
        // are copied unchanged.
        Files.write(seed, new String(Files.readAllBytes(Paths.get("stubs/server/seed.txt")), "UTF-8")
                .replaceAll("(?m)^(\\d{4}(\\|[^|]*){4})\\|0\\|(.*)\\|$", "$1|1|$3|" + server.userToken(VERIFIED))
                .getBytes("UTF-8"));
        server.stop();
        server = new OrderServer(seed);
        // The new server takes the port given by the http.proxyPort system property, so the app
        // reaches it where it reached the old one.
        server.start(Integer.getInteger("http.proxyPort"));
        loginAs(VERIFIED);
        View mine = myOrders(Robolectric.buildActivity(MainActivity.class).setup().get());
        ListView list = mine.findViewById(R.id.lv);
        // The first page holds 10 orders. 孙先生 must not be among them, so that seeing the name
        // later proves page 2 was added.
        waitFor(() -> list.getCount() == 10);
        settle();
        assertFalse(names(list).contains("孙先生"));
        mine.findViewById(R.id.btm).performClick();
        waitFor(() -> list.getCount() == 20);
        List<String> names = names(list);
        // Twenty distinct names show that page 2 was appended rather than page 1 repeated.
        assertEquals(20, new HashSet<>(names).size());
        assertTrue(names.contains("孙先生"));

        // With the server gone, scrolling to the last row and pulling up starts a load. The footer
        // appears at once and is removed when the request fails with 网络异常.
        server.stop();
        list.setSelection(19);
        shadowOf(getMainLooper()).idle();
        RefreshLayoutTest.pull(mine.findViewById(R.id.swipe_container), 600, 200);
        assertEquals(1, list.getFooterViewsCount());
        waitFor(() -> "网络异常".equals(toast()));
        assertEquals(0, list.getFooterViewsCount());
    }
}
