package com.lanrovia.FraudEngine;

import android.app.Activity;
import android.content.Context;

import com.lanrovia.FraudEngine.Utilities.LanroViaException;

/**
 * Provides access to the LanroVia Fraud Engine.
 */

public class LanroVia {

    //Global LanroVia instance.
    public static LanroVia instance = null;

    public static LanroVia getInstance() {
        // Created on first call. Assigning the public field directly changes what every later call
        // returns.
        if (instance == null) instance = new LanroVia();
        return instance;
    }

    public Activity activity = null;
    public String appKey = null;
    public boolean allowLocationRequest = false;
    public Integer strictness = 0;

    public LanroVia() { }

    public Activity getActivity() {
        return activity;
    }

    public boolean getAllowLocationRequest() {
        return allowLocationRequest;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Needs setActivity first; with no activity set this throws NullPointerException.
     */
    public Context getContext() {
        return activity.getApplicationContext();
    }

    public Integer getStrictness() {
        return strictness;
    }

    /**
     * Sets a custom activity associated with LanroVia.
     *
     * @param activity Custom activity to associate with LanroVia.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Allows or prohibits the application from requesting geolocation access. Defaults to false.
     *
     * @param value Whether or not location requests are allowed.
     */
    public void setAllowLocationRequest(Boolean value) {
        // A null value throws NullPointerException when it is unboxed into the boolean field.
        this.allowLocationRequest = value;
    }

    /**
     * Sets the API key. The key must be 64 characters long.
     *
     * @param value Your LanroVia API key.
     * @throws LanroViaException The contents of the exception can be used to log issues.
     */
    public void setAppKey(String value) throws LanroViaException {
        // value must be non-null. A rejected key leaves the previously stored key in place.
        if (value.length() != 64)
            throw new LanroViaException("Invalid API key.");
        this.appKey = value;
    }

    /**
     * Sets the strictness this request will be scored against. Default is 0.
     *
     * @param value Strictness for the upcoming lookup.
     */
    public void setStrictness(Integer value) {
        // null is stored as given, and lookups then send strictness as the text "null".
        this.strictness = value;
    }
}
