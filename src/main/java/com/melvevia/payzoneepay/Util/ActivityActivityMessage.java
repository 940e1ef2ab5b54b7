/*
 * Immutable text tag posted on EventBus after a save, such as "companyProfile" or "balanceUpdate".
 */
package com.melvevia.payzoneepay.Util;

public class ActivityActivityMessage {
    private final String message;

    public ActivityActivityMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
