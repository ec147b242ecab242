/*
 * Stand-in for the Play Install Referrer client's listener: the store app that answers it on a
 * device isn't here.
 */
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);
}
