/*
 * Runs the signed-in dashboard. A bottom bar switches among the Home, Report, More and Profile
 * fragments, which share one frame, and a header shows the user, the wallet balance, a
 * notification badge, a QR shortcut and a sliding support panel. onCreate binds the views and
 * shows the loader, then a posted task parses the stored login, fetches any missing reference
 * lists, opens Home and starts DashboardApi. Results reach this class through API callbacks that
 * set fields such as notificationCount and the op-type flags, through EventBus messages while the
 * activity is resumed, and through a local notification broadcast. The balance is kept as JSON in
 * shared preferences and parsed when needed by SetBalance and the wallet popup.
 */
package com.melvevia.payzoneepay;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvevia.payzoneepay.Api.Object.BalanceType;
import com.melvevia.payzoneepay.Api.Object.Banners;
import com.melvevia.payzoneepay.Api.Object.CompanyProfile;
import com.melvevia.payzoneepay.Api.Object.CompanyProfileResponse;
import com.melvevia.payzoneepay.Api.Response.AppUserListResponse;
import com.melvevia.payzoneepay.Api.Response.BalanceResponse;
import com.melvevia.payzoneepay.Fragments.Home;
import com.melvevia.payzoneepay.Fragments.MoreFragment;
import com.melvevia.payzoneepay.Fragments.ProfileDashboard;
import com.melvevia.payzoneepay.Fragments.ReportFragment;
import com.melvevia.payzoneepay.Fragments.dto.GetUserResponse;
import com.melvevia.payzoneepay.Login.dto.LoginResponse;
import com.melvevia.payzoneepay.MoveToWallet.adapter.BalancePopupAdapter;
import com.melvevia.payzoneepay.MoveToWallet.ui.MoveToWalletNew;
import com.melvevia.payzoneepay.Notification.NotificationListActivity;
import com.melvevia.payzoneepay.QRCode.UI.QRCodePaymentActivity;
import com.melvevia.payzoneepay.UPIPayment.UI.QrCodeActivity;
import com.melvevia.payzoneepay.Util.ActivityActivityMessage;
import com.melvevia.payzoneepay.Util.ApplicationConstant;
import com.melvevia.payzoneepay.Util.Bank;
import com.melvevia.payzoneepay.Util.ChangePassUtils;
import com.melvevia.payzoneepay.Util.CustomAlertDialog;
import com.melvevia.payzoneepay.Util.GetBankAndPaymentModeResponse;
import com.melvevia.payzoneepay.Util.ListPopupWindowAdapter;
import com.melvevia.payzoneepay.Util.OpTypeResponse;
import com.melvevia.payzoneepay.Util.RefreshCallBack;
import com.melvevia.payzoneepay.Util.UtilMethods;
import com.melvevia.payzoneepay.usefull.CustomLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Each tappable header and bottom-bar view registers this activity as its click listener, so all
 * those taps arrive in onClick.
 */
public class Dashboard_new extends AppCompatActivity implements View.OnClickListener {
    TextView utility;
    View walletView;
    TextToSpeech tts;
    ImageView qrCode;
    RelativeLayout profiles;
    LinearLayout btn_Notification1;
    /**
     * True from a Profile tap until the next Home tap; the Home branch of onClick reads it to
     * decide whether to rebuild the TextToSpeech engine.
     */
    private boolean isProfileClick;
    ImageView homeIv,profileIv,reportIv,moreIv,logoutIv;
    TextView tv_supportMail,tv_suportNo1;
    RelativeLayout homeButton;
    RelativeLayout ll_Report,ll_logout;
    RelativeLayout ll_more;
    LinearLayout ll_Supportlayout;
    /**
     * Boxed flags copied from the op-type response in DashboardApi; nothing else in this class
     * assigns them, so they stay null until that callback has run at least once.
     */
    public Boolean isUPI, isPaymentGatway, isAddMoneyEnable;
    SharedPreferences myPrefs;
    TextView balance;
    TextView tv_userdetail,homeTv,profileTv,reportTv,moreTv,logoutTv;

