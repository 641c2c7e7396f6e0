/*
 * Offers the choice between logging in and signing up, always for the "Delivery" category.
 * onCreate binds the two cards and loads their animations, then checkNetWork either retries
 * through a dialog or calls autoLogIn. autoLogIn jumps to Welcome_Delivery for a saved login with
 * a non-Customer category and otherwise calls loadData. loadData fixes option, and change animates
 * and relabels the cards and attaches click handlers that pass option to SignUp or LogIn as the
 * "option" extra and close this screen.
 */
package com.zenreria.codecompiler.ontimerunner;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.zenreria.codecompiler.ontimerunner.Global_Methods.Confirm;
import com.zenreria.codecompiler.ontimerunner.Global_Methods.Network;
import com.zenreria.codecompiler.ontimerunner.Global_Methods.SharedPreferenceConfig;

public class Selection extends AppCompatActivity {
    TextView tvSelection,tvCustomer,tvDelivery;
    ImageView ivDelivery,ivCustomer;
    CardView cvCustomer,cvDelivery;

    /**
     * option is set by loadData before change attaches the card listeners that forward it.
     */
    String option;
    /**
     * Loaded once in onCreate and started again each time change runs.
     */
    Animation animation_left,animation_right,animation_up;
    Confirm confirm;
    boolean doubleBackToExitPressedOnce = false;
    //Shared Preference
    private SharedPreferenceConfig preferenceConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        tvSelection = findViewById(R.id.tv_selection);
        cvCustomer = findViewById(R.id.cv_login_customer);
        cvDelivery = findViewById(R.id.cv_login_delivery);

        tvCustomer = findViewById(R.id.tv_selection_customer);
        tvDelivery = findViewById(R.id.tv_selection_delivery);

        ivCustomer = findViewById(R.id.iv_selection_customer);
        ivDelivery = findViewById(R.id.iv_selection_delivery);

        animation_right = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.right_slow);
        animation_left = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.left_slow);
        animation_up = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.push_up_t);
        confirm = new Confirm(Selection.this);
        checkNetWork();
    }
    /**
     * Same saved-login rule as in LogIn: only a stored category other than "Customer" skips ahead
     * to Welcome_Delivery, and every other case shows the choice.
     */
    private void autoLogIn(){
        preferenceConfig = new SharedPreferenceConfig(getApplicationContext());
        if (preferenceConfig.readLoginStatus()){
            if (!(getSharedPreferences("Login",MODE_PRIVATE).contains("Catagory"))){
                loadData();
            }else {
                if (!(getSharedPreferences("Login",MODE_PRIVATE).getString("Catagory",null).equals("Customer"))){
                    startActivity(new Intent(getApplicationContext(), Welcome_Delivery.class));
                    finish();
                }else {
                    loadData();
                }
            }
        }else {
            loadData();
        }
    }
    /**
     * Unlike LogIn's version, Refresh here dismisses the dialog before retrying, and a retry that
     * still finds no network shows it again.
     */
    private void checkNetWork(){
        if(Network.isNetworkAvailable(getApplicationContext())){
            autoLogIn();
        }else {
            confirm.getTvMessage().setText("No internet connection is found. please connect and tap refresh. \nTap no if you want to exit now");
            confirm.getBtnYes().setText("Refresh");
            confirm.show();
            confirm.getBtnYes().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirm.dismiss();
                    checkNetWork();
                }
            });
            confirm.getBtnNo().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirm.dismiss();
                    finish();
                }
            });
        }
    }
    private void loadData() {
        option = "Delivery";
        change();
    }

    /**
     * The cards keep their customer and delivery ids, but here the customer card becomes Log in
     * and the delivery card becomes Sign up.
     */
    private void change() {
        cvCustomer.startAnimation(animation_right);
        cvDelivery.startAnimation(animation_left);
        tvSelection.startAnimation(animation_up);
        tvSelection.setText("I want to ....");
        tvDelivery.setText("Sign up");
        tvCustomer.setText("Log in");
        ivCustomer.setImageDrawable(getResources().getDrawable(R.drawable.lock));
        ivDelivery.setImageDrawable(getResources().getDrawable(R.drawable.ic_reg));

        // Each card forwards option and finishes this activity, so Back from the next screen does
        // not return here.
        cvDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), SignUp.class).putExtra("option",option));
                finish();
            }
        });
        cvCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), LogIn.class).putExtra("option",option));
                finish();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Same two-press exit as LogIn: a second Back within 2000 ms leaves, and otherwise the
        // runnable resets the flag.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }
}
