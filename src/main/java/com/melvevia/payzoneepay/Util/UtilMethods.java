/*
 * Singleton that runs every API request through one private call method, then stores or forwards
 * the answer. Each public fetch names a path and a handler. A handler saves the JSON text into the
 * preferences file (setting a fetched flag where there is one), posts an EventBus message after
 * saving, parses the text with Gson, or hands it straight to the caller's ApiCallBack. Getters
 * read those preferences back. The login JSON stored under LoginPref is the body of every
 * non-image request. Handlers and the error dialogs raised by call run on the main looper, so they
 * may touch views.
 */
package com.melvevia.payzoneepay.Util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvevia.payzoneepay.Api.Object.CompanyProfileResponse;
import com.melvevia.payzoneepay.Login.dto.LoginResponse;
import com.melvevia.payzoneepay.usefull.CustomLoader;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public enum UtilMethods {
    INSTANCE;

    /**
     * One client serves all requests, since the enum has a single instance.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final ApplicationConstant constant = ApplicationConstant.INSTANCE;

    /**
     * Receives whatever a handler passes: JSON text, a ResponseBody, null for a missing image, or
     * a parsed object or Integer produced by a wrapper.
     */
    public interface ApiCallBack {
        void onSucess(Object response);
    }

    /**
     * Sends the stored login to base URL + path (an image path is fetched plainly) and hands the
     * answer to done on the main looper: the JSON text when its statuscode is 1, an image as a
     * ResponseBody, or null when the image is missing. A failed call or any other status shows
     * Error. The loader, if any, is dismissed either way.
     */
    private void call(Context context, String path, CustomLoader loader, ApiCallBack done) {
        Request.Builder request = new Request.Builder().url(constant.baseUrl() + path);
        // Paths ending in .png are fetched with GET and no body; every other path is POSTed with
        // the stored login as its body. For example, "App/QRForUPI" is POSTed yet answered with an
        // image.
        if (!path.endsWith(".png")) {
            request.post(RequestBody.create(getLoginPref(context), MediaType.get("application/json")));
        }
        // OkHttp callbacks arrive on its own threads, so every result is posted through this
        // main-looper Handler before it touches views or dialogs.
        Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    if (loader != null) loader.dismiss();
                    Error(context, e.getMessage());
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full here on the OkHttp thread, so the main thread does no
                // network reading.
                byte[] bytes = response.body().bytes();
                // The answer counts as an image only when the call succeeded and the Content-Type
                // starts with "image". The "" default makes a missing header count as not an image
                // instead of null.
                boolean image = response.isSuccessful() && response.header("Content-Type", "").startsWith("image");
                main.post(() -> {
                    // The loader is dismissed before the handler runs, on success and on failure
                    // alike.
                    if (loader != null) loader.dismiss();
                    if (image) {
                        // The bytes are wrapped in a new in-memory ResponseBody, so callers read
                        // byteStream without going back to the network.
                        done.onSucess(ResponseBody.create(bytes, MediaType.get("image/png")));
                    } else if (path.endsWith(".png")) {
                        done.onSucess(null);
                    } else {
                        String text = new String(bytes, StandardCharsets.UTF_8);
                        JsonObject answer = JsonParser.parseString(text).getAsJsonObject();
                        // statuscode 1 means success. Any other code, for example 0 with msg
                        // "Invalid user or session", shows that msg in Error, and done never runs,
                        // so nothing is saved.
                        if (answer.get("statuscode").getAsInt() == 1) {
                            done.onSucess(text);
                        } else {
                            Error(context, answer.get("msg").getAsString());
                        }
                    }
                });
            }
        });
    }

    /**
     * The same file name that CustomAlertDialog and the tests open.
     */
    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(constant.prefNamePref, Context.MODE_PRIVATE);
    }

    /** Stores the answer under key and sets each flag. */
    private void save(Context context, String key, Object answer, String... flags) {
        // The cast requires the answer to be JSON text. The key and its flags go into one editor
        // and are applied together, so a reader never sees a flag without its list.
        SharedPreferences.Editor editor = prefs(context).edit().putString(key, (String) answer);
        for (String flag : flags) {
            editor.putBoolean(flag, true);
        }
        editor.apply();
    }

    public String getLoginPref(Context context) {
        return prefs(context).getString(constant.LoginPref, null);
    }

    /**
     * The fetched flags read false until their list is first saved.
     */
    public boolean getIsNumberList(Context context) {
        return prefs(context).getBoolean(constant.isNumberListPref, false);
    }

    public boolean getIsOperatorList(Context context) {
        return prefs(context).getBoolean(constant.isOperatorListPref, false);
    }

    public boolean getIsCirceZoneList(Context context) {
        return prefs(context).getBoolean(constant.isCircleZoneListPref, false);
    }

    public boolean getIsDMTWithPipe(Context context) {
        return prefs(context).getBoolean(constant.isDMTWithPipePref, false);
    }

    public boolean isVoiceEnable(Context context) {
        // Voice reads as on until a false is stored.
        return prefs(context).getBoolean(constant.isVoiceEnablePref, true);
    }

    public CompanyProfileResponse getCompanyProfileDetails(Context context) {
        // Gson returns null for null JSON, so this is null until a profile has been saved.
        return new Gson().fromJson(prefs(context).getString(constant.companyProfilePref, null), CompanyProfileResponse.class);
    }

    public String getIMEI(Context context) {
        // Returns the secure ANDROID_ID setting.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getSerialNo(Context context) {
        return Build.SERIAL;
    }

    public boolean isNetworkAvialable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as unavailable.
        return info != null && info.isConnected();
    }

    public void Error(Context context, String message) {
        // Generic error dialog used by call for failed requests and non-1 status codes.
        new AlertDialog.Builder(context).setTitle("Error").setMessage(message).setPositiveButton("OK", null).show();
    }

    public void NetworkError(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
    }

    public void NumberSeriesList(Activity activity, CustomLoader loader, String imei, String serialNo, ApiCallBack callBack) {
        // Saves the number list and sets its fetched flag; the loader stays up until the answer
        // arrives.
        call(activity, "App/GetNumberList", loader,
                answer -> save(activity, constant.numberListPref, answer, constant.isNumberListPref));
    }

    public void OperatorList(Activity activity, String imei, String serialNo, LoginResponse login, ApiCallBack callBack) {
        // Saves the operator list and its flag, with no loader shown.
        call(activity, "App/GetOperators", null,
                answer -> save(activity, constant.operatorListPref, answer, constant.isOperatorListPref));
    }

    public void CircleZoneList(Activity activity, String imei, String serialNo, ApiCallBack callBack) {
        // Saves the circle-zone list and its flag, with no loader shown.
        call(activity, "App/GetCircleZone", null,
                answer -> save(activity, constant.circleZoneListPref, answer, constant.isCircleZoneListPref));
    }

    public void AppPopup(Context context, CustomLoader loader) {
        // The .png path makes this a plain GET; a missing image means no dialog at all.
        call(context, "Image/Website/1/Popup/AppAfterLogin.png", loader, answer -> {
            if (answer != null) {
                ImageView image = new ImageView(context);
                image.setImageBitmap(BitmapFactory.decodeStream(((ResponseBody) answer).byteStream()));
                new AlertDialog.Builder(context).setView(image).show();
            }
        });
    }

    public void getCompanyProfile(Activity activity, CustomLoader loader, ApiCallBack callBack) {
        call(activity, "App/GetCompanyProfile", loader, answer -> {
            // Saved before the EventBus post, so subscribers already read the new profile.
            save(activity, constant.companyProfilePref, answer);
            EventBus.getDefault().post(new ActivityActivityMessage("companyProfile"));
        });
    }

    public void GetNotifications(Activity activity, ApiCallBack callBack) {
        call(activity, "App/GetNotification", null,
                answer -> callBack.onSucess(JsonParser.parseString((String) answer).getAsJsonObject().get("unread").getAsInt()));
    }

    /** Hands the JSON of the user's notifications to callBack. */
    public void NotificationList(Activity activity, ApiCallBack callBack) {
        // Same path as GetNotifications, but the caller gets the raw JSON text.
        call(activity, "App/GetNotification", null, callBack);
    }

    public void ReadNotifications(Activity activity) {
        // The answer is ignored, but a failure still shows the Error dialog.
        call(activity, "App/ReadNotification", null, answer -> {
        });
    }

    public void MyCommission(Activity activity, CustomLoader loader, ApiCallBack callBack) {
        // Stores the commission JSON only.
        call(activity, "App/MyCommission", loader, answer -> save(activity, constant.commissionPref, answer));
    }

    public void WalletType(Activity activity, CustomLoader loader, ApiCallBack callBack) {
        // Stores the wallet-type JSON only.
        call(activity, "App/WalletType", loader, answer -> save(activity, constant.walletTypePref, answer));
    }

    public void GetArealist(Activity activity, CustomLoader loader, LoginResponse login, ApiCallBack callBack) {
        // Stores the area-list JSON only.
        call(activity, "App/GetAreaList", loader, answer -> save(activity, constant.areaListPref, answer));
    }

    public void BalancecheckNew(Activity activity, CustomLoader loader, CustomAlertDialog alertDialog, ChangePassUtils changePassUtils, ApiCallBack callBack) {
        call(activity, "App/GetBalance", loader, answer -> {
            // Saved before balanceUpdate is posted, so subscribers read the new balance.
            save(activity, constant.balancePref, answer);
            EventBus.getDefault().post(new ActivityActivityMessage("balanceUpdate"));
        });
    }

    /** Hands the user's OpTypeResponse to callBack and stops the refresh icon's spin. */
    public void GetOpTypes(Activity activity, CustomLoader loader, ApiCallBack callBack, ImageView refresh) {
        call(activity, "App/GetOpTypes", loader, answer -> {
            // Before the callback runs, isDMTWithPipe is stored and the refresh spin is cleared,
            // so the callback sees both.
            OpTypeResponse opTypes = new Gson().fromJson((String) answer, OpTypeResponse.class);
            prefs(activity).edit().putBoolean(constant.isDMTWithPipePref, opTypes.getDMTWithPipe()).apply();
            refresh.clearAnimation();
            callBack.onSucess(opTypes);
        });
    }

    /** Hands the user's UPI QR image to callBack as a ResponseBody. */
    public void qrImgForUPI(Activity activity, CustomLoader loader, ApiCallBack callBack) {
        // The answer arrives as a ResponseBody when the server replies with an image, and as JSON
        // text otherwise.
        call(activity, "App/QRForUPI", loader, callBack);
    }

    public void GetBankAndPaymentMode(Activity activity, String parentId, CustomLoader loader, ApiCallBack callBack) {
        // Parses the bank list with Gson before handing it on.
        call(activity, "App/GetBankAndPaymentMode", loader,
                answer -> callBack.onSucess(new Gson().fromJson((String) answer, GetBankAndPaymentModeResponse.class)));
    }
}
