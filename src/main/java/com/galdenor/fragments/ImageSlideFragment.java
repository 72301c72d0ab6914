/*
 * Shows a single image from the URL in its arguments, loaded by Picasso with a loading
 * placeholder.
 */
package com.galdenor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.galdenor.R;

public final class ImageSlideFragment extends Fragment {
    public static final String KEY_IMAGE_URL = "keyResourceExtra";
    String imageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments imageUrl stays null and no image is loaded.
        if (getArguments() != null) {
            imageUrl = getArguments().getString(KEY_IMAGE_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_featured_property,
                container, false);
        ImageView propertyImage = view.findViewById(R.id.propertyImage);
        // A null or empty URL skips loading, leaving the layout's default image.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Picasso.with(getActivity()).load(imageUrl)
                    .placeholder(R.drawable.loading_big).into(propertyImage);
        }
        return view;
    }
}
