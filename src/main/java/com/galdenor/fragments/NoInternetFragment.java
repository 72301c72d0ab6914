/*
 * Shows a full no-internet screen whose button1 runs a Runnable supplied through setRunnable. With
 * no Runnable set, a tap does nothing.
 */
package com.galdenor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galdenor.R;

public class NoInternetFragment extends Fragment implements View.OnClickListener {
    public static final String TAG_NO_INTERNET = "tagNoInternet";
    private Runnable mRunnable;

    public void setRunnable(Runnable runnable) {
        // Must be set before the user taps; it is read only at click time, so it can be replaced
        // at any point.
        this.mRunnable = runnable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_no_internet, container, false);
        view.findViewById(android.R.id.button1).setOnClickListener(this);
        // Consume all touches so they don't reach the views underneath.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true marks every touch as handled on the root view.
                return true;
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only button1 is wired to this listener, but the ID check keeps other views from
        // triggering the Runnable.
        if (v.getId() == android.R.id.button1)
            if (mRunnable != null) {
                mRunnable.run();
            }
    }
}
