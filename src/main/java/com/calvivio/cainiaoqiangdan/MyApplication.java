/*
 * Runs once per process before any screen: stores the device ANDROID_ID as the machine code,
 * restores the saved login, then reads the main city.
 */
package com.calvivio.cainiaoqiangdan;

import android.app.Application;
import android.provider.Settings;

import com.calvivio.cainiaoqiangdan.constance.AppConfig;
import com.calvivio.cainiaoqiangdan.constance.UserData;
import com.utils.module.SharePerferenceUtil;

/**
 * Loads at start what lasts across app starts: the login state and the chosen city, and the
 * machine code.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.IMSI = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // This has to run before any UserData setter, because it also keeps the context that
        // save() needs; a save made earlier is skipped.
        UserData.load(this);
        UserData.mainCity = SharePerferenceUtil.getVaule(this, "City", "mainCity");
    }
}
