/*
 * Singleton that holds the SharedPreferences file name and the keys under which UtilMethods stores
 * the login, the fetched JSON and the flags. isNumberListPref, isOperatorListPref and
 * isCircleZoneListPref mark their lists as already fetched. isDMTWithPipePref and
 * isVoiceEnablePref hold settings, and the remaining keys hold JSON text.
 */
package com.melvevia.payzoneepay.Util;

public enum ApplicationConstant {
    INSTANCE;

    /**
     * The one preferences file that every reader and writer opens, the tests included.
     */
    public String prefNamePref = "PayzonePref";
    public String LoginPref = "LoginPref";
    public String balancePref = "balancePref";
    public String numberListPref = "numberListPref";
    public String isNumberListPref = "isNumberListPref";
    public String operatorListPref = "operatorListPref";
    public String isOperatorListPref = "isOperatorListPref";
    public String circleZoneListPref = "circleZoneListPref";
    public String isCircleZoneListPref = "isCircleZoneListPref";
    public String companyProfilePref = "companyProfilePref";
    public String commissionPref = "commissionPref";
    public String walletTypePref = "walletTypePref";
    public String areaListPref = "areaListPref";
    public String isDMTWithPipePref = "isDMTWithPipePref";
    public String isVoiceEnablePref = "isVoiceEnablePref";

    /** The API host; the system property api.base.url points it elsewhere, e.g. at a local server. */
    public String baseUrl() {
        return System.getProperty("api.base.url", "http://app-host.example/");
    }
}
