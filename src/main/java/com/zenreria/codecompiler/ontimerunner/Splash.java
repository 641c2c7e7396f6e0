/*
 * Shows a splash screen that checks connectivity and asks the Play Store for a pending immediate
 * update, then opens Selection after a 2000 ms delay. Without a network, the Confirm dialog offers
 * Refresh, which retries the check after 500 ms, or Exit. With a network, checkForUpdate ends in
 * autoLogIn on every outcome: no update, either update button, or a failed lookup. autoLogIn here
 * does no login check and only schedules the move to Selection.
 */
package com.zenreria.codecompiler.ontimerunner;

import static com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.zenreria.codecompiler.ontimerunner.Global_Methods.Confirm;
import com.zenreria.codecompiler.ontimerunner.Global_Methods.Network;
import com.zenreria.codecompiler.ontimerunner.Global_Methods.Static_Methods;

public class Splash extends AppCompatActivity {
    /**
     * Built once in onCreate and reused by every no-network retry, each of which sets the same
     * labels and handlers again.
     */
    Confirm confirm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        confirm = new Confirm(Splash.this);
        checkNetWork();
    }
    //Check connectivity
    private void checkNetWork(){
        if(Network.isNetworkAvailable(getApplicationContext())){
            checkForUpdate();
        }
        else {
            networkAbsentMessage();
        }
    }
    private void checkForUpdate() {
        // The manager is created for each check, and its info task reports back asynchronously to
        // either the success or the failure listener below.
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(Splash.this);
        // Requests the current update info from the Play Store.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // The prompt appears only when an update exists and the immediate type is allowed;
                // otherwise the flow goes straight on.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(IMMEDIATE)){
                    // A separate Confirm is built for the update prompt, leaving the no-network
                    // dialog's labels and handlers as they were.
                    final Confirm update = new Confirm(Splash.this);
                    update.getTvMessage().setText("New version is available on play store. New features won't work until you update.");
                    update.show();
                    update.getBtnNo().setText("Later");
                    update.getBtnYes().setText("Update");
                    update.getBtnNo().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            update.dismiss();
                            autoLogIn();
                        }
                    });
                    update.getBtnYes().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Update hands off to Static_Methods.rateapp and then continues to
                            // Selection just as Later does.
                            Static_Methods.rateapp(Splash.this);
                            update.dismiss();
                            autoLogIn();
                        }
                    });
                }
                else {
                    autoLogIn();
                }
            }
        });
        // Without the store (or its answer) there is nothing to offer, and the app goes on.
        appUpdateInfoTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                autoLogIn();
            }
        });
    }
    //Login
    private void autoLogIn(){
        // The 2000 ms delay keeps the splash visible, and finish removes it so that Back from
        // Selection does not return here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(Splash.this,Selection.class));
                finish();
            }
        },(1000*2));
    }
    private void networkAbsentMessage(){
        confirm.getTvMessage().setText("No internet connection is found. please connect and tap refresh. \nTap no if you want to exit now");
        confirm.getBtnYes().setText("Refresh");
        confirm.getBtnNo().setText("Exit");
        confirm.show();

        confirm.getBtnYes().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm.dismiss();
                // The retry waits 500 ms after the dialog closes before checking the network
                // again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkNetWork();
                    }
                },500);
            }
        });
        confirm.getBtnNo().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm.dismiss();
                finish();
            }
        });
    }
}
