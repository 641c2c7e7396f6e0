package com.zenreria.codecompiler.ontimerunner;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Rider panel: hosts the home list in fragment_container_delivery; a tapped order replaces it with
 * the detail fragment on the back stack.
 */
public class Welcome_Delivery extends AppCompatActivity implements Delivery_Home_Fragment.OnFragmentInteractionListener,
        Delivery_Detail_Fragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome__delivery);
        // On re-creation the fragment manager restores the fragments it held.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container_delivery, new Delivery_Home_Fragment())
                    .commit();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
