/*
 * Stand-in for the OneSignal push SDK (com.onesignal.OneSignal), whose service sends pushes to
 * devices and can't be had here. It keeps the calls that the app makes, so a run can show what
 * was set up; it sends and receives nothing.
 */
package com.onesignal;

import android.content.Context;

/**
 * Each setter only stores its argument in a public static field, unlike the real SDK, which acts
 * on these settings.
 */
public class OneSignal {

    public enum LOG_LEVEL { NONE, VERBOSE }

    public static LOG_LEVEL logLevel = LOG_LEVEL.NONE;
    public static LOG_LEVEL visualLogLevel = LOG_LEVEL.NONE;
    public static boolean unsubscribeWhenNotificationsAreDisabled = false;
    public static Context appContext = null;
    public static String appId = null;
    public static boolean pushDisabled = false;

    public static void setLogLevel(LOG_LEVEL inLogcatLevel, LOG_LEVEL inVisualLevel) {
        logLevel = inLogcatLevel;
        visualLogLevel = inVisualLevel;
    }

    public static void unsubscribeWhenNotificationsAreDisabled(boolean set) {
        unsubscribeWhenNotificationsAreDisabled = set;
    }

    public static void initWithContext(Context context) {
        appContext = context;
    }

    public static void setAppId(String newAppId) {
        appId = newAppId;
    }

    public static void disablePush(boolean disable) {
        pushDisabled = disable;
    }
}
