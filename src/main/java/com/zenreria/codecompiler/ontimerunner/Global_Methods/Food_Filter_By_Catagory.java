/*
 * Loads orders from one Firebase Realtime Database child, filters them in memory and shows the
 * matches in a RecyclerView through Delivery_Order_Accept_Adapter, stopping the SwipeRefreshLayout
 * spinner when the read ends. Each of the three static methods sets a vertical layout manager,
 * starts a one-shot read and returns its list at once. The list is filled later in the callback,
 * so callers see it empty at return. The methods share the static deliveryAdapter, which the
 * latest finished read replaces.
 */
package com.zenreria.codecompiler.ontimerunner.Global_Methods;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zenreria.codecompiler.ontimerunner.Adapter.Delivery_Order_Accept_Adapter;
import com.zenreria.codecompiler.ontimerunner.Constructor.ORDER;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Food_Filter_By_Catagory {
    Context context;
    static Calendar calendar = Calendar.getInstance();
    static SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");

    /**
     * Today in dd-MMM-yyyy with default-locale month names, taken again on each orderDelivery call.
     */
    static String currentDate = sdf.format(calendar.getTime());
    static Progress progress;
    static Handler handler;
    static Delivery_Order_Accept_Adapter deliveryAdapter;
    static int FLAG = 0;


    public Food_Filter_By_Catagory(Context context){

        this.context = context;
    }

    /**
     * Shows the orders assigned to deliveryID whose delivery time text includes today's date.
     */
    public static List<ORDER> orderDelivery(Context context,RecyclerView recyclerView,String catagory,String deliveryID,
                                                  SwipeRefreshLayout swipeRefreshLayout ) {
        List<ORDER> list = new ArrayList<>();
        currentDate = sdf.format(Calendar.getInstance().getTime());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setNestedScrollingEnabled(false);
        // A single-value listener reads the child once, so later database changes do not update
        // the list.
        FirebaseDatabase.getInstance().getReference().child(catagory).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (list.size() > 0) {
                    list.clear();
                }

                // Each child of the category is one order, mapped field by field onto ORDER.
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    ORDER model = dataSnapshot.getValue(ORDER.class);
                    // Both tests must pass. Because contains is used, the date can sit anywhere in
                    // the delivery time string, so extra time-of-day text around it still matches.
                    if (model.getDeliveryContact().equals(deliveryID) && model.getDelivrytime().contains(currentDate)) {
                        list.add(model);
                    }
                }
                // A new adapter is built for every read with the "AllView" mode string, so the
                // view shows exactly this snapshot's matches.
                deliveryAdapter = new Delivery_Order_Accept_Adapter(context, list, "AllView");
                recyclerView.setAdapter(deliveryAdapter);
                deliveryAdapter.notifyDataSetChanged();
                // The spinner is stopped only after the adapter is set, so it ends together with
                // the new data.
                swipeRefreshLayout.setRefreshing(false);
            }

            // A failed read leaves the list empty, stops the refresh indicator and shows the error.
            @Override
            public void onCancelled(DatabaseError error) {
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(context, ""+error, Toast.LENGTH_SHORT).show();
            }
        });
        return list;
    }

    /**
     * Lists orders in the category that are not yet taken (Taken equal to "N") and whose vendor
     * time does not mention "rejected", with no contact or date filter.
     */
    public static List<ORDER> orderAcceptDelivery(Context context, RecyclerView recyclerView, String catagory, LinearLayout linearLayout,
                                                  SwipeRefreshLayout swipeRefreshLayout, ImageView imageView ) {
        List<ORDER> list = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setNestedScrollingEnabled(false);
        FirebaseDatabase.getInstance().getReference().child(catagory).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // When the child is missing, only the spinner stops, and the adapter and views
                // keep whatever they showed before.
                if (snapshot.exists()) {
                    if (list.size() > 0) {
                        list.clear();
                    }

                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        ORDER model = dataSnapshot.getValue(ORDER.class);
                        // A model whose Taken is anything other than exactly "N", including a
                        // different case, is skipped.
                        if (model.getTaken().equals("N") && !model.getVendortime().contains("rejected")) {

                            list.add(model);

                        }
                    }
                    // The layout is shown and the image hidden only when something matched; with no
                    // matches they stay as they were. Refreshing stops either way.
                    if(list.size()>0){
                        linearLayout.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);

                    }
                    swipeRefreshLayout.setRefreshing(false);
                    // Here the category name itself is passed as the adapter's mode, unlike the
                    // "AllView" used by the other two methods.
                    deliveryAdapter = new Delivery_Order_Accept_Adapter(context, list, catagory);
                    recyclerView.setAdapter(deliveryAdapter);
                }
                else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(context, ""+error, Toast.LENGTH_SHORT).show();
            }
        });
        return list;
    }
    /**
     * Same flow as orderDelivery but without the date test, so every order ever assigned to
     * deliveryID is listed.
     */
    public static List<ORDER> orderDeliveryHistory(Context context,RecyclerView recyclerView,String catagory,String deliveryID,
                                            SwipeRefreshLayout swipeRefreshLayout ) {
        List<ORDER> list = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setNestedScrollingEnabled(false);
        FirebaseDatabase.getInstance().getReference().child(catagory).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (list.size() > 0) {
                    list.clear();
                }

                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    ORDER model = dataSnapshot.getValue(ORDER.class);
                    if (model.getDeliveryContact().equals(deliveryID)) {
                        list.add(model);
                    }
                }
                deliveryAdapter = new Delivery_Order_Accept_Adapter(context, list, "AllView");
                recyclerView.setAdapter(deliveryAdapter);
                deliveryAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }

            // On failure the adapter is left unchanged, and the error's string form is shown in a
            // short toast.
            @Override
            public void onCancelled(DatabaseError error) {
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(context, ""+error, Toast.LENGTH_SHORT).show();
            }
        });
        return list;
    }

}
