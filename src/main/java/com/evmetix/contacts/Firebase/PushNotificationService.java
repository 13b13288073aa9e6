package com.evmetix.contacts.Firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;

import c.h.b.v.f0;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.evmetix.contacts.R;

import h.h.b.n_2;

/**
 * Shows each incoming push as a high-importance notification; on API levels below 26 the message
 * is dropped and nothing is shown.
 */
public class PushNotificationService extends FirebaseMessagingService {

    @Override
    public void f(f0 remoteMessage) {
        String title = remoteMessage.t().a;
        String message = remoteMessage.t().b;
        String image = remoteMessage.t().c;

        if (Build.VERSION.SDK_INT >= 26){
            String channelID = "TOWN_NOTIFICATION";
            NotificationChannel notificationChannel = new NotificationChannel(channelID, "Town Notification", NotificationManager.IMPORTANCE_HIGH);
            getSystemService(NotificationManager.class).createNotificationChannel(notificationChannel);

            Notification.Builder notification = new Notification.Builder(this, channelID)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.drawable.town_logo)
                    .setAutoCancel(true);

            n_2 notificationManager = new n_2(this);
            Notification builtNotification = notification.build();
            Bundle extras = builtNotification.extras;
            // notifications that ask for the side channel are handed to the compat side channel service
            if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
                // Fixed id 1 with a null tag, so each new push replaces the previous notification
                // instead of stacking.
                n_2.a task = new n_2.a(getPackageName(), 1, null, builtNotification);
                // The lock guards the lazy creation of the shared side-channel handler so two
                // threads cannot create two.
                synchronized (n_2.d) {
                    if (n_2.e == null) {
                        n_2.e = new n_2.c_2(getApplicationContext());
                    }
                    n_2.e.c_4.obtainMessage(0, task).sendToTarget();
                }
                // The copy posted directly must be cancelled so the notification is not shown
                // twice when the side channel handles it.
                notificationManager.g_3.cancel(null, 1);
            } else {
                notificationManager.g_3.notify(null, 1, builtNotification);
            }
        }
    }
}
