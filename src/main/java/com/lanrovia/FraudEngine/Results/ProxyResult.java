package com.lanrovia.FraudEngine.Results;

/**
 * Result of a Proxy API lookup. Fields the response did not carry stay null.
 */

public class ProxyResult {

    public String raw;
    public String message;
    public Boolean success;
    public Boolean isProxy;
    public String ISP;
    public String organization;
    public Integer ASN;
    public String host;
    public String countryCode;
    public String city;
    public String region;
    public Boolean isCrawler;
    public String connectionType;
    public Float latitude;
    public Float longitude;
    public String timezone;
    public Boolean isVPN;
    public Boolean isTOR;
    public Boolean recentAbuse;
    public Boolean botStatus;
    public Boolean mobile;
    public Float fraudScore;
    public String operatingSystem;
    public String browser;
    public String deviceModel;
    public String deviceBrand;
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

    public Boolean getIsProxy() {
        return isProxy;
    }

    public String getISP() {
        return ISP;
    }

    public String getOrganization() {
        return organization;
    }

    public Integer getASN() {
        return ASN;
    }

    public String getHost() {
        return host;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public Boolean getIsCrawler() {
        return isCrawler;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public Float getLatitude() {
        return latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public String getTimezone() {
        return timezone;
    }

    public Boolean getIsVPN() {
        return isVPN;
    }

    public Boolean getIsTOR() {
        return isTOR;
    }

    public Boolean getRecentAbuse() {
        return recentAbuse;
    }

    public Boolean getBotStatus() {
        return botStatus;
    }

    public Boolean getMobile() {
        return mobile;
    }

    public Float getFraudScore() {
        return fraudScore;
    }

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public String getBrowser() {
        return browser;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceBrand() {
        return deviceBrand;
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
     * @param isProxy Whether the IP is a proxy.
     */
    public void setIsProxy(Boolean isProxy) {
        this.isProxy = isProxy;
    }

    /**
     * @param ISP Internet service provider of the IP.
     */
    public void setISP(String ISP) {
        this.ISP = ISP;
    }

    /**
     * @param organization Organization that owns the IP.
     */
    public void setOrganization(String organization) {
        this.organization = organization;
    }

    /**
     * @param ASN Autonomous system number of the IP.
     */
    public void setASN(Integer ASN) {
        this.ASN = ASN;
    }

    /**
     * @param host Host name of the IP.
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * @param countryCode Two-letter country code.
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * @param city City of the IP.
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * @param region Region of the IP.
     */
    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * @param isCrawler Whether the IP belongs to a known crawler.
     */
    public void setIsCrawler(Boolean isCrawler) {
        this.isCrawler = isCrawler;
    }

    /**
     * @param connectionType Kind of connection, such as Mobile or Residential.
     */
    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    /**
     * @param latitude Latitude of the IP.
     */
    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    /**
     * @param longitude Longitude of the IP.
     */
    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    /**
     * @param timezone Time zone of the IP.
     */
    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * @param isVPN Whether the IP is a VPN.
     */
    public void setIsVPN(Boolean isVPN) {
        this.isVPN = isVPN;
    }

    /**
     * @param isTOR Whether the IP is a TOR node.
     */
    public void setIsTOR(Boolean isTOR) {
        this.isTOR = isTOR;
    }

    /**
     * @param recentAbuse Whether the IP was recently used for abuse.
     */
    public void setRecentAbuse(Boolean recentAbuse) {
        this.recentAbuse = recentAbuse;
    }

    /**
     * @param botStatus Whether the traffic looks automated.
     */
    public void setBotStatus(Boolean botStatus) {
        this.botStatus = botStatus;
    }

    /**
     * @param mobile Whether the IP belongs to a mobile network.
     */
    public void setMobile(Boolean mobile) {
        this.mobile = mobile;
    }

    /**
     * @param fraudScore Fraud score from 0 to 100.
     */
    public void setFraudScore(Float fraudScore) {
        this.fraudScore = fraudScore;
    }

    /**
     * @param operatingSystem Operating system from the user agent.
     */
    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    /**
     * @param browser Browser from the user agent.
     */
    public void setBrowser(String browser) {
        this.browser = browser;
    }

    /**
     * @param deviceModel Device model from the user agent.
     */
    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * @param deviceBrand Device brand from the user agent.
     */
    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    /**
     * @param requestID Identifier of this lookup.
     */
    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }
}
