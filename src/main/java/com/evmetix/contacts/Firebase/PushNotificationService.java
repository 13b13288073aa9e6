/*
 * Shows each incoming Firebase message's notification title and body as a system notification on
 * the high-importance "TOWN_NOTIFICATION" channel. The work runs only on Android 8.0 (API 26) and
 * later; on older releases the message is received but nothing is displayed.
 */
package com.evmetix.contacts.Firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.google.firebase.messaging.RemoteMessage;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.evmetix.contacts.R;

import androidx.core.app.NotificationManagerCompat;

public class PushNotificationService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String title = remoteMessage.getNotification().getTitle();
        String message = remoteMessage.getNotification().getBody();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            String channelID = "TOWN_NOTIFICATION";
            NotificationChannel notificationChannel = new NotificationChannel(channelID, "Town Notification", NotificationManager.IMPORTANCE_HIGH);
            // Creating a channel whose ID already exists does nothing, so calling this on every
            // message is harmless and keeps the channel present before notify.
            getSystemService(NotificationManager.class).createNotificationChannel(notificationChannel);

            Notification.Builder notification = new Notification.Builder(this, channelID)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.drawable.town_logo)
                    .setAutoCancel(true);

            Notification builtNotification = notification.build();
            // The fixed ID 1 makes each new message replace the previous notification rather than
            // stack beside it.
            NotificationManagerCompat.from(this).notify(1, builtNotification);
        }
    }
}