    ImageView refresh;
    ImageView qrImg;
    Handler handler;
    Spinner spin_lang;
    String item;
    /**
     * Compared with the installed versionName in getVersionInfo; while it stays empty the update
     * prompt is skipped.
     */
    private String version = "";
    String versionName = "";
    int versionCode = -1;
    /**
     * Set true by showWalletListPopupWindow when a bank wallet is listed and never set back to
     * false here, so once a bank wallet has been seen the move button keeps showing for the life
     * of the activity.
     */
    boolean isBankWalletActive = false;
    String url = "http://app-host.example/Image/Website/1/Popup/AppAfterLogin.png";
    int flag = 2;
    /**
     * Value behind the notification badge; each GetNotifications callback replaces it, and the
     * count returned by the notification list lowers it.
     */
    private int notificationCount;
    ImageView fab;
    TextView tv_lang;
    TextView tv_suportNo2;
    /**
     * Parsed once in onCreate's posted task; DashboardApi, CheckNmberlist and the wallet popup
     * dereference it, so they must not run before that task has finished.
     */
    public LoginResponse LoginPrefResponse;
    public ChangePassUtils mChangePassUtils;
    public CustomAlertDialog customAlertDialog;
    CompanyProfileResponse companyProfileResponse;
    public RefreshCallBack mRefreshCallBack;
    TextView badges_Notification1;
    public GetUserResponse mGetUserResponse;
    public AppUserListResponse mUserAchieveTarget;
    public AppUserListResponse mUserDaybookReport;
    public AppUserListResponse newsData;
    /**
     * Fragment now visible in the frame; ChangeFragment hides it on the next switch and then
     * points it at the fragment it shows.
     */
    public Fragment currentFragment;
    public ArrayList<Banners> bannerList;
    /**
     * Last parsed balance, filled by SetBalance or lazily by the wallet popup; it is also the
     * source of the bulk-QR and QR-mapped flags sent to the QR screen.
     */
    public BalanceResponse balanceCheckResponse;
    public OpTypeResponse opTypeResponse;
    public int loginTypeId;
    public boolean isDMTWithPipe;
    public boolean isVirtualAccount;
    private boolean isBulkQRGeneration;
    private boolean isQRMappedToUser;
    CustomLoader loader;
    private boolean isECollectEnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // One translucent loader serves the many API calls started from this activity.
        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar);
        getID();
        // The loader is shown before the setup is posted, so it is already visible while that work
        // runs; the posted task runs later on the main thread, after onCreate has returned.
        loader.show();
        new Handler(Looper.getMainLooper()).post(() -> {
            // The stored login is parsed first because CheckNmberlist passes it to OperatorList
            // and the role checks below read its data.
            LoginPrefResponse = new Gson().fromJson(UtilMethods.INSTANCE.getLoginPref(Dashboard_new.this), LoginResponse.class);
            customAlertDialog = new CustomAlertDialog(Dashboard_new.this, true);
            mChangePassUtils = new ChangePassUtils(Dashboard_new.this);

            isDMTWithPipe = UtilMethods.INSTANCE.getIsDMTWithPipe(Dashboard_new.this);
            CheckNmberlist();
            UtilMethods.INSTANCE.AppPopup(Dashboard_new.this, loader);
            // Home is opened before any tab is tapped and becomes currentFragment, which is what
            // makes onBackPressed offer to exit.
            ChangeFragment(new Home(), "Home");
            tv_userdetail.setText(LoginPrefResponse.getData().getName() + " (" + LoginPrefResponse.getData().getRoleName() + ")");
            // Only role IDs 3 and 2 get the Report tab; every other role has it hidden, while Home
            // is visible in both branches.
            if (LoginPrefResponse.getData().getRoleID().equalsIgnoreCase("3") || LoginPrefResponse.getData().getRoleID().equalsIgnoreCase("2")) {
                ll_Report.setVisibility(View.VISIBLE);
                homeButton.setVisibility(View.VISIBLE);
            } else {
                ll_Report.setVisibility(View.GONE);
                homeButton.setVisibility(View.VISIBLE);
            }
            // Registered here and unregistered in onDestroy; a broadcast with the
            // New_Notification_Detect action makes the receiver fetch the badge count again.
            LocalBroadcastManager.getInstance(this).registerReceiver(mNewNotificationReciver,
                    new IntentFilter("New_Notification_Detect"));
            // Passing false skips the full reload, so only company profile, notifications,
            // commission and wallet types are requested.
            DashboardApi(false);
        });
    }

    /**
     * Stores the e-collect flag used in the QR screen extras and shows the QR shortcut only when
     * the op-type response enables UPI QR.
     */
    private void getQrCodeVisible( Boolean isQRCode, Boolean isEnable) {
        this.isECollectEnable = isEnable;
        if (isQRCode) {
            qrCode.setVisibility(View.VISIBLE);
        } else {
            qrCode.setVisibility(View.GONE);
        }
    }

    /**
     * Three cached lists (number series, operators, circle zones) are each fetched only when their
     * stored flag says they are not loaded yet; offline, each missing list raises its own network
     * error, so up to three error dialogs can appear.
     */
    private void CheckNmberlist() {
        if (!UtilMethods.INSTANCE.getIsNumberList(Dashboard_new.this)) {
            if (UtilMethods.INSTANCE.isNetworkAvialable(Dashboard_new.this)) {
                UtilMethods.INSTANCE.NumberSeriesList(Dashboard_new.this, null,
                        UtilMethods.INSTANCE.getIMEI(Dashboard_new.this),
                        UtilMethods.INSTANCE.getSerialNo(Dashboard_new.this), null);
            } else {
                UtilMethods.INSTANCE.NetworkError(Dashboard_new.this, getResources().getString(R.string.err_msg_network_title), getResources().getString(R.string.err_msg_network));

            }
        }
        if (!UtilMethods.INSTANCE.getIsOperatorList(Dashboard_new.this)) {
            if (UtilMethods.INSTANCE.isNetworkAvialable(Dashboard_new.this)) {
                UtilMethods.INSTANCE.OperatorList(Dashboard_new.this, UtilMethods.INSTANCE.getIMEI(Dashboard_new.this),
                        UtilMethods.INSTANCE.getSerialNo(Dashboard_new.this), LoginPrefResponse,
                        null);
            } else {
                UtilMethods.INSTANCE.NetworkError(Dashboard_new.this, getResources().getString(R.string.err_msg_network_title), getResources().getString(R.string.err_msg_network));

            }
        }
        if (!UtilMethods.INSTANCE.getIsCirceZoneList(Dashboard_new.this)) {
            if (UtilMethods.INSTANCE.isNetworkAvialable(Dashboard_new.this)) {
                UtilMethods.INSTANCE.CircleZoneList(Dashboard_new.this, UtilMethods.INSTANCE.getIMEI(Dashboard_new.this),
                        UtilMethods.INSTANCE.getSerialNo(Dashboard_new.this), null);
            } else {
                UtilMethods.INSTANCE.NetworkError(Dashboard_new.this, getResources().getString(R.string.err_msg_network_title), getResources().getString(R.string.err_msg_network));

            }
        }

    }

    /**
     * Zero hides the badge, 1 to 99 shows the number and anything above shows "99+"; for example
     * 150 displays "99+" and 7 displays "7".
     */
    void setNotificationCount() {
        if (notificationCount != 0) {
            badges_Notification1.setVisibility(View.VISIBLE);
            if (notificationCount > 99) {
                badges_Notification1.setText("99+");
            } else {
                badges_Notification1.setText("" + notificationCount);
            }
        } else {
            badges_Notification1.setVisibility(View.GONE);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The balance is fetched again on every resume, so coming back from another screen shows a
        // fresh balance.
        UtilMethods.INSTANCE.BalancecheckNew(this, loader, customAlertDialog, mChangePassUtils, null);
        // Registering here and unregistering in onPause keeps the pair balanced; EventBus throws
        // if the same subscriber registers twice, and messages posted while the activity is paused
        // are not delivered to it.
        EventBus.getDefault().register(this);

    }


    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNewNotificationReciver);
        // The speech engine exists only after a Home tap that followed Profile with voice enabled,
        // hence the null check before shutting it down.
        if (tts != null) {
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Keeps fragments by tag instead of recreating them. If a fragment with fragmentTag exists it
     * is shown and the passed instance is discarded; otherwise the passed instance is added to
     * R.id.frame. In both cases the previous fragment is hidden, not removed, so each tab keeps
     * its state. Choosing the tab already visible does nothing, not even a balance check.
     */
    public void ChangeFragment(Fragment fragment, String fragmentTag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment mFrag = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (mFrag != null) {
            if (currentFragment != mFrag) {
                transaction.show(mFrag);
                // The isAdded check stops the transaction from hiding a fragment that is no longer
                // attached.
                if (currentFragment != null && currentFragment.isAdded()) {
                    transaction.hide(currentFragment);
                }
                currentFragment = mFrag;
                transaction.commit();
                // A balance check follows every real switch, whether the fragment was reused or
                // newly added.
                UtilMethods.INSTANCE.BalancecheckNew(Dashboard_new.this, loader, customAlertDialog,
                        mChangePassUtils, null);
            }
        } else {
            transaction.add(R.id.frame, fragment, fragmentTag);
            if (currentFragment != null && currentFragment.isAdded()) {
                transaction.hide(currentFragment);
            }
            currentFragment = fragment;
            transaction.commit();
            UtilMethods.INSTANCE.BalancecheckNew(Dashboard_new.this, loader, customAlertDialog,
                    mChangePassUtils, null);
        }
    }


    /**
     * Binds views by ID and then wires their clicks; it must run after setContentView and before
     * any field is used, which is why onCreate calls it ahead of the posted setup.
     */
    private void getID() {
        qrImg = findViewById(R.id.qrImg);
        spin_lang = findViewById(R.id.spin_lang);
        tv_lang = findViewById(R.id.tv_lang);
        balance = findViewById(R.id.balance);
        tv_userdetail = findViewById(R.id.tv_userdetail);

        utility = findViewById(R.id.utility);
        walletView =  findViewById(R.id.walletView);
        refresh = findViewById(R.id.refresh);
        ll_more = findViewById(R.id.ll_more);
        ll_Supportlayout = findViewById(R.id.ll_Supportlayout);
        homeButton = findViewById(R.id.homeButton);
        ll_Report = findViewById(R.id.ll_Report);
        ll_logout = findViewById(R.id.ll_logout);
        profiles = findViewById(R.id.profiles);
        fab = findViewById(R.id.fab);
        tv_supportMail = findViewById(R.id.tv_supportMail);
        tv_suportNo1 = findViewById(R.id.tv_suportNo1);
        tv_suportNo2 = findViewById(R.id.tv_suportNo2);
        qrCode = findViewById(R.id.qrCode);
        btn_Notification1 = findViewById(R.id.btnNotification1);
        badges_Notification1 = findViewById(R.id.badgesNotification1);

        homeIv=findViewById(R.id.homeImageView);
        profileIv=findViewById(R.id.profile);
        reportIv=findViewById(R.id.support);
        moreIv=findViewById(R.id.more);
        logoutIv=findViewById(R.id.logout);

        homeTv=findViewById(R.id.homeTextView);
        profileTv=findViewById(R.id.nearbyTextView);
        reportTv=findViewById(R.id.eventTextView);
        moreTv=findViewById(R.id.eventmore);
        logoutTv=findViewById(R.id.moreTextView);

        setLisener();
    }

    /**
     * Only the views listed here reach onClick; a new tappable view must be added here as well.
     */
    private void setLisener() {
        refresh.setOnClickListener(this);
        fab.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        ll_Report.setOnClickListener(this);
        profiles.setOnClickListener(this);
        ll_logout.setOnClickListener(this);
        ll_more.setOnClickListener(this);
        walletView.setOnClickListener(this);
        qrCode.setOnClickListener(this);
        btn_Notification1.setOnClickListener(this);
    }

    /**
     * On Home, back asks whether to exit instead of closing. On any other tab, back tints the Home
     * item, resets the Profile, Report and More items to white for each of those fragments already
     * added, pops the back stack once per entry and shows Home again, so back from any tab lands
     * on Home.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment instanceof Home) {
            new CustomAlertDialog(this, true).SuccessfulWithCallBack("Do you really want to Exit?", this);
        } else {
            ImageViewCompat.setImageTintList(homeIv, AppCompatResources.getColorStateList(this, R.color.made_by_me));
            homeTv.setTextColor(getResources().getColor(R.color.made_by_me));
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ProfileDashboard) {
                    ImageViewCompat.setImageTintList(profileIv, AppCompatResources.getColorStateList(this, R.color.white));
                    profileTv.setTextColor(getResources().getColor(R.color.white));
                }
                if (fragment instanceof ReportFragment) {
                    ImageViewCompat.setImageTintList(reportIv, AppCompatResources.getColorStateList(this, R.color.white));
                    reportTv.setTextColor(getResources().getColor(R.color.white));
                }
                if (fragment instanceof MoreFragment) {
                    ImageViewCompat.setImageTintList(moreIv, AppCompatResources.getColorStateList(this, R.color.white));
                    moreTv.setTextColor(getResources().getColor(R.color.white));
                }
            }
            // popBackStack is asynchronous and each call queues one pop, so count calls clear the
            // stack as it stood at this moment.
            int count = getSupportFragmentManager().getBackStackEntryCount();
            for (int i = 0; i < count; i++) {
                getSupportFragmentManager().popBackStack();
            }
            FragmentTag = "Home";
            ChangeFragment(new Home(), FragmentTag);
        }
    }

    /**
     * Each branch compares v with one stored view; they are separate ifs, but a view matches at
     * most one field, so only one branch runs per tap.
     */
    @Override
    public void onClick(View v) {

        if (v == walletView) {
            showWalletListPopupWindow(v);
        }
        if (v == qrCode) {
            Intent qrCodeIntent = new Intent(Dashboard_new.this, QRCodePaymentActivity.class);
            qrCodeIntent.putExtra("isECollectEnable", isECollectEnable);
            qrCodeIntent.putExtra("isQRMappedToUser", isQRMappedToUser);
            qrCodeIntent.putExtra("isBulkQRGeneration", isBulkQRGeneration);
            qrCodeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 10 has no branch in onActivityResult, so a result from the QR screen
            // changes nothing here.
            startActivityForResult(qrCodeIntent, 10);
        }

        if (v == refresh) {
            // Turns the refresh icon from 0 to 180 degrees every 500 ms without end; the delayed
            // task stops it after 5000 ms, however far the calls started by DashboardApi(true)
            // have got.
            RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(500);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            refresh.startAnimation(rotate);
            DashboardApi(true);
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh.clearAnimation();
                }
            }, 5000);
        }
        if (v == fab) {
            // Toggles the support panel. Opening it slides it in and requests the company profile;
            // the support fields are filled when a companyProfile message reaches the subscriber
            // below.
            if (ll_Supportlayout.getVisibility() == View.GONE) {
                Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_to_left_slide);
                ll_Supportlayout.startAnimation(anim);
                ll_Supportlayout.setVisibility(View.VISIBLE);
                UtilMethods.INSTANCE.getCompanyProfile(this, loader, null);
            } else {
                Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
                ll_Supportlayout.startAnimation(anim);
                ll_Supportlayout.setVisibility(View.GONE);
            }
        }
        if (v == btn_Notification1) {
            Intent i = new Intent(this, NotificationListActivity.class);
            // Started for a result so that the read count it returns can be subtracted from the
            // badge in onActivityResult.
            startActivityForResult(i, INTENT_NOTIFICATIONS);
        }
        if (v == homeButton) {
            // FragmentTag is set before each ChangeFragment call, so it always names the tab just
            // chosen.
            FragmentTag = "Home";
            ChangeFragment(new Home(), FragmentTag);
            setBottomClickView(homeButton);
            // A TextToSpeech instance is created only when Home is chosen right after the Profile
            // tab, the login type is not 3 and voice is enabled. Otherwise it is cleared. Either way the
            // previous instance is shut down first. The profile flag resets on every Home tap.
            if (isProfileClick && loginTypeId != 3) {
                if (tts != null) {
                    tts.shutdown();
                }
                if (UtilMethods.INSTANCE.isVoiceEnable(this)) {
                    tts = new TextToSpeech(Dashboard_new.this, null);
                } else {
                    tts = null;
                }
            }
            isProfileClick = false;
        }
        if (v == ll_Report) {
            FragmentTag = "Report";
            ChangeFragment(new ReportFragment(), FragmentTag);
            setBottomClickView(ll_Report);
        }
        if (v == ll_more) {
            FragmentTag = "More";
            ChangeFragment(new MoreFragment(), FragmentTag);
            setBottomClickView(ll_more);
        }
        if (v == profiles) {
            FragmentTag = "Profile";
            ChangeFragment(new ProfileDashboard(), FragmentTag);
            setBottomClickView(profiles);
            // Set after the switch, so the next Home tap can tell that it followed Profile.
            isProfileClick = true;
        }
        if (v == ll_logout) {
            // Logout asks for confirmation first, and the dialog is given this activity as its
            // context.
            new CustomAlertDialog(Dashboard_new.this, true).Successfullogout("Do you really want to Logout?", Dashboard_new.this);
        }

    }

    /**
     * Highlights one bottom-bar item. Every direct child of R.id.bottomlayout is cast to
     * ViewGroup, with its icon expected at index 0 and its label at index 1; the matching child
     * gets the made_by_me colour and all others white. A child that is not a ViewGroup would throw
     * a ClassCastException.
     */
    public void setBottomClickView(View view) {
        LinearLayout bt = findViewById(R.id.bottomlayout);

        for (int i = 0; i < bt.getChildCount(); i++) {
            if (bt.getChildAt(i) == view) {
                ViewGroup vg = (ViewGroup) bt.getChildAt(i);
                if (vg.getChildAt(0) instanceof ImageView) {
                    ImageViewCompat.setImageTintList((ImageView) vg.getChildAt(0), AppCompatResources.getColorStateList(this, R.color.made_by_me));
                }
                if (vg.getChildAt(1) instanceof TextView) {
                    ((TextView) vg.getChildAt(1)).setTextColor(getResources().getColor(R.color.made_by_me));
                }
            } else {
                ViewGroup vg = (ViewGroup) bt.getChildAt(i);
                if (vg.getChildAt(0) instanceof ImageView) {
                    ImageViewCompat.setImageTintList((ImageView) vg.getChildAt(0), AppCompatResources.getColorStateList(this, R.color.white));
                }
                if (vg.getChildAt(1) instanceof TextView) {
                    ((TextView) vg.getChildAt(1)).setTextColor(getResources().getColor(R.color.white));
                }

            }
        }
    }

    /**
     * Shows a loader that cannot be cancelled, requests the UPI QR image, decodes the response
     * bytes and opens QRCodePaymentActivity with the same three QR extras as the header shortcut.
     * A failure reading the body is only logged; offline, a network error is shown instead.
     */
    private void getQRImage() {
        if (UtilMethods.INSTANCE.isNetworkAvialable(this)) {
            try {
                loader.show();
                loader.setCancelable(false);
                loader.setCanceledOnTouchOutside(false);
                UtilMethods.INSTANCE.qrImgForUPI(Dashboard_new.this, loader, new UtilMethods.ApiCallBack() {
                    @Override
                    public void onSucess(Object response) {
                        if (response != null) {
                            ResponseBody responseBody = (ResponseBody) response;
                            try {
                                byte[] imageByte = responseBody.bytes();
                                Bitmap bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
                                Intent qrCodeIntent = new Intent(Dashboard_new.this, QRCodePaymentActivity.class);
                                qrCodeIntent.putExtra("isECollectEnable", isECollectEnable);
                                qrCodeIntent.putExtra("isQRMappedToUser", isQRMappedToUser);
                                qrCodeIntent.putExtra("isBulkQRGeneration", isBulkQRGeneration);

                                qrCodeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivityForResult(qrCodeIntent, INTENT_NOTIFICATIONS);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                UtilMethods.INSTANCE.Error(Dashboard_new.this, e.getMessage());
                e.printStackTrace();
            }
        } else {
            UtilMethods.INSTANCE.NetworkError(this, getResources().getString(R.string.err_msg_network_title), getResources().getString(R.string.err_msg_network));

        }

    }

    /**
     * Starts the dashboard's server calls. With isRefresh true it first reloads the area list (for
     * roles other than 3 and 2), notifications, balance, number series, operators, circle zones,
     * wallet types, company profile and op types. Both modes then fetch the company profile and
     * notifications inside their own try, so an exception there does not stop the commission and
     * wallet-type calls that follow. Offline, only a network error is shown.
     */
    public void DashboardApi(boolean isRefresh) {
        if (UtilMethods.INSTANCE.isNetworkAvialable(this)) {
            try {
                if (isRefresh) {
                    if (!LoginPrefResponse.getData().getRoleID().equalsIgnoreCase("3") && !LoginPrefResponse.getData().getRoleID().equalsIgnoreCase("2")) {
                        UtilMethods.INSTANCE.GetArealist(this, loader, LoginPrefResponse, null);
                    }
                    UtilMethods.INSTANCE.GetNotifications(this, new UtilMethods.ApiCallBack() {
                        @Override
                        public void onSucess(Object response) {
                            notificationCount = (Integer) response;
                            setNotificationCount();

                        }
                    });
                    UtilMethods.INSTANCE.BalancecheckNew(Dashboard_new.this, loader, customAlertDialog,
                            mChangePassUtils, null);
                    UtilMethods.INSTANCE.NumberSeriesList(Dashboard_new.this, null,
                            UtilMethods.INSTANCE.getIMEI(Dashboard_new.this),
                            UtilMethods.INSTANCE.getSerialNo(Dashboard_new.this), null);
                    UtilMethods.INSTANCE.OperatorList(Dashboard_new.this, UtilMethods.INSTANCE.getIMEI(Dashboard_new.this),
                            UtilMethods.INSTANCE.getSerialNo(Dashboard_new.this), LoginPrefResponse,
                            null);
                    UtilMethods.INSTANCE.CircleZoneList(Dashboard_new.this, UtilMethods.INSTANCE.getIMEI(Dashboard_new.this),
                            UtilMethods.INSTANCE.getSerialNo(Dashboard_new.this), null);
                    UtilMethods.INSTANCE.WalletType(this, loader, null);
                    UtilMethods.INSTANCE.getCompanyProfile(Dashboard_new.this, null, null);
                    // The callback copies the service flags into fields and updates the QR
                    // shortcut. The response is forwarded to mRefreshCallBack even when it is null
                    // or of another type, so listeners must check it themselves.
                    UtilMethods.INSTANCE.GetOpTypes(Dashboard_new.this, null, new UtilMethods.ApiCallBack() {
                        @Override
                        public void onSucess(Object response) {
                            if (response != null) {
                                if (response instanceof OpTypeResponse) {
                                    opTypeResponse = (OpTypeResponse) response;
                                    isVirtualAccount = opTypeResponse.isVirtualAccount();
                                    isAddMoneyEnable = opTypeResponse.getAddMoneyEnable();
                                    isPaymentGatway = opTypeResponse.getPaymentGatway();
                                    isDMTWithPipe = opTypeResponse.getDMTWithPipe();
                                    isUPI = opTypeResponse.getUPI();
                                    getQrCodeVisible( opTypeResponse.getUPIQR(), opTypeResponse.isECollectEnable());
                                }
                            }
                            if (mRefreshCallBack != null) {
                                mRefreshCallBack.onRefresh(response);
                            }
                        }
                    }, refresh);


                }
                try {
                    UtilMethods.INSTANCE.getCompanyProfile(Dashboard_new.this, null, null);
                    UtilMethods.INSTANCE.GetNotifications(Dashboard_new.this, new UtilMethods.ApiCallBack() {
                        @Override
                        public void onSucess(Object response) {
                            notificationCount = (Integer) response;
                            setNotificationCount();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UtilMethods.INSTANCE.MyCommission(Dashboard_new.this, loader, null);
                UtilMethods.INSTANCE.WalletType(this, loader, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            UtilMethods. INSTANCE.NetworkError(this, getResources().getString(R.string.err_msg_network_title), getResources().getString(R.string.err_msg_network));
        }

    }

    /**
     * Gets EventBus messages only between onResume and onPause. "balanceUpdate" reads the stored
     * balance again and "companyProfile" refreshes the support panel; both are matched
     * case-insensitively, and any other message is ignored.
     */
    @Subscribe
    public void onActivityActivityMessage(ActivityActivityMessage event) {
        if (event.getMessage().equalsIgnoreCase("balanceUpdate")) {
            SetBalance();
        }
        if (event.getMessage().equalsIgnoreCase("companyProfile")) {
            setSupportDetails();
        }
    }

    /**
     * Reads the stored company profile. A null mobile-number field leaves the first support number
     * unchanged, a null email shows "NA", and the second number is hidden whenever a profile is
     * present.
     */
    private void setSupportDetails() {
        companyProfileResponse = UtilMethods.INSTANCE.getCompanyProfileDetails(this);
        if (companyProfileResponse != null) {
            CompanyProfile companyProfile = companyProfileResponse.getCompanyProfile();
            if (companyProfile != null) {
                if (companyProfile.getCustomerCareMobileNos() != null) {
                    tv_suportNo1.setText("" + companyProfile.getCustomerCareMobileNos());
                }
                tv_supportMail.setText(companyProfile.getEmailId() != null ? companyProfile.getEmailId() : "NA");
                tv_suportNo2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Parses the balance JSON saved under balancePref and shows a space, the rupiya string, ". "
     * and the value, so a balance of 250.5 ends in ". 250.5". It also refreshes the QR flags sent
     * to QRCodePaymentActivity. Any failure is caught and leaves the header text as it was; an
     * empty stored value, for which Gson returns null, also leaves balanceCheckResponse null.
     */
    public void SetBalance() {
        try {
            SharedPreferences saveBalnce = getSharedPreferences(ApplicationConstant.INSTANCE.prefNamePref, MODE_PRIVATE);
            String balanceData = saveBalnce.getString(ApplicationConstant.INSTANCE.balancePref, "");
            balanceCheckResponse = new Gson().fromJson(balanceData, BalanceResponse.class);
            double bal = balanceCheckResponse.getData().getBalance();
            balance.setText(" " + getResources().getString(R.string.rupiya) + ". " + bal);
            isBulkQRGeneration = balanceCheckResponse.isBulkQRGeneration();
            isQRMappedToUser = balanceCheckResponse.getData().isQRMappedToUser();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the installed versionName and versionCode. The update dialog appears only when version
     * is non-empty and differs from versionName, and its OK button calls goToVersionUpdate.
     */
    private void getVersionInfo() {
        try {
            PackageInfo info = getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
            if (version != null && version.length() > 0) {
                if (!version.equals(versionName)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Alert ! NEW UPDATE AVAILABLE");
                    builder.setCancelable(true);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            goToVersionUpdate();
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries the market scheme first; if no activity can handle it, ActivityNotFoundException falls
     * back to the web store page. Both launches use request code 41, which onActivityResult
     * ignores.
     */
    private void goToVersionUpdate() {
        try {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=androidx.multidex")), 41);
        } catch (ActivityNotFoundException anfe) {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=androidx.multidex")), 41);
        }
    }

    /**
     * Builds the wallet rows from the cached balance; each wallet row is added only when its flag
     * in the balance data is set, while the outstanding row depends on the login's
     * account-statement flag. With only the prepaid and utility flags set, for example, the popup
     * shows two rows. With no cached balance, the method loads the stored one and calls itself
     * once; that call always takes the first branch because it runs only when parsing returned
     * non-null.
     */
    private void showWalletListPopupWindow(View anchorView) {
        //Initialize Balance Types
        ArrayList<BalanceType> items = new ArrayList<>();
        if (balanceCheckResponse != null) {
            isBulkQRGeneration = balanceCheckResponse.isBulkQRGeneration();
            isQRMappedToUser = balanceCheckResponse.getData().isQRMappedToUser();
            if (balanceCheckResponse.getData().isBalance()) {
                items.add(new BalanceType("Prepaid Wallet", "" + balanceCheckResponse.getData().getBalance()));
            }
            if (balanceCheckResponse.getData().isUBalance()) {
                items.add(new BalanceType("Utility Wallet", "" + balanceCheckResponse.getData().getuBalance()));
            }
            if (balanceCheckResponse.getData().isBBalance()) {
                items.add(new BalanceType("Bank Wallet", "" + balanceCheckResponse.getData().getbBalance()));
                isBankWalletActive = true;
            }
            if (balanceCheckResponse.getData().isCBalance()) {
                items.add(new BalanceType("Card Wallet", "" + balanceCheckResponse.getData().getcBalance()));
            }
            if (balanceCheckResponse.getData().isIDBalance()) {
                items.add(new BalanceType("Registration Wallet", "" + balanceCheckResponse.getData().getIdBalnace()));
            }
            if (LoginPrefResponse.isAccountStatement()) {
                items.add(new BalanceType("Outstanding Balance", "" + balanceCheckResponse.getData().getOsBalance()));
            }
            if (balanceCheckResponse.getData().isPacakgeBalance()) {
                items.add(new BalanceType("Package Wallet", "" + balanceCheckResponse.getData().getPacakgeBalance()));
            }
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.balance_popup, null);

            RecyclerView recyclerView = popupView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            TextView btn = popupView.findViewById(R.id.btn);

            if (isBankWalletActive) {
                btn.setVisibility(View.VISIBLE);
            } else {
                btn.setVisibility(View.GONE);
            }

            BalancePopupAdapter adapter = new BalancePopupAdapter(items, this);
            recyclerView.setAdapter(adapter);

            int width = (int) getResources().getDimension(R.dimen._220sdp);
            int height = LinearLayout.LayoutParams.WRAP_CONTENT;
            boolean focusable = true;
            // A focusable PopupWindow takes input focus and closes on a touch outside it; its
            // width comes from the _220sdp dimension and its height wraps the list.
            PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);
            popupWindow.showAsDropDown(anchorView);

            // The move button passes the listed wallets as the JSON string extra "items",
            // serialized through a TypeToken that carries the generic list type, and then closes
            // the popup.
            btn.setOnClickListener(v -> {
                Intent i = new Intent(Dashboard_new.this, MoveToWalletNew.class);
                i.putExtra("items", "" + new Gson().toJson(items, new TypeToken<ArrayList<BalanceType>>() {
                }.getType()));
                startActivity(i);
                popupWindow.dismiss();
            });
        } else {
            String balanceData = getSharedPreferences(ApplicationConstant.INSTANCE.prefNamePref, MODE_PRIVATE).getString(ApplicationConstant.INSTANCE.balancePref, "");
            balanceCheckResponse = new Gson().fromJson(balanceData, BalanceResponse.class);
            // No stored balance yet: nothing to show
            if (balanceCheckResponse != null) {
                showWalletListPopupWindow(anchorView);
            }
        }
    }

    /**
     * Builds a ListPopupWindow anchored to anchor, with its width from the _200sdp dimension, but
     * does not show it; the caller must call show(). The adapter gets isBankWalletActive as it
     * stands when the popup is built.
     */
    private ListPopupWindow createListPopupWindow(View anchor, int wight, ArrayList<BalanceType> list) {
        final ListPopupWindow popup = new ListPopupWindow(this);
        ListPopupWindowAdapter adapter = new ListPopupWindowAdapter(list, this,isBankWalletActive);
        float width=getResources().getDimension(R.dimen._200sdp);
        popup.setWidth((int) width);
        popup.setAnchorView(anchor);
        popup.setAdapter(adapter);
        return popup;
    }

    /**
     * Shows the loader, requests banks and payment modes for parentId, keeps only banks whose QR
     * flag is set and opens QrCodeActivity for the first of them with FROMINTENT 0 and ParentId 1.
     * If no bank qualifies, or an exception is thrown while starting the request, the same toast
     * appears.
     */
    void GetQRBank(String parentId) {
        try {
            loader.show();
            UtilMethods.INSTANCE.GetBankAndPaymentMode(Dashboard_new.this, parentId, loader, new UtilMethods.ApiCallBack() {
                @Override
                public void onSucess(Object response) {
                    GetBankAndPaymentModeResponse resp = (GetBankAndPaymentModeResponse) response;

                    List<Bank> banks = new ArrayList<>();
                    for (int i = 0; i < resp.getBanks().size(); i++) {
                        if (resp.getBanks().get(i).isIsqrenable()) {
                            banks.add(resp.getBanks().get(i));
                        }
                    }

                    if (banks.size() > 0) {
                        Bank bank = banks.get(0);
                        if (bank != null && bank.isIsqrenable()) {
                            startActivity(new Intent(Dashboard_new.this, QrCodeActivity.class).putExtra("SelectedBank", bank).putExtra("FROMINTENT", 0).putExtra("ParentId", 1)
                                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            );
                        } else {
                            Toast.makeText(Dashboard_new.this, "QR Code supported Bank not found.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(Dashboard_new.this, "QR Code supported Bank not found.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(Dashboard_new.this, "QR Code supported Bank not found.", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * @param image     Bitmap of image to resize
     * @param maxWidth  output width
     * @param maxHeight output height
     **/
    public Bitmap getResizedBitmap(Bitmap image, int maxWidth, int maxHeight) {

        //Get original image width and height
        int width = image.getWidth();
        int height = image.getHeight();

        // Each axis is scaled on its own to reach exactly maxWidth by maxHeight, so the aspect
        // ratio is not kept: a 400×200 image with 100×100 targets gets ratios 0.25 and 0.5 and
        // comes out 100×100. Passing false to createBitmap turns off bilinear filtering.
        float widthRatio = (float) maxWidth / width;
        float heightRatio = (float) maxHeight / height;

        Matrix matrix = new Matrix();
        matrix.postScale(widthRatio, heightRatio);
        return Bitmap.createBitmap(image, 0, 0, width, height, matrix, false);
    }

    /**
     * On each broadcast it asks GetNotifications for the count and reads nothing from the intent,
     * then redraws the badge in the callback.
     */
    private BroadcastReceiver mNewNotificationReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UtilMethods.INSTANCE.GetNotifications(Dashboard_new.this, new UtilMethods.ApiCallBack() {
                @Override
                public void onSucess(Object response) {
                    notificationCount = (Integer) response;
                    setNotificationCount();
                }

            });
        }
    };
    /**
     * Request code shared by the notification list and getQRImage's launch; onActivityResult reads
     * a returned count only for this code together with RESULT_OK.
     */
    private int INTENT_NOTIFICATIONS = 538;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INTENT_NOTIFICATIONS && resultCode == RESULT_OK) {
            // Subtracts the count returned under Notification_Count, which defaults to 0; a badge
            // of 12 with 5 returned becomes 7. A RESULT_OK for this code must carry a data intent,
            // because data is dereferenced here.
            notificationCount = notificationCount - data.getIntExtra("Notification_Count", 0);
            setNotificationCount();
        }
    }

    /**
     * Tag of the tab last requested through ChangeFragment from this class; it starts as Home to
     * match the fragment opened in onCreate.
     */
    private String FragmentTag = "Home";
}
