/*
 * Turns each incoming Firebase message into a system notification. onMessageReceived reads the
 * title, body, message and image keys from the data payload and tries to download the image. On
 * Android O and later it creates a channel carrying the bundled sound. It then builds and posts
 * the notification. intentMake must run before the builder is filled, because it stores the
 * PendingIntent in a field that setContentIntent reads. The message text decides whether a tap
 * opens Welcome_Delivery or Splash.
 */
package com.zenreria.codecompiler.ontimerunner.Global_Fragments;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenreria.codecompiler.ontimerunner.R;
import com.zenreria.codecompiler.ontimerunner.Splash;
import com.zenreria.codecompiler.ontimerunner.Welcome_Delivery;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Random;

public class MyFirebaseMesseging extends FirebaseMessagingService {

    String CHANNEL_ID = "admin_channel";
    Intent intent, intents;
    Uri soundUri;
    String message, image = "", title, body;
    Bitmap bitmap, imageBitmap;
    String link;
    RemoteMessage.Notification notification;
    NotificationCompat.Builder builder;
    PendingIntent pendingIntent;
    /**
     * Chosen once per service instance, in the range 0 to 2999, so later messages handled by the
     * same instance reuse the ID and replace the earlier notification.
     */
    int notificationID = new Random().nextInt(3000);

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Map<String, String> data = remoteMessage.getData();

        title = data.get("title");
        body = data.get("body");
        message = data.get("message");
        image = data.get("image");


        imageBitmap = getBitmapFromURL(image);
        // The large icon always comes from the bundled drawable.
        bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.notification);
        // This local builder hides the field of the same name for the rest of the method.
        NotificationCompat.Builder builder;
        // notification sound, referenced by its resource id
        soundUri = Uri.parse("android.resource://"
                + getApplicationContext().getPackageName()
                + "/" + R.raw.notification_sound);

        final NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from API 26, and there the sound comes from the channel, so it is
        // set on the channel rather than on the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("ID", "Name", importance);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            channel.setSound(soundUri, audioAttributes);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            // Creating a channel whose ID already exists leaves its first settings in place, so
            // later changes to the sound here do not reach installed apps.
            notificationManager.createNotificationChannel(channel);
            intentMake();
            builder = new NotificationCompat.Builder(getApplicationContext(), channel.getId());

        } else {
            intentMake();
            // Before API 26 no channel ID is needed.
            builder = new NotificationCompat.Builder(getApplicationContext());
        }
        // The title is always "Get Ready"; the collapsed text is the message and the expanded text
        // is the body.
        builder = builder.setSmallIcon(R.drawable.ic_notification) // notification icon
                .setLargeIcon(bitmap)
                .setContentTitle("Get Ready") // title for notification
                .setContentText(message)// body for notification
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true) // clear notification after click
                .setVibrate(new long[]{0, 1000, 500, 1000})
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setVisibility( NotificationCompat.VISIBILITY_PUBLIC)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent))
                .setAutoCancel(true);

        // Posting with an ID already showing updates that notification in place.
        notificationManager.notify(notificationID, builder.build());
    }


    private void intentMake() {
        // A new order opens the panel; any other message, or none, opens the app from its start.
        if (message != null && message.contains("New order placed")) {
            intent = new Intent(this, Welcome_Delivery.class);

        } else {
            intent = new Intent(this, Splash.class);
        }
        // Tapping starts that screen in a fresh task, clearing any activities already in it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("Notification", "Notification");
        // Request code 0 is used for every message, so each one targets the same PendingIntent
        // slot.
        pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, 0);
    }


    /**
     * Downloads on the calling thread and decodes the stream; the result is null when decoding
     * fails or an IOException is thrown. The stream is closed before the connection is dropped.
     */
    public Bitmap getBitmapFromURL(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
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
