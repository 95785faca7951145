/*
 * Robolectric tests of the person-centre tab of MainActivity and the screens it opens: feedback,
 * system messages, login labels and logout, the in-review notice, rules, about and the store
 * rating link. The helper personTab builds MainActivity, keeps its controller in main and returns
 * the PersonFragment's view. nextStarted reads the intents started from that activity, and launch
 * checks an intent's target before starting that screen with it. The tests run against the base
 * class's server and the static UserData, and the page is re-read after main.pause().resume(), so
 * the same view object must be used throughout.
 */
package com.calvivio.cainiaoqiangdan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivio.cainiaoqiangdan.AppTestBase;
import com.calvivio.cainiaoqiangdan.R;
import com.calvivio.cainiaoqiangdan.constance.UserData;
import com.calvivio.cainiaoqiangdan.ui.activity.AboutAuActivity;
import com.calvivio.cainiaoqiangdan.ui.activity.FeedBackActivity;
import com.calvivio.cainiaoqiangdan.ui.activity.MainActivity;
import com.calvivio.cainiaoqiangdan.ui.activity.MessageActivity;
import com.calvivio.cainiaoqiangdan.ui.activity.RuleActivity;
import com.calvivio.cainiaoqiangdan.ui.activity.WebviewActivity;
import com.calvivio.cainiaoqiangdan.ui.fragment.PersonFragment;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PersonCentreTest extends AppTestBase {
    /**
     * Null until personTab runs, so nextStarted and the pause/resume steps need personTab to have
     * been called first in the same test.
     */
    private ActivityController<MainActivity> main;

    /** Starts the app and taps the person-centre tab; returns that page. */
    private View personTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), R.id.ll_2);
        settle();
        // findFirst().get() throws NoSuchElementException if the tap added no PersonFragment; the
        // tests keep reading this one view after later pause/resume cycles.
        return main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PersonFragment).findFirst().get().getView();
    }

    private static String text(View page, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // page has no such view.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private Intent nextStarted() {
        // Robolectric's getNextStartedActivity removes the intent from the queue, so each call
        // returns the next one, or null when none is left.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    private static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // Checked before building so that a wrong target fails with both class names; an intent
        // without a component throws NullPointerException here.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Job 13: empty feedback is refused; text is stored by the server and the screen closes. */
    @Test
    public void feedback() throws Exception {
        // Built on its own, outside MainActivity, so main and nextStarted are not used in this
        // test.
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        click(activity, R.id.tv_public_right);
        // The first submit has no text, so it must only toast and leave the screen open.
        assertEquals("内容不能为空哟", toast());
        ((EditText) activity.findViewById(R.id.content_edit)).setText("希望开通更多城市");
        click(activity, R.id.tv_public_right);
        // The success toast is read only after the screen finishes, so the submit's reply has
        // already arrived.
        waitFor(activity::isFinishing);
        assertEquals("提交成功,感谢您的反馈", toast());
        // Proves that the text reached the server, not only that the screen reacted.
        assertTrue(server.feedbacks().contains("希望开通更多城市"));
    }

    /** Job 14: the new-message flag, the list, a link opening the web screen, and the flag cleared once read. */
    @Test
    public void messages() throws Exception {
        View page = personTab();
        // The unread flag is part of the label text, so the exact string tells flagged from read.
        assertEquals("系统消息 (有新动态)", text(page, R.id.tv_notice));
        page.findViewById(R.id.ll_message).performClick();
        MessageActivity messages = launch(MessageActivity.class, nextStarted());
        ListView lv = messages.findViewById(R.id.lv);
        assertEquals(10, lv.getCount());
        assertEquals("系统升级通知", text(lv.getChildAt(0), R.id.tv_title));
        // The first message has no link, so tapping it starts nothing; the second carries its
        // address in the webUrl extra.
        lv.getChildAt(0).performClick();
        assertNull(shadowOf(messages).getNextStartedActivity());
        lv.getChildAt(1).performClick();
        Intent web = shadowOf(messages).getNextStartedActivity();
        assertEquals("http://www.orders.example/news/2", web.getStringExtra("webUrl"));
        // The web screen takes its title from the message tapped, here the second row.
        assertEquals("充值优惠", text(launch(WebviewActivity.class, web), R.id.tv_public_title));

        // Pausing and resuming main makes the page reload its label; with the list now read, the
        // flag is gone.
        main.pause().resume();
        settle();
        assertEquals("系统消息", text(page, R.id.tv_notice));
    }

    /** Job 15: logged-in labels and balance, logout, and the in-review notice. */
    @Test
    public void loginLabelsLogoutAndReview() throws Exception {
        // Logged in before the tab is built, so the page shows the account from the start.
        loginAs(VERIFIED);
        View page = personTab();
        assertEquals(VERIFIED, text(page, R.id.tv_login));
        assertEquals("100", text(page, R.id.tv_money));
        assertEquals("实名认证 (认证通过)", text(page, R.id.tv_identify));
        assertTrue(page.findViewById(R.id.ll_person).isShown());
        assertTrue(page.findViewById(R.id.tv_logout_personfg).isShown());

        // Logout is checked without waiting, so it must reset the labels, hide the account views
        // and clear the static token and status at once.
        page.findViewById(R.id.tv_logout_personfg).performClick();
        assertEquals("登陆/注册", text(page, R.id.tv_login));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.ll_person).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.tv_logout_personfg).getVisibility());
        assertNull(UserData.token);
        assertEquals("0", UserData.getInstance().getStatus());
        settle();

        // The account is put in review on the server before logging in and resuming main, so the
        // page reload reads the in-review state.
        submitVerification(UNVERIFIED);
        loginAs(UNVERIFIED);
        main.pause().resume();
        settle();
        assertEquals("实名认证 (正在审核中...)", text(page, R.id.tv_identify));
        // While in review, the tap gives a toast and a SweetAlert dialog titled for verification,
        // and starts no screen.
        page.findViewById(R.id.ll_identify).performClick();
        assertEquals("认证还在审核中,请等待...", toast());
        assertEquals("实名认证", ((TextView) ShadowDialog.getLatestDialog().findViewById(
                cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        assertNull(nextStarted());
    }

    /** Job 16: the rules and about screens, and the rate link to the store. */
    @Test
    public void rulesAboutAndRate() throws Exception {
        View page = personTab();
        page.findViewById(R.id.ll_rule).performClick();
        RuleActivity rules = launch(RuleActivity.class, nextStarted());
        assertEquals("使用规则", text(rules, R.id.tv_public_title));
        // The rule text is looked up among all texts on screen, since it has no single view id
        // here.
        assertTrue(visibleTexts(rules.getWindow().getDecorView())
                .contains(rules.getString(R.string.rule_text)));

        page.findViewById(R.id.ll_aboutus).performClick();
        AboutAuActivity about = launch(AboutAuActivity.class, nextStarted());
        assertEquals("版本信息：V1.0.0", text(about, R.id.version_text));

        // The rate link is an implicit ACTION_VIEW to a market URI naming the app's package.
        page.findViewById(R.id.ll_good).performClick();
        Intent rate = nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.calvivio.cainiaoqiangdan"), rate.getData());
    }

    /** What a user's verification submit does on the server: puts the account in review. */
    private void submitVerification(String mobile) throws Exception {
        // setDoOutput makes this a POST; getResponseCode sends it and must return 200.
        HttpURLConnection post = (HttpURLConnection) new URL("http://www.orders.example/amaldar/identy").openConnection();
        post.setDoOutput(true);
        // The body is the form field token set to the server's token for that mobile, encoded as
        // UTF-8.
        post.getOutputStream().write(("token=" + server.userToken(mobile)).getBytes("UTF-8"));
        assertEquals(200, post.getResponseCode());
    }
}
