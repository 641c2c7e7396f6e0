package com.zenreria.codecompiler.ontimerunner;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenreria.codecompiler.ontimerunner.Constructor.USER;
import com.zenreria.codecompiler.ontimerunner.Global_Methods.Confirm;
import com.zenreria.codecompiler.ontimerunner.Global_Methods.Network;
import com.zenreria.codecompiler.ontimerunner.Global_Methods.Progress;
import com.zenreria.codecompiler.ontimerunner.Global_Methods.SharedPreferenceConfig;

import java.util.concurrent.TimeUnit;

public class LogIn extends AppCompatActivity {
    Button btnLogIn,btnForgetLogin;
    EditText etUserID,etPassword;
    /**
     * option names the database child node that users are read from and stays empty unless the
     * launching intent carries one; sentCode holds the verification id from onCodeSent, and code
     * holds the PIN typed into the OTP dialog.
     */
    String userId,password,sentCode,code, option ="";
    DatabaseReference reference_user;
    Confirm confirm;
    /**
     * loading is shown from the long press until the code is sent, the send fails or the phone
     * sign-in succeeds.
     */
    Progress loading;
    /**
     * progress is a plain dialog rebuilt by each loadData call and shown during the password check
     * and PIN verification; otp is the forgot-password dialog, built once in onCreate.
     */
    Dialog progress,otp;
    TextView tvForget;
    TextView tvMessage,tvShowPass;
    private FirebaseAuth mAuth;
    Pinview forget_otp;
    SwipeRefreshLayout swipe;
    LinearLayout lyOtp,lyShow;
    /**
     * Set by the first back press and cleared 2000 ms later, so only a second press inside that
     * window leaves the screen.
     */
    boolean doubleBackToExitPressedOnce = false;
    //Shared Preference
    private SharedPreferenceConfig preferenceConfig;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Without extras, option keeps its empty default, which both the login and recovery
        // handlers reject with a toast.
        if(getIntent().getExtras()!=null){
            Bundle bundle = getIntent().getExtras();
            option = (String) bundle.get("option");
        }

        mAuth = FirebaseAuth.getInstance();
        swipe = findViewById(R.id.swipe_login);
        confirm = new Confirm(LogIn.this);

        tvForget = findViewById(R.id.tv_forget_password);

        // The OTP dialog and its views are created once here because loadData, which can run again
        // on every swipe refresh, only attaches listeners to them.
        otp = new Dialog(LogIn.this);
        otp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        otp.setCancelable(false);
        otp.setContentView(R.layout.password_forget);

