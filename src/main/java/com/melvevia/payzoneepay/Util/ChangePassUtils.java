/*
 * Constructed with a Context; it declares no other members.
 */
package com.melvevia.payzoneepay.Util;

import android.content.Context;

public class ChangePassUtils {
    public ChangePassUtils(Context context) {
    }
}
