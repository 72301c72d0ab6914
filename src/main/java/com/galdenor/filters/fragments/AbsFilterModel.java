/*
 * Base for the sub-filter screens shown inside the filter drawer: it wraps the subclass's view
 * from getFilterView in a shared layout with Add and Apply buttons, and it takes the
 * DishFilterBuilder from the hosting CalenderScreen. A button click calls the subclass's run(),
 * which copies the on-screen selection into the builder, then notifies the builder before either
 * applying the filter or going back.
 */
package com.galdenor.filters.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galdenor.R;
import com.galdenor.filters.DishFilterBuilder;
import com.galdenor.screens.CalenderScreen;

public abstract class AbsFilterModel extends Fragment implements View.OnClickListener, Runnable
{
    protected DishFilterBuilder mBuilder;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The host activity must be a CalenderScreen; any other activity makes this cast throw.
        mBuilder = ((CalenderScreen) getActivity()).getFilterBuilder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.dishfilter_absview, container, false);
        ViewGroup laySubFilterContainer = rootView.findViewById(R.id.laySubFilterContainer);
        View v = getFilterView(inflater, container);
        laySubFilterContainer.addView(v);
        rootView.findViewById(R.id.btnAddFilter).setOnClickListener(this);
        rootView.findViewById(R.id.btnApplyFilter).setOnClickListener(this);

        // Consume touches so they don't reach views underneath
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        return rootView;
    }

    public abstract View getFilterView(LayoutInflater inflater, ViewGroup container);

    @Override
    public void onClick(View view)
    {
        // Both buttons first commit the selection through run() and updateDataChange(); Apply then
        // refreshes and toggles the filter on the activity, while Add only pops the back stack to
        // return to the previous screen.
        int id = view.getId();
        if (id == R.id.btnApplyFilter || id == R.id.btnAddFilter)
        {
            run();
            mBuilder.updateDataChange();

            if (id == R.id.btnApplyFilter)
            {
                ((CalenderScreen)getActivity()).refresh();
                ((CalenderScreen)getActivity()).toggleFilter();
            } else
            {
                getFragmentManager().popBackStack();
            }
        }
    }
}
