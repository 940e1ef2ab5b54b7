/*
 * Bank list that UtilMethods.GetBankAndPaymentMode parses with Gson.
 */
package com.melvevia.payzoneepay.Util;

import java.util.List;

public class GetBankAndPaymentModeResponse {
    private List<Bank> banks;

    public List<Bank> getBanks() {
        return banks;
    }
}
