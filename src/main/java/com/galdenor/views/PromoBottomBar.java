/*
 * A frame that inflates the district bottom bar layout into itself. It can open a URL in a viewing
 * activity through onLaunchIntentURL.
 */
package com.galdenor.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.galdenor.R;
import com.galdenor.utilities.CommonPref;

public class PromoBottomBar extends FrameLayout implements View.OnClickListener {

    public PromoBottomBar(Context context) {
        super(context);
        init();
    }

    public PromoBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PromoBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout is inflated with attachToRoot false and then added, so its root becomes this
        // frame's child.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.district_bottom_bar, this, false));
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        CommonPref preferences = CommonPref.getInstance(v.getContext());

        v.getId();
    }

    private void onLaunchIntentURL(Intent intent, String url) {
        // An empty URL launches nothing. A null URL throws NullPointerException here. Otherwise
        // the URL becomes the intent data and the activity is started from this view's context.
        if (!url.equalsIgnoreCase("")) {
            intent.setData(Uri.parse(url));
            getContext().startActivity(intent);
        }
    }
}
