/*
 * Shows one delivery order from a string array passed under the "All" argument key, and lets a
 * rider take it. onViewCreated fills the views from fixed slots of that array, geocodes the
 * customer and vendor addresses into destination and pickUp, and records the device position once.
 * It then wires the click handlers. Taking the order reads the order node named by slots 8 and 6
 * once and asks for confirmation. It then writes the rider's details in a Firebase transaction
 * that commits only while "taken" is still "N". The other handlers dial phone numbers, open a map
 * pin or driving directions, or show the item image full screen.
 */
package com.zenreria.codecompiler.ontimerunner;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.zenreria.codecompiler.ontimerunner.Constructor.ORDER;
import com.zenreria.codecompiler.ontimerunner.Global_Methods.Confirm;
import com.zenreria.codecompiler.ontimerunner.Global_Methods.ConvertToAddress;

import im.delight.android.location.SimpleLocation;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The host activity must implement OnFragmentInteractionListener, or onAttach throws. The order
 * data comes from the "All" string array in the arguments, not from the param1/param2 pair.
 */
public class Delivery_Detail_Fragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public Delivery_Detail_Fragment() {
        // Required empty public constructor
    }

    /**
     * View references are bound in onViewCreated, and the click handlers registered there read
     * them.
     */
    TextView tvCustomerName, tvCustomerAddress, tvItemName, tvItemPrice, tvVendorName, tvVendorAddress;
    TextView tvDelivery, tvIncome, tvWay, tvInstruction;
    CheckBox cbPurchase, cbVendor, cbDelivery, cbDeliveryComplete;
    ImageView ivCustomerPhone, ivVendorPhone, imageView, ivDirections;
    LinearLayout layInstruction, lyItemInfo;
    /**
     * Each array holds two values, read by the map handlers as [0] latitude and [1] longitude. A
     * field is null when geocoding failed or threw.
     */
    Double[] destination, pickUp;


    /**
     * Puts only the two param strings into the arguments. onViewCreated also needs an "All" string
     * array, which the caller must add to the same Bundle.
     */
    public static Delivery_Detail_Fragment newInstance(String param1, String param2) {
        Delivery_Detail_Fragment fragment = new Delivery_Detail_Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Copies the two param strings when arguments exist. Without arguments both stay null.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_delivery__detail, container, false);
    }


    /**
     * addressTo is the customer address from slot 1 and addressFrom is the vendor address from
     * slot 10. Both are geocoded right after they are read.
     */
    String addressFrom, addressTo, addressNow;
    SimpleLocation location;
    /**
     * Filled once in onViewCreated from SimpleLocation. The directions origin uses this stored
     * value, not a position read at click time.
     */
    Double[] currentLocation;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created before the views are bound. Its latitude and longitude are read further down to
        // fill currentLocation.
        location = new SimpleLocation(getActivity());
        tvCustomerName = view.findViewById(R.id.tv_delivery_detail_customerName);
        tvCustomerAddress = view.findViewById(R.id.tv_delivery_detail_customerAddress);
        tvItemName = view.findViewById(R.id.tv_delivery_detail_orderedItem);
        tvItemPrice = view.findViewById(R.id.tv_delivery_detail_orderedPrice);
        tvVendorName = view.findViewById(R.id.tv_delivery_detail_collectFrom);
        tvVendorAddress = view.findViewById(R.id.tv_delivery_detail_vendorAddress);
        tvDelivery = view.findViewById(R.id.tv_delivery_detail_confirmDelivery);
        tvIncome = view.findViewById(R.id.tv_delivery_detail_income);
        tvWay = view.findViewById(R.id.tv_delivery_detail_way);
        cbPurchase = view.findViewById(R.id.cb_delivery_detail_placed);
        cbVendor = view.findViewById(R.id.cb_delivery_detail_vendor);
        cbDelivery = view.findViewById(R.id.cb_delivery_detail_delivery);
        cbDeliveryComplete = view.findViewById(R.id.cb_delivery_detail_deliveryComplete);
        ivCustomerPhone = view.findViewById(R.id.iv_delivery_detail_customerPhone);
        ivVendorPhone = view.findViewById(R.id.iv_delivery_detail_vendorPhone);
        ivDirections = view.findViewById(R.id.iv_detail_directions);
        tvInstruction = view.findViewById(R.id.tv_delivery_detail_instruction);
        layInstruction = view.findViewById(R.id.ly_instruction);
        imageView = view.findViewById(R.id.iv_detailImage);
        lyItemInfo = view.findViewById(R.id.ly_itemInfo);
        // Declared final so the anonymous click handlers can capture it and read the "All" array
        // later.
        final Bundle arguments = getArguments();

        // Every read indexes the "All" array, so it needs at least 16 entries: 0 customer name, 1
        // customer address, 2 item text or image URL, 3 price, 7 earnings, 8 order group name, 9
        // vendor name, 10 vendor address, 11 order time, 12 vendor status, 13 pickup time, 14
        // completion time, 15 instruction. The handlers read slots 4, 5 and 6.
        if (arguments != null) {
            tvCustomerName.setText(arguments.getStringArray("All")[0]);
            addressTo = arguments.getStringArray("All")[1];
            tvCustomerAddress.setText(addressTo);

            // A slot 2 value containing "http" anywhere is treated as an image URL. The image is
            // shown and the text item block is hidden. Any other value is shown as the item name,
            // and the image stays hidden.
            if (arguments.getStringArray("All")[2].contains("http")) {
                imageView.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(arguments.getStringArray("All")[2]).into(imageView);
                lyItemInfo.setVisibility(View.GONE);
            } else {
                tvItemName.setText(arguments.getStringArray("All")[2]);
                imageView.setVisibility(View.GONE);
            }

            tvItemPrice.setText(arguments.getStringArray("All")[3]);
            // Slot 8 also names the top database node used when taking the order. Only the exact
            // value "AllView" hides the take button.
            if (arguments.getStringArray("All")[8].equals("AllView")) {
                tvDelivery.setVisibility(View.GONE);
            } else {
                tvDelivery.setVisibility(View.VISIBLE);
            }

            // For example, a slot 7 value of "50" shows "You will earn 50 BDT".
            tvIncome.setText("You will earn " + arguments.getStringArray("All")[7] + " BDT");
            tvVendorName.setText(arguments.getStringArray("All")[9]);
            addressFrom = arguments.getStringArray("All")[10];
            tvVendorAddress.setText(addressFrom);

            // The placed step is always checked. Slot 11 supplies its time text.
            cbPurchase.setChecked(true);
            cbPurchase.setText("Order placed at " + arguments.getStringArray("All")[11]);
            // A non-empty vendor status is checked and shown as is. If it contains "rejected", it
            // is unchecked again and drawn in the accent color. An empty status leaves the box as
            // the layout defines it.
            if (!arguments.getStringArray("All")[12].isEmpty()) {
                cbVendor.setChecked(true);
                cbVendor.setText(arguments.getStringArray("All")[12]);

                if (arguments.getStringArray("All")[12].contains("rejected")) {
                    cbVendor.setTextColor(getResources().getColor(R.color.colorAccent));
                    cbVendor.setChecked(false);
                }
            }
            // The pickup and completion steps are checked and labelled only when their slot is
            // non-empty.
            if (!arguments.getStringArray("All")[13].isEmpty()) {
                cbDelivery.setChecked(true);
                cbDelivery.setText("Picked up for delivery at " + arguments.getStringArray("All")[13]);
            }
            if (!arguments.getStringArray("All")[14].isEmpty()) {
                cbDeliveryComplete.setChecked(true);
                cbDeliveryComplete.setText("Delivery completed at " + arguments.getStringArray("All")[14]);
            }
            // An empty instruction hides the whole instruction block instead of showing a blank
            // text.
            if (arguments.getStringArray("All")[15].isEmpty()) {
                layInstruction.setVisibility(View.GONE);
            } else {
                tvInstruction.setText(arguments.getStringArray("All")[15]);
            }
        }

        // A place that geocoding can't find stays null; the map handlers below then say so.
        try {
            // An IOException is only logged, and the field stays null, just as when no match is
            // found.
            destination = ConvertToAddress.convertAddressToLatLong(getActivity(), addressTo);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            pickUp = ConvertToAddress.convertAddressToLatLong(getContext(), addressFrom);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The image is clickable only when it is visible, that is, when slot 2 held a URL.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomImage(arguments.getStringArray("All")[2]);
            }
        });

        // Taken once here. A rider who moves after opening the screen still gets a route that
        // starts at this point.
        currentLocation = new Double[]{location.getLatitude(), location.getLongitude()};

        // Slot 4 is the number that the vendor phone icon dials.
        final String shopId = arguments.getStringArray("All")[4];

        ivCustomerPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call. Slot 5 supplies the customer number.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + arguments.getStringArray("All")[5]));
                startActivity(callIntent);
            }
        });

        ivVendorPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + shopId));

                startActivity(callIntent);
            }
        });


        tvDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pattern gives day, short month name, year and a 12-hour time with AM/PM,
                // using the device's default locale and time zone. The time is taken at click, and
                // it is stored only if the rider confirms.
                DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy h:mm a");
                final Calendar cal = Calendar.getInstance();
                final String currentDate = dateFormat.format(cal.getTime());

                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();

                // Reads the order once at <slot 8>/<slot 6>. Only "N" in "taken" opens the confirm
                // dialog; any other value counts as already taken. The write checks "taken" again
                // in a transaction, as another rider may take the order in between.
                databaseReference.child(arguments.getStringArray("All")[8]).
                        child(arguments.getStringArray("All")[6]).
                        addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // The snapshot is mapped to ORDER. Only a "taken" value equal to
                                // "N" leads to the dialog.
                                if (dataSnapshot.getValue(ORDER.class).getTaken().equals("N")) {

                                    // The Yes and No listeners are attached after show(). Both act
                                    // on this same dialog instance.
                                    final Confirm confirm = new Confirm(getActivity());
                                    confirm.getTvMessage().setText("Are you sure about taking this order");
                                    confirm.show();
                                    confirm.getBtnYes().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Key names must match the stored order fields,
                                            // "delivrytime" spelling included. The transaction
                                            // changes only these keys and leaves the rest of the
                                            // order as it is.
                                            Map<String, Object> map = new HashMap<>();
                                            map.put("taken", "Y");
                                            // The rider's id and name come from the "Login"
                                            // preferences. A missing key stores null under that
                                            // field.
                                            map.put("deliveryContact", getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE).getString("UserID", null));
                                            map.put("deliveryName", getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE).getString("Name", null));
                                            map.put("delivrytime", currentDate);
                                            // Uses the same <slot 8>/<slot 6> path as the read
                                            // above, so the transaction checks the node the rider
                                            // saw.
                                            FirebaseDatabase.getInstance().getReference().child(arguments.getStringArray("All")[8]).
                                                    child(arguments.getStringArray("All")[6]).
                                                    runTransaction(new Transaction.Handler() {
                                                        @NonNull
                                                        @Override
                                                        public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                                            // No copy of the order yet: nothing is changed, and the
                                                            // server's copy is tried next.
                                                            if (currentData.getValue() == null) {
                                                                return Transaction.success(currentData);
                                                            }
                                                            // A missing "taken" also aborts, because
                                                            // "N".equals(null) is false. For example, if another
                                                            // rider has already set it to "Y", the abort makes
                                                            // onComplete run with committed false, which shows
                                                            // the "already take" toast.
                                                            if (!"N".equals(currentData.child("taken").getValue(String.class))) {
                                                                return Transaction.abort();
                                                            }
                                                            // Only the four keys in the map are overwritten. All
                                                            // other children of the order keep their current
                                                            // values.
                                                            for (Map.Entry<String, Object> entry : map.entrySet()) {
                                                                currentData.child(entry.getKey()).setValue(entry.getValue());
                                                            }
                                                            return Transaction.success(currentData);
                                                        }

                                                        // The toast and back navigation wait for the write.
                                                        @Override
                                                        public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                                                            // There are three outcomes. An error shows its text.
                                                            // A commit onto an existing order shows success. An
                                                            // abort, or a commit that left no data, reports the
                                                            // order as already taken.
                                                            if (databaseError != null) {
                                                                Toast.makeText(getActivity(), "" + databaseError, Toast.LENGTH_SHORT).show();
                                                            } else if (committed && dataSnapshot.exists()) {
                                                                Toast.makeText(getActivity(), "You have confirmed this order. Please maintain good timing to get ranked", Toast.LENGTH_SHORT).show();
                                                            } else {
                                                                Toast.makeText(getActivity(), "Someone already take this order", Toast.LENGTH_SHORT).show();
                                                            }
                                                            // Leaves this screen whatever the outcome, so a
                                                            // stale order is not shown again.
                                                            getActivity().getSupportFragmentManager().popBackStack();
                                                        }
                                                    });
                                            // The dialog closes as soon as the transaction starts.
                                            // The result arrives later in onComplete.
                                            confirm.dismiss();
                                        }
                                    });

                                    confirm.getBtnNo().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Declining writes nothing and returns to the previous
                                            // screen.
                                            confirm.dismiss();
                                            getActivity().getSupportFragmentManager().popBackStack();
                                        }
                                    });
                                } else {
                                    // This branch runs when the one-time read shows "taken" as
                                    // anything but "N". No dialog is shown.
                                    Toast.makeText(getActivity(), "Someone already take this order", Toast.LENGTH_SHORT).show();
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                // A failed read only shows the error. The screen stays open.
                                Toast.makeText(getActivity(), "" + databaseError, Toast.LENGTH_SHORT).show();
                            }
                        });


            }
        });

        tvCustomerAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (destination == null) {
                    Toast.makeText(getActivity(), "This address is not found on the map", Toast.LENGTH_LONG).show();
                    return;
                }
                // The query repeats the point so the map drops a pin there at zoom 21. For
                // example, destination {1.5, 2.5} gives "geo:1.5,2.5?q=1.5,2.5&z=21".
                final Uri gmmIntentUri = Uri.parse("geo:" + destination[0] + "," + destination[1] + "?q=" + destination[0] + "," + destination[1] + "&z=21");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // setPackage sends the intent only to the Google Maps app. If that app is absent,
                // the catch retries without a package.
                mapIntent.setPackage("com.google.android.apps.maps");
                try {
                    startActivity(mapIntent);
                } catch (ActivityNotFoundException innerEx) {
                    try {
                        // The same URI without a package lets any installed app that handles it
                        // open the pin. If none exists, a toast asks for a maps app.
                        Intent intent2 = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        startActivity(intent2);
                    } catch (ActivityNotFoundException finalInnerEx) {
                        Toast.makeText(getActivity(), "Please install a maps application", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        ivDirections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route needs both geocoded points, so either one being null stops it.
                if (destination == null || pickUp == null) {
                    Toast.makeText(getActivity(), "This address is not found on the map", Toast.LENGTH_LONG).show();
                    return;
                }
                // The route starts at the stored device position, passes the vendor as a waypoint
                // and ends at the customer, by car. For example, currentLocation {1.0,2.0}, pickUp
                // {3.0,4.0} and destination {5.0,6.0} give origin=1.0,2.0, waypoints=3.0,4.0 and
                // destination=5.0,6.0.
                final Uri gmmIntentUri = Uri.parse("https://www.google.com/maps/dir/?api=1&origin=" + currentLocation[0] + "," + currentLocation[1] +
                        "&destination=" + destination[0] + "," + destination[1] + "&waypoints=" + pickUp[0] + "," + pickUp[1] + "&travelmode=driving");
                Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // As with the pin, the Maps app is tried first. The catch falls back to any app
                // able to open the web URL.
                intent.setPackage("com.google.android.apps.maps");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException innerEx) {
                    try {
                        Intent intent2 = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        startActivity(intent2);
                    } catch (ActivityNotFoundException finalInnerEx) {
                        Toast.makeText(getActivity(), "Please install a maps application", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }


    /**
     * Shows the image at url in an untitled, full-screen dialog with a transparent background.
     * PhotoViewAttacher wraps the dialog's ImageView so the user can pinch to zoom and pan.
     */
    private void zoomImage(String url) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.image_layout);
        // The dialog is shown with its content set before findViewById, so the image view exists
        // when Glide loads into it.
        dialog.show();
        ImageView imageView = dialog.findViewById(R.id.image_dialog);
        Glide.with(getActivity()).load(url).into(imageView);
        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageView);
        // update() makes the attacher re-read the ImageView's current drawable and reset its zoom
        // to fit.
        photoViewAttacher.update();
    }

    /**
     * Forwards the uri to the host listener only while attached. After onDetach the call does
     * nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException if the host does not implement the listener.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the host reference so the fragment holds no listener once it is detached.
        mListener = null;
    }


    /**
     * Must be implemented by any activity that hosts this fragment. onAttach enforces it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
