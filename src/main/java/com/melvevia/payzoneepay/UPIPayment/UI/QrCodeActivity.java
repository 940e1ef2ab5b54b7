/*
 * Activity with no added behaviour of its own.
 */
package com.melvevia.payzoneepay.UPIPayment.UI;

import androidx.appcompat.app.AppCompatActivity;

public class QrCodeActivity extends AppCompatActivity {
}
