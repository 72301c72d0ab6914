/*
 * Supplies images for text parsed by Html: each image url gets a drawable returned at once,
 * Picasso loads the bitmap into it in the background, and once loaded the drawable takes the
 * bitmap's size and, when a TextView was given, resets that view's text so it is laid out again.
 */
package com.galdenor.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.galdenor.R;

/**
 * Loads images into the Html code using Picasso library
 */
public class PicassoImageGetter implements Html.ImageGetter {

    private Context mContext;
    private TextView textView = null;

    /**
     * Loads with the application context and leaves textView null; with no textView, nothing is
     * laid out again after a load.
     */
    public PicassoImageGetter() {
        mContext = MyApplication.getInstance();
    }

    public PicassoImageGetter(TextView t, Context context) {
        mContext = context;
        textView = t;
    }

    @Override
    public Drawable getDrawable(String url) {
        // Until the bitmap arrives this drawable has no inner image and zero bounds, so it takes
        // no space and draws nothing.
        final BitmapDrawablePlaceHolder drawable = new BitmapDrawablePlaceHolder();
        Picasso.with(mContext).
                load(url).placeholder(R.drawable.loading_big)
                .into(drawable);
        return drawable;
    }

    private class BitmapDrawablePlaceHolder extends BitmapDrawable implements Target {

        protected Drawable drawable;

        @Override
        public void draw(final Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        /**
         * Bounds come from the bitmap's intrinsic size; a 200 by 120 image gives both drawables
         * bounds 0,0,200,120, so the text layout reserves that space.
         */
        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
            int width;
            int height;

            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();

            drawable.setBounds(0, 0, width, height);
            setBounds(0, 0, width, height);
            if (textView != null) {
                // Setting the same text again makes the TextView measure its spans anew with the
                // updated bounds.
                textView.setText(textView.getText());
            }
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

            setDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
        }

        /**
         * On failure the inner drawable stays null, so the image keeps zero size.
         */
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }

}
