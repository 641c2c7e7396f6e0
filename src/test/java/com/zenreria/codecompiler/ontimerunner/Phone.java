/*
 * Base class for the screen tests. JUnit runs startApp before and stopApp after each test in every
 * subclass, so each test begins with a fresh Firebase app, an emptied database root and no
 * geocodable places. The static helpers run the main looper, type into fields, and read back
 * started activities, dialogs and stored nodes. Places answers Geocoder's listener-based lookups
 * from a list that the tests fill.
 */
package com.zenreria.codecompiler.ontimerunner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * What the tests share: the phone's part that Robolectric leaves out (Firebase's start, a geocoding
 * service), an empty database for each test, and a few steps that every screen test takes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.Places.class)
public abstract class Phone {
    @Before
    public void startApp() {
        // The provider must be created before FirebaseDatabase.getInstance, which needs a default
        // app to exist.
        Robolectric.buildContentProvider(FirebaseInitProvider.class).create();
        // Writing null at the root deletes whatever earlier writes left, so each test starts from
        // an empty database.
        FirebaseDatabase.getInstance().getReference().setValue(null);
    }

    @After
    public void stopApp() {
        // Dropping the app lets the next test's startApp initialise it anew.
        FirebaseApp.clearInstancesForTest();
        // known is static and would otherwise carry places into the next test.
        Places.known.clear();
    }

    static void idle() {
        // Runs only the tasks that are due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        // Moves the main looper's clock forward and also runs tasks posted with a delay that falls
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Returns null for an empty queue, and also for implicit intents such as dial or view,
        // which name no component.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static Dialog dialog() {
        // Returns the most recently created dialog, whether or not it is still showing.
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The node at path as the database holds it now. */
    static DataSnapshot stored(String path) {
        // Uses a one-slot array because the anonymous listener can only write to an effectively
        // final local.
        final DataSnapshot[] read = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener is called on the main looper, so idling delivers the snapshot. If the read
        // is cancelled or never delivered, null is returned.
        idle();
        return read[0];
    }

    /** The phone's geocoding service: it knows the places that a test adds. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Shared across tests and cleared in stopApp; both lookups search it in insertion order.
         */
        static final List<Address> known = new ArrayList<>();

        static void add(String line, double latitude, double longitude) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, line);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            known.add(address);
        }

        @Implementation
        protected void getFromLocationName(String name, int max, double lowerLeftLatitude, double lowerLeftLongitude,
                                           double upperRightLatitude, double upperRightLongitude,
                                           Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<>();
            for (Address address : known) {
                if (address.getAddressLine(0).equals(name) && found.size() < max) {
                    found.add(address);
                }
            }
            // The listener is called at once on the calling thread, even when the list is empty.
            listener.onGeocode(found);
        }

        @Implementation
        protected void getFromLocation(double latitude, double longitude, int max, Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<>();
            for (Address address : known) {
                // Coordinates must be equal under ==. So 23.79, 90.40 finds a place added with
                // exactly those values, while 1.0, 1.0 finds nothing.
                if (address.getLatitude() == latitude && address.getLongitude() == longitude && found.size() < max) {
                    found.add(address);
                }
            }
            listener.onGeocode(found);
        }
    }
}
