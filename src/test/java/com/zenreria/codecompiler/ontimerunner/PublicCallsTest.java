/*
 * Checks static helpers that the screens call: Food_Filter_By_Catagory's delivered-order lists for
 * one rider, and ConvertToAddress's lookups in both directions through the Places geocoder. It
 * also covers Network's connectivity check and keyboard hiding. Orders are built with
 * DeliveryPanelTest's order builder and written with its store method. Results that arrive through
 * database callbacks are read only after the main looper has been idled.
 */
package com.zenreria.codecompiler.ontimerunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;
import com.zenreria.codecompiler.ontimerunner.Constructor.ORDER;
import com.zenreria.codecompiler.ontimerunner.Global_Methods.ConvertToAddress;
import com.zenreria.codecompiler.ontimerunner.Global_Methods.Food_Filter_By_Catagory;
import com.zenreria.codecompiler.ontimerunner.Global_Methods.Network;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PublicCallsTest extends Phone {

    /**
     * Builds a taken order credited to the given rider with the given delivery time; all other
     * fields come from DeliveryPanelTest.order.
     */
    static ORDER delivered(String key, String rider, String delivrytime) {
        ORDER order = DeliveryPanelTest.order(key, "Burger", "Y", "", "");
        order.setDeliveryContact(rider);
        order.setDelivrytime(delivrytime);
        return order;
    }

    @Test
    public void riderOrdersOfTodayAndOfAllTime() throws Exception {
        // Formats today in the pattern the helpers compare delivery times in, day, short month
        // name and year, then hour, minutes and AM/PM.
        String today = new SimpleDateFormat("dd-MMM-yyyy h:mm a").format(new Date());
        DeliveryPanelTest.store("FOOD_ORDERS", delivered("a", "+8801711111111", today));
        DeliveryPanelTest.store("FOOD_ORDERS", delivered("b", "+8801711111111", "01-Jan-2020 9:00 AM"));
        // Order a belongs to the rider and is dated today, b belongs to the rider on an old day,
        // and c belongs to another rider today.
        DeliveryPanelTest.store("FOOD_ORDERS", delivered("c", "+8801999999999", today));
        // The panel activity serves only as a context for the helpers.
        Activity activity = Robolectric.buildActivity(Welcome_Delivery.class).setup().get();
        SwipeRefreshLayout swipe = new SwipeRefreshLayout(activity);
        // Refreshing is switched on so the test can see that the helpers turn it off.
        swipe.setRefreshing(true);
        // The process has been up since a day before.
        Field day = Food_Filter_By_Catagory.class.getDeclaredField("currentDate");
        day.setAccessible(true);
        // With the private static field set to an old day, the today list must still be judged
        // against the real current date.
        day.set(null, "01-Jan-2020");

        // The returned lists are filled later by database callbacks, so their sizes are checked
        // only after idle.
        List<ORDER> todays = Food_Filter_By_Catagory.orderDelivery(activity, new RecyclerView(activity),
                "FOOD_ORDERS", "+8801711111111", swipe);
        List<ORDER> all = Food_Filter_By_Catagory.orderDeliveryHistory(activity, new RecyclerView(activity),
                "FOOD_ORDERS", "+8801711111111", swipe);
        idle();
        // Today's list holds only a, because b is old and c belongs to another rider; the all-time
        // list holds a and b.
        assertEquals(1, todays.size());
        assertEquals("a", todays.get(0).getKey());
        assertEquals(2, all.size());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void addressLookUpsBothWays() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Places.add("Banani", 23.79, 90.40);
        // Two places share the name Banani, so lookups by name must return the one added first,
        // 23.79, 90.40.
        Places.add("Banani", 24.50, 91.00);
        // convertAddressToLatLong gives latitude and longitude as a Double pair, while
        // convertAddressToLatLongs gives a LatLng.
        assertArrayEquals(new Double[]{23.79, 90.40}, ConvertToAddress.convertAddressToLatLong(app, "Banani"));
        assertEquals(new LatLng(23.79, 90.40), ConvertToAddress.convertAddressToLatLongs(app, "Banani"));
        assertEquals("Banani", ConvertToAddress.convertLatLongToAddress(app, 23.79, 90.40));
        // A name or point with no match gives null from all three lookups.
        assertNull(ConvertToAddress.convertAddressToLatLong(app, "Nowhere"));
        assertNull(ConvertToAddress.convertAddressToLatLongs(app, "Nowhere"));
        assertNull(ConvertToAddress.convertLatLongToAddress(app, 1.0, 1.0));
    }

    @Test
    public void onlyMobileOrWifiCountsAsNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network counts as available; a connected Ethernet network does not,
        // and no active network gives false.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Network.isNetworkAvailable(app));
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(Network.isNetworkAvailable(app));
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(Network.isNetworkAvailable(app));

        // A plain activity with one focused EditText gives the input method a field to show the
        // keyboard for.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        EditText field = new EditText(activity);
        activity.setContentView(field);
        field.requestFocus();
        keyboard.showSoftInput(field, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // hideKeyboard must close the soft input that showSoftInput opened.
        Network.hideKeyboard(activity);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
