/*
 * Runs a phone-number sign-up in several steps, branching on the "option" extra, which is one of
 * "Customer", "Delivery" or "Both". The typed mobile number is checked against the matching
 * database node or nodes before an SMS code is requested. The code entered in the pin view is
 * verified through Firebase phone auth, which unlocks the info form. After the form passes
 * validation and the terms dialog is accepted, a USER record is written under the number and the
 * activity hands off to the next screen. Fields such as mobile, sentCode, code, refer and catagory
 * carry state between the asynchronous callbacks, so the steps must run in order: onCodeSent fills
 * sentCode for verifyUser, and createUser relies on mobile and the form values gathered earlier.
 */
package com.zenreria.codecompiler.ontimerunner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.goodiebag.pinview.Pinview;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenreria.codecompiler.ontimerunner.Constructor.REFER;
import com.zenreria.codecompiler.ontimerunner.Constructor.USER;
import com.zenreria.codecompiler.ontimerunner.Global_Methods.Network;
import com.zenreria.codecompiler.ontimerunner.Global_Methods.SharedPreferenceConfig;
import com.zenreria.codecompiler.ontimerunner.Global_Methods.Terms;

import java.util.concurrent.TimeUnit;

public class SignUp extends AppCompatActivity {
    /**
     * Inputs for the number step and the info form; their text is read only when the matching
     * button is pressed, not as it changes.
     */
    EditText etPassword,etAddress,etRetypePass,etName,etRefer,etNumber;
    Button btnSelect,btnSignUp,btnCode;
    RadioButton rbCustomer,rbDelivery,rbBoth;
    RadioGroup rgSelect;
    Dialog progress;
    DatabaseReference reference_customer,reference_delivery,reference_both;
    /**
     * Shared state filled step by step: selection comes from the intent, mobile and refer carry
     * the prefixed numbers, sentCode holds the verification id from onCodeSent, key is the push
     * key for a referral entry, and permission starts at "Y" but is set to "N" for delivery
     * accounts.
     */
    String password,retypePass,name,userToken="",permission="Y",userAddress,selection,mobile,code,sentCode,option,refer,key,catagory;
    ProgressBar progressBar;
    private SharedPreferenceConfig preferenceConfig;
    /**
     * Set by the first back press and cleared by a runnable 2000 ms later, so only a second press
     * inside that window leaves.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Step layouts; the code switches their visibility so that only one of the mobile, verify and
     * info steps is shown at a time.
     */
    LinearLayout lyInfo,lySelect,lyVerify,lyMobile,lyRefer;
    TextView tvNumber,tvOtpMessage;
    Pinview pin_otp;
    private FirebaseAuth mAuth;
    /**
     * paid is passed unchanged into every USER built in createUser, so new records get its
     * starting value of 0.
     */
    int paid=0,order=0;
    /**
     * Terms dialog; its yes button is wired in createUser, and accepting it is what writes the
     * account.
     */
    Terms terms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // getExtras() must hold an "option" entry; every later branch compares selection with
        // "Customer", "Delivery" or "Both".
        selection=(String) getIntent().getExtras().get("option");
        preferenceConfig=new SharedPreferenceConfig(getApplicationContext());
        // The offline check only shows a dialog; the rest of onCreate still runs, and the
        // listeners below are wired either way.
        if(!Network.isNetworkAvailable(getApplicationContext())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Turn on internet and refresh");
            builder.setCancelable(false);
            builder.setPositiveButton(
                    "Refresh",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // Reusing getIntent() keeps the "option" extra, so the restarted
                            // activity takes the same branch as this one.
                            Intent intent = getIntent();
                            finish();
                            startActivity(intent);
                        }
                    });

                builder.setNegativeButton(
                        "Exit",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                finish();
                            }
                        });
            builder.create().show();
        }
        // One shared progress dialog that cannot be cancelled by the user, so every success, error
        // and validation path must call dismiss to unblock the screen.
        progress=new Dialog(this);
        progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progress.setCancelable(false);
        progress.setContentView(R.layout.progress_lay);

        terms=new Terms(this);
        // Sets the text that the terms dialog shows before the account is created.
        terms.getTvMessage().setText("\u09e7\u0964 \u09a8\u09bf\u09b0\u09cd\u09a6\u09bf\u09b7\u09cd\u099f\u09bf \u0995\u09cd\u09af\u09be\u099f\u09be\u0997\u09b0\u09bf \u09a5\u09c7\u0995\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u09aa\u099b\u09a8\u09cd\u09a6\u09c7\u09b0 \u09aa\u09a3\u09cd\u09af\u099f\u09bf \u0985\u09b0\u09cd\u09a1\u09be\u09b0 \u0995\u09b0\u09c1\u09a8\u0964\n" +
                "\u09e8\u0964 \u0985\u09b0\u09cd\u09a1\u09be\u09b0 \u09b8\u09ae\u09cd\u09aa\u09a8\u09cd\u09a8 \u09b9\u0993\u09df\u09be\u09b0 \u09aa\u09b0 \u09a4\u09be \u0997\u09cd\u09b0\u09b9\u09a3 \u0995\u09b0\u09a4\u09c7 \u09e9\u09e6 \u09ae\u09bf\u09a8\u09bf\u099f \u0985\u09ac\u09a7\u09bf \u09b8\u09ae\u09df \u09aa\u09cd\u09b0\u09df\u09c7\u09be\u099c\u09a8 \u09b9\u09a4\u09c7 \u09aa\u09be\u09b0\u09c7; \u0985\u09a8\u09c1\u0997\u09cd\u09b0\u09b9 \u0995\u09b0\u09c7 \u0985\u09aa\u09c7\u0995\u09cd\u09b7\u09be \u0995\u09b0\u09c1\u09a8\u0964\n" +
                "\u09e9\u0964 \u09af\u09c7 \u0995\u09cb\u09a8 \u09b8\u09ae\u09b8\u09cd\u09af\u09be\u09b0 \u0995\u09be\u09b0\u09a3\u09c7 \u0995\u09b0\u09cd\u09a4\u09c3\u09aa\u0995\u09cd\u09b7 \u09af\u09c7 \u0995\u09cb\u09a8 \u09b8\u09ae\u09df \u0985\u09b0\u09cd\u09a1\u09be\u09b0 \u09ac\u09be\u09a4\u09bf\u09b2 \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09c7\u0964\n" +
                "\u09ea\u0964 \u0985\u09b0\u09cd\u09a1\u09be\u09b0 \u09b8\u09ae\u09cd\u09aa\u09a8\u09cd\u09a8 \u09b9\u0993\u09df\u09be\u09b0 \u09aa\u09b0 \u09b8\u09c7\u099f\u09bf \u0997\u09cd\u09b0\u09b9\u09a3 \u0995\u09b0\u09be\u09b0 \u09aa\u09c2\u09b0\u09cd\u09ac\u09c7 \u0986\u09aa\u09a8\u09bf \u099a\u09be\u0987\u09b2\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0985\u09b0\u09cd\u09a1\u09be\u09b0 \u09ac\u09be\u09a4\u09bf\u09b2 \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8\u0964 \u09b8\u09c7 \u099c\u09a8\u09cd\u09af \u0986\u09aa\u09a8\u09be\u09b0 \u0985\u09b0\u09cd\u09a1\u09be\u09b0\u099f\u09bf \u09a1\u09be\u09a8 \u09a6\u09bf\u0995\u09c7 \u09b8\u09cb\u09df\u09be\u09aa \u0995\u09b0\u09c1\u09a8 \u098f\u09ac\u0982 \u09a8\u09bf\u09b0\u09cd\u09a6\u09c7\u09b6\u09a8\u09be \u0985\u09a8\u09c1\u09b8\u09b0\u09a3 \u0995\u09b0\u09c1\u09a8\u0964\n" +
                "\u09eb\u0964 \u0985\u09b0\u09cd\u09a1\u09be\u09b0 \u09b8\u09ae\u09cd\u09aa\u09a8\u09cd\u09a8 \u09b9\u0993\u09df\u09be\u09b0 \u09aa\u09b0 \u09b8\u09c7\u099f\u09bf \u0997\u09cd\u09b0\u09b9\u09a3 \u0995\u09b0\u09be \u09b9\u09df\u09c7 \u0997\u09c7\u09b2\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0985\u09b0\u09cd\u09a1\u09be\u09b0 \u09ac\u09be\u09a4\u09bf\u09b2 \u0995\u09b0\u09be\u09b0 \u0995\u09cb\u09a8 \u09b8\u09c1\u09af\u09cb\u0997 \u09a8\u09c7\u0987\u0964 \u09b8\u09c1\u09a4\u09b0\u09be\u0982 \u09a8\u09bf\u09b6\u09cd\u099a\u09bf\u09a4 \u09b9\u09df\u09c7\u0987 \u0985\u09b0\u09cd\u09a1\u09be\u09b0 \u0995\u09b0\u09c1\u09a8\u0964\n" +
                "\u09ec\u0964 \u0985\u09b0\u09cd\u09a1\u09be\u09b0 \u0995\u09b0\u09be\u09b0 \u09aa\u09b0 \u09aa\u09a3\u09cd\u09af \u09a8\u09bf\u09a4\u09c7 \u0985\u09b8\u09cd\u09ac\u09c0\u0995\u09be\u09b0 \u0995\u09b0\u09be\u09b0 \u0995\u09cb\u09a8 \u09b8\u09c1\u09af\u09cb\u0997 \u09a8\u09c7\u0987\u0964 \u098f\u09ae\u09a8 \u09aa\u09b0\u09bf\u09b8\u09cd\u09a5\u09bf\u09a4\u09bf\u09a4\u09c7 \u0995\u09b0\u09cd\u09a4\u09c3\u09aa\u0995\u09cd\u09b7 \u0986\u0987\u09a8\u09be\u09a8\u09c1\u0997 \u09ac\u09cd\u09af\u09ac\u09b8\u09cd\u09a5\u09be \u0997\u09cd\u09b0\u09b9\u09a3 \u0995\u09b0\u09be\u09b0 \u0985\u09a7\u09bf\u0995\u09be\u09b0 \u09b0\u09be\u0996\u09c7\u0964\n" +
                "\u09ed\u0964 \u0986\u09aa\u09a8\u09be\u09b0 \u0985\u09b0\u09cd\u09a1\u09be\u09b0\u0995\u09c3\u09a4 \u09aa\u09a3\u09cd\u09af\u09c7 \u0995\u09cb\u09a8 \u09a4\u09cd\u09b0\u09c2\u099f\u09bf \u09a6\u09c7\u0996\u09be \u09a6\u09bf\u09b2\u09c7 \u201c\u0985\u09a8\u099f\u09be\u0987\u09ae\u201d \u09b9\u09c7\u09b2\u09cd\u09aa \u09a8\u09ae\u09cd\u09ac\u09b0\u09c7 \u0985\u09ad\u09bf\u09af\u09cb\u0997 \u0995\u09b0\u09c1\u09a8\u0964\n\n" +
                "\u0986\u09ae\u09bf \u098f\u0987 \u09ae\u09b0\u09cd\u09ae\u09c7 \u0998\u09cb\u09b7\u09a3\u09be \u0995\u09b0\u099b\u09bf \u09af\u09c7, \u201c\u0985\u09a8\u099f\u09be\u0987\u09ae-\u09b9\u09cb\u09ae \u09a1\u09c7\u09b2\u09bf\u09ad\u09be\u09b0\u09bf \u09b8\u09be\u09b0\u09cd\u09ad\u09bf\u09b8\u201d \u098f\u09b0 \u09b8\u0995\u09b2 \u09a8\u09bf\u09df\u09ae \u0995\u09be\u09a8\u09c1\u09a8 \u09ae\u09c7\u09a8\u09c7 \u09b8\u09be\u09b0\u09cd\u09ad\u09bf\u09b8\u099f\u09bf \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0 \u0995\u09b0\u09ac\u09cb\u0964 \u0986\u09ae\u09be\u09b0 \u0985\u09b0\u09cd\u09a1\u09be\u09b0 \u0995\u09b0\u09be \u09aa\u09a3\u09cd\u09af \u0997\u09cd\u09b0\u09b9\u09a3 \u0995\u09b0\u09c7 \u09ae\u09c2\u09b2\u09cd\u09af \u09aa\u09b0\u09bf\u09b6\u09cb\u09a7\u09c7 \u0986\u09ae\u09bf \u09ac\u09be\u09a7\u09cd\u09af \u09a5\u09be\u0995\u09ac\u0964 \u098f\u09b0 \u0985\u09a8\u09cd\u09af\u09a5\u09be\u09df \u201c\u0985\u09a8\u099f\u09be\u0987\u09ae-\u09b9\u09cb\u09ae \u09a1\u09c7\u09b2\u09bf\u09ad\u09be\u09b0\u09bf \u09b8\u09be\u09b0\u09cd\u09ad\u09bf\u09b8\u201d \u0995\u09b0\u09cd\u09a4\u09c3\u09aa\u0995\u09cd\u09b7 \u0986\u09ae\u09be\u09b0 \u09ac\u09bf\u09b0\u09c1\u09a6\u09cd\u09a7\u09c7 \u0986\u0987\u09a8\u09be\u09a8\u09c1\u0997 \u09af\u09c7 \u0995\u09cb\u09a8 \u09ac\u09cd\u09af\u09ac\u09b8\u09cd\u09a5\u09be \u0997\u09cd\u09b0\u09b9\u09a3\u09c7\u09b0 \u0985\u09a7\u09bf\u0995\u09be\u09b0 \u09b0\u09be\u0996\u09c7\u0964 \n");

        // Progress bar values trace the steps: 25 at the number step, 50 once the code is sent, 75
        // after verification, 100 when terms are accepted.
        progressBar=findViewById(R.id.signup_progress);
        lySelect=findViewById(R.id.ly_select);
        lyMobile=findViewById(R.id.ly_mobile);
        lyInfo=findViewById(R.id.layout_info);
        lyVerify=findViewById(R.id.layout_verify);

        btnSignUp=findViewById(R.id.btn_signUp);
        btnSelect=findViewById(R.id.btn_next);
        btnCode=findViewById(R.id.btn_code);
        rgSelect=findViewById(R.id.rg_select);
        rbCustomer=findViewById(R.id.rb_customer);
        rbDelivery=findViewById(R.id.rb_delivery);
        rbBoth=findViewById(R.id.rb_both);
        etNumber=findViewById(R.id.et_Number);
        pin_otp=findViewById(R.id.pin_otp);

        etName=findViewById(R.id.et_SignUp_Name);
        etPassword=findViewById(R.id.et_signUp_password);
        etRetypePass=findViewById(R.id.et_signUp_retypePassword);
        etAddress=findViewById(R.id.et_signUp_Address);
        etRefer=findViewById(R.id.et_signUp_reffer);
        tvNumber=findViewById(R.id.tv_signUp_number);
        lyRefer=findViewById(R.id.ly_refer);
        tvOtpMessage=findViewById(R.id.tv_signUp_otp_message);


        // Shared auth instance; signInWithPhoneAuthCredential uses it to check the SMS code.
        mAuth= FirebaseAuth.getInstance();

        // Accounts are stored in three top-level nodes, each keyed by the full prefixed mobile
        // number.
        reference_customer = FirebaseDatabase.getInstance().getReference().child("Customer");
        reference_delivery = FirebaseDatabase.getInstance().getReference().child("Delivery");
        reference_both = FirebaseDatabase.getInstance().getReference().child("Both");

        // Both branches open the number step at 25%; only the Customer flow shows the referral
        // field, so only customers can type a referral number.
        if(selection.equals("Customer")){
            progress.dismiss();
            progressBar.setProgress(25);
            lyMobile.setVisibility(View.VISIBLE);
            lyVerify.setVisibility(View.GONE);
            lyInfo.setVisibility(View.GONE);
        }
        else{
            etRefer.setVisibility(View.GONE);
            lyRefer.setVisibility(View.GONE);
            progress.dismiss();
            progressBar.setProgress(25);
            lyMobile.setVisibility(View.VISIBLE);
            lyVerify.setVisibility(View.GONE);
            lyInfo.setVisibility(View.GONE);
        }

        // Number step: builds the prefixed number, rejects short input, then reads the node or
        // nodes for the chosen option and requests an SMS code only when the number is free.
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress.show();
                etNumber.setError(null);
                // The fixed three-character prefix means the typed part needs at least 11
                // characters: 11 typed gives length 14 and passes, 10 gives 13 and is rejected.
                // Length is the only check; there is no upper bound and no digit check.
                mobile="+88"+etNumber.getText().toString();
                if(mobile.length()<14){
                    etNumber.setError("Enter a valid number like 01xxxxxxxxx");
                    progress.dismiss();
                }else{
                    if(selection.equals("Customer")){
                        // A single-value read fetches the whole Customer node once, and the number
                        // is then looked up as a child of that snapshot.
                        reference_customer.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.child(mobile).exists()) {
                                    etNumber.setError("User already exists");
                                    progress.dismiss();
                                }else{
                                    sendCode();
                                }
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                Toast.makeText(SignUp.this, ""+databaseError, Toast.LENGTH_SHORT).show();
                                progress.dismiss();
                            }
                        });
                    }
                    else if(selection.equals("Delivery")){
                        // Same check as the Customer case, against the Delivery node.
                        reference_delivery.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.child(mobile).exists()) {
                                    etNumber.setError("User already exists");
                                    progress.dismiss();
                                }else{
                                    sendCode();
                                }

                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                Toast.makeText(SignUp.this, ""+databaseError, Toast.LENGTH_SHORT).show();
                                progress.dismiss();
                            }
                        });
                    }else if(selection.equals("Both")){
                        // A number already registered as customer is only rejected if it is also a delivery account
                        reference_customer.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.child(mobile).exists()) {
                                    // This nested read runs only when the customer entry exists; a
                                    // number found in neither node goes straight to sendCode in
                                    // the else branch below.
                                    reference_delivery.addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            if (dataSnapshot.child(mobile).exists()) {
                                                etNumber.setError("User already exists");
                                                progress.dismiss();
                                            }else{
                                                sendCode();
                                            }
                                        }
                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {
                                            Toast.makeText(SignUp.this, ""+databaseError, Toast.LENGTH_SHORT).show();
                                            progress.dismiss();
                                        }
                                    });
                                }else{
                                    sendCode();
                                }

                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                Toast.makeText(SignUp.this, ""+databaseError, Toast.LENGTH_SHORT).show();
                                progress.dismiss();
                            }
                        });
                    }
                }


            }
        });

        // Fires when the pin view reports entered data; the verify layout only becomes visible in
        // onCodeSent, so sentCode is set by the time the user can type here.
        pin_otp.setPinViewEventListener(new Pinview.PinViewEventListener() {
            @Override
            public void onDataEntered(Pinview pinview, boolean fromUser) {
                code=pinview.getValue();
                if(code.isEmpty()){
                    Toast.makeText(SignUp.this, "Enter OTP here", Toast.LENGTH_SHORT).show();
                }else{
                    // verifyUser starts an asynchronous sign-in whose callback dismisses the
                    // progress dialog shown on the next line.
                    verifyUser();
                    progress.show();
                }
            }
        });


        // Info step: checks the fields in a fixed order, reports only the first failure and
        // dismisses the progress dialog, and calls createUser only when every check passes.
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress.show();
                etNumber.setError(null);
                etPassword.setError(null);
                etRetypePass.setError(null);
                etAddress.setError(null);
                // The name is stored upper-cased, so "ana" and "Ana" both become "ANA".
                name=etName.getText().toString().toUpperCase();
                password=etPassword.getText().toString();
                retypePass=etRetypePass.getText().toString();
                userAddress=etAddress.getText().toString();
                refer=etRefer.getText().toString();
                if(name.isEmpty()){
                    etName.setError("Enter your full name");
                    progress.dismiss();
                }else if(password.isEmpty()){
                    etPassword.setError("Enter your desired password");
                    progress.dismiss();
                }else if(retypePass.isEmpty()){
                    etRetypePass.setError("Retype your password");
                    progress.dismiss();
                }else if(!password.equals(retypePass)){
                    Toast.makeText(SignUp.this, "Both password didn't match", Toast.LENGTH_SHORT).show();
                    progress.dismiss();
                }else if(userAddress.isEmpty()){
                    etAddress.setError("Address is required");
                    progress.dismiss();
                }else{
                    // An empty referral skips the check; a non-empty one gets the same prefix and
                    // 14-character minimum as the mobile number, and the prefixed form becomes the
                    // REFER key used in createUser.
                    if(!refer.isEmpty()){
                        refer="+88"+refer;
                        if(refer.length()<14){
                            etRefer.setError("Enter a valid refer code");
                            progress.dismiss();
                        }else{
                           createUser();
                        }
                    }else{
                        createUser();
                    }


                }
            }
        });

    }
    /**
     * Nothing is written until the terms yes button is tapped; this dismisses the progress dialog,
     * shows the terms and wires the button. Each call sets a new listener that replaces the
     * previous one, so a repeated sign-up tap does not stack writes.
     */
    private void createUser(){
        progress.dismiss();
        terms.show();
        // A push key is generated locally without a network round trip; it names the referral
        // entry if one is written.
        key=FirebaseDatabase.getInstance().getReference().push().getKey();
        terms.getBtnYes().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The token is stored in the user record and, for delivery accounts, in the login
                // preferences.
                userToken= FirebaseInstanceId.getInstance().getToken();
                progress.show();
                // Customer and Delivery are written directly; the Both case needs a database read
                // first, so its writes happen in a callback.
                if(selection.equals("Customer")){
                    catagory="Customer";
                    USER user=new USER(name,password, mobile,userAddress, userToken,catagory,permission,paid);
                    // setValue is not awaited; login runs right after the write is started,
                    // whatever its outcome.
                    reference_customer.child(mobile).setValue(user);
                    if(refer.isEmpty()){
                        login();
                        terms.dismiss();
                    }else{
                        REFER refernumber=new REFER(name,mobile,key);
                        // The referral is stored under REFER, then the referrer's prefixed number,
                        // then the push key, holding the new user's name, number and key.
                        FirebaseDatabase.getInstance().getReference().child("REFER").child(refer).child(key).setValue(refernumber);
                        login();
                        terms.dismiss();
                    }
                } else if(selection.equals("Delivery")){
                    catagory="Delivery";
                    // Delivery accounts are written with permission "N", unlike the default "Y"
                    // used for customers.
                    permission="N";
                    USER user=new USER(name,password, mobile,userAddress, userToken,catagory,permission,paid);
                    reference_delivery.child(mobile).setValue(user);
                    login();
                    terms.dismiss();
                }else{
                    // An existing customer gets a delivery account, otherwise a customer account is created
                    reference_customer.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // A number reaching this point passed the code-step check, so an
                            // existing customer here has no delivery entry and gets only a
                            // delivery record.
                            if (dataSnapshot.child(mobile).exists()) {
                                catagory="Delivery";
                                permission="N";
                                USER user=new USER(name,password, mobile,userAddress, userToken,catagory,permission,paid);
                                reference_delivery.child(mobile).setValue(user);
                                // Delivery sign-ups under Both join the "delivery" topic here;
                                // direct Delivery sign-ups join it in loginDeliveryFirsttime.
                                FirebaseMessaging.getInstance().subscribeToTopic("delivery");
                                login();
                                terms.dismiss();
                            }else{
                                catagory="Customer";
                                USER user=new USER(name,password, mobile,userAddress, userToken,catagory,permission,paid);
                                reference_customer.child(mobile).setValue(user);
                                FirebaseMessaging.getInstance().subscribeToTopic("Customer");
                                if(refer.isEmpty()){
                                    login();
                                    terms.dismiss();
                                }else{
                                    REFER refernumber=new REFER(name,mobile,key);
                                    FirebaseDatabase.getInstance().getReference().child("REFER").child(refer).child(key).setValue(refernumber);
                                    login();
                                    terms.dismiss();
                                }
                            }
                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            Toast.makeText(SignUp.this, ""+databaseError, Toast.LENGTH_SHORT).show();
                            progress.dismiss();
                        }
                    });

                }
                // Runs right after the button tap, so in Both mode the bar reaches 100 before the
                // database callback returns.
                progressBar.setProgress(100);
            }
        });

    }
    /**
     * Branches on catagory as set in createUser. Delivery accounts wait 5000 ms with the progress
     * dialog showing before loginDeliveryFirsttime runs. Customers go to Selection without any
     * login preferences being saved.
     */
    private void login(){
        progress.dismiss();
        if(catagory.equals("Delivery")){
            progress.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loginDeliveryFirsttime();
                }
            },5000);
        }else{
            Toast.makeText(this, "Sign up successful", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, Selection.class));
            finish();
        }
    }
    /**
     * Opens the delivery welcome screen, marks the login status in SharedPreferenceConfig, joins
     * the "delivery" topic and saves the session to the "Login" preferences.
     */
    private void loginDeliveryFirsttime(){
        progress.dismiss();
        startActivity(new Intent(this, Welcome_Delivery.class));
        Toast.makeText(this, "Sign up successful", Toast.LENGTH_SHORT).show();
        preferenceConfig.writeLoginStatus(true);
        FirebaseMessaging.getInstance().subscribeToTopic("delivery");
        SharedPreferences.Editor editor = getSharedPreferences("Login", MODE_PRIVATE).edit();
        editor.putString("UserID", mobile);
        editor.putString("Home", userAddress);
        editor.putString("Name", name);
        editor.putString("UserToken", userToken);
        // selection, not catagory, is saved, so an account created under Both is stored with
        // "Both" even though its record is in the Delivery node.
        editor.putString("Catagory", selection);
        editor.putString("Password", password);
        // commit writes the preferences synchronously, so they are on disk before finish closes
        // the activity.
        editor.commit();
        finish();
    }

    /**
     * Pairs the verification id from onCodeSent with the code typed in the pin view; both must be
     * set before this runs.
     */
    private void verifyUser() {
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(sentCode, code);
        signInWithPhoneAuthCredential(credential);
    }

    /**
     * On success the form moves to the info step at 75%. Failures are split so that a wrong code
     * shows its own message, while any other error shows a general retry message; both keep the
     * verify step on screen.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            progress.dismiss();
                            progressBar.setProgress(75);
                            lySelect.setVisibility(View.GONE);
                            lyMobile.setVisibility(View.GONE);
                            lyVerify.setVisibility(View.GONE);
                            lyInfo.setVisibility(View.VISIBLE);
                        } else {
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                progress.dismiss();
                                Toast.makeText(getApplicationContext(), "The code is invalid", Toast.LENGTH_SHORT).show();
                            }else{
                                progress.dismiss();
                                Toast.makeText(SignUp.this, "Somthing went wrong, please try again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Callbacks passed to verifyPhoneNumber; onCodeSent moves the form forward, and
     * onVerificationFailed dismisses the progress dialog and shows the exception.
     */
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
        }
        @Override
        public void onVerificationFailed(FirebaseException e) {
            progress.dismiss();
            Toast.makeText(SignUp.this, "Exception: "+e, Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(s, forceResendingToken);
            Toast.makeText(getApplicationContext(),"Check sms for code", Toast.LENGTH_SHORT).show();
            sentCode=s;
            progressBar.setProgress(50);
            lySelect.setVisibility(View.GONE);
            lyMobile.setVisibility(View.GONE);
            lyVerify.setVisibility(View.VISIBLE);
            lyInfo.setVisibility(View.GONE);
            tvOtpMessage.setText("An OTP was sent to "+mobile+". Please enter the OTP here.");
            progress.dismiss();
        }

    };

    /**
     * Asks Firebase to send an SMS code to the prefixed number with a 60-second timeout, bound to
     * this activity, and reports back through mCallbacks.
     */
    private void sendCode() {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(mobile,60, TimeUnit.SECONDS,this,mCallbacks);
    }

    /**
     * The first back press only warns and arms the flag; a second press within 2000 ms does the
     * default back action, and after that the flag resets, so a later single press warns again.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "You have to start from the beginning if you quit now. Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }
}
