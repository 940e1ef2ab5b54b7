/*
 * Fetches the notification JSON through UtilMethods.NotificationList and adds one TextView per
 * entry to a vertical LinearLayout, counting the unread entries in a field. Because finish is
 * overridden, leaving the screen first asks the server to mark everything read, then reports the
 * count to the caller.
 */
package com.melvevia.payzoneepay.Notification;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvevia.payzoneepay.Util.UtilMethods;

/**
 * Lists the user's notifications, unread ones marked "(new)". Leaving it marks them read on the
 * server and returns RESULT_OK with "Notification_Count", how many it showed unread.
 */
public class NotificationListActivity extends AppCompatActivity {
    /**
     * Incremented as rows are added; it stays 0 if the screen finishes before the answer arrives.
     */
    private int unread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        setContentView(list);
        UtilMethods.INSTANCE.NotificationList(this, response -> {
            // Expects a top-level "notifications" array whose entries hold a boolean isRead and a
            // string title.
            for (JsonElement item : JsonParser.parseString((String) response).getAsJsonObject().getAsJsonArray("notifications")) {
                JsonObject notification = item.getAsJsonObject();
                boolean isRead = notification.get("isRead").getAsBoolean();
                TextView row = new TextView(this);
                row.setPadding(24, 16, 24, 16);
                row.setText(notification.get("title").getAsString() + (isRead ? "" : " (new)"));
                list.addView(row);
                // For example, two unread entries among five leave the count at 2.
                unread += isRead ? 0 : 1;
            }
        });
    }

    @Override
    public void finish() {
        // The read request is sent only from here, and its answer is ignored.
        UtilMethods.INSTANCE.ReadNotifications(this);
        setResult(RESULT_OK, new Intent().putExtra("Notification_Count", unread));
        super.finish();
    }
}
