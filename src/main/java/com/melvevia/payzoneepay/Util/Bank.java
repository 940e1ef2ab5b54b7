/*
 * Bank entry carrying only a QR-enabled flag; being Serializable, it can go into an Intent or
 * Bundle.
 */
package com.melvevia.payzoneepay.Util;

import java.io.Serializable;

public class Bank implements Serializable {
    private boolean isqrenable;

    public boolean isIsqrenable() {
        return isqrenable;
    }
}
