/*
 * Shows a single ImageView as the whole screen and fills it once UtilMethods.qrImgForUPI returns
 * the QR image bytes.
 */
package com.melvevia.payzoneepay.QRCode.UI;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.melvevia.payzoneepay.Util.UtilMethods;

import okhttp3.ResponseBody;

/** Shows the user's UPI QR image. */
public class QRCodePaymentActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView qrImage = new ImageView(this);
        setContentView(qrImage);
        // No loader is passed, so the screen stays blank until the bytes are decoded into a
        // bitmap.
        UtilMethods.INSTANCE.qrImgForUPI(this, null, response ->
                qrImage.setImageBitmap(BitmapFactory.decodeStream(((ResponseBody) response).byteStream())));
    }
}
