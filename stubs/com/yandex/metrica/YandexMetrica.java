/*
 * Stand-in for the AppMetrica analytics SDK: the analytics service isn't here. The device id is
 * random, made on the first request after activation and kept for the install.
 */
package com.yandex.metrica;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * activate keeps only the context and ignores the config, unlike the real SDK; requests made
 * before it get NOT_ACTIVATED.
 */
public class YandexMetrica {

    private static Context appContext = null;

    public static void activate(Context context, YandexMetricaConfig config) {
        appContext = context.getApplicationContext();
    }

    public static void requestAppMetricaDeviceID(AppMetricaDeviceIDListener listener) {
        if (appContext == null) {
            listener.onError(AppMetricaDeviceIDListener.Reason.NOT_ACTIVATED);
            return;
        }
        SharedPreferences prefs = appContext.getSharedPreferences("appmetrica", Context.MODE_PRIVATE);
        if (!prefs.contains("device_id"))
            prefs.edit().putString("device_id", UUID.randomUUID().toString().replace("-", "")).apply();
        listener.onLoaded(prefs.getString("device_id", null));
    }
}
