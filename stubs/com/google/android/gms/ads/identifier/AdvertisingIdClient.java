/*
 * Stand-in for the advertising id that Google Play services keeps on a device, which isn't here.
 * The id is random, made on the first call and kept for the install.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
        if (!prefs.contains("id"))
            prefs.edit().putString("id", UUID.randomUUID().toString()).apply();
        return new Info(prefs.getString("id", null));
    }

    public static final class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
