/*
 * Checks two app-wide rules against the server: how RequestTask routes a reply to its callback,
 * and how MyApplication.onCreate stores and restores UserData's login state. post is the shared
 * driver: it sends one request through RequestTask, records the single callback in a Reply and
 * returns it. Both tests read the success flag and the JSON from that Reply.
 */
package com.calvivio.cainiaoqiangdan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.calvivio.cainiaoqiangdan.constance.UserData;
import com.calvivio.cainiaoqiangdan.ui.activity.MainActivity;
import com.project.netmodule.net.OnNetCallBack;
import com.project.netmodule.net.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RulesTest extends AppTestBase {

    /** One callback: which method was called and the reply it got. */
    private static class Reply {
        boolean success;
        JSONObject json;
    }

    /** Posts through RequestTask with a callback that records its one call and then throws, as a faulty screen may. */
    private Reply post(String path, String... params) throws Exception {
        // params are read as key, value pairs. An odd count throws ArrayIndexOutOfBoundsException
        // at params[i + 1].
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        List<Reply> replies = new ArrayList<>();
        // The request goes to path under the amaldar/ prefix and uses path itself as the flag,
        // which record checks comes back unchanged.
        new RequestTask(Robolectric.buildActivity(Activity.class).setup().get()).execute(
                "http://www.orders.example/amaldar/" + path, map, path, new OnNetCallBack() {
                    @Override
                    public void afterConnectSuccess(String flag, JSONObject request) throws JSONException {
                        record(true, flag, request);
                    }

                    @Override
                    public void afterConnectFail(String flag, JSONObject result) throws JSONException {
                        record(false, flag, result);
                    }

                    private void record(boolean success, String flag, JSONObject json) throws JSONException {
                        assertEquals(path, flag);
                        // Every callback must run on the main looper's thread, where screens can
                        // touch their views.
                        assertTrue(Looper.myLooper() == Looper.getMainLooper());
                        Reply reply = new Reply();
                        reply.success = success;
                        reply.json = json;
                        replies.add(reply);
                        // Throwing after recording checks that RequestTask survives a callback
                        // that fails. The count check in post then proves RequestTask made no
                        // second call, such as a fail call after a throwing success.
                        throw new JSONException("faulty screen");
                    }
                });
        // After the first call arrives, settle lets any further calls land before they are
        // counted.
        waitFor(() -> !replies.isEmpty());
        settle();
        assertEquals(1, replies.size());
        return replies.get(0);
    }

    /** RequestTask: code 200 → success with the reply (UTF-8 form), other code → fail with it, no server → fail with null. */
    @Test
    public void requestTaskRoutesRepliesByCode() throws Exception {
        // Region 北京 on page 1 yields five records, each with currentCity 北京. This shows the
        // Chinese parameter reached the server intact.
        Reply ok = post("getAllOrders", "region", "北京", "pageNumber", "1");
        assertTrue(ok.success);
        JSONArray records = ok.json.getJSONObject("data").getJSONArray("records");
        assertEquals(5, records.length());
        for (int i = 0; i < records.length(); i++) {
            assertEquals("北京", records.getJSONObject(i).getString("currentCity"));
        }

        // A wrong password comes back with code 400, so the fail callback receives the whole
        // reply, including its message.
        Reply refused = post("login", "mobile_no", VERIFIED, "pssawrod", "bad");
        assertFalse(refused.success);
        assertEquals(400, refused.json.getInt("code"));
        assertEquals("手机号或密码错误", refused.json.getJSONObject("data").getString("msg"));

        // With nothing listening, the fail callback receives null instead of a JSON object.
        server.stop();
        Reply none = post("login", "mobile_no", VERIFIED, "pssawrod", "123456");
        assertFalse(none.success);
        assertNull(none.json);
    }

    /** UserData: a login survives a restart and is refreshed from the server; a logout survives one too. */
    @Test
    public void loginAndLogoutSurviveRestart() throws Exception {
        loginAs(VERIFIED);
        // Grabbing 1001 changes the balance on the server, while the cached UserData still holds
        // the value from login.
        assertTrue(post("vieForOrder", "token", UserData.token, "order_id", "1001").success);
        // Clearing the static fields and rerunning onCreate acts as a restart. Token, phone,
        // status "2" and balance "100" must come back from what login stored, not from the server.
        UserData.token = null;
        UserData.phone = null;
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.onCreate();
        assertEquals(server.userToken(VERIFIED), UserData.token);
        assertEquals(VERIFIED, UserData.phone);
        assertEquals("2", UserData.getInstance().getStatus());
        assertEquals("100", UserData.getInstance().getBlance());

        // Starting MainActivity refreshes the user from the server, which brings the balance to
        // 55.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "55".equals(UserData.getInstance().getBlance()));
        // A logout from the ll_2 page must also persist: after another onCreate the token is empty
        // and the status is "0".
        click(main, R.id.ll_2);
        click(main, R.id.tv_logout_personfg);
        settle();
        app.onCreate();
        assertTrue(TextUtils.isEmpty(UserData.token));
        assertEquals("0", UserData.getInstance().getStatus());
    }
}
