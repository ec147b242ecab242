package com.lanrovia.FraudEngine.Requests;

import java.util.HashMap;

/**
 * Proxy-specific API request implementation.
 */

public class ProxyRequest {

    public Boolean allowPublicAccessPoints;
    public HashMap<String, String> custom;
    public String ip;
    public Boolean lighterPenalties;
    /**
     * Defaults to true, so the mobile field is sent on every lookup unless it is cleared with
     * null.
     */
    public Boolean mobile = true;
    public Integer transactionStrictness;
    public String userAgent;
    public String userLanguage;

    /**
     * The map is created here so addProxyFields can iterate it without a null check. Assigning
     * null to the public field would make that iteration throw.
     */
    public ProxyRequest() {
        this.custom = new HashMap<String, String>();
    }

    public Boolean getAllowPublicAccessPoints() {
        return allowPublicAccessPoints;
    }

    public HashMap<String, String> getCustom() {
        return custom;
    }

    public String getIP() {
        return ip;
    }

    public Boolean getLighterPenalties() {
        return lighterPenalties;
    }

    public Boolean getMobile() {
        return mobile;
    }

    public Integer getTransactionStrictness() {
        return transactionStrictness;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getUserLanguage() {
        return userLanguage;
    }

    /**
     * Sets whether public access points are allowed. This parameter is optional.
     *
     * @param allowPublicAccessPoints Update public access points flag.
     */
    public void setAllowPublicAccessPoints(Boolean allowPublicAccessPoints) {
        this.allowPublicAccessPoints = allowPublicAccessPoints;
    }

    /**
     * Set custom property
     * @param key Key string
     * @param value Value string
     */
    public void setCustom(String key, String value) {
        // A repeated key replaces its earlier value here. A key matching a named field such as
        // "ip" is sent alongside that field, not instead of it.
        this.custom.put(key, value);
    }

    /**
     * Sets the IP that will be scored in this request.
     *
     * @param ip IP to be checked.
     */
    public void setIP(String ip) {
        this.ip = ip;
    }

    /**
     * Sets whether lighter penalties are applied. This parameter is optional.
     *
     * @param lighterPenalties Control whether applied penalties are enabled or disabled.
     */
    public void setLighterPenalties(Boolean lighterPenalties) {
        this.lighterPenalties = lighterPenalties;
    }

    /**
     * Ensures this is a mobile transaction. Defaults to true. This parameter is optional.
     *
     * @param mobile Sets whether to treat transactions as mobile.
     */
    public void setMobile(Boolean mobile) {
        this.mobile = mobile;
    }

    /**
     * Sets the transaction strictness. This parameter is optional.
     *
     * @param transactionStrictness Level of strictness.
     */
    public void setTransactionStrictness(Integer transactionStrictness) {
        // null leaves transaction_strictness out of the submission.
        this.transactionStrictness = transactionStrictness;
    }

    /**
     * Sets the User-Agent for this transaction. This parameter is optional.
     *
     * @param userAgent User agent string for this request.
     */
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Sets the list of acceptable languages for the transmitting user. This parameter is optional.
     *
     * @param userLanguage Comma-separated language identifiers. (Ex: "en-US,en;q=0.9")
     */
    public void setUserLanguage(String userLanguage) {
        this.userLanguage = userLanguage;
    }

    // Always unset for proxy requests.
    public Boolean getFast() {
        // addProxyFields reads this, so "fast" is never part of a proxy submission.
        return null;
    }
}
