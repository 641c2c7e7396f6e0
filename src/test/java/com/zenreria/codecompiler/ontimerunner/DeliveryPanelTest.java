/*
 * Drives the rider panel under Robolectric against the emptied database that Phone prepares. Each
 * test stores orders with store, opens the panel with openPanel, and reads what the lists and the
 * detail screen show with shown and openDetail. Before each test, and after Phone's own setup, the
 * rider's Login preferences and two geocodable places are set. With these the panel can name the
 * rider, and the detail screen can turn the customer and vendor addresses into coordinates.
 * Started intents, toasts and dialogs are read back from Robolectric's shadows, and writes are
 * checked by reading the stored node again.
 */
package com.zenreria.codecompiler.ontimerunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.zenreria.codecompiler.ontimerunner.Adapter.Delivery_Order_Accept_Adapter;
import com.zenreria.codecompiler.ontimerunner.Constructor.ORDER;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

public class DeliveryPanelTest extends Phone {

    /**
     * Builds an order whose customer, vendor, addresses, amount of 150.5 and income of 40 stay
     * fixed. Only the key, the item, the taken flag, the vendortime text and the instruction vary,
     * and these are what the tests steer by.
     */
    static ORDER order(String key, String item, String taken, String vendortime, String instruction) {
        return new ORDER("KARIM", "+8801555555555", "Banani", item, "Cash", taken, "N", key, "+8801666666666",
                "Burger House", "Gulshan", "", "", "17-Dec-2026 1:00 PM", vendortime, "", "", instruction,
                0, 0, 0, 0, 150.5, 40);
    }

    /**
     * Writes the order under node/<its key>, so storing the same key again replaces the earlier
     * order. Tests use this to change an order while a screen is showing it.
     */
    static void store(String node, ORDER order) {
        FirebaseDatabase.getInstance().getReference().child(node).child(order.getKey()).setValue(order);
    }

