// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging, not
// served here): a plain service to which whoever delivers a message hands it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
