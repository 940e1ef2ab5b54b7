/*
 * Yes/No confirmation dialogs built on the given context. Yes finishes the passed activity; for
 * logout it first removes the stored login from the preferences file. No only closes the dialog.
 */
package com.melvevia.payzoneepay.Util;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class CustomAlertDialog {
    private final Context context;

    public CustomAlertDialog(Context context, boolean isScreenOpen) {
        this.context = context;
    }

    public void SuccessfulWithCallBack(String message, Activity activity) {
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton("Yes", (dialog, which) -> activity.finish())
                .setNegativeButton("No", null).show();
    }

    public void Successfullogout(String message, Activity activity) {
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton("Yes", (dialog, which) -> {
                    // The login is removed before finish. apply updates memory at once, so a check
                    // made straight afterwards, as in the logout test, already sees the login
                    // gone.
                    activity.getSharedPreferences(ApplicationConstant.INSTANCE.prefNamePref, Context.MODE_PRIVATE).edit()
                            .remove(ApplicationConstant.INSTANCE.LoginPref).apply();
                    activity.finish();
                })
                .setNegativeButton("No", null).show();
    }
}
