package com.lanrovia.FraudEngine.Utilities;

import com.lanrovia.FraudEngine.LanroVia;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Sends lookups to the LanroVia service.
 */

public class Fetch {

    /**
     * Setting for the service's address: the system property "lanrovia.url", else this default.
     */
    public static final String URL_PROPERTY = "lanrovia.url";
    public static final String DEFAULT_URL = "https://api.lanrovia.example/api/json/";

    // Shared by every lookup; created by the first Fetch.
    public static OkHttpClient client = null;

    public Fetch() {
        if (client == null) client = new OkHttpClient();
    }

    /**
     * Posts the form to the endpoint under the service's address, followed by the API key.
     * The call runs asynchronously and its outcome goes to the callback.
     *
     * @param endpoint Name of the API, such as "mobileproxy".
     * @param body Form being passed along to the server.
     * @param callback Receives the response or the failure.
     */
    public static void get(String endpoint, RequestBody body, Callback callback) {
        HttpUrl url = HttpUrl.get(System.getProperty(URL_PROPERTY, DEFAULT_URL)).newBuilder()
                .addPathSegment(endpoint)
                .addPathSegment(LanroVia.getInstance().getAppKey())
                .build();
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }
}
