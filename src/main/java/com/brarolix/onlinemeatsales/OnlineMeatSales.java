/*
 * Sets up app-wide services once per process before any activity runs: Firebase Realtime Database
 * offline persistence and the notification channel NotificationHelper posts on.
 */
package com.brarolix.onlinemeatsales;

import android.app.Application;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.database.FirebaseDatabase;

public class OnlineMeatSales extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come before any other use of the database instance, otherwise Firebase throws.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);

        // The channel that NotificationHelper posts on; without it nothing shows on Android 8+.
        NotificationManagerCompat.from(this).createNotificationChannel(new NotificationChannelCompat.Builder(Config.id,
                NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(Config.name).setDescription(Config.description).build());
    }
}
