package com.lanrovia.FraudEngine.Results;

import java.time.LocalDateTime;

/**
 * Result of a Email API lookup. Fields the response did not carry stay null.
 */

public class EmailResult {

    public String raw;
    public String message;
    public Boolean success;
    public Boolean valid;
    public Boolean timedOut;
    public Boolean disposable;
    public String firstName;
    public String deliverability;
    public Integer SMTPScore;
    public Integer overallScore;
    public Boolean catchAll;
    public Boolean generic;
    public Boolean common;
    public Boolean DNSValid;
    public Boolean honeypot;
    public Boolean frequentComplainer;
    public Boolean suspect;
    public Boolean recentAbuse;
    public Float fraudScore;
    public Boolean leaked;
    public String suggestedDomain;
    public LocalDateTime firstSeen;
    public LocalDateTime domainAge;
    public String spamTrapScore;
    public String sanitizedEmail;
    public String requestID;

    public String getRaw() {
        return raw;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getSuccess() {
        return success;
    }

    public Boolean getValid() {
        return valid;
    }

    public Boolean getTimedOut() {
        return timedOut;
    }

    public Boolean getDisposable() {
        return disposable;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getDeliverability() {
        return deliverability;
    }

    public Integer getSMTPScore() {
        return SMTPScore;
    }

    public Integer getOverallScore() {
        return overallScore;
    }

    public Boolean getCatchAll() {
        return catchAll;
    }

    public Boolean getGeneric() {
        return generic;
    }

    public Boolean getCommon() {
        return common;
    }

    public Boolean getDNSValid() {
        return DNSValid;
    }

    public Boolean getHoneypot() {
        return honeypot;
    }

    public Boolean getFrequentComplainer() {
        return frequentComplainer;
    }

    public Boolean getSuspect() {
        return suspect;
    }

    public Boolean getRecentAbuse() {
        return recentAbuse;
    }

    public Float getFraudScore() {
        return fraudScore;
    }

    public Boolean getLeaked() {
        return leaked;
    }

    public String getSuggestedDomain() {
        return suggestedDomain;
    }

    public LocalDateTime getFirstSeen() {
        return firstSeen;
    }

    public LocalDateTime getDomainAge() {
        return domainAge;
    }

    public String getSpamTrapScore() {
        return spamTrapScore;
    }

    public String getSanitizedEmail() {
        return sanitizedEmail;
    }

    public String getRequestID() {
        return requestID;
    }

    /**
     * @param raw Response text as received.
     */
    public void setRaw(String raw) {
        this.raw = raw;
    }

    /**
     * @param message Message from the service, or the failure message.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @param success Whether the lookup succeeded.
     */
    public void setSuccess(Boolean success) {
        this.success = success;
    }

    /**
     * @param valid Whether the address can receive mail.
     */
    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    /**
     * @param timedOut Whether the lookup ran out of time.
     */
    public void setTimedOut(Boolean timedOut) {
        this.timedOut = timedOut;
    }

    /**
     * @param disposable Whether the address is a disposable one.
     */
    public void setDisposable(Boolean disposable) {
        this.disposable = disposable;
    }

    /**
     * @param firstName First name tied to the address.
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * @param deliverability Deliverability: high, medium or low.
     */
    public void setDeliverability(String deliverability) {
        this.deliverability = deliverability;
    }

    /**
     * @param SMTPScore SMTP score from -1 to 3.
     */
    public void setSMTPScore(Integer SMTPScore) {
        this.SMTPScore = SMTPScore;
    }

    /**
     * @param overallScore Overall score from 0 to 4.
     */
    public void setOverallScore(Integer overallScore) {
        this.overallScore = overallScore;
    }

    /**
     * @param catchAll Whether the domain accepts every address.
     */
    public void setCatchAll(Boolean catchAll) {
        this.catchAll = catchAll;
    }

    /**
     * @param generic Whether the address is a generic one, such as info@.
     */
    public void setGeneric(Boolean generic) {
        this.generic = generic;
    }

    /**
     * @param common Whether the domain is a common mail provider.
     */
    public void setCommon(Boolean common) {
        this.common = common;
    }

    /**
     * @param DNSValid Whether the domain has valid mail records.
     */
    public void setDNSValid(Boolean DNSValid) {
        this.DNSValid = DNSValid;
    }

    /**
     * @param honeypot Whether the address is a spam trap.
     */
    public void setHoneypot(Boolean honeypot) {
        this.honeypot = honeypot;
    }

    /**
     * @param frequentComplainer Whether the address often reports spam.
     */
    public void setFrequentComplainer(Boolean frequentComplainer) {
        this.frequentComplainer = frequentComplainer;
    }

    /**
     * @param suspect Whether the address looks suspect.
     */
    public void setSuspect(Boolean suspect) {
        this.suspect = suspect;
    }

    /**
     * @param recentAbuse Whether the address was recently used for abuse.
     */
    public void setRecentAbuse(Boolean recentAbuse) {
        this.recentAbuse = recentAbuse;
    }

    /**
     * @param fraudScore Fraud score from 0 to 100.
     */
    public void setFraudScore(Float fraudScore) {
        this.fraudScore = fraudScore;
    }

    /**
     * @param leaked Whether the address was found in a leak.
     */
    public void setLeaked(Boolean leaked) {
        this.leaked = leaked;
    }

    /**
     * @param suggestedDomain Suggested correction of the domain.
     */
    public void setSuggestedDomain(String suggestedDomain) {
        this.suggestedDomain = suggestedDomain;
    }

    /**
     * @param firstSeen When the address was first seen.
     */
    public void setFirstSeen(LocalDateTime firstSeen) {
        this.firstSeen = firstSeen;
    }

    /**
     * @param domainAge When the domain was registered.
     */
    public void setDomainAge(LocalDateTime domainAge) {
        this.domainAge = domainAge;
    }

    /**
     * @param spamTrapScore Spam trap score.
     */
    public void setSpamTrapScore(String spamTrapScore) {
        this.spamTrapScore = spamTrapScore;
    }

    /**
     * @param sanitizedEmail The address as normalized by the service.
     */
    public void setSanitizedEmail(String sanitizedEmail) {
        this.sanitizedEmail = sanitizedEmail;
    }

    /**
     * @param requestID Identifier of this lookup.
     */
    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }
}
