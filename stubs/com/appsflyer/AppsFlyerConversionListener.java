/*
 * Stand-in for the AppsFlyer attribution SDK's conversion listener: the attribution service isn't
 * here.
 */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);
}
