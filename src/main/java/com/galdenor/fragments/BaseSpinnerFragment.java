/*
 * A base for spinner-like rows: a subclass inflates the row through getView, and the base looks up
 * its text1 label and makes the whole row clickable. A click asks the subclass for a bottom sheet
 * through getFragment and shows it, or does nothing when that returns null.
 */
package com.galdenor.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galdenor.screens.BaseFragment;

public abstract class BaseSpinnerFragment<T, U> extends BaseFragment<T> implements View.OnClickListener {
    private View mView;
    protected TextView mTextView;
    protected boolean isUserTypeFrag;

    protected View getParentView(LayoutInflater inflater, ViewGroup container) {
        mView = getView(inflater, container);
        // The layout must contain text1, and it must also contain text2 when isUserTypeFrag is
        // set.
        if (isUserTypeFrag)
            mView.findViewById(android.R.id.text2).setVisibility(View.VISIBLE);
        mTextView = mView.findViewById(android.R.id.text1);
        mView.setOnClickListener(this);
        return mView;
    }

    protected abstract U getFragment();

    protected abstract View getView(LayoutInflater inflater, ViewGroup container);

    public void onClick(View v) {
        // Any U returned must be a BottomSheetDialogFragment or null, because this cast runs
        // before the null check.
        BottomSheetDialogFragment frag = (BottomSheetDialogFragment) getFragment();
        if (frag != null)
            frag.show(getFragmentManager(), null);
    }

    /**
     * Stops the row from opening its sheet; it does nothing if the view has not been built yet.
     */
    public void clearOnClickListener() {
        if (mView != null)
            mView.setOnClickListener(null);
    }
}
