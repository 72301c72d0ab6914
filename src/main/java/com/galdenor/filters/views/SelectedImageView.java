/*
 * An ImageView that draws a tick bitmap in its top-right corner, slides it down into view when
 * selected and back up above the top edge when deselected. The tick is decoded once into a static
 * field shared by every instance. Two 250 ms animators move the mTop drawing offset and invalidate
 * on each frame, and onDraw paints the tick at that offset over the normal image.
 */
package com.galdenor.filters.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galdenor.R;

public class SelectedImageView extends ImageView {
    /**
     * Static, so the tick is decoded on the first init and reused by all later instances.
     */
    private static Bitmap mTick;
    private ValueAnimator mAnimatorDown, mAnimatorUp;
    /**
     * Vertical draw offset of the tick: 0 shows it fully, minus its height places it entirely
     * above the view.
     */
    private int mTop;
    private boolean isSelected;

    public SelectedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SelectedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectedImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        if (mTick == null)
            mTick = BitmapFactory.decodeResource(getResources(), R.drawable.tick);
        // Starts hidden, e.g. a 24-pixel tick starts at -24.
        mTop = -mTick.getHeight();
        mAnimatorDown = ValueAnimator.ofInt(mTop, 0);
        mAnimatorDown.setDuration(250);
        mAnimatorDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mTop = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimatorUp = ValueAnimator.ofInt(0, mTop);
        mAnimatorUp.setDuration(250);
        mAnimatorUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mTop = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The x offset aligns the tick's right edge with the view's right edge.
        canvas.drawBitmap(mTick, getWidth() - mTick.getWidth(), mTop, null);
    }

    public boolean isSelectedImage() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        isSelected = selected;
        // Both animators are cancelled so they cannot drive mTop at the same time; the new one
        // starts from the current mTop, so reversing mid-slide continues from where the tick is.
        mAnimatorDown.cancel();
        mAnimatorUp.cancel();
        if (isSelected) {
            mAnimatorDown.setIntValues(mTop, 0);
            mAnimatorDown.start();
        } else {
            // Deselecting also clears any color filter on the image.
            setColorFilter(null);
            mAnimatorUp.setIntValues(mTop, -mTick.getHeight());
            mAnimatorUp.start();
        }
        invalidate();
    }
}
