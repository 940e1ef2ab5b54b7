/*
 * Wrapper for the companyProfile object, which getCompanyProfileDetails parses from the stored
 * JSON with Gson.
 */
package com.melvevia.payzoneepay.Api.Object;

public class CompanyProfileResponse {
    private CompanyProfile companyProfile;

    public CompanyProfile getCompanyProfile() {
        return companyProfile;
    }
}
