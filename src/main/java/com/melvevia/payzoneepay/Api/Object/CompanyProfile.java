/*
 * Support phone numbers and email, readable only; with no setters, the fields stay null unless
 * filled by deserialisation.
 */
package com.melvevia.payzoneepay.Api.Object;

public class CompanyProfile {
    private String customerCareMobileNos;
    private String emailId;

    public String getCustomerCareMobileNos() {
        return customerCareMobileNos;
    }

    public String getEmailId() {
        return emailId;
    }
}
