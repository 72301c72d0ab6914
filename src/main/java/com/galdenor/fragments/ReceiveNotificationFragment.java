/*
 * Shows a checkable row for the stored notification preference, and tapping it calls the toggle
 * API with the device ID and the currently stored status. run flips the stored value and the check
 * mark together through setNotificationStatus. The failure runnable re-reads the stored status so
 * the check mark again matches the preference.
 */
package com.galdenor.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.galdenor.R;
import com.galdenor.annotations.IgnoreApiCall;
import com.galdenor.screens.BaseFragment;
import com.galdenor.utilities.WebResponse;

import retrofit2.Call;

@IgnoreApiCall
public class ReceiveNotificationFragment extends BaseFragment<String> implements View.OnClickListener {
    private CheckedTextView mNotificationView;

    /**
     * Updates the view and keyNotificationToggle together. It needs mNotificationView, which
     * exists only after getParentView.
     */
    public void setNotificationStatus(boolean status) {
        mNotificationView.setChecked(status);
        mCommonPref.setValue("keyNotificationToggle", status);
    }

    @Override
    protected Call<WebResponse<String>> getCall() {
        // Sends the status as stored before the toggle, because the flip is written only later in
        // run.
        return mApiBuilder.toggleNotification(mCommonPref.getRegisteredDeviceId(), mCommonPref.getNotificationStatus());
    }

    @Override
    protected Runnable getFailStatusImpl() {
        return mRunnable;
    }

    @Override
    protected View getParentView(LayoutInflater inflater, ViewGroup container) {
        mNotificationView = (CheckedTextView) inflater.inflate(R.layout.view_notification_status, container, false);
        mNotificationView.setOnClickListener(this);
        mNotificationView.setChecked(mCommonPref.getNotificationStatus());
        return mNotificationView;
    }

    @Override
    public void run() {
        // Writes the inverse of the stored value, so true becomes false on both the check mark and
        // the preference.
        setNotificationStatus(!mCommonPref.getNotificationStatus());
    }

    @Override
    public void onClick(View v) {
        callApi();
    }

    /**
     * Built with the fragment, so getFailStatusImpl returns a non-null runnable here.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mNotificationView.setChecked(mCommonPref.getNotificationStatus());
        }
    };
}
