/*
 * Feeds data-only messages straight into the messaging service's onMessageReceived and reads back,
 * through Robolectric's shadow of the notification manager, what it posted: its text lines, the
 * screen a tap opens and the channel's sound. The two messages differ in that only the first
 * carries a title ("Order"); its tap opens Welcome_Delivery, while the second's opens Splash.
 */
package com.zenreria.codecompiler.ontimerunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.zenreria.codecompiler.ontimerunner.Global_Fragments.MyFirebaseMesseging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends Phone {

    @Test
    public void newOrderMessageBecomesANotificationThatOpensThePanel() {
        // setupService builds the service and runs its onCreate, as the system would before
        // delivering a message.
        MyFirebaseMesseging service = Robolectric.setupService(MyFirebaseMesseging.class);
        service.onMessageReceived(new RemoteMessage.Builder("x@gcm.googleapis.com")
                .addData("title", "Order").addData("body", "Burger to Banani")
                .addData("message", "New order placed").build());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification: each test starts with none posted, so a second would mean the
        // message was shown twice.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The "message" field becomes the collapsed text and the "body" field the expanded big
        // text.
        assertEquals("New order placed", shadowOf(notification).getContentText().toString());
        assertEquals("Burger to Banani", shadowOf(notification).getBigText().toString());
        // The saved intent is the one wrapped in the notification's PendingIntent, so its
        // component is the screen a tap opens.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Welcome_Delivery.class.getName(), opens.getComponent().getClassName());
        // A channel with id "ID" must exist after the message, and its sound is the raw resource
        // addressed by package name and resource id.
        assertEquals("android.resource://com.zenreria.codecompiler.ontimerunner/" + R.raw.notification_sound,
                manager.getNotificationChannel("ID").getSound().toString());
    }

    @Test
    public void otherMessageOpensTheAppFromItsStart() {
        MyFirebaseMesseging service = Robolectric.setupService(MyFirebaseMesseging.class);
        service.onMessageReceived(new RemoteMessage.Builder("x@gcm.googleapis.com")
                .addData("body", "Rain today").addData("message", "Ride safe").build());
        Notification notification = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(Splash.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
