package com.lanrovia.FraudEngine.Requests;

import java.util.HashMap;

/**
 * Email-specific API request implementation.
 */

public class EmailRequest {

    public Integer abuseStrictness;
    public HashMap<String, String> custom;
    public String email;
    public Boolean fast;
    public Boolean suggestDomain;
    public Integer timeout;

    /**
     * The map is created here so addEmailFields can iterate it without a null check.
     */
    public EmailRequest() {
        this.custom = new HashMap<String, String>();
    }

    public Integer getAbuseStrictness() {
        return abuseStrictness;
    }

    public HashMap<String, String> getCustom() {
        return custom;
    }

    public String getEmail() {
        return email;
    }

    public Boolean getFast() {
        return fast;
    }

    public Boolean getSuggestDomain() {
        return suggestDomain;
    }

    public Integer getTimeout() {
        return timeout;
    }

    /**
     * Sets the strictness of the abuse checks. This parameter is optional.
     *
     * @param abuseStrictness Level of strictness.
     */
    public void setAbuseStrictness(Integer abuseStrictness) {
        this.abuseStrictness = abuseStrictness;
    }

    /**
     * Set custom property
     * @param key Key string
     * @param value Value string
     */
    public void setCustom(String key, String value) {
        this.custom.put(key, value);
    }

    /**
     * Sets the email address that will be scored in this request.
     *
     * @param email Email address to be checked.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Sets whether the lookup skips the slower checks. This parameter is optional.
     *
     * @param fast Whether to run a fast lookup.
     */
    public void setFast(Boolean fast) {
        this.fast = fast;
    }

    /**
     * Sets whether a corrected domain is suggested for a mistyped one. This parameter is optional.
     *
     * @param suggestDomain Whether to suggest a domain.
     */
    public void setSuggestDomain(Boolean suggestDomain) {
        this.suggestDomain = suggestDomain;
    }

    /**
     * Sets how many seconds the lookup may take. This parameter is optional.
     *
     * @param timeout Timeout in seconds.
     */
    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }
}
