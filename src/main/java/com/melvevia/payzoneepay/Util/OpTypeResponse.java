/*
 * Feature flags for the user, filled by Gson in GetOpTypes and read by Home. Some getters return a
 * boxed Boolean, but since the fields are primitive the result is never null, and a key missing
 * from the JSON leaves its flag false.
 */
package com.melvevia.payzoneepay.Util;

public class OpTypeResponse {
    private boolean isVirtualAccount, isAddMoneyEnable, isPaymentGatway, isDMTWithPipe, isUPI, isUPIQR, isECollectEnable;

    public boolean isVirtualAccount() {
        return isVirtualAccount;
    }

    public Boolean getAddMoneyEnable() {
        return isAddMoneyEnable;
    }

    public Boolean getPaymentGatway() {
        return isPaymentGatway;
    }

    public boolean getDMTWithPipe() {
        return isDMTWithPipe;
    }

    public Boolean getUPI() {
        return isUPI;
    }

    public Boolean getUPIQR() {
        return isUPIQR;
    }

    public Boolean isECollectEnable() {
        return isECollectEnable;
    }
}
