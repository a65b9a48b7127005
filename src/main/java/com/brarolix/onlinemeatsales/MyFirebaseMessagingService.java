/*
 * Receives push messages and turns those carrying a notification payload into a local notification
 * through NotificationHelper. The sender's click action is passed along when one was set.
 */
package com.brarolix.onlinemeatsales;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        // Data-only messages carry no notification payload
        if (message.getNotification() == null) {
            return;
        }

        String notificationTitle = message.getNotification().getTitle();
        String notificationBody = message.getNotification().getBody();
        String notificationAction = message.getNotification().getClickAction();

        // A fresh helper is built for each message, using this service as its context.
        NotificationHelper notificationHelper = new NotificationHelper(this);

        // The three-argument overload is used only when a click action is present; otherwise the
        // notification is shown with just title and body.
        if (notificationAction != null) {
            notificationHelper.triggerNotification(notificationTitle, notificationBody, notificationAction);
        } else {
            notificationHelper.triggerNotification(notificationTitle, notificationBody);
        }

    }
}
