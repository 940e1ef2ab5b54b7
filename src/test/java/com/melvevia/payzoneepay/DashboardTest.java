/*
 * Drives Dashboard_new through each of its jobs against ApiServer and checks screens, stored
 * preferences, dialogs and started activities. Every test begins with start or open, which store a
 * login and wait about a second for the startup requests; after further taps that make requests, a
 * test calls settle again before checking. Tests edit ApiServer.data between steps to change what
 * the next request returns. The helpers read the shared preferences file, read a dialog's message
 * text, and press a button on the newest AlertDialog.
 */
package com.melvevia.payzoneepay;

import static com.melvevia.payzoneepay.DashboardLauncher.login;
import static com.melvevia.payzoneepay.DashboardLauncher.open;
import static com.melvevia.payzoneepay.DashboardLauncher.openStarted;
import static com.melvevia.payzoneepay.DashboardLauncher.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvevia.payzoneepay.Fragments.Home;
import com.melvevia.payzoneepay.Fragments.MoreFragment;
import com.melvevia.payzoneepay.Fragments.ProfileDashboard;
import com.melvevia.payzoneepay.MoveToWallet.ui.MoveToWalletNew;
import com.melvevia.payzoneepay.Notification.NotificationListActivity;
import com.melvevia.payzoneepay.QRCode.UI.QRCodePaymentActivity;
import com.melvevia.payzoneepay.Util.ApplicationConstant;
import com.melvevia.payzoneepay.stubs.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Each job of the dashboard, through Dashboard_new against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private final ApplicationConstant constant = ApplicationConstant.INSTANCE;

    /**
     * Returns the opened and settled dashboard for the given login JSON.
     */
    private static Dashboard_new start(String login) throws Exception {
        return open(login).get();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(ApplicationConstant.INSTANCE.prefNamePref, Context.MODE_PRIVATE);
    }

    /**
     * Reads android.R.id.message, so it serves only dialogs built with a message.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Clicks a button of the newest AlertDialog, then idles the main looper so the click's posted
     * work runs before the checks.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With role 3, the header shows the name with the role in parentheses, Home fills the frame,
     * the report tab is visible, and the loader has been dismissed once the requests ended.
     */
    @Test
    public void opensWithHeaderHomeAndReportTabForRoles3And2() throws Exception {
        Dashboard_new dashboard = start(login());
        assertEquals("Asha Rao (Retailer)", dashboard.tv_userdetail.getText().toString());
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof Home);
        assertEquals(View.VISIBLE, dashboard.ll_Report.getVisibility());
        assertFalse(dashboard.loader.isShowing());

        // The replace depends on login.json holding exactly "roleID": "3"; role 5 hides the report
        // tab while the Home button stays visible.
        dashboard = start(login().replace("\"roleID\": \"3\"", "\"roleID\": \"5\""));
        assertEquals(View.GONE, dashboard.ll_Report.getVisibility());
        assertEquals(View.VISIBLE, dashboard.homeButton.getVisibility());
    }

    @Test
    public void referenceListsAreFetchedOnceAndFlagged() throws Exception {
        // The first start fetches and flags the three reference lists.
        start(login());
        assertTrue(prefs().getBoolean(constant.isNumberListPref, false));
        assertTrue(prefs().getString(constant.operatorListPref, "").contains("Airtel"));
        assertTrue(prefs().getString(constant.circleZoneListPref, "").contains("Delhi"));

        // Only the lists are removed and their flags stay true, so the next start skips fetching
        // and the lists stay null.
        prefs().edit().remove(constant.numberListPref).remove(constant.operatorListPref).remove(constant.circleZoneListPref).commit();
        start(login());
        assertNull(prefs().getString(constant.numberListPref, null));
        assertNull(prefs().getString(constant.operatorListPref, null));
        assertNull(prefs().getString(constant.circleZoneListPref, null));
    }

    @Test
    public void offlineEachMissingListShowsTheNetworkError() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, isNetworkAvialable is false, so each list the dashboard would
        // fetch shows the network error instead. Four such dialogs are expected, and no fetched
        // flag is stored.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start(login());
        int errors = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && message(dialog).equals(app.getString(R.string.err_msg_network))) {
                errors++;
            }
        }
        assertEquals(4, errors);
        assertFalse(prefs().contains(constant.isNumberListPref));
    }

    @Test
    public void errorStatusShowsErrorAndNoWalletPopupBeforeABalance() throws Exception {
        // Every "101" in the login becomes "999", so ApiServer answers with a non-1 status and msg
        // "Invalid user or session". That msg is shown and nothing is saved, and with no stored
        // balance the wallet tap opens no popup.
        Dashboard_new dashboard = start(login().replace("101", "999"));
        assertEquals("Invalid user or session", message(ShadowDialog.getLatestDialog()));
        assertFalse(prefs().contains(constant.balancePref));
        dashboard.walletView.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void afterLoginPopupShowsTheImage() throws Exception {
        start(login());
        ImageView image = null;
        // Keeps the ImageView from the last dialog that has an AlertDialog custom panel, which
        // AppPopup fills; 240 is the width of the image ApiServer serves.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog.getWindow().getDecorView().findViewById(androidx.appcompat.R.id.custom);
            image = view != null ? (ImageView) ((ViewGroup) view).getChildAt(0) : image;
        }
        assertEquals(240, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void startUpDataAndBalanceAreStoredAndShown() throws Exception {
        // Each startup answer lands under its key as JSON text; the balance label shows the stored
        // 1500.5 after a leading space and "Rs.".
        Dashboard_new dashboard = start(login());
        assertTrue(prefs().getString(constant.companyProfilePref, "").contains("1800-200-3000"));
        assertTrue(prefs().getString(constant.commissionPref, "").contains("Recharge"));
        assertTrue(prefs().getString(constant.walletTypePref, "").contains("Bank Wallet"));
        assertTrue(prefs().getString(constant.balancePref, "").contains("1500.5"));
        assertEquals(" Rs. 1500.5", dashboard.balance.getText().toString());
    }

    @Test
    public void walletPopupListsEnabledWalletsAndMovesToWallet() throws Exception {
        Dashboard_new dashboard = start(login());
        // The popup lists three wallets and shows the move button. Tapping it starts
        // MoveToWalletNew, whose second row reads "Bank Wallet: 250.0".
        dashboard.walletView.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rows = popup.getContentView().findViewById(R.id.recycler_view);
        assertEquals(3, rows.getAdapter().getItemCount());
        View button = popup.getContentView().findViewById(R.id.btn);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        // getNextStartedActivity takes the intent off the queue, so openStarted builds the screen
        // from the exact extras the dashboard sent.
        MoveToWalletNew moveToWallet = (MoveToWalletNew) openStarted(shadowOf(dashboard).getNextStartedActivity());
        RecyclerView wallets = (RecyclerView) ((ViewGroup) moveToWallet.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Bank Wallet: 250.0", ((TextView) wallets.getChildAt(1)).getText().toString());
        assertEquals(3, wallets.getAdapter().getItemCount());
    }

    @Test
    public void refreshFetchesAgainAndOpTypesReachHome() throws Exception {
        Dashboard_new dashboard = start(login());
        // The refresh icon spins from the tap until GetOpTypes clears the animation once the
        // answer is handled.
        dashboard.refresh.performClick();
        assertNotNull(dashboard.refresh.getAnimation());
        settle(null);
        assertNull(dashboard.refresh.getAnimation());
        assertEquals(View.VISIBLE, dashboard.qrCode.getVisibility());
        // For role 3 the area list is not fetched, and the op types store isDMTWithPipe as true.
        assertFalse(prefs().contains(constant.areaListPref));
        assertTrue(prefs().getBoolean(constant.isDMTWithPipePref, false));

        dashboard = start(login().replace("\"roleID\": \"3\"", "\"roleID\": \"1\""));
        // Turning isUPIQR off on the server before the second refresh hides the QR icon. Role 1
        // also fetches the area list, and Home lists only the enabled services.
        ApiServer.data.getAsJsonObject("users").getAsJsonObject("101").getAsJsonObject("opTypes").addProperty("isUPIQR", false);
        dashboard.refresh.performClick();
        settle(null);
        assertEquals(View.GONE, dashboard.qrCode.getVisibility());
        assertTrue(prefs().getString(constant.areaListPref, "").contains("Connaught Place"));
        View home = dashboard.getSupportFragmentManager().findFragmentByTag("Home").getView();
        assertEquals("Services\nAdd Money\nMoney Transfer\nUPI\nE-Collect", ((TextView) home).getText().toString());
    }

    @Test
    public void qrIconOpensPaymentScreenWithTheUpiQr() throws Exception {
        Dashboard_new dashboard = start(login());
        dashboard.refresh.performClick();
        settle(null);
        dashboard.qrCode.performClick();
        // peek leaves the intent queued for the get that follows.
        Intent intent = shadowOf(dashboard).peekNextStartedActivity();
        assertTrue(intent.getBooleanExtra("isECollectEnable", false));
        assertTrue(intent.getBooleanExtra("isQRMappedToUser", false));
        assertTrue(intent.getBooleanExtra("isBulkQRGeneration", false));
        // The QR screen decodes the served image, which is 240 pixels high.
        QRCodePaymentActivity payment = (QRCodePaymentActivity) openStarted(shadowOf(dashboard).getNextStartedActivity());
        ImageView qr = (ImageView) ((ViewGroup) payment.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(240, ((BitmapDrawable) qr.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void supportPanelShowsCompanyProfileAndFadesOut() throws Exception {
        Dashboard_new dashboard = start(login());
        // Removing emailId from the server's profile before the tap makes the panel show "NA" for
        // the mail. The second tap hides the panel at once, without settle.
        ApiServer.data.getAsJsonObject("GetCompanyProfile").getAsJsonObject("companyProfile").remove("emailId");
        dashboard.fab.performClick();
        settle(null);
        assertEquals(View.VISIBLE, dashboard.ll_Supportlayout.getVisibility());
        assertEquals("1800-200-3000", dashboard.tv_suportNo1.getText().toString());
        assertEquals("NA", dashboard.tv_supportMail.getText().toString());
        dashboard.fab.performClick();
        assertEquals(View.GONE, dashboard.ll_Supportlayout.getVisibility());
    }

    @Test
    public void badgeFollowsTheUnreadCountOnEachNotificationBroadcast() throws Exception {
        Dashboard_new dashboard = start(login());
        assertEquals("2", dashboard.badges_Notification1.getText().toString());
        // Adding 150 unread entries to the user's 2 gives 152, which the badge caps as "99+".
        // Marking every entry read brings the count to 0 and hides the badge.
        JsonArray notifications = ApiServer.data.getAsJsonObject("users").getAsJsonObject("101").getAsJsonArray("notifications");
        for (int i = 0; i < 150; i++) {
            JsonObject notification = new JsonObject();
            notification.addProperty("title", "Offer " + i);
            notification.addProperty("isRead", false);
            notifications.add(notification);
        }
        // Each New_Notification_Detect broadcast makes the dashboard fetch the unread count again.
        LocalBroadcastManager.getInstance(dashboard).sendBroadcast(new Intent("New_Notification_Detect"));
        settle(null);
        assertEquals("99+", dashboard.badges_Notification1.getText().toString());

        notifications.forEach(notification -> notification.getAsJsonObject().addProperty("isRead", true));
        LocalBroadcastManager.getInstance(dashboard).sendBroadcast(new Intent("New_Notification_Detect"));
        settle(null);
        assertEquals(View.GONE, dashboard.badges_Notification1.getVisibility());
    }

    @Test
    public void notificationListMarksReadAndLowersTheBadge() throws Exception {
        Dashboard_new dashboard = start(login());
        // Tapping the bell starts the list for a result; its second row is unread and marked
        // "(new)".
        dashboard.btn_Notification1.performClick();
        IntentForResult started = shadowOf(dashboard).peekNextStartedActivityForResult();
        NotificationListActivity list = (NotificationListActivity) openStarted(shadowOf(dashboard).getNextStartedActivity());
        ViewGroup rows = (ViewGroup) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Cashback credited (new)", ((TextView) rows.getChildAt(1)).getText().toString());
        // finish sends ReadNotification and returns RESULT_OK with the 2 unread entries the list
        // showed.
        list.finish();
        settle(null);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(2, shadowOf(list).getResultIntent().getIntExtra("Notification_Count", -1));

        // A result without Notification_Count leaves the badge at 2. The real result lowers it to
        // 0 and hides it, and a later refresh keeps it hidden because the server now counts none
        // unread.
        shadowOf(dashboard).callOnActivityResult(started.requestCode, Activity.RESULT_OK, new Intent());
        assertEquals("2", dashboard.badges_Notification1.getText().toString());
        shadowOf(dashboard).callOnActivityResult(started.requestCode, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals(View.GONE, dashboard.badges_Notification1.getVisibility());
        dashboard.refresh.performClick();
        settle(null);
        assertEquals(View.GONE, dashboard.badges_Notification1.getVisibility());
    }

    @Test
    public void tabsSwitchTheFragmentAndColoursAndHomeAfterProfileSpeaks() throws Exception {
        ActivityController<Dashboard_new> controller = open(login());
        Dashboard_new dashboard = controller.get();
        // The chosen tab's label and icon tint take made_by_me, and the other labels turn white.
        int chosen = dashboard.getColor(R.color.made_by_me);
        int white = dashboard.getColor(R.color.white);
        dashboard.profiles.performClick();
        dashboard.getSupportFragmentManager().executePendingTransactions();
        assertTrue(dashboard.currentFragment instanceof ProfileDashboard);
        assertFalse(dashboard.currentFragment.isHidden());
        assertEquals(chosen, dashboard.profileTv.getCurrentTextColor());
        assertEquals(white, dashboard.homeTv.getCurrentTextColor());
        assertEquals(chosen, dashboard.profileIv.getImageTintList().getDefaultColor());

        // A second tap on the selected tab adds no fragment, so two remain (Home and Profile), and
        // the speech engine is still null.
        dashboard.profiles.performClick();
        assertEquals(2, dashboard.getSupportFragmentManager().getFragments().size());
        assertNull(dashboard.tts);
        // Going to Home after Profile hides Profile instead of removing it and creates the
        // TextToSpeech.
        dashboard.homeButton.performClick();
        dashboard.getSupportFragmentManager().executePendingTransactions();
        assertTrue(dashboard.currentFragment instanceof Home);
        assertTrue(dashboard.getSupportFragmentManager().findFragmentByTag("Profile").isHidden());
        assertEquals(chosen, dashboard.homeTv.getCurrentTextColor());
        assertNotNull(dashboard.tts);

        // Each return to Home after Profile shuts down the previous engine, and destroying the
        // activity shuts down the last one.
        TextToSpeech first = dashboard.tts;
        dashboard.profiles.performClick();
        dashboard.homeButton.performClick();
        assertTrue(shadowOf(first).isShutdown());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(dashboard.tts).isShutdown());
    }

    @Test
    public void backReturnsHomeThenAsksBeforeExit() throws Exception {
        Dashboard_new dashboard = start(login());
        dashboard.ll_more.performClick();
        dashboard.getSupportFragmentManager().executePendingTransactions();
        assertTrue(dashboard.currentFragment instanceof MoreFragment);
        // Back from another tab returns to Home and recolours the tabs. Back on Home asks before
        // exiting: No keeps the activity and Yes finishes it.
        dashboard.onBackPressed();
        assertTrue(dashboard.currentFragment instanceof Home);
        assertEquals(dashboard.getColor(R.color.made_by_me), dashboard.homeTv.getCurrentTextColor());
        assertEquals(dashboard.getColor(R.color.white), dashboard.moreTv.getCurrentTextColor());

        dashboard.onBackPressed();
        assertEquals("Do you really want to Exit?", message(ShadowDialog.getLatestDialog()));
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void logoutAsksThenClearsTheLoginAndCloses() throws Exception {
        Dashboard_new dashboard = start(login());
        // No keeps the stored login; Yes removes it and finishes the dashboard.
        dashboard.ll_logout.performClick();
        assertEquals("Do you really want to Logout?", message(ShadowDialog.getLatestDialog()));
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(prefs().contains(constant.LoginPref));
        assertFalse(dashboard.isFinishing());
        dashboard.ll_logout.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs().contains(constant.LoginPref));
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void getResizedBitmapScalesToTheGivenSize() throws Exception {
        // A 200x100 bitmap comes out exactly 100x100, so the aspect ratio is not kept.
        Bitmap resized = start(login()).getResizedBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 100, 100);
        assertEquals(100, resized.getWidth());
        assertEquals(100, resized.getHeight());
    }
}
