package com.calvivio.cainiaoqiangdan.constance;

/**
 * Values read once at start.
 */
public class AppConfig {
    /**
     * The machine code sent at login, register and password reset: the device's ANDROID_ID.
     */
    public static String IMSI;
}
