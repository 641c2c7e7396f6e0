package com.zenreria.codecompiler.ontimerunner.Global_Methods;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ConvertToAddress {

        static String address;
        Context context;
        static Double longitude[];
        static Double cordinate[];
        static LatLng latLng;

    public ConvertToAddress(Context context) {

        this.context = context;
    }




    /**
     * Asks for at most one match and returns its first address line, or null when nothing is found
     * or an IOException is caught.
     */
    public static String convertLatLongToAddress(Context context, Double latitude, Double longitude)
    {
        Geocoder geocoder=new Geocoder(context, Locale.getDefault());

        List<Address> addressList= null;
        address = null;
        try {
            addressList = geocoder.getFromLocation(latitude,longitude,1);
            if (addressList != null && !addressList.isEmpty()) {
                address=addressList.get(0).getAddressLine(0);
            }


        } catch (IOException e) {
            e.printStackTrace();
        }

        return address;
    }

    /**
     * Up to 50 matches are read, and the first, best match's {latitude, longitude} is returned. When
     * nothing is found or an IOException is caught here, null is returned.
     */
    public static Double[] convertAddressToLatLong(Context context, String addressName) throws IOException {
        Geocoder geocoder=new Geocoder(context);
        List<Address> addressList= null;
        cordinate = null;
        try {
            addressList = geocoder.getFromLocationName(addressName,50);
            if (addressList != null && !addressList.isEmpty()) {
                Address address = addressList.get(0);
                double latitude = address.getLatitude();
                double longitudes = address.getLongitude();
                cordinate= new Double[]{latitude, longitudes};

            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return cordinate;
    }

    /**
     * Same lookup as above, but returns a LatLng; the first match wins and null is returned on
     * failure.
     */
    public static LatLng convertAddressToLatLongs(Context context, String addressName) throws IOException {
        Geocoder geocoder=new Geocoder(context);
        List<Address> addressList= null;
        latLng = null;
        try {
            addressList = geocoder.getFromLocationName(addressName,50);
            if (addressList != null && !addressList.isEmpty()) {
                Address address = addressList.get(0);
                double longitudes = address.getLongitude();
                double latitude = address.getLatitude();
                latLng= new LatLng(latitude, longitudes);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return latLng;
    }

}
