/*
 * Robolectric tests of RechargeActivity: picking an amount, paying through the Ping++ stub, and
 * the gates in front of payment. open builds the screen and waits for its four options to load
 * from the server. The stub PaymentActivity always answers "fail", so the test first replays that
 * answer and then hands in a success result itself, and the gate test checks login, verification
 * and amount, in that order.
 */
package com.calvivio.cainiaoqiangdan.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.calvivio.cainiaoqiangdan.AppTestBase;
import com.calvivio.cainiaoqiangdan.R;
import com.calvivio.cainiaoqiangdan.constance.UserData;
import com.calvivio.cainiaoqiangdan.ui.activity.IdenfityActivity;
import com.calvivio.cainiaoqiangdan.ui.activity.LoginActivity;
import com.calvivio.cainiaoqiangdan.ui.activity.RechargeActivity;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class RechargeTest extends AppTestBase {

    private RechargeActivity open() throws Exception {
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        GridView gv = activity.findViewById(R.id.gv);
        // The grid fills after the options arrive, so indexing rows is safe only once all four
        // children exist.
        waitFor(() -> gv.getChildCount() == 4);
        return activity;
    }

    /** Job 12: pick an option, pay through the Ping++ stand-in (unpaid), then a paid result refreshes the user. */
    @Test
    public void payUnpaidThenPaid() throws Exception {
        loginAs(VERIFIED);
        RechargeActivity activity = open();
        GridView gv = activity.findViewById(R.id.gv);
        // The third option pays 200 and credits 220.
        assertEquals("200元", ((TextView) gv.getChildAt(2).findViewById(R.id.tv_price)).getText().toString());
        assertEquals("220元", ((TextView) gv.getChildAt(2).findViewById(R.id.tv_account)).getText().toString());
        gv.getChildAt(1).performClick();
        // Picking the second option gives a total of 100.
        assertEquals("总计费用:100元", text(activity, R.id.tv_money));

        click(activity, R.id.tv_recharge);
        ShadowActivity shadow = shadowOf(activity);
        // The payment screen starts only after the charge comes back from the server; peek leaves
        // the intent queued for the get below.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        IntentForResult pay = shadow.getNextStartedActivityForResult();
        assertEquals(Pingpp.REQUEST_CODE_PAYMENT, pay.requestCode);
        // Exactly one charge was created on the server.
        assertEquals(1, server.chargeCount());
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay.intent).setup().get();
        // The stub screen's own result is handed back to the recharge screen; it carries "fail",
        // hence the failure toast.
        shadow.receiveResult(pay.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertEquals("支付失败!", toast());

        // Balance zeroed so the final comparison proves the success path reloaded the user from
        // the server.
        UserData.getInstance().setBlance("0");
        // A success result is built by hand, since the stub never gives one.
        shadow.receiveResult(pay.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        assertEquals("支付成功!", toast());
        waitFor(activity::isFinishing);
        assertEquals(server.userBalance(VERIFIED), UserData.getInstance().getBlance());
    }

    /** Job 12: paying needs a login, a verified account and a picked amount. */
    @Test
    public void payGates() throws Exception {
        RechargeActivity activity = open();
        // No login yet in this test, so the tap opens the login screen.
        click(activity, R.id.tv_recharge);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        loginAs(UNVERIFIED);
        click(activity, R.id.tv_recharge);
        // A logged-in but unverified account gets a toast and the verification screen.
        assertEquals("请先申请经理认证！", toast());
        assertEquals(IdenfityActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        loginAs(VERIFIED);
        click(activity, R.id.tv_recharge);
        // A verified account with no amount picked gets a toast, starts nothing and creates no
        // charge on the server.
        assertEquals("请选择您要充值的金额", toast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(0, server.chargeCount());
    }
}
