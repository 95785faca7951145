package com.project.netmodule.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the reply of one request, on the main thread. The flag is the one handed to
 * RequestTask.execute, so one callback can tell its requests apart.
 */
public interface OnNetCallBack {

    /**
     * The reply's code was 200; request is the whole reply ({"code": 200, "data": {...}}).
     */
    void afterConnectSuccess(String flag, JSONObject request) throws JSONException;

    /**
     * The reply had another code (result is the whole reply), or there was no readable reply
     * (result is null).
     */
    void afterConnectFail(String flag, JSONObject result) throws JSONException;
}