        tvMessage = otp.findViewById(R.id.tv_pass_forget_message);
        forget_otp = otp.findViewById(R.id.forget_otp);
        tvShowPass = otp.findViewById(R.id.tv_forget_password_show);
        btnForgetLogin = otp.findViewById(R.id.btn_forget_login);
        lyOtp = otp.findViewById(R.id.ly_otp);
        lyShow = otp.findViewById(R.id.ly_showPass);
        loading = new Progress(LogIn.this);
        checkNetWork();
        // Pulling to refresh rebuilds the progress dialog and re-attaches all form listeners
        // through loadData; it does not rerun the network check.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    /**
     * Proceeds to autoLogIn only when a network is available; otherwise the shared Confirm dialog
     * offers Refresh, which calls this method again, and No, which closes the activity.
     */
    private void checkNetWork(){
        if(Network.isNetworkAvailable(getApplicationContext())){
            autoLogIn();
        }else {
            confirm.getTvMessage().setText("No internet connection is found. please connect and tap refresh. \nTap no if you want to exit now");
            confirm.getBtnYes().setText("Refresh");
            confirm.show();
            // The Refresh handler leaves the dialog open; loadData dismisses it once a retry
            // reaches the form.
            confirm.getBtnYes().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
    /**
     * SharedPreferenceConfig is created here and kept in the field through which deliveryLoginDone
     * later writes the login status.
     */
    private void autoLogIn(){
        preferenceConfig = new SharedPreferenceConfig(getApplicationContext());
        // A saved login skips the form only when the "Login" preferences hold a category other
        // than "Customer"; no saved status, no stored category or a "Customer" category all lead
        // to loadData. For example, a stored category of "Delivery" opens Welcome_Delivery and
        // closes this screen.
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
     * Binds the form views and login button, then attaches the long-press recovery and PIN
     * listeners; it also dismisses the no-network dialog and turns the refresh indicator on and
     * off around this synchronous setup.
     */
    private void loadData() {
        swipe.setRefreshing(true);
        // A new non-cancelable dialog replaces the previous one on each call, and the handlers
        // read the field, so they always show and dismiss the latest instance.
        progress = new Dialog(LogIn.this);
        progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progress.setCancelable(false);
        progress.setContentView(R.layout.progress_lay);

        etUserID = findViewById(R.id.et_userId);
        etPassword = findViewById(R.id.et_password);
        btnLogIn = findViewById(R.id.btn_login);
        swipe.setRefreshing(false);
        confirm.dismiss();
        btnLogIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progress.show();
                reference_user = FirebaseDatabase.getInstance().getReference().child(option);
                // The typed digits get a "+88" prefix, so the length check below needs at least 11
                // typed characters: 11 digits give a 14-character id and pass, while 10 digits
                // give 13 and are rejected.
                userId = "+88" + etUserID.getText().toString();
                password = etPassword.getText().toString();
                // Earlier field errors are cleared first, so only the failure found in this
                // attempt is shown.
                etUserID.setError(null);
                etPassword.setError(null);
                // Each early exit dismisses progress, since it was shown before validation began.
                if (option.isEmpty()) {
                    Toast.makeText(LogIn.this, "What are you looking for?", Toast.LENGTH_SHORT).show();
                    progress.dismiss();
                } else {
                    if (userId.length() < 14) {
                        etUserID.setError("Mobile number is invalid");
                        progress.dismiss();
                    } else if (password.isEmpty()) {
                        etPassword.setError("Password is required");
                        progress.dismiss();
                    } else {
                        // One read of the node at option/userId; the listener is removed after it
                        // fires, so later database changes do not rerun the check.
                        reference_user.child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    USER user = dataSnapshot.getValue(USER.class);
                                    // The typed password must equal the stored one exactly, and
                                    // the account must also carry the permission value "Y" before
                                    // deliveryLoginDone runs.
                                    if (password.equals(user.getPassword())){
                                        if (user.getPermission().equals("Y")){
                                            progress.dismiss();
                                            deliveryLoginDone(user);
                                        }else{
                                            // Any other permission value keeps the user on this
                                            // screen with a dialog whose Exit closes the activity
                                            // and whose Support opens the phone dialer without
                                            // placing a call.
                                            progress.dismiss();
                                            confirm.getTvMessage().setText("You are not allow to use this app right now. Please contact support");
                                            confirm.getBtnYes().setText("Support");
                                            confirm.getBtnNo().setText("Exit");
                                            confirm.show();

                                            confirm.getBtnNo().setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    confirm.dismiss();
                                                    finish();
                                                }
                                            });
                                            confirm.getBtnYes().setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:+8800000000000")));
                                                }
                                            });
                                        }
                                    }else {
                                        etPassword.setError("Password didn't match");
                                        progress.dismiss();
                                    }
                                } else {
                                    // A missing node means no account exists under this category
                                    // and number.
                                    etUserID.setError("User doesn't exists");
                                    progress.dismiss();
                                }
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                // A read failure only shows the error text in a toast and leaves
                                // the form as it was.
                                progress.dismiss();
                                Toast.makeText(LogIn.this, ""+databaseError, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });

        //Forget password
        tvForget.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press builds the same option/userId path as the login button, because
                // the recovery flow reads that node after the phone sign-in.
                loading.show();
                reference_user = FirebaseDatabase.getInstance().getReference().child(option);
                etUserID.setError(null);
                userId = "+88" + etUserID.getText().toString();
                if (option.isEmpty()) {
                    Toast.makeText(LogIn.this, "Select catagory first", Toast.LENGTH_SHORT).show();
                    loading.dismiss();
                } else {
                    if (userId.length() < 14) {
                        etUserID.setError("Enter your mobile number");
                        loading.dismiss();
                    } else {
                        // Verification starts asynchronously, so the OTP dialog opens before the
                        // code arrives; verifyUser rejects a PIN entered before onCodeSent has
                        // stored the verification id.
                        sentCode();
                        tvMessage.setText("An OTP was sent to " + userId + ". Please enter the OTP here.");
                        otp.show();
                        // A previous recovery may have left the dialog showing a revealed
                        // password, so the PIN section is made visible again and the password
                        // section hidden.
                        lyOtp.setVisibility(View.VISIBLE);
                        lyShow.setVisibility(View.GONE);
                    }
                }
                // Returning false marks the long press as not consumed.
                return false;
            }
        });
        // The entered PIN becomes code, and verifyUser checks it against the stored verification
        // id.
        forget_otp.setPinViewEventListener(new Pinview.PinViewEventListener() {
            @Override
            public void onDataEntered(Pinview pinview, boolean b) {
                progress.show();
                code = pinview.getValue();
                verifyUser();
            }
        });
    }
    /**
     * Opens the delivery welcome screen, marks the device as logged in, subscribes it to the
     * "delivery" messaging topic and stores the account details in the "Login" preferences before
     * closing this screen.
     */
    private void deliveryLoginDone(final USER user) {
        startActivity(new Intent(getApplicationContext(), Welcome_Delivery.class));
        Toast.makeText(this, "Log in delivery panel is successful", Toast.LENGTH_SHORT).show();
        preferenceConfig.writeLoginStatus(true);
        FirebaseMessaging.getInstance().subscribeToTopic("delivery");
        SharedPreferences.Editor editor = getSharedPreferences("Login",MODE_PRIVATE).edit();
        editor.putString("UserID",userId);
        editor.putString("Home",user.getAddress());
        editor.putString("Name",user.getName());
        editor.putString("UserToken",user.getDeviceToken());
        // This stored category is what autoLogIn checks on the next launch to decide whether to
        // skip the form.
        editor.putString("Catagory",user.getCatagory());
        editor.putString("Password",user.getPassword());
        // commit writes synchronously, so the values are saved before finish runs.
        editor.commit();
        finish();
    }
    private void verifyUser() {
        // sentCode stays null until onCodeSent fires, so a PIN typed earlier only gets a toast and
        // no credential is built.
        if (sentCode == null) {
            progress.dismiss();
            Toast.makeText(LogIn.this, "Wait for the OTP", Toast.LENGTH_SHORT).show();
            return;
        }
        // The credential pairs the verification id with the typed PIN; whether they match is
        // decided only by the sign-in below.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(sentCode, code);
        signInWithPhoneAuthCredential(credential);
    }

    //for forgotten password
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(LogIn.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // On success the PIN section is swapped for the password section, and the
                        // node under option/userId is read once to fill it.
                        if (task.isSuccessful()) {
                            loading.dismiss();
                            lyOtp.setVisibility(View.GONE);
                            lyShow.setVisibility(View.VISIBLE);
                            FirebaseDatabase.getInstance().getReference().child(option).child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    if (snapshot.exists()) {
                                        progress.dismiss();
                                        USER user = snapshot.getValue(USER.class);
                                        tvShowPass.setText(user.getPassword());
                                        // The button inside the OTP dialog only closes it; it does
                                        // not log the user in.
                                        btnForgetLogin.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                otp.dismiss();
                                            }
                                        });
                                    }
                                    else {
                                        // When no node exists under the selected category for this
                                        // number, the dialog closes with a toast.
                                        progress.dismiss();
                                        otp.dismiss();
                                        Toast.makeText(LogIn.this, "Wrong catagory selected", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {
                                    progress.dismiss();
                                    otp.dismiss();
                                    Toast.makeText(LogIn.this, "Error: "+error, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            // An invalid-credentials failure means the PIN did not match; the OTP
                            // dialog stays open so another PIN can be typed.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                progress.dismiss();
                                Toast.makeText(getApplicationContext(), "The code is invalid", Toast.LENGTH_SHORT).show();
                            } else {
                                progress.dismiss();
                                Toast.makeText(LogIn.this, "Somthing went wrong, please try again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Requests an SMS code for userId with a 60-second timeout bound to this activity, and the
     * results arrive through mCallbacks.
     */
    private void sentCode() {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(

                userId,
                60,
                TimeUnit.SECONDS,
                LogIn.this,
                mCallbacks

        );
    }
    /**
     * onVerificationCompleted is empty, so an automatically verified number does nothing by
     * itself, and the flow still waits for the typed PIN.
     */
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onVerificationCompleted(@NonNull PhoneAuthCredential phoneAuthCredential) {

        }

        @Override
        public void onVerificationFailed(@NonNull FirebaseException e) {
            // A failed request closes both the loading spinner and the OTP dialog, returning the
            // user to the form to long-press again.
            loading.dismiss();
            otp.dismiss();
            Toast.makeText(LogIn.this, "Exception: " + e, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCodeSent(@NonNull String sent, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(sent, forceResendingToken);

            Toast.makeText(getApplicationContext(), "Check sms for code", Toast.LENGTH_SHORT).show();

            // Storing the verification id here is what lets verifyUser proceed; another long press
            // replaces it with the newer id.
            sentCode = sent;

            loading.dismiss();
        }
    };

    @Override
    public void onBackPressed() {
        // Back needs two presses within 2000 ms: the first only sets the flag and shows a toast,
        // and the delayed runnable clears it again.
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
