/*
 * Stand-in for the AppsFlyer attribution SDK: the attribution service isn't here. start() answers
 * as the service does for an install that came from no campaign (organic), the first start of the
 * install marked as its first launch.
 */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String devKey = null;
    private AppsFlyerConversionListener listener = null;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.listener = listener;
        return this;
    }

    public void start(Context context) {
        if (listener == null)
            return;
        if (devKey == null || devKey.isEmpty()) {
            listener.onConversionDataFail("Dev key is missing.");
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        Map<String, Object> data = new HashMap<>();
        data.put("af_status", "Organic");
        data.put("is_first_launch", !prefs.getBoolean("launched", false));
        prefs.edit().putBoolean("launched", true).apply();
        listener.onConversionDataSuccess(data);
    }
}
