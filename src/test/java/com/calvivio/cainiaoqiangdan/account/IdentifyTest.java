/*
 * Drives IdenfityActivity, the identity form an unverified user fills in, against the server. open
 * logs in as UNVERIFIED and builds the form, and submit clicks next_text and returns the resulting
 * toast. pickCity answers the city picker, while the camera path and pickFromGallery fill the two
 * photo slots. MediaScanner must be registered before the camera path runs, and shown tells
 * whether a slot holds a picked image or the add placeholder. The server's user status shows
 * whether a submit ever reached it.
 */
package com.calvivio.cainiaoqiangdan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.calvivio.cainiaoqiangdan.AppTestBase;
import com.calvivio.cainiaoqiangdan.R;
import com.calvivio.cainiaoqiangdan.constance.UserData;
import com.calvivio.cainiaoqiangdan.ui.activity.IdenfityActivity;
import com.fenrevio.citylist.hccitylist.ChooseCityActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

public class IdentifyTest extends AppTestBase {
    /**
     * These bytes are written as the camera's output file and also served for the gallery Uri, so
     * both photo paths read the same data.
     */
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAf"
            + "FcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private IdenfityActivity open() throws Exception {
        loginAs(UNVERIFIED);
        IdenfityActivity activity = Robolectric.buildActivity(IdenfityActivity.class).setup().get();
        settle();
        return activity;
    }

    /**
     * Returns the latest toast, which each refused check leaves as its message.
     */
    private static String submit(Activity activity) {
        click(activity, R.id.next_text);
        return toast();
    }

    private static void pickCity(Activity activity, String city) {
        click(activity, R.id.ll_city);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChooseCityActivity.class.getName(), started.intent.getComponent().getClassName());
        // The form uses request code 911 for the city picker. The chosen name is fed back in the
        // city extra with RESULT_OK.
        assertEquals(911, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("city", city));
    }

    /** Job 11: each field check stops the submit with its message, in order. */
    @Test
    public void checksRefuseEachBadField() throws Exception {
        IdenfityActivity activity = open();
        type(activity, R.id.et_name, "Zhang San");
        assertEquals("姓名必须为中文", submit(activity));
        type(activity, R.id.et_name, "张三");
        assertEquals("请选择所属城市", submit(activity));
        // 全国 is present but refused because it is not a city-level choice.
        pickCity(activity, "全国");
        assertEquals("请选择标准的市级城市", submit(activity));
        pickCity(activity, "深圳");
        // The two ID numbers differ only in the last character, so the check looks at the final
        // character and not just at length and digits.
        type(activity, R.id.et_idenfity, "110105194912310021");
        assertEquals("身份证无效，不是合法的身份证号码", submit(activity));
        type(activity, R.id.et_idenfity, "11010519491231002X");
        assertEquals("公司名称不能为空", submit(activity));
        type(activity, R.id.et_company, "深圳信贷有限公司");
        type(activity, R.id.phone_edit, "电话0755");
        assertEquals("公司电话不能有中文", submit(activity));
        type(activity, R.id.phone_edit, "0755-88888888");
        // The phone field is optional: photosThenSubmit leaves phone_edit empty and still
        // succeeds, so only Chinese in it is refused.
        assertEquals("请选择一张身份证照", submit(activity));
        // None of the refused submits reaches the server, so the user's status stays "0".
        assertEquals("0", server.userStatus(UNVERIFIED));
    }

    /** Job 11: photos from the camera and the gallery fill their slots; a valid submit sets "in review". */
    @Test
    public void photosThenSubmitSetsInReview() throws Exception {
        IdenfityActivity activity = open();
        type(activity, R.id.et_name, "张三");
        pickCity(activity, "深圳");
        type(activity, R.id.et_idenfity, "11010519491231002X");
        type(activity, R.id.et_company, "深圳信贷有限公司");
        ImageView person = activity.findViewById(R.id.img_person);
        ImageView company = activity.findViewById(R.id.img_company);

        // MediaScanner is registered under the MediaStore authority before the camera option is
        // chosen. Its call returns a file Uri for the path it is given.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        person.performClick();
        assertEquals("拍照", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0));
        // Item 0 of the photo dialog is the camera and item 1 is the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(2, camera.requestCode);
        // The test plays the camera: it writes the image bytes to the file behind EXTRA_OUTPUT,
        // then returns RESULT_OK with no data. The form therefore has to read the image from that
        // file.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(output.getPath()).toPath(), PNG);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The next refusal is about the company photo, which shows the person slot now counts as
        // filled.
        assertEquals("请选择一张工牌照", submit(activity));

        pickFromGallery(activity, company);
        // The images reach the slots asynchronously, so the test waits for both before the final
        // submit.
        waitFor(() -> shown(person) && shown(company));
        submit(activity);
        // A valid submit finishes the activity, and status "1" is then set both on the server and
        // in UserData.
        waitFor(activity::isFinishing);
        assertEquals("上传成功", toast());
        assertEquals("1", server.userStatus(UNVERIFIED));
        assertEquals("1", UserData.getInstance().getStatus());
    }

    /** Error paths: a photo picked before the upload tokens arrive is refused; no reply at all says 网络异常. */
    @Test
    public void photoBeforeTokensThenNoReply() throws Exception {
        server.stop();
        loginAs(UNVERIFIED);
        IdenfityActivity activity;
        // This socket is bound to the server's port but never accept()ed. Connections wait in its
        // backlog of 50 and get no reply, so the upload tokens never arrive while the try block
        // runs.
        try (ServerSocket silent = new ServerSocket(Integer.getInteger("http.proxyPort"), 50, InetAddress.getLoopbackAddress())) {
            activity = Robolectric.buildActivity(IdenfityActivity.class).setup().get();
            pickFromGallery(activity, activity.findViewById(R.id.img_company));
            // A photo picked before the tokens arrive is refused at once with a loading message.
            assertEquals("数据正在加载中...", toast());
        }
        // Closing the socket at the end of the try block drops the waiting connection. The form
        // reports this as 网络异常 and leaves ll_normal hidden.
        waitFor(() -> "网络异常".equals(toast()));
        assertFalse(activity.findViewById(R.id.ll_normal).isShown());
    }

    /**
     * Chooses the gallery (item 1) and checks for an ACTION_PICK request with code 1. It answers
     * with a content Uri whose stream the shadow resolver serves as the image bytes.
     */
    private static void pickFromGallery(Activity activity, ImageView slot) {
        slot.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(1, gallery.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(PNG));
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** The device's media scanner, which a file camera Uri passes through on its way to the camera. */
    private static class MediaScanner extends ContentProvider {
        /**
         * Puts a file Uri for the given path into EXTRA_STREAM. The other provider methods return
         * null or 0.
         */
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * A slot counts as filled only when it has a drawable that was not created from R.mipmap.add.
     */
    private static boolean shown(ImageView slot) {
        return slot.getDrawable() != null && shadowOf(slot.getDrawable()).getCreatedFromResId() != R.mipmap.add;
    }
}
