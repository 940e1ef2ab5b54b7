/*
 * Home tab fragment: a single TextView that lists the services the latest op types enable. On
 * attach it registers itself as the Dashboard_new host's mRefreshCallBack. The dashboard later
 * hands answers to onRefresh, which rewrites the whole text each time.
 */
package com.melvevia.payzoneepay.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melvevia.payzoneepay.Dashboard_new;
import com.melvevia.payzoneepay.Util.OpTypeResponse;
import com.melvevia.payzoneepay.Util.RefreshCallBack;

/** The Home tab: lists the services that the user's op types switch on. */
public class Home extends Fragment implements RefreshCallBack {
    private TextView services;

    /**
     * Because of the cast, this fragment can only attach to Dashboard_new; any other host throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((Dashboard_new) context).mRefreshCallBack = this;
    }

    /**
     * Only the header is shown until the first refresh arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        services = new TextView(getContext());
        services.setPadding(24, 24, 24, 24);
        services.setText("Services");
        return services;
    }

    /**
     * Answers of any other type are ignored. Each true flag adds one line in a fixed order; for
     * example, with add money, DMT, UPI and e-collect true, the text becomes "Services\nAdd
     * Money\nMoney Transfer\nUPI\nE-Collect".
     */
    @Override
    public void onRefresh(Object response) {
        if (response instanceof OpTypeResponse) {
            OpTypeResponse opTypes = (OpTypeResponse) response;
            services.setText("Services"
                    + (opTypes.getAddMoneyEnable() ? "\nAdd Money" : "")
                    + (opTypes.getPaymentGatway() ? "\nPayment Gateway" : "")
                    + (opTypes.getDMTWithPipe() ? "\nMoney Transfer" : "")
                    + (opTypes.getUPI() ? "\nUPI" : "")
                    + (opTypes.getUPIQR() ? "\nUPI QR" : "")
                    + (opTypes.isVirtualAccount() ? "\nVirtual Account" : "")
                    + (opTypes.isECollectEnable() ? "\nE-Collect" : ""));
        }
    }
}
