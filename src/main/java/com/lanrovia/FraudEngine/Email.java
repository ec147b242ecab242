/*
 * Sends an email address to the "mobileemail" endpoint for fraud scoring and hands the parsed
 * outcome to a listener. addEmailFields copies the request's optional fields into a form body, and
 * performFraudCheck adds the shared strictness setting, starts the call through Fetch and fills an
 * EmailResult from the JSON reply. Every path that ends in a result posts it to a main-looper
 * Handler, so the listener runs on the main thread.
 */
package com.lanrovia.FraudEngine;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanrovia.FraudEngine.Interfaces.iOnEmailResult;
import com.lanrovia.FraudEngine.Requests.EmailRequest;
import com.lanrovia.FraudEngine.Results.EmailResult;
import com.lanrovia.FraudEngine.Utilities.BaseAPI;
import com.lanrovia.FraudEngine.Utilities.Fetch;
import com.lanrovia.FraudEngine.Utilities.LanroViaException;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Email fraud scoring API.
 */

public class Email extends BaseAPI {

    /**
     * Adds all of the email fields from the request into the submission, if any.
     *
     * @param request Email-specific request.
     * @param formBody FormBody being passed along to the server.
     */
    public static void addEmailFields(EmailRequest request, FormBody.Builder formBody) {
        // Each optional field is added only when non-null, so an unset field is left out of the
        // form rather than sent empty.
        if (request.getEmail() != null)
            formBody.add("email", request.getEmail());
        // Booleans go out as the literal text "true" or "false"; for example, getFast() returning
        // Boolean.FALSE adds fast=false.
        if (request.getFast() != null)
            formBody.add("fast", request.getFast() ? "true" : "false");
        if (request.getTimeout() != null)
            formBody.add("timeout", String.valueOf(request.getTimeout()));
        if (request.getSuggestDomain() != null)
            formBody.add("suggest_domain", request.getSuggestDomain() ? "true" : "false");
        if (request.getAbuseStrictness() != null)
            formBody.add("abuse_strictness", String.valueOf(request.getAbuseStrictness()));
        // Custom entries are added last, and FormBody.Builder appends rather than replaces, so a
        // custom key such as "email" adds a second pair next to the built-in one.
        for (Map.Entry<String, String> entry: request.getCustom().entrySet())
            formBody.add(entry.getKey(), entry.getValue());
    }

    /**
     * Performs an LanroVia lookup for the given transaction.
     *
     * @param request Email-specific properties for this verification.
     * @param listener Callback for Email API requests.
     */
    public static void performFraudCheck(final EmailRequest request, final iOnEmailResult listener) throws LanroViaException {
        // When the precheck fails, the method returns without calling the listener, so the caller
        // gets no result for that attempt.
        if (!BaseAPI.performPrecheck())
            return;
        new Fetch();
        try {
            FormBody.Builder formBody = new FormBody.Builder();
            // Strictness comes from the shared LanroVia instance (0 unless changed) and is added
            // before the email fields; String.valueOf would turn a null strictness into the text
            // "null".
            formBody.add("strictness", String.valueOf(LanroVia.getInstance().getStrictness()));
            addEmailFields(request, formBody);
            // The outcome arrives only through this callback, never as a return value, so callers
            // must wait for listener.onResult.
            Fetch.get("mobileemail", formBody.build(), new Callback() {
                // A transport failure gives an unsuccessful result with ID e00002, which sets it
                // apart from the e00001 used when building or starting the request throws.
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    final EmailResult result = new EmailResult();
                    result.setMessage("Connection failure. (ID: e00002)");
                    result.setSuccess(false);
                    (new Handler(Looper.getMainLooper())).post(new Runnable() {
                        public void run() {
                            // This runs on the main thread because the Runnable was posted to a
                            // Handler bound to the main looper.
                            listener.onResult(result);
                        }
                    });
                }
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    EmailResult result = new EmailResult();
                    try {
                        // The body is read once and kept as raw text before parsing, so even a
                        // result that fails below still carries what the server sent.
                        result.setRaw(response.body().string());
                        JSONObject json = new JSONObject(result.getRaw());
                        // Each getter throws JSONException when its key is missing or has an
                        // incompatible type, which jumps to the catch; fields set before that keep
                        // their values, so a failed result can be partly filled.
                        result.setMessage(json.getString("message"));
                        result.setSuccess(json.getBoolean("success"));
                        result.setValid(json.getBoolean("valid"));
                        result.setTimedOut(json.getBoolean("timed_out"));
                        result.setDisposable(json.getBoolean("disposable"));
                        result.setFirstName(json.getString("first_name"));
                        result.setDeliverability(json.getString("deliverability"));
                        // getInt truncates a fractional number, so a score of 2.9 becomes 2.
                        result.setSMTPScore(json.getInt("smtp_score"));
                        result.setOverallScore(json.getInt("overall_score"));
                        result.setCatchAll(json.getBoolean("catch_all"));
                        result.setGeneric(json.getBoolean("generic"));
                        result.setCommon(json.getBoolean("common"));
                        result.setDNSValid(json.getBoolean("dns_valid"));
                        result.setHoneypot(json.getBoolean("honeypot"));
                        result.setFrequentComplainer(json.getBoolean("frequent_complainer"));
                        result.setSuspect(json.getBoolean("suspect"));
                        result.setRecentAbuse(json.getBoolean("recent_abuse"));
                        // The double is narrowed to float, which keeps about seven significant
                        // digits: 87.25 stays exact, but 87.123456789 is rounded.
                        result.setFraudScore((float) json.getDouble("fraud_score"));
                        result.setLeaked(json.getBoolean("leaked"));
                        result.setSuggestedDomain(json.getString("suggested_domain"));
                        // The "iso" text must be an ISO local date-time (date, 'T', time, no
                        // offset) for LocalDateTime.parse to accept it. Any other form fails the
                        // result as a bad field does.
                        result.setFirstSeen(LocalDateTime.parse(json.getJSONObject("first_seen").getString("iso")));
                        // A missing domain_age object or iso key throws JSONException here, which
                        // fails the result the same way a bad date does.
                        result.setDomainAge(LocalDateTime.parse(json.getJSONObject("domain_age").getString("iso")));
                        result.setSpamTrapScore(json.getString("spam_trap_score"));
                        result.setSanitizedEmail(json.getString("sanitized_email"));
                        result.setRequestID(json.getString("request_id"));
                    } catch (JSONException | DateTimeParseException exception) {
                        // This overwrites any message read above and forces success to false, so
                        // listeners should check success before trusting the other fields.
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
            // This catches exceptions thrown while building the form or starting the call, such as
            // a runtime exception from a request getter.
            Log.e("LanroVia", exception.getMessage());
            final EmailResult result = new EmailResult();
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
