/*
 * Stores a refreshed messaging token and, if the user is registered, sends it to the server
 * through ApiBuilder. FcmService starts it with the token in the fcm_new_token extra, and
 * IntentService runs onHandleIntent on a worker thread, one intent at a time.
 */
package com.galdenor.notification;

import android.app.IntentService;
import android.content.Intent;

import com.galdenor.utilities.ApiBuilder;
import com.galdenor.utilities.CommonPref;

public class RegistrationService extends IntentService{


    public RegistrationService(String name) {
        super(name);
    }

    /**
     * The system creates the service through this no-argument constructor; the canonical class
     * name becomes the worker thread's name.
     */
    public RegistrationService() {
        super(RegistrationService.class.getCanonicalName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent.hasExtra("fcm_new_token")){
            String fcm_new_token = intent.getStringExtra("fcm_new_token");
            CommonPref mCommonPref = CommonPref.getInstance(getApplicationContext());
            // The token is saved even when the user is not registered yet, so it is on hand in
            // preferences afterwards.
            mCommonPref.setValue("keyDeviceToken", fcm_new_token);
            if (mCommonPref.isUserRegistered()){
                ApiBuilder.getInstance(this).updateToken(mCommonPref.getRegisteredDeviceId(), mCommonPref.getDeviceToken());
            }
        }
    }
}
