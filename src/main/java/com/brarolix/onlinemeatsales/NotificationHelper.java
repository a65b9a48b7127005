/*
 * Posts local notifications and fetches images over HTTP as bitmaps. Both triggerNotification
 * overloads build on the channel that OnlineMeatSales registers at startup, since both pass
 * Config.id, and post under the fixed ID 100, so each call replaces the notification this helper
 * showed before. getBitmapFromURL is static and separate from them, and it blocks on the network.
 */
package com.brarolix.onlinemeatsales;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NotificationHelper {

    private Context context;
    /**
     * Used as the notification ID and as the PendingIntent request code, so every call reuses one
     * notification slot and one PendingIntent.
     */
    private final static int id=100;
    public NotificationHelper(Context context){
        this.context=context;
    }

    public void triggerNotification(String title, String body) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Config.id)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(id, builder.build());
    }


    public void triggerNotification(String title, String body, String activity) {

        // The string is used as an intent action, not a class name, so it resolves only to an
        // activity whose intent filter declares that action.
        Intent intent = new Intent(activity);
        // With request code 100 and FLAG_UPDATE_CURRENT, one PendingIntent is kept and given the
        // newest intent's contents.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Config.id)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);


        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(id, builder.build());
    }

    /**
     * Returns null on any IOException and also when the bytes are not a decodable image, since
     * decodeStream returns null then.
     */
    public static Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
