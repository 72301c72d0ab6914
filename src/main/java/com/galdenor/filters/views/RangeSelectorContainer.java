/*
 * Inflates a pair of RangeSelectorView steppers for one nutrient's minimum and maximum and keeps
 * the nutrient's selected bounds in step with them. The constructor gives both steppers the
 * nutrient's min and max quantities and seeds each from the stored selection or, when none is
 * stored, from the full range, writing that default back to the nutrient. It registers itself as
 * the listener of both steppers, so every proposed value passes through onValueChange, which
 * stores it only if the lower bound stays at or below the upper. show and hide animate the
 * container's height, and the isRunning flag ignores new requests while one animation is in
 * progress.
 */
package com.galdenor.filters.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdenor.R;
import com.galdenor.models.MenuModel;

public class RangeSelectorContainer implements RangeSelectorView.onValueChangeListener {
    private Context mContext;
    private RangeSelectorView mFrom, mTo;
    private ViewGroup mContainer;
    private MenuModel.Nutrient mNutrition;
    /**
     * True from the start of a show or hide animation until its end callback.
     */
    private boolean isRunning;

    public RangeSelectorContainer(Context context, MenuModel.Nutrient nutrition) {
        mContext = context;
        mContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dishfilter_range_container, null);

        // setOnClickListener marks the view clickable even with a null listener, so taps on the
        // container's empty area are consumed here instead of reaching the parent.
        mContainer.setOnClickListener(null);
        mNutrition = nutrition;
        mFrom = mContainer.findViewById(R.id.rangeFrom);
        mTo = mContainer.findViewById(R.id.rangeTo);

        // Bounds are set before setSelectedValue because that call clamps to whatever bounds are
        // current.
        mFrom.setMaximumValue(nutrition.getMaxQty().floatValue());
        mFrom.setMinimumValue(nutrition.getMinQty().floatValue());
        mFrom.setIsFromContainer(true);

        // A null stored minimum means no selection yet: the stepper starts at the nutrient's
        // minimum and that value is written back, so later comparisons never meet null.
        if (mNutrition.getSelectedValueMin() == null) {
            mFrom.setSelectedValue(nutrition.getMinQty().floatValue());
            mNutrition.setSelectedValueMin(nutrition.getMinQty());
        } else
            mFrom.setSelectedValue(mNutrition.getSelectedValueMin().floatValue());

        mTo.setMaximumValue(nutrition.getMaxQty().floatValue());
        mTo.setMinimumValue(nutrition.getMinQty().floatValue());
        mTo.setIsFromContainer(false);

        // Same defaulting for the upper bound, using the nutrient's maximum.
        if (mNutrition.getSelectedValueMax() == null) {
            mTo.setSelectedValue(nutrition.getMaxQty().floatValue());
            mNutrition.setSelectedValueMax(nutrition.getMaxQty());
        } else
            mTo.setSelectedValue(mNutrition.getSelectedValueMax().floatValue());

        // Both steppers report to this object; the isFrom flag set on each tells onValueChange
        // which bound is changing.
        mFrom.setOnValueChangeListener(this);
        mTo.setOnValueChangeListener(this);

    }

    public View getFrom() {
        return mFrom;
    }

    public View getTo() {
        return mTo;
    }

    public View getContainer() {
        return mContainer;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Collapses the container from its current height to 0 over 500 ms; it is skipped when the
     * container has no children or an animation is already running.
     */
    public void hide() {

        if (mContainer.getChildCount() > 0 && !isRunning) {
            isRunning = true;
            // Starts from the laid-out height, so a container that has not been measured yet
            // animates from 0 to 0.
            ValueAnimator va = ValueAnimator.ofInt(mContainer.getHeight(), 0);

            va.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Clearing the flag here is what allows the next show or hide to run.
                    isRunning = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            va.setDuration(500).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    // Each frame writes the height back through setLayoutParams to trigger a
                    // relayout; width is forced to MATCH_PARENT throughout.
                    ViewGroup.LayoutParams layoutParams = mContainer.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = value;
                    mContainer.setLayoutParams(layoutParams);
                }
            });
            va.start();
        }
    }

    /**
     * Expands the container from 0 to the filter_nutrient_container_height dimension over 500 ms;
     * unlike hide it does not check for children.
     */
    public void show() {
        if (!isRunning) {
            isRunning = true;
            // getDimension returns pixels as a float; the cast truncates it to whole pixels, e.g.
            // 120.75 becomes 120.
            ValueAnimator va = ValueAnimator.ofInt(0, (int) mContext.getResources().getDimension(R.dimen.filter_nutrient_container_height));
            va.setDuration(500);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = mContainer.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = value;
                    mContainer.setLayoutParams(layoutParams);
                }
            });

            va.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    isRunning = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            va.start();
        }

    }

    @Override
    public boolean onValueChange(float value, boolean isFrom) {
        if (isFrom) {
            if (value <= mTo.getSelectedValue()) {
                mNutrition.setSelectedValueMin((double) value);
                return true;
            }
        } else if (value >= mFrom.getSelectedValue()) {
            mNutrition.setSelectedValueMax((double) value);
            return true;
        }
        return false;
    }

}
