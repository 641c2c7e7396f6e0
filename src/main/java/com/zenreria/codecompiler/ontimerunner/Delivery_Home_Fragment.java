/*
 * Lists orders in seven category sections, one RecyclerView and section layout per category. Each
 * list is filled by Food_Filter_By_Catagory.orderAcceptDelivery, which receives its list, a
 * category name, its section layout, the shared swipe layout and the shared image view. loadOrders
 * runs once when the view is created and again on every swipe-to-refresh. The host activity must
 * implement OnFragmentInteractionListener, or onAttach throws.
 */
package com.zenreria.codecompiler.ontimerunner;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenreria.codecompiler.ontimerunner.Adapter.Delivery_Order_Accept_Adapter;
import com.zenreria.codecompiler.ontimerunner.Constructor.ORDER;
import com.zenreria.codecompiler.ontimerunner.Global_Methods.Food_Filter_By_Catagory;
import com.zenreria.codecompiler.ontimerunner.Global_Methods.Progress;

import java.util.List;

public class Delivery_Home_Fragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;


    public Delivery_Home_Fragment() {
        // Required empty public constructor
    }

    /**
     * Stores only the two param strings in the arguments. The lists are loaded from the category
     * names in loadOrders, not from these values.
     */
    public static Delivery_Home_Fragment newInstance(String param1, String param2) {
        Delivery_Home_Fragment fragment = new Delivery_Home_Fragment();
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
        return inflater.inflate(R.layout.fragment_delivery__home, container, false);
    }

    SwipeRefreshLayout swipeRefreshLayout;
    Progress progress;
    LinearLayout lyParcel, lyFood, lyMedicine, lyTransport,lyHomeMade, lyGrocery, lyLaundry;
    RecyclerView rvFood, rvParcel, rvMedicine, rvTransport,rvHomeMade,rvGrocery, rvLaundry;
    ImageView imageView;
    List<ORDER> foodorderList;
    List<ORDER> parcelList;
    String topic = "AllView";
    Delivery_Order_Accept_Adapter food_order_adapter;
    Delivery_Order_Accept_Adapter parcelAdapter;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = view.findViewById(R.id.swipe_delivery_home);
        progress = new Progress(getActivity());
        lyParcel = view.findViewById(R.id.ly_delivery_parcel);
        lyFood = view.findViewById(R.id.ly_delivery_food);
        lyMedicine = view.findViewById(R.id.ly_delivery_medicine);
        lyTransport = view.findViewById(R.id.ly_delivery_transport);
        lyHomeMade = view.findViewById(R.id.ly_delivery_homeMade);
        lyGrocery = view.findViewById(R.id.ly_delivery_grocery);
        lyLaundry = view.findViewById(R.id.ly_delivery_laundry);
        imageView = view.findViewById(R.id.iv_fragment_delivery_coming);

        rvFood = view.findViewById(R.id.rv_delivery_food);
        rvParcel = view.findViewById(R.id.rv_delivery_parcel);
        rvMedicine = view.findViewById(R.id.rv_delivery_medicine);
        rvTransport = view.findViewById(R.id.rv_delivery_transport);
        rvHomeMade = view.findViewById(R.id.rv_delivery_homeMade);
        rvGrocery = view.findViewById(R.id.rv_delivery_grocery);
        rvLaundry = view.findViewById(R.id.rv_delivery_laundry);


        // The first load starts as soon as the views exist. Later loads come only from the refresh
        // gesture.
        loadOrders();

        // Each pull runs the full seven-category load again rather than updating a single list.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders();
            }
        });
    }

    /**
     * Loads all seven categories. The string passed to each call names that
     * category's data source and must match the stored name exactly.
     */
    private void loadOrders() {
        // The image is shown and the spinner started before any category call. All seven calls
        // receive the same two views.
        imageView.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(true);
        Food_Filter_By_Catagory.orderAcceptDelivery(getActivity(), rvFood,
                "FOOD_ORDERS", lyFood, swipeRefreshLayout,imageView);

        Food_Filter_By_Catagory.orderAcceptDelivery(getActivity(), rvParcel,
                "PARCEL", lyParcel, swipeRefreshLayout,imageView);

        Food_Filter_By_Catagory.orderAcceptDelivery(getActivity(), rvMedicine,
                "MEDICINE_ORDERS", lyMedicine, swipeRefreshLayout,imageView);

        Food_Filter_By_Catagory.orderAcceptDelivery(getActivity(), rvTransport,
                "VEHICLE_REQUEST", lyTransport, swipeRefreshLayout,imageView);

        Food_Filter_By_Catagory.orderAcceptDelivery(getActivity(), rvHomeMade,
                "HOME_MADE_ORDERS", lyHomeMade, swipeRefreshLayout,imageView);

        Food_Filter_By_Catagory.orderAcceptDelivery(getActivity(), rvGrocery,
                "GROCERY_ORDERS", lyGrocery, swipeRefreshLayout,imageView);

        Food_Filter_By_Catagory.orderAcceptDelivery(getActivity(), rvLaundry,
                "LAUNDRY_ORDERS", lyLaundry, swipeRefreshLayout,imageView);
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
        // Fails fast with a RuntimeException if the host activity does not implement the listener.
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


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
