/*
 * Keeps the session in static fields plus one lazily made instance that holds status and balance.
 * load() must run first: it restores all four values and keeps the application context. Every
 * later change goes through save(), which writes all four keys together to the "User" preference
 * file.
 */
package com.calvivio.cainiaoqiangdan.constance;

import android.content.Context;

import com.utils.module.SharePerferenceUtil;
import com.utils.module.StringUtils;

import org.json.JSONObject;

/**
 * The logged-in user and the chosen city. The login state is saved on every change and loaded
 * back at start (load), so it lasts across app starts.
 */
public class UserData {
    private static final String FILE = "User";
    public static String token;
    public static String phone;
    public static String mainCity;

    /**
     * Created on first use and never replaced, so status and blance persist for the whole process.
     */
    private static UserData instance;
    private static Context appContext;
    /**
     * status and blance are instance fields, unlike token and phone, so they are reached only
     * through getInstance().
     */
    private String status;
    private String blance;

    public static UserData getInstance() {
        if (instance == null) {
            instance = new UserData();
        }
        return instance;
    }

    /**
     * Loads the saved login state and keeps the application context for later saves.
     */
    public static void load(Context context) {
        // The application context is kept rather than the caller's, so holding it statically
        // cannot keep an activity alive.
        appContext = context.getApplicationContext();
        token = SharePerferenceUtil.getVaule(appContext, FILE, "token");
        phone = SharePerferenceUtil.getVaule(appContext, FILE, "mobile_no");
        // getInstance() creates the single instance here if nothing has asked for it yet.
        getInstance().status = SharePerferenceUtil.getVaule(appContext, FILE, "status");
        getInstance().blance = SharePerferenceUtil.getVaule(appContext, FILE, "balance");
    }

    /**
     * Takes token, mobile_no, status and balance from the server's user JSON.
     */
    public void login(JSONObject data) {
        // optString returns an empty string for a missing key, so a reply without a token stores
        // "" rather than keeping the old value.
        token = data.optString("token");
        phone = data.optString("mobile_no");
        status = data.optString("status");
        blance = data.optString("balance");
        save();
    }

    public void clear() {
        token = null;
        phone = null;
        status = null;
        blance = null;
        // clear() still writes all four keys, so a later load() does not restore the old login.
        save();
    }

    /**
     * @return the verification status as an integer string, "0" when there is none
     */
    public String getStatus() {
        // An empty or null status both read as "0"; getBlance treats the balance the same way.
        return StringUtils.isEmpty(status) ? "0" : status;
    }

    public void setStatus(String status) {
        this.status = status;
        save();
    }

    public String getBlance() {
        return StringUtils.isEmpty(blance) ? "0" : blance;
    }

    public void setBlance(String blance) {
        this.blance = blance;
        save();
    }

    private void save() {
        // Before load() has run there is no context: the change stays in memory only and is lost
        // at the next app start.
        if (appContext == null) {
            return;
        }
        SharePerferenceUtil.saveValue(appContext, FILE, "token", token);
        SharePerferenceUtil.saveValue(appContext, FILE, "mobile_no", phone);
        SharePerferenceUtil.saveValue(appContext, FILE, "status", status);
        SharePerferenceUtil.saveValue(appContext, FILE, "balance", blance);
    }
}
