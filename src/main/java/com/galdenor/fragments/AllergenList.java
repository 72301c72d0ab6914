/*
 * Shows a bottom sheet listing the allergens passed in through its arguments, with a confirm
 * button. The list is read from the arguments in onCreate and given to an AllergenRecyclerAdapter.
 * Pressing the confirm button hands that same list object to the registered listener and then
 * closes the sheet. On resume the sheet is forced fully open.
 */
package com.galdenor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galdenor.R;
import com.galdenor.adapters.allergens.AllergenRecyclerAdapter;
import com.galdenor.models.MenuModel;
import com.galdenor.search.OnSpinnerChangeListener;
import com.galdenor.search.TYPE;

import java.util.ArrayList;

public class AllergenList extends BottomSheetDialogFragment implements View.OnClickListener {

    private static final String KEY_LIST = "keyList";
    /**
     * Read once from the arguments in onCreate and then given to the adapter; the confirm button
     * passes this exact list reference back to the listener.
     */
    ArrayList<MenuModel.Allergen> mData;
    OnSpinnerChangeListener mListener;
    AllergenRecyclerAdapter mAdapter;


    @Override
    public void onClick(View v) {
        // Only the confirm button reacts here; the listener is optional, and the sheet closes
        // either way.
        if (v.getId() == android.R.id.button1) {
            if (mListener != null)
                mListener.OnItemClick(mData);
            dismiss();
        }
    }

    public static AllergenList newInstance(ArrayList<MenuModel.Allergen> data) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_LIST, data);
        AllergenList fragment = new AllergenList();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments to exist, which holds only when the instance was built through
        // newInstance.
        mData = getArguments().getParcelableArrayList(KEY_LIST);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_allergen_list, container, false);
        RecyclerView list = v.findViewById(android.R.id.list);
        list.setAdapter(mAdapter = new AllergenRecyclerAdapter(mData, true, TYPE.TYPE_ALLERGEN_VIEW_LIST));
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        v.findViewById(android.R.id.button1).setOnClickListener(this);
        return v;
    }

    public void onResume() {
        super.onResume();
        if (getView() != null) {
            // The fragment's root view sits inside the sheet container, so its parent is what
            // BottomSheetBehavior controls; expanding it opens the sheet at full height instead of
            // at peek height.
            BottomSheetBehavior.from((View) getView().getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    public void setSpinnerChangeListener(OnSpinnerChangeListener<ArrayList<MenuModel.Allergen>> spinnerChangeListener) {
        this.mListener = spinnerChangeListener;
    }
}
