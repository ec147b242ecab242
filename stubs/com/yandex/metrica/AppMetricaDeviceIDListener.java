/*
 * Stand-in for the AppMetrica analytics SDK's device id listener: the analytics service isn't here.
 */
package com.yandex.metrica;

/**
 * Callbacks for a device id request.
 */
public interface AppMetricaDeviceIDListener {

    enum Reason { NOT_ACTIVATED }

    void onLoaded(String deviceId);

    void onError(Reason reason);
}
