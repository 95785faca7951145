/*
 * Runs each request as a form-encoded POST on a shared worker pool. The reply is parsed into a
 * JSONObject there, then posted to the main thread, where deliver picks the callback from the
 * reply's code. Every failure inside post (encoding, connection, timeout, non-JSON body) becomes a
 * null reply, so callers see it as afterConnectFail with null. Each execute call is independent;
 * nothing here orders or cancels requests.
 */
package com.project.netmodule.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a request as an HTTP POST with the params form-encoded (UTF-8), off the main thread, and
 * hands the reply to the callback on the main thread. A reply is {"code": int, "data": {...}}: code
 * 200 goes to afterConnectSuccess with the whole reply, any other code to afterConnectFail with the
 * whole reply, and no reply or an unreadable body to afterConnectFail with null.
 */
public class RequestTask {
    private static final String TAG = "RequestTask";
    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT = 15000;
    /**
     * A cached pool makes a thread per concurrent request and reuses idle ones. They are daemon
     * threads, so they never keep the process alive by themselves.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "RequestTask");
            thread.setDaemon(true);
            return thread;
        }
    });

    private Activity mActivity;
    /**
     * Callbacks are posted to the main looper, so they may touch views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public RequestTask(Activity activity) {
        this.mActivity = activity;
    }

    public void execute(final String url, final HashMap<String, Object> map, final String flag,
                        final OnNetCallBack callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker thread until the reply is read or fails.
                final JSONObject reply = post(url, map);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(flag, reply, callBack);
                    }
                });
            }
        });
    }

    private void deliver(String flag, JSONObject reply, OnNetCallBack callBack) {
        try {
            // optInt falls back to -1, so a reply without a code counts as a failure.
            if (reply != null && reply.optInt("code", -1) == 200) {
                callBack.afterConnectSuccess(flag, reply);
            } else {
                callBack.afterConnectFail(flag, reply);
            }
        } catch (JSONException e) {
            // Only JSONException thrown by a callback is caught and logged here; other exceptions
            // from a callback are not caught.
            Log.e(TAG, flag + " of " + mActivity + ": " + e);
        }
    }

    /**
     * @return the reply, or null when there was none or it was not a JSON object
     */
    private static JSONObject post(String url, HashMap<String, Object> map) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            // HashMap order is not fixed, so the order of the parameters in the body can vary. A
            // null value is sent as an empty string. Example: {a: "x y"} gives "a=x+y".
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                Object value = entry.getValue();
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
            }
            byte[] bytes = body.toString().getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Fixed-length mode sends the body with a Content-Length instead of chunked.
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // For codes of 400 and above the error stream is read instead, so a JSON error body
            // still reaches afterConnectFail.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            // getErrorStream can return null when there is no body.
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                text.write(buffer, 0, n);
            }
            in.close();
            // A body that is not a JSON object throws JSONException here and ends as null below.
            return new JSONObject(text.toString("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, url + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                // Disconnect runs on every path, including the early return when there is no
                // stream.
                conn.disconnect();
            }
        }
    }
}
