/*
 * Modal Dialog in the given theme whose whole content is a ProgressBar; call dismisses it when a
 * request ends.
 */
package com.melvevia.payzoneepay.usefull;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class CustomLoader extends Dialog {
    public CustomLoader(Context context, int theme) {
        super(context, theme);
        setContentView(new ProgressBar(context));
    }
}
