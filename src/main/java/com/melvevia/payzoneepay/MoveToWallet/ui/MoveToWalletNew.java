/*
 * Screen that lists the wallets passed as a JSON array in the "items" string extra, one row each
 * through BalancePopupAdapter.
 */
package com.melvevia.payzoneepay.MoveToWallet.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvevia.payzoneepay.Api.Object.BalanceType;
import com.melvevia.payzoneepay.MoveToWallet.adapter.BalancePopupAdapter;

import java.util.ArrayList;

/** Lists the wallets handed in the "items" extra. */
public class MoveToWalletNew extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The TypeToken keeps the generic element type, so Gson builds BalanceType objects rather
        // than plain maps.
        ArrayList<BalanceType> items = new Gson().fromJson(getIntent().getStringExtra("items"),
                new TypeToken<ArrayList<BalanceType>>() {
                }.getType());
        // The RecyclerView is the whole content view and lays its rows out vertically.
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new BalancePopupAdapter(items, this));
        setContentView(recyclerView);
    }
}
