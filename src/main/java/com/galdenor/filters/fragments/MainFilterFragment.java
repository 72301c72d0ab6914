/*
 * Top-level filter drawer page that lists the available filter categories, opens the matching
 * sub-filter fragment when one is tapped, and handles the reset, apply and show-carbs controls. It
 * shares the activity's DishFilterBuilder with the sub-filter fragments and keeps its list adapter
 * registered on the builder until onDestroy.
 */
package com.galdenor.filters.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdenor.R;
import com.galdenor.filters.DishFilterBuilder;
import com.galdenor.filters.adapters.DishFilterMainAdapter;
import com.galdenor.filters.interfaces.OnMainClickListener;
import com.galdenor.screens.CalenderScreen;
import com.galdenor.utilities.CommonPref;

import java.util.ArrayList;

public class MainFilterFragment extends Fragment implements OnMainClickListener,
		View.OnClickListener
{
	private DishFilterBuilder mBuilder;
	private CommonPref mCommonPref;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mBuilder = ((CalenderScreen) getActivity()).getFilterBuilder();
		mCommonPref=CommonPref.getInstance(getActivity());
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Drops the adapter registered in onCreateView, so the builder stops referring to this
		// fragment's list.
		mBuilder.setMainAdapter(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.dishfilter_main, container, false);
		// Category order is allergens, nutrients, ingredients; nutrients are always listed and the
		// other two only when enabled in CommonPref, so with both disabled the list holds just
		// Nutrients.
		ArrayList<DishFilterMainAdapter.MainFilterObject> mainFiltersList = new ArrayList<>();

		if (mCommonPref.isAllergenEnable())
			mainFiltersList.add(new DishFilterMainAdapter.MainFilterObject(getString(R.string.allergens),
					DishFilterMainAdapter.MainFilterType.ALLERGEN));

		mainFiltersList.add(new DishFilterMainAdapter.MainFilterObject(getString(R.string.nutrients),
				DishFilterMainAdapter.MainFilterType.NUTRIENT));

		if (mCommonPref.isIngredientEnable())
			mainFiltersList.add(new DishFilterMainAdapter.MainFilterObject(getString(R.string.ingredients),
					DishFilterMainAdapter.MainFilterType.INGREDIENT));

		RecyclerView listFilters = rootView.findViewById(R.id.listFilters);
		DishFilterMainAdapter adp = new DishFilterMainAdapter(mainFiltersList, mBuilder);
		adp.setMainClickListener(this);
		listFilters.setLayoutManager(new LinearLayoutManager(getActivity()));
		listFilters.setAdapter(adp);

		mBuilder.setMainAdapter(adp);

		rootView.findViewById(R.id.btnRefresh).setOnClickListener(this);
		rootView.findViewById(R.id.btnApplyFilter).setOnClickListener(this);

		CheckedTextView showCarbs = rootView.findViewById(R.id.showCarbs);
		// The checked state starts from the stored preference, and onClick keeps the two in step.
		showCarbs.setChecked(mCommonPref.isCarbShow());
		showCarbs.setOnClickListener(this);

		// Consume touches so they don't reach views underneath
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});
		return rootView;
	}

	@Override
	public void onClick(DishFilterMainAdapter.MainFilterObject obj, int position, View view)
	{
		// The sub-filter is added over this page in left_drawer rather than replacing it, and the
		// transaction goes on the back stack so the sub-filter's popBackStack() returns here; the
		// same slide animations are used in both directions.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		transaction.setCustomAnimations(R.animator.slide_in, R.animator.slide_out, R.animator.slide_in,
				R.animator.slide_out);
		transaction.addToBackStack(null);

		switch (obj.tag)
		{
			case ALLERGEN:
				AllergensFilterFragment frgAllergens = new AllergensFilterFragment();
				transaction.add(R.id.left_drawer, frgAllergens, AllergensFilterFragment.TAG_ALLERGENS_FRAGMENT);
				break;
			case INGREDIENT:
				IngredientsFilterFragment frgIngredients = new IngredientsFilterFragment();
				transaction.add(R.id.left_drawer, frgIngredients, IngredientsFilterFragment.TAG_INGREDIENTS_FRAGMENT);
				break;
			case NUTRIENT:
				NutrientsFilterFragment frgNutrients = new NutrientsFilterFragment();
				transaction.add(R.id.left_drawer, frgNutrients, NutrientsFilterFragment.TAG_NUTRIENTS_FRAGMENT);
				break;
		}

		// commitAllowingStateLoss lets the transaction commit even after the activity has saved
		// its state, at the cost of it not being restored with that state.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.btnRefresh)
		{
			// Reset does nothing when no filter is set; otherwise it clears the builder and the
			// activity's list and then refreshes.
			if(!mBuilder.isEmpty())
			{
				mBuilder.clear();
				((CalenderScreen)getActivity()).clearList();
				((CalenderScreen)getActivity()).refresh();
			}
		}else if(view.getId() == R.id.btnApplyFilter)
		{
			((CalenderScreen)getActivity()).refresh();
			((CalenderScreen) getActivity()).toggleFilter();
		} else if(view.getId() == R.id.showCarbs)
		{
			// A CheckedTextView does not toggle itself on click, so the state is flipped here,
			// passed to the activity and stored under "keyCarbCheck".
			boolean isCarbCheck=((CheckedTextView)view).isChecked();

			((CheckedTextView)view).setChecked(!isCarbCheck);
			((CalenderScreen) getActivity()).showCarbs(((CheckedTextView)view).isChecked());
			mCommonPref.setValue("keyCarbCheck",((CheckedTextView)view).isChecked());
		}
	}
}
