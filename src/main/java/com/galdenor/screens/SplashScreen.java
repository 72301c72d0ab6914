/*
 * Fades in the splash background over 750 ms and then slowly scales it up. Meanwhile, for an
 * unregistered user, it asks the API to check the user. A handler polls once a second and leaves
 * the screen only when isDone is set and both animations have stopped. The run method stores the
 * returned registration in preferences and leads to DistrictPromoScreen. The Runnable from
 * getFailStatusImpl sets isStatusZero, which leads to DistrictScreen instead. On creation the
 * screen also resets preferences on a first launch, drops the keyDevDistrict entry, initializes
 * Firebase and asks for notification permission on Android 13 and later.
 */
package com.galdenor.screens;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.FirebaseApp;
import com.galdenor.R;
import com.galdenor.annotations.IgnoreApiCall;
import com.galdenor.annotations.IgnoreProgressBar;
import com.galdenor.annotations.IgnoreSnackMessage;
import com.galdenor.annotations.OverrideCoordinatorLayout;
import com.galdenor.models.RegistrationModel;
import com.galdenor.utilities.MyApplication;
import com.galdenor.utilities.WebResponse;

import java.io.IOException;

import retrofit2.Call;

@IgnoreProgressBar
@IgnoreApiCall
@IgnoreSnackMessage
@OverrideCoordinatorLayout(coordinatorid = "base_layout", baselayoutid = "base_layout")
public class SplashScreen extends BaseScreen<RegistrationModel> {
    /**
     * Duration in milliseconds of the scale animation that starts after the fade-in.
     */
    private static final int SPLASH_TIME = 5000;
    /**
     * Written to preferences when no version check value is stored yet.
     */
    private static final String VERSION = "2.2.2";
    private static final int REQUEST_NOTIFICATION_PERMISSION = 101;
    private Handler mHandler;
    /**
     * Volatile so a write made outside the main thread is seen by the polling runnable;
     * isStatusZero picks the next screen in runIntent.
     */
    private volatile boolean isDone, isStatusZero;
    /**
     * Scales the background from its normal size to 20 percent larger.
     */
    private ValueAnimator animator = ValueAnimator.ofFloat(1F, 1.2F);
    private ValueAnimator animatorAlpha = ValueAnimator.ofFloat(0F, 1F);

    private Runnable mCheckAnimation = new Runnable() {
        @Override
        public void run() {
            // Rechecks every 1000 ms. For example, with a registered user, the fade (750 ms) and
            // scale (5000 ms) end at about 5.75 s, so the check at about 6 s is the first to pass.
            if (!isDone()) {
                mHandler.postDelayed(this, 1000);
            } else
                runIntent();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final View mBg = findViewById(R.id.splashMain);
        mBg.setAlpha(0F);
        mBg.setVisibility(View.VISIBLE);

        // An empty stored version marks a first launch: all preferences are wiped, then the
        // version is recorded so later launches skip this step.
        if (mCommonPref.getVersionCheck().equalsIgnoreCase("")) {
            mCommonPref.clear();
            mCommonPref.setValue("keyVersionCheck", VERSION);
        }

        mCommonPref.remove("keyDevDistrict");

        // Initialize Firebase
        FirebaseApp.initializeApp(this);


        // Request notification permission for Android 13+
        requestNotificationPermission();

        animatorAlpha.setDuration(750L);
        animatorAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mBg.setAlpha((Float) valueAnimator.getAnimatedValue());
            }
        });

        animatorAlpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The scale animation starts only when the fade ends. The two animators therefore
                // run back to back, and isDone() stays false until both have finished.
                animator.setDuration(SPLASH_TIME).setInterpolator(new AccelerateInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        mBg.setScaleX((Float) valueAnimator.getAnimatedValue());
                        mBg.setScaleY((Float) valueAnimator.getAnimatedValue());
                    }
                });
                animator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorAlpha.start();

        // Registered users skip the API call and are ready at once; isStatusZero stays false, so
        // they go to DistrictPromoScreen.
        if (!mCommonPref.isUserRegistered()) {
            callApi();
        } else
            isDone = true;
        // The no-argument Handler is bound to the looper of the thread running onCreate, so the
        // polling runnable runs there.
        mHandler = new Handler();
        mHandler.post(mCheckAnimation);
    }

    private void requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices are not
        // asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) 
                != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, 
                    new String[]{Manifest.permission.POST_NOTIFICATIONS}, 
                    REQUEST_NOTIFICATION_PERMISSION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected Call<WebResponse<RegistrationModel>> getCall() throws IOException {
        return mApiBuilder.checkUser();
    }

    @Override
    protected Runnable getFailStatusImpl() {
        return new Runnable() {
            @Override
            public void run() {
                // Failure still counts as done, so the screen moves on after the animations, but
                // to the district picker.
                isStatusZero = true;
                isDone = true;
            }
        };
    }

    @Override
    protected View getParentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.screen_splash, container, false);
    }

    @Override
    public void run() {
        // Success clears isStatusZero, so runIntent opens DistrictPromoScreen.
        isDone = true;
        isStatusZero = false;
        if (mData != null) {
            // Expects getDistrict() to be non-null whenever mData is present.
            final String districtId = mData.getDistrict().getDistrictId();
            // Preferences are written only for a non-empty district id; otherwise nothing is
            // stored, yet the next screen is still DistrictPromoScreen.
            if (districtId != null && !districtId.isEmpty()) {
                mCommonPref.setValue("keyDistrictId", mData.getDistrict().getDistrictId());
                mCommonPref.setValue("keyDistrictName", mData.getDistrict().getName());
                mCommonPref.setValue("keyPermanentDistrictID", mData.getDistrict().getDistrictId());
                mCommonPref.setValue("keyPermanentDistrictName", mData.getDistrict().getName());
                // A notification status of 1 turns the toggle on; any other value turns it off.
                mCommonPref.setValue("keyNotificationToggle", mData.getNotificationStatus() == 1);
                mCommonPref.setValue("keyregisteredDeviceId", mData.getDeviceId());
                mCommonPref.setValue("keyUserType", mData.getUser_type());
                mCommonPref.setValue("keyEulaRun", true);
                mCommonPref.setValue("keyUserRegistered", true);
            }
        }
    }

    /**
     * Ready only when the outcome flag is set and neither animator is still running.
     */
    boolean isDone() {
        return isDone && !animator.isRunning() && !animatorAlpha.isRunning();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending polls, so runIntent cannot start another screen after this one is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void runIntent() {
        Intent mIntent;
        if (isStatusZero) {
            mIntent = new Intent(SplashScreen.this, DistrictScreen.class);
        } else {
            mIntent = new Intent(SplashScreen.this, DistrictPromoScreen.class);
        }
        startActivity(mIntent);
        // Finishing keeps the splash out of the back stack.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("Splash screen");
    }
}
