/*
 * ArrayAdapter over BalanceType items that uses the platform one-line layout, which shows each
 * item's toString text.
 */
package com.melvevia.payzoneepay.Util;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.melvevia.payzoneepay.Api.Object.BalanceType;

import java.util.ArrayList;

public class ListPopupWindowAdapter extends ArrayAdapter<BalanceType> {
    public ListPopupWindowAdapter(ArrayList<BalanceType> list, Context context, boolean isBankWalletActive) {
        super(context, android.R.layout.simple_list_item_1, list);
    }
}
