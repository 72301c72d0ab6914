/*
 * A stepper widget that shows one float value with minus and plus buttons and a tappable value
 * field. Minus and plus move the value by 1, clamp it to the configured minimum and maximum, round
 * it to two decimals, and then ask the registered listener whether to accept it; a refusal
 * restores the previous value and shows a toast. Tapping the value opens a FilterInputDialog that
 * parses the typed number, rejects it if it falls outside the bounds, and runs the same listener
 * check. The isFrom flag is passed with every change and decides which rejection message appears.
 */
package com.galdenor.filters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galdenor.R;

import java.util.Locale;

public class RangeSelectorView extends FrameLayout implements View.OnClickListener {
    private float mSelectedValue = 0;
    private float mMinimumValue = 0;
    /**
     * Bounds default to 0 to 100 until set; changing them does not re-clamp the current value,
     * only later setSelectedValue calls and clicks respect them.
     */
    private float mMaximumValue = 100;
    private boolean isFrom;
    private TextView mTextView;
    private onValueChangeListener mListener;

    public interface onValueChangeListener {
        boolean onValueChange(float value, boolean isFrom); // true for accepting new value, false otherwise
    }

    public RangeSelectorView(Context context) {
        super(context);
        init();
    }

    public RangeSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RangeSelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflated without attaching, then added explicitly as this frame's only child.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dishfilter_range_selector, this, false);
        view.findViewById(R.id.btnMinus).setOnClickListener(this);
        view.findViewById(R.id.btnPlus).setOnClickListener(this);
        view.findViewById(R.id.txtValue).setOnClickListener(this);
        mTextView = view.findViewById(R.id.txtValue);
        // "%s" on a float prints its Float.toString form, e.g. 0 is shown as "0.0".
        mTextView.setText(String.format("%s", mSelectedValue));
        addView(view);
    }

    public void setIsFromContainer(boolean isFrom) {
        this.isFrom = isFrom;
    }

    public void setMaximumValue(float value) {
        mMaximumValue = value;
    }

    public void setMinimumValue(float value) {
        mMinimumValue = value;
    }

    public float getSelectedValue() {
        return mSelectedValue;
    }

    /**
     * Clamps to the current bounds without notifying the listener, e.g. 120 with bounds 0 to 100
     * is stored and shown as 100.
     */
    public void setSelectedValue(float value) {
        mSelectedValue = value;
        mSelectedValue = Math.max(mMinimumValue, Math.min(mMaximumValue, mSelectedValue));
        mTextView.setText(String.format("%s", mSelectedValue));
    }

    public void setOnValueChangeListener(onValueChangeListener listener) {
        mListener = listener;
    }


    @Override
    public void onClick(View v) {
        // Saved so a listener veto can restore it; the dialog callback below also captures it, so
        // a typed value is reverted to the value from before the dialog opened.
        float old = mSelectedValue;
        if (v.getId() == R.id.btnMinus) {
            // Example: 0.5 with minimum 0 becomes -0.5, which triggers the toast and is clamped
            // back to 0.
            mSelectedValue--;
            if (mSelectedValue < mMinimumValue)
                FilterInputDialog.showToast(getContext(), R.string.minimum_value_reached);
            mSelectedValue = mSelectedValue > mMinimumValue ? mSelectedValue : mMinimumValue;
            try {
                // Rounds to two decimals by formatting and parsing; Locale.US keeps '.' as the
                // decimal separator so parseFloat can read it, e.g. 3.14159 becomes 3.14.
                mSelectedValue = Float.parseFloat(String.format(Locale.US, "%.2f", mSelectedValue));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A false answer from the listener is a veto: the value is reverted and the message
            // depends on which bound this stepper edits.
            if (mListener != null && !mListener.onValueChange(mSelectedValue, isFrom))
                if (isFrom) {
                    mSelectedValue = old; // revert to old value
                    FilterInputDialog.showToast(getContext(), R.string.out_of_minimum);
                } else {
                    mSelectedValue = old; // revert to old value
                    FilterInputDialog.showToast(getContext(), R.string.out_of_maximum);
                }
            // Refreshes the text after any revert, so the label always matches the stored value.
            mTextView.setText(String.format("%s", mSelectedValue));
        } else if (v.getId() == R.id.btnPlus) {
            mSelectedValue++;
            // Example: 99.5 with maximum 100 becomes 100.5, which triggers the toast and is
            // clamped to 100.
            if (mSelectedValue > mMaximumValue)
                FilterInputDialog.showToast(getContext(), R.string.maximum_value_reached);
            mSelectedValue = mSelectedValue < mMaximumValue ? mSelectedValue : mMaximumValue;
            try {
                mSelectedValue = Float.parseFloat(String.format(Locale.US, "%.2f", mSelectedValue));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mListener != null && !mListener.onValueChange(mSelectedValue, isFrom))
                if (isFrom) {
                    mSelectedValue = old; // revert to old value
                    FilterInputDialog.showToast(getContext(), R.string.out_of_minimum);
                } else {
                    mSelectedValue = old; // revert to old value
                    FilterInputDialog.showToast(getContext(), R.string.out_of_maximum);
                }
            mTextView.setText(String.format("%s", mSelectedValue));
        } else if (v.getId() == R.id.txtValue) {
            // The hint wording follows which bound this stepper edits.
            String hint = isFrom ? getContext().getString(R.string.enter_minimum_range) : getContext().getString(R.string.enter_maximum_range);
            new FilterInputDialog(getContext()).setPreText(mSelectedValue + "").setHint(hint).setPositiveListener(new FilterInputDialog.OnPositiveClick() {
                @Override
                public int onInputGiven(String value) {
                    try {
                        // Non-numeric text makes parseFloat throw, which is caught below and
                        // returned as invalid_value, keeping the dialog open.
                        float enteredValue = Float.parseFloat(value);
                        enteredValue = Float.parseFloat(String.format(Locale.US, "%.2f", enteredValue));
                        // Out-of-range input returns a message id without touching the stored
                        // value, so the dialog stays open for another try.
                        if (enteredValue > mMaximumValue || enteredValue < mMinimumValue)
                            return R.string.out_of_range;
                        else {
                            mSelectedValue = enteredValue;
                            if (mListener != null && !mListener.onValueChange(mSelectedValue, isFrom))
                                if (isFrom) {
                                    mSelectedValue = old; // revert to old value
                                    return R.string.out_of_minimum;
                                } else {
                                    mSelectedValue = old; // revert to old value
                                    return R.string.out_of_maximum;
                                }

                            // Only reached when the value was accepted; a veto returns before the
                            // label changes.
                            mTextView.setText(String.format("%s", mSelectedValue));
                        }
                        // 0 tells FilterInputDialog the value is accepted, so it hides the
                        // keyboard and dismisses.
                        return 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return R.string.invalid_value;
                    }
                }
            }).process();
        }
    }
}