    static String shown(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Welcome_Delivery openPanel() {
        // setup runs the activity through create, start and resume. visible then attaches its
        // window so the lists lay out rows that getChildAt can reach.
        Welcome_Delivery panel = Robolectric.buildActivity(Welcome_Delivery.class).setup().visible().get();
        // Moves the main looper's clock 100 ms ahead so the database callbacks and fragment
        // transactions queued during start-up run before the test looks.
        idleFor(100);
        return panel;
    }

    /** Taps the first order of a section and returns the detail screen. */
    static View openDetail(Welcome_Delivery panel, int list) {
        RecyclerView rows = panel.findViewById(list);
        // Only the first row is used; with an empty list getChildAt(0) is null and this line
        // throws.
        rows.getChildAt(0).findViewById(R.id.tv_delivery_ongoing_detail).performClick();
        idleFor(100);
        // Relies on the detail fragment being added under the tag "detail". The ordering tests
        // also check for this tag's absence to see that the detail closed.
        return panel.getSupportFragmentManager().findFragmentByTag("detail").getView();
    }

    @Before
    public void rider() {
        Context app = RuntimeEnvironment.getApplication();
        // The panel takes the rider's number and name from the Login preferences. Taking an order
        // copies them into the stored order, as takingAnOpenOrderWritesOnlyTheRidersFields checks.
        app.getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
                .putString("UserID", "+8801711111111").putString("Name", "RIDER ONE").commit();
        // Makes the fixed customer address and vendor address of order() geocodable;
        // placeThatIsNotOnTheMapIsSaidSo empties the list again.
        Places.add("Banani", 23.79, 90.40);
        Places.add("Gulshan", 23.78, 90.41);
    }

    @Test
    public void homeListsOnlyOpenOrdersInSectionsThatHaveThem() {
        store("FOOD_ORDERS", order("k1", "Burger", "N", "", ""));
        store("FOOD_ORDERS", order("k2", "Pizza", "Y", "", ""));
        // Of the three food orders only k1 is open: k2 is already taken and k3 carries the
        // vendor's rejection, so exactly one row is expected.
        store("FOOD_ORDERS", order("k3", "Soup", "N", "Order rejected by vendor", ""));
        // The parcel section holds only a taken order, so its layout must stay hidden.
        store("PARCEL", order("k4", "Box", "Y", "", ""));
        Welcome_Delivery panel = openPanel();

        RecyclerView food = panel.findViewById(R.id.rv_delivery_food);
        assertEquals(1, food.getAdapter().getItemCount());
        // The amount 150.5 and the income 40 are expected with two decimals, as 150.50 and 40.00.
        assertEquals("Burger delivery at Banani & Total purchase amount is: 150.50",
                shown(food.getChildAt(0), R.id.tv_delivery_ongoing_detail));
        assertEquals("Your income will be 40.00 BDT", shown(food.getChildAt(0), R.id.tv_delivery_ongoing_income));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ly_delivery_food).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.ly_delivery_parcel).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.ly_delivery_laundry).getVisibility());
        // The waiting image is hidden as soon as at least one section has an open order.
        assertEquals(View.GONE, panel.findViewById(R.id.iv_fragment_delivery_coming).getVisibility());
    }

    @Test
    public void noOpenOrderKeepsTheWaitingImage() {
        for (String node : new String[]{"FOOD_ORDERS", "PARCEL", "MEDICINE_ORDERS", "VEHICLE_REQUEST",
                "HOME_MADE_ORDERS", "GROCERY_ORDERS", "LAUNDRY_ORDERS"}) {
            // Every category node gets one taken order under the same key k4, so no section has
            // anything open.
            store(node, order("k4", "Box", "Y", "", ""));
        }
        Welcome_Delivery panel = openPanel();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.iv_fragment_delivery_coming).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.ly_delivery_parcel).getVisibility());
        // Once loading ends with nothing to show, the pull-to-refresh spinner must also be
        // stopped.
        assertFalse(((SwipeRefreshLayout) panel.findViewById(R.id.swipe_delivery_home)).isRefreshing());
    }

    @Test
    public void detailShowsTheOrderAndOpensCallsMapAndRoute() {
        // The directions link starts from the rider's position, so location access is granted and
        // a last known GPS fix at 23.7, 90.3 is planted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.7);
        here.setLongitude(90.3);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // An instruction is given so its slot is filled, and the taken flag N keeps the confirm
        // button visible.
        store("MEDICINE_ORDERS", order("k1", "Napa", "N", "", "Call at the gate"));
        Welcome_Delivery panel = openPanel();
        View detail = openDetail(panel, R.id.rv_delivery_medicine);

        assertEquals("Order detail", panel.getTitle().toString());
        assertEquals("KARIM", shown(detail, R.id.tv_delivery_detail_customerName));
        assertEquals("Napa", shown(detail, R.id.tv_delivery_detail_orderedItem));
        assertEquals("150.50", shown(detail, R.id.tv_delivery_detail_orderedPrice));
        assertEquals("You will earn 40.00 BDT", shown(detail, R.id.tv_delivery_detail_income));
        assertEquals("Burger House", shown(detail, R.id.tv_delivery_detail_collectFrom));
        assertEquals("Order placed at 17-Dec-2026 1:00 PM", shown(detail, R.id.cb_delivery_detail_placed));
        assertEquals("Call at the gate", shown(detail, R.id.tv_delivery_detail_instruction));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_delivery_detail_confirmDelivery).getVisibility());

        detail.findViewById(R.id.iv_delivery_detail_customerPhone).performClick();
        // Each phone icon must start a dial intent for its own number, the customer's first and
        // then the vendor's.
        assertEquals("tel:+8801555555555", nextIntent().getDataString());
        detail.findViewById(R.id.iv_delivery_detail_vendorPhone).performClick();
        assertEquals("tel:+8801666666666", nextIntent().getDataString());
        detail.findViewById(R.id.tv_delivery_detail_customerAddress).performClick();
        // The customer address resolves to the Banani coordinates, and the expected link writes
        // the stored 90.40 as 90.4.
        assertEquals("geo:23.79,90.4?q=23.79,90.4&z=21", nextIntent().getDataString());
        detail.findViewById(R.id.iv_detail_directions).performClick();
        // Traced: the origin is the planted fix, the destination is the customer's Banani, the
        // waypoint is the vendor's Gulshan, and the travel mode is driving.
        assertEquals("https://www.google.com/maps/dir/?api=1&origin=23.7,90.3&destination=23.79,90.4"
                + "&waypoints=23.78,90.41&travelmode=driving", nextIntent().getDataString());
    }

    @Test
    public void placeThatIsNotOnTheMapIsSaidSo() {
        // With the geocoder's list empty, every lookup comes back with no address.
        Places.known.clear();
        store("LAUNDRY_ORDERS", order("k1", "Shirts", "N", "", ""));
        View detail = openDetail(openPanel(), R.id.rv_delivery_laundry);
        detail.findViewById(R.id.tv_delivery_detail_customerAddress).performClick();
        assertEquals("This address is not found on the map", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.iv_detail_directions).performClick();
        // Without coordinates, the directions icon must start nothing.
        assertNull(nextIntent());
    }

    static Intent nextIntent() {
        // Takes the oldest activity start that has not been read yet, or null when none is left,
        // so successive calls check intents in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void detailSlotsForImageRejectedVendorAndNoInstruction() throws Exception {
        // The served picture is one of the app's own drawables, read by a path relative to the
        // module directory the tests run in.
        final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/notification.png"));
        // Port 0 lets the system choose a free port, which is read back when the link is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/prescription.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        String link = "http://127.0.0.1:" + server.getAddress().getPort() + "/prescription.png";
        Welcome_Delivery panel = openPanel();
        // Builds the adapter directly, bypassing the database, in AllView mode. It holds one
        // taken, vendor-rejected order whose item is the image link.
        Delivery_Order_Accept_Adapter adapter = new Delivery_Order_Accept_Adapter(panel,
                Collections.singletonList(order("k9", link, "Y", "Order rejected by vendor", "")), "AllView");
        Delivery_Order_Accept_Adapter.DeliveryHolder row = adapter.onCreateViewHolder(new FrameLayout(panel), 0);
        adapter.onBindViewHolder(row, 0);
        assertFalse(((CheckBox) row.itemView.findViewById(R.id.ch_delivery_ongoing)).isChecked());
        row.itemView.findViewById(R.id.tv_delivery_ongoing_detail).performClick();
        // Tapping the row's detail text opens the detail fragment, just as a tap in the panel's
        // list would.
        idleFor(100);
        View detail = panel.getSupportFragmentManager().findFragmentByTag("detail").getView();

        // An item that is a link is shown as an image, and the text block for the item is hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_detailImage).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ly_itemInfo).getVisibility());
        CheckBox vendor = detail.findViewById(R.id.cb_delivery_detail_vendor);
        assertEquals("Order rejected by vendor", vendor.getText().toString());
        assertFalse(vendor.isChecked());
        // The rejection shows in the accent colour with its box unchecked, and the empty
        // instruction hides its whole block.
        assertEquals(panel.getResources().getColor(R.color.colorAccent), vendor.getCurrentTextColor());
        assertEquals(View.GONE, detail.findViewById(R.id.ly_instruction).getVisibility());
        // Because the order is already taken, the confirm button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_delivery_detail_confirmDelivery).getVisibility());

        // Tapping the image opens a zoom dialog that loads the picture over HTTP from the server
        // above.
        detail.findViewById(R.id.iv_detailImage).performClick();
        Dialog zoom = dialog();
        assertTrue(zoom.isShowing());
        ImageView picture = zoom.findViewById(R.id.image_dialog);
        // Polls up to 100 times at 50 ms, five seconds in all. Each round idles the main looper so
        // the callback that sets the drawable can run once the download ends.
        for (int step = 0; step < 100 && picture.getDrawable() == null; step++) {
            Thread.sleep(50);
            idle();
        }
        // The server is stopped before the assertion, so it shuts down even when the picture never
        // arrived.
        server.stop(0);
        assertNotNull(picture.getDrawable());
    }

    @Test
    public void takingAnOpenOrderWritesOnlyTheRidersFields() {
        store("GROCERY_ORDERS", order("k1", "Rice", "N", "", ""));
        Welcome_Delivery panel = openPanel();
        View detail = openDetail(panel, R.id.rv_delivery_grocery);
        // The confirm button first opens a yes/no dialog, and nothing is written until the
        // positive button is pressed.
        detail.findViewById(R.id.tv_delivery_detail_confirmDelivery).performClick();
        idle();
        Dialog confirm = dialog();
        assertEquals("Are you sure about taking this order", text(confirm, R.id.tv_message_detail));
        confirm.findViewById(R.id.btn_positive).performClick();
        idle();

        // Only the rider fields change: the taken flag, the contact and name copied from the Login
        // preferences, and a non-empty delivery time. The customer, key, amount and the empty
        // vendortime stay as stored.
        DataSnapshot taken = stored("GROCERY_ORDERS/k1");
        ORDER order = taken.getValue(ORDER.class);
        assertEquals("Y", order.getTaken());
        assertEquals("+8801711111111", order.getDeliveryContact());
        assertEquals("RIDER ONE", order.getDeliveryName());
        assertFalse(order.getDelivrytime().isEmpty());
        assertEquals("KARIM", order.getCustomerName());
        assertEquals("k1", order.getKey());
        assertEquals(150.5, order.getAmount(), 0);
        assertEquals("", taken.child("vendortime").getValue(String.class));
        // Taking the order closes the detail fragment.
        assertNull(panel.getSupportFragmentManager().findFragmentByTag("detail"));
    }

    @Test
    public void anOrderTakenMeanwhileIsRefused() {
        store("FOOD_ORDERS", order("k1", "Burger", "N", "", ""));
        Welcome_Delivery panel = openPanel();
        View detail = openDetail(panel, R.id.rv_delivery_food);
        // Overwrites the same key as taken while the detail screen is open, as though another
        // rider got the order first.
        store("FOOD_ORDERS", order("k1", "Burger", "Y", "", ""));
        detail.findViewById(R.id.tv_delivery_detail_confirmDelivery).performClick();
        idle();
        // The confirm tap is refused with a toast, and the detail screen closes.
        assertEquals("Someone already take this order", ShadowToast.getTextOfLatestToast());
        assertNull(panel.getSupportFragmentManager().findFragmentByTag("detail"));
    }

    @Test
    public void anOrderTakenBeforeYesStaysWithItsRider() {
        store("FOOD_ORDERS", order("k1", "Burger", "N", "", ""));
        View detail = openDetail(openPanel(), R.id.rv_delivery_food);
        detail.findViewById(R.id.tv_delivery_detail_confirmDelivery).performClick();
        idle();
        // Another rider takes the order while the yes/no dialog is still up.
        ORDER other = order("k1", "Burger", "Y", "", "");
        other.setDeliveryContact("+8801999999999");
        store("FOOD_ORDERS", other);
        dialog().findViewById(R.id.btn_positive).performClick();
        idle();
        assertEquals("Someone already take this order", ShadowToast.getTextOfLatestToast());
        // Pressing yes afterwards must not overwrite anything, so the stored rider contact stays
        // the other rider's.
        assertEquals("+8801999999999", stored("FOOD_ORDERS/k1/deliveryContact").getValue(String.class));
    }
}
