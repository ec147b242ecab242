/*
 * Sends an IP address and related client details to the "mobileproxy" endpoint for proxy and VPN
 * detection, and delivers a parsed ProxyResult to a listener. addProxyFields turns the
 * ProxyRequest's non-null fields into form pairs, and performFraudCheck prepends the global
 * strictness from LanroVia, starts the call through Fetch and maps the JSON reply onto the result.
 * Results from all three outcomes (success, transport failure and setup failure) are posted to the
 * main looper before the listener sees them.
 */
package com.lanrovia.FraudEngine;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanrovia.FraudEngine.Interfaces.iOnProxyResult;
import com.lanrovia.FraudEngine.Requests.ProxyRequest;
import com.lanrovia.FraudEngine.Results.ProxyResult;
import com.lanrovia.FraudEngine.Utilities.BaseAPI;
import com.lanrovia.FraudEngine.Utilities.Fetch;
import com.lanrovia.FraudEngine.Utilities.LanroViaException;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Proxy detection API.
 */

public class Proxy extends BaseAPI {

    /**
     * Adds all of the proxy fields from the request into the submission, if any.
     *
     * @param request Proxy-specific request.
     * @param formBody FormBody being passed along to the server.
     */
    public static void addProxyFields(ProxyRequest request, FormBody.Builder formBody) {
        // A null field adds no pair at all, so the form holds only what the caller set, plus
        // mobile, which defaults to true.
        if (request.getIP() != null)
            formBody.add("ip", request.getIP());
        if (request.getUserAgent() != null)
            formBody.add("user_agent", request.getUserAgent());
        if (request.getUserLanguage() != null)
            formBody.add("user_language", request.getUserLanguage());
        // ProxyRequest.getFast() always returns null, so this branch never adds "fast" for proxy
        // requests.
        if (request.getFast() != null)
            formBody.add("fast", request.getFast() ? "true" : "false");
        // ProxyRequest starts with mobile = true, so "mobile=true" is sent unless the caller sets
        // it to false or null.
        if (request.getMobile() != null)
            formBody.add("mobile", request.getMobile() ? "true" : "false");
        if (request.getAllowPublicAccessPoints() != null)
            formBody.add("allow_public_access_points", request.getAllowPublicAccessPoints() ? "true" : "false");
        if (request.getLighterPenalties() != null)
            formBody.add("lighter_penalties", request.getLighterPenalties() ? "true" : "false");
        // This per-request value is separate from the global "strictness" added in
        // performFraudCheck, so both pairs can appear in one form.
        if (request.getTransactionStrictness() != null)
            formBody.add("transaction_strictness", String.valueOf(request.getTransactionStrictness()));
        // ProxyRequest's constructor creates this map, so the loop sees an empty map rather than
        // null unless the public field is reassigned.
        for (Map.Entry<String, String> entry: request.getCustom().entrySet())
            formBody.add(entry.getKey(), entry.getValue());
    }

    /**
     * Performs an LanroVia lookup for the given transaction.
     *
     * @param request Proxy-specific properties for this verification.
     * @param listener Callback for Proxy API requests.
     */
    public static void performFraudCheck(final ProxyRequest request, final iOnProxyResult listener) throws LanroViaException {
        // If the precheck returns false, nothing is sent and the listener is never called.
        if (!BaseAPI.performPrecheck())
            return;
        new Fetch();
        try {
            FormBody.Builder formBody = new FormBody.Builder();
            // Strictness is written first, so any same-named custom entry is added after it
            // instead of replacing it.
            formBody.add("strictness", String.valueOf(LanroVia.getInstance().getStrictness()));
            addProxyFields(request, formBody);
            // The reply is handled later in the callback, so this method returns without a result
            // in hand.
            Fetch.get("mobileproxy", formBody.build(), new Callback() {
                // A transport-level IOException becomes an unsuccessful result tagged e00002;
                // e00001 is kept for exceptions thrown before the call is under way.
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    final ProxyResult result = new ProxyResult();
                    result.setMessage("Connection failure. (ID: e00002)");
                    result.setSuccess(false);
                    (new Handler(Looper.getMainLooper())).post(new Runnable() {
                        public void run() {
                            // The listener runs on the main thread because this Runnable was
                            // posted through a main-looper Handler.
                            listener.onResult(result);
                        }
                    });
                }
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    ProxyResult result = new ProxyResult();
                    try {
                        // The raw body is stored before parsing, so it stays available even if a
                        // later field fails.
                        result.setRaw(response.body().string());
                        JSONObject json = new JSONObject(result.getRaw());
                        // Keys are read in order, and the first missing or mistyped one throws
                        // JSONException, which leaves earlier fields set and later ones at their
                        // defaults.
                        result.setMessage(json.getString("message"));
                        result.setSuccess(json.getBoolean("success"));
                        // The JSON key "proxy" maps to setIsProxy, and "vpn" and "tor" below
                        // follow the same pattern.
                        result.setIsProxy(json.getBoolean("proxy"));
                        result.setISP(json.getString("ISP"));
                        result.setOrganization(json.getString("organization"));
                        // getInt truncates a fractional value, so an ASN sent as 15169.0 becomes
                        // 15169.
                        result.setASN(json.getInt("ASN"));
                        result.setHost(json.getString("host"));
                        result.setCountryCode(json.getString("country_code"));
                        result.setCity(json.getString("city"));
                        result.setRegion(json.getString("region"));
                        result.setIsCrawler(json.getBoolean("is_crawler"));
                        result.setConnectionType(json.getString("connection_type"));
                        // Coordinates are narrowed from double to float, which keeps about seven
                        // significant digits, so 40.712776 may come back as roughly 40.71278.
                        result.setLatitude((float) json.getDouble("latitude"));
                        result.setLongitude((float) json.getDouble("longitude"));
                        result.setTimezone(json.getString("timezone"));
                        result.setIsVPN(json.getBoolean("vpn"));
                        result.setIsTOR(json.getBoolean("tor"));
                        result.setRecentAbuse(json.getBoolean("recent_abuse"));
                        result.setBotStatus(json.getBoolean("bot_status"));
                        result.setMobile(json.getBoolean("mobile"));
                        result.setFraudScore((float) json.getDouble("fraud_score"));
                        result.setOperatingSystem(json.getString("operating_system"));
                        result.setBrowser(json.getString("browser"));
                        result.setDeviceModel(json.getString("device_model"));
                        result.setDeviceBrand(json.getString("device_brand"));
                        result.setRequestID(json.getString("request_id"));
                    } catch (JSONException exception) {
                        // This replaces the server message and forces success to false, whatever
                        // fields were parsed before the failure.
                        result.setMessage("Failure to connect or invalid result. Please contact LanroVia support if this error persists.");
                        result.setSuccess(false);
                    }
                    (new Handler(Looper.getMainLooper())).post(new Runnable() {
                        public void run() {
                            listener.onResult(result);
                        }
                    });
                }
            });
        }
        catch (Exception exception) {
            // This catches exceptions thrown while assembling the form or starting the call, logs
            // them under the "LanroVia" tag, and then reports e00001 to the listener.
            Log.e("LanroVia", exception.getMessage());
            final ProxyResult result = new ProxyResult();
            result.setMessage("Connection failure. (ID: e00001)");
            result.setSuccess(false);
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                public void run() {
                    listener.onResult(result);
                }
            });
        }
    }
}
