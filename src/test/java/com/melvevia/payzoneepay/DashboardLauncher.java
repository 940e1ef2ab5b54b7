/*
 * Runs the dashboard the way a user would. open starts ApiServer and stores the login, settle
 * pumps the main looper so network answers get handled, and run applies each tap in turn,
 * following any screen started for a result and passing its result back on back. find and print
 * look first in a showing dialog, then in a showing popup, then in the activity. texts flattens a
 * view tree into one readable line.
 */
package com.melvevia.payzoneepay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvevia.payzoneepay.Util.ApplicationConstant;
import com.melvevia.payzoneepay.stubs.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The start: opens Dashboard_new for the login that the sign-in would store (stubs/login.json)
 * against the API server stand-in, then taps each view id named in -Dtaps (comma-separated, in a
 * dialog or popup first; "back" presses back) and prints the screen after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardLauncher {
    public static String login() throws Exception {
        // Read relative to the working directory; tests edit the returned text to change the user
        // or role.
        return Files.readString(Path.of("stubs/login.json"));
    }

    /** Starts the stand-in, stores the login and opens the dashboard once its calls have ended. */
    public static ActivityController<Dashboard_new> open(String login) throws Exception {
        ApiServer.start();
        // commit writes synchronously, so the login is stored before setup starts the dashboard's
        // requests.
        RuntimeEnvironment.getApplication().getSharedPreferences(ApplicationConstant.INSTANCE.prefNamePref, Context.MODE_PRIVATE).edit()
                .putString(ApplicationConstant.INSTANCE.LoginPref, login).commit();
        return settle(Robolectric.buildActivity(Dashboard_new.class).setup());
    }

    /** Runs the main looper for a second, so that the calls in flight end. */
    public static <T> T settle(T value) throws InterruptedException {
        // 100 rounds of idle plus a 10 ms sleep take about one second. The sleep lets OkHttp
        // threads finish and post their handlers, which the next idle then runs.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return value;
    }

    /** Opens the activity that the dashboard started with intent, once its calls have ended. */
    public static Activity openStarted(Intent intent) throws Exception {
        // The class comes from the intent's component name, and the intent itself is passed in so
        // its extras reach the new screen.
        return settle(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get());
    }

    @Test
    public void run() throws Exception {
        ActivityController<Dashboard_new> dashboard = open(login());
        Activity top = dashboard.get();
        IntentForResult started = null;
        print("start", top);
        // The default empty property splits into one empty tap, so output is the start plus one
        // step with nothing tapped.
        for (String tap : System.getProperty("taps", "").split(",")) {
            // Back from a started screen finishes it, hands its result code and intent to the
            // dashboard's onActivityResult under the original request code, then resumes the
            // dashboard.
            if (tap.equals("back") && started != null) {
                top.finish();
                shadowOf(dashboard.get()).callOnActivityResult(started.requestCode, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                dashboard.resume();
                top = dashboard.get();
                started = null;
            } else if (tap.equals("back")) {
                // With nothing started on top, back goes to the current screen's own handler.
                top.onBackPressed();
            } else if (!tap.isEmpty()) {
                find(top, tap).performClick();
            }
            settle(null);
            // Only starts made for a result are followed; the dashboard is paused while the new
            // screen is on top.
            IntentForResult next = shadowOf(dashboard.get()).getNextStartedActivityForResult();
            if (next != null) {
                started = next;
                dashboard.pause();
                top = openStarted(next.intent);
            }
            print(tap, top);
        }
    }

    private static View find(Activity top, String name) {
        // A name is looked up as an app id first, then as a platform id, such as button1 for
        // dialog buttons.
        int id = top.getResources().getIdentifier(name, "id", top.getPackageName());
        id = id != 0 ? id : top.getResources().getIdentifier(name, "id", "android");
        Dialog dialog = ShadowDialog.getLatestDialog();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        view = view == null && popup != null && popup.isShowing() ? popup.getContentView().findViewById(id) : view;
        // A showing dialog takes precedence over a showing popup, which takes precedence over the
        // activity.
        return view != null ? view : top.findViewById(id);
    }

    private static void print(String step, Activity top) {
        System.out.println("== " + step + ": " + top.getClass().getSimpleName() + (top.isFinishing() ? " (finished)" : ""));
        System.out.println("screen: " + texts(top.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            System.out.println("popup: " + texts(popup.getContentView()));
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * A view that is not visible hides its whole subtree. For example, a visible TextView
     * "Services\nUPI" yields "Services, UPI | ", and a bitmap ImageView 240 by 240 yields "[image
     * 240x240] | ".
     */
    private static String texts(View view) {
        String text = "";
        if (view.getVisibility() != View.VISIBLE) {
            return text;
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text = ((TextView) view).getText().toString().replace("\n", ", ") + " | ";
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable image = (BitmapDrawable) ((ImageView) view).getDrawable();
            text = "[image " + image.getBitmap().getWidth() + "x" + image.getBitmap().getHeight() + "] | ";
        } else if (view.getContentDescription() != null) {
            text = "[" + view.getContentDescription() + "] | ";
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += texts(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }
}
