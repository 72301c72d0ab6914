/*
 * Bottom sheet that shows a searchable list of Parcelable items supplied through newInstance
 * arguments. Each text change passes the typed text to ArraySearch.filter, which matches on
 * prefixes. In school mode an extra tabhost area is shown. There, button1 toggles every school
 * between favourite and not, and button2 sends the whole mData list, with its changed favourite
 * flags, to the listener. In district mode a tapped row reports a single item through the adapter.
 * The listener comes from setSpinnerChangeListener; when it is null, selections are just dropped
 * and the sheet still closes.
 */
package com.galdenor.search;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galdenor.R;
import com.galdenor.models.SchoolModel;
import com.galdenor.utilities.Utils;

import java.util.ArrayList;

public class SearchFragment<T extends Parcelable & Comparable<T>> extends BottomSheetDialogFragment implements TextWatcher, View.OnClickListener {

    private static final String KEY_LIST = "keyList", KEY_TYPE = "keyType";

    EditText mSearchText;
    ArrayList<T> mData;
    ArraySearch<T> mAdapter;
    int mType;
    OnSpinnerChangeListener mListener;

    /**
     * The type should be one of the TYPE constants, which drives onCreateView and the adapter's
     * click handling.
     */
    public static <U extends Parcelable> SearchFragment newInstance(ArrayList<U> data, int type) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_LIST, data);
        args.putInt(KEY_TYPE, type);
        SearchFragment fragment = new SearchFragment<>();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("ResourceType")
    @Override
    public void onClick(View v) {
        // The keyboard is hidden on either button before acting.
        Utils.hideSoftKeyboard(getActivity(), mSearchText);
        switch (v.getId()) {
            case android.R.id.button1:
                if (mType == TYPE.TYPE_SCHOOL) {
                    TextView button = (TextView) v;
                    // The button's current label decides the direction: "select all" sets every
                    // school to 1 and relabels the button to "deselect all", and the other label
                    // does the reverse.
                    boolean isFav = button.getText().equals(getString(R.string.select_all));
                    // The search text and filter are cleared first, so mCopy holds every item and
                    // the loop below reaches all schools, not just the visible ones.
                    mSearchText.setText("");
                    mAdapter.filter("");

                    // mCopy holds the same objects as mData, so these changes are also in the list
                    // that button2 sends.
                    for (Parcelable t : mAdapter.mCopy) {
                        SchoolModel.School schl = (SchoolModel.School) t;
                        schl.setFavourite(isFav ? 1 : 0);
                    }
                    if (isFav)
                        button.setText(R.string.deselect_all);
                    else
                        button.setText(R.string.select_all);

                    mAdapter.refresh();
                }
                break;
            case android.R.id.button2:
                // Sends the full mData, not the filtered view, so selections hidden by the current
                // search are included.
                if (mListener != null) mListener.OnItemClick(mData);
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are expected to be set, as newInstance does.
        mType = getArguments().getInt(KEY_TYPE);
        mData = getArguments().getParcelableArrayList(KEY_LIST);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_sheet, container, false);
        RecyclerView recyclerView = view.findViewById(android.R.id.list);

        // The adapter exists only from here on; the text listener that calls filter is attached
        // later in this method.
        recyclerView.setAdapter(mAdapter = new ArraySearch<>(mData, this));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSearchText = view.findViewById(R.id.search_field);
        switch (mType) {
            case TYPE.TYPE_DISTRICT:
                mSearchText.setHint(R.string.search_district);
                break;
            case TYPE.TYPE_SCHOOL:
                mSearchText.setHint(R.string.search_school);
                view.findViewById(android.R.id.tabhost).setVisibility(View.VISIBLE);
                // If every school is already a favourite, the button starts as "deselect all". An
                // empty list also counts as all selected.
                if (isAllSelected(mData)) {
                    TextView button = view.findViewById(android.R.id.button1);
                    button.setText(R.string.deselect_all);
                }
                break;
        }
        mSearchText.addTextChangedListener(this);
        mSearchText.setFocusable(true);
        mSearchText.setFocusableInTouchMode(true);
        mSearchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(final View v, boolean hasFocus) {
                if (!hasFocus) Utils.hideSoftKeyboard(getActivity(), v);

            }
        });
        view.findViewById(android.R.id.button1).setOnClickListener(this);
        view.findViewById(android.R.id.button2).setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null) {
            // Expands the sheet's parent on each resume, so the list opens at full height rather
            // than at the peek height.
            BottomSheetBehavior.from((View) getView().getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
            Utils.hideSoftKeyboard(getActivity(), mSearchText);
        }
    }

    public void setSpinnerChangeListener(OnSpinnerChangeListener<T> listener) {
        mListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mAdapter.filter(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private boolean isAllSelected(ArrayList<T> list) {
        // Non-school items are skipped, so they never make the result false.
        for (T data : list) {
            if (data instanceof SchoolModel.School) {
                SchoolModel.School schl = (SchoolModel.School) data;
                if (schl.isFavourite() != 1)
                    return false;
            }
        }
        return true;
    }

    /**
     * Row holder for the search list; the base class finds the text view and this class adds the
     * star checkbox btn_star.
     */
    public static class ViewHolder extends SearchableAdapter.SearchableViewHolder {
        CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.btn_star);
        }
    }
}
