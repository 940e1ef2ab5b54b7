/*
 * Immutable wallet name and amount, both held as text, which BalancePopupAdapter shows as one
 * "name: amount" row.
 */
package com.melvevia.payzoneepay.Api.Object;

public class BalanceType {
    private String name;
    private String amount;

    public BalanceType(String name, String amount) {
        this.name = name;
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }
}
