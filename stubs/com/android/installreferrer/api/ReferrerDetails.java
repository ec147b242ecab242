/*
 * Stand-in for the Play Install Referrer client's ReferrerDetails: the store app that fills it on
 * a device isn't here.
 */
package com.android.installreferrer.api;

public class ReferrerDetails {
    private final String installReferrer;

    public ReferrerDetails(String installReferrer) {
        this.installReferrer = installReferrer;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }
}
