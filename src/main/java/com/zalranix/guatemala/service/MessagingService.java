/*
 * Builds a Notification from the message's data map and wraps it in a tap intent. The intent's
 * target depends on Inicialize.INSTANCE at the moment the message arrives. The notice is posted on
 * the "notices" channel. The same notification id and pending-intent request code are used every
 * time, so the newest notice replaces the one before.
 */
package com.zalranix.guatemala.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalranix.guatemala.Inicialize;
import com.zalranix.guatemala.R;
import com.zalranix.guatemala.model.Notification;
import com.zalranix.guatemala.ui.SplashActivity;
import com.zalranix.guatemala.ui.notification.NotificationActivity;
import com.zalranix.guatemala.utils.enums.Type;

import java.util.Map;

/**
 * Turns a data message (title, description, image, link) into a system notification. Its tap
 * opens NotificationActivity while MainActivity exists, else SplashActivity, which hands it on.
 */
public class MessagingService extends FirebaseMessagingService {

    private static final String CHANNEL = "notices";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Keys absent from the message give null fields; a message without "image" leaves
        // notification.image null.
        Map<String, String> data = remoteMessage.getData();
        Notification notification = new Notification();
        notification.title = data.get("title");
        notification.description = data.get("description");
        notification.image = data.get("image");
        notification.link = data.get("link");

        // The flag is read when the message arrives, not when the user taps, so the target is
        // fixed when the notice is posted. NEW_TASK is needed because a service has no task of its
        // own to start an activity in.
        Intent intent = new Intent(this, Inicialize.INSTANCE ? NotificationActivity.class : SplashActivity.class)
                .putExtra(Type.NOTIFICATION.name(), notification)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With request code 0 every notice maps to the same PendingIntent, and FLAG_UPDATE_CURRENT
        // swaps in the latest extras instead of keeping the first ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O; creating one with an id that already exists does not
        // add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Auto-cancel removes the notice from the shade once it is tapped.
        manager.notify(0, new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(notification.title)
                .setContentText(notification.description)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());
    }
}
