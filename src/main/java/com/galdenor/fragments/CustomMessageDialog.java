/*
 * A full-screen message panel. It reads the text from its arguments, shows a retry button only
 * when asked, and shows an icon either loaded from a URL through Picasso or chosen by image level.
 * Retry calls callApi on the host activity, which must be a BaseScreen. The panel consumes every
 * touch on itself.
 */
package com.galdenor.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.galdenor.R;
import com.galdenor.screens.BaseScreen;

public class CustomMessageDialog extends Fragment {
    public static final String KEY_MESSAGE = "keyMessage";
    public static final String KEY_RETRY = "keyRetry";
    public static final String KEY_ALTERNATE = "keyAlternate", KEY_URL = "keyURL";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.screen_custom_message, container, false);
        // Without arguments, the layout's own text, icon and button visibility are left unchanged.
        if (getArguments() != null) {
            ((TextView) v.findViewById(android.R.id.text1)).setText(getArguments().getString(KEY_MESSAGE));
            if (getArguments().getBoolean(KEY_RETRY, false))
                v.findViewById(android.R.id.button1).setVisibility(View.VISIBLE);
            // The context is taken from the container, so this fragment needs to be inflated into
            // a non-null parent.
            Context context = container.getContext();
            ImageView imageView = v.findViewById(android.R.id.icon);
            // With no URL, the alternate int selects a drawable by level, defaulting to 0;
            // otherwise the image is loaded from the URL with a placeholder.
            if (TextUtils.isEmpty(getArguments().getString(KEY_URL)))
                imageView.setImageLevel(getArguments().getInt(KEY_ALTERNATE, 0));
            else
                Picasso.with(context).load(getArguments().getString(KEY_URL))
                        .placeholder(R.drawable.loading_big).into(imageView);
        }
        // The listener is attached even when the button stays hidden.
        v.findViewById(android.R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseScreen) getActivity()).callApi();
            }
        });
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so taps do not fall through to views
                // beneath the panel.
                return true;
            }
        });
        return v;
    }
}
