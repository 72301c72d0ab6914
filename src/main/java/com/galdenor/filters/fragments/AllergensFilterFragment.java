/*
 * Allergen sub-filter that shows the builder's screen allergens as a grid of selectable items and,
 * on run(), rebuilds the builder's allergen filter from the selected ones.
 */
package com.galdenor.filters.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdenor.R;
import com.galdenor.adapters.allergens.AllergenRecyclerAdapter;
import com.galdenor.models.MenuModel;

public class AllergensFilterFragment extends AbsFilterModel
{
	public static final String TAG_ALLERGENS_FRAGMENT = "tagAllergens";

	private RecyclerView mGridView;

	@Override
	public View getFilterView(LayoutInflater inflater, ViewGroup container)
	{
		View v = inflater.inflate(R.layout.dishfilter_allergens, container, false);

		mGridView = v.findViewById(R.id.gridAllergens);

		AllergenRecyclerAdapter adapter = new AllergenRecyclerAdapter(mBuilder.getScreenAllergens());
		mGridView.setAdapter(adapter);

		GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(),
				getResources().getInteger(R.integer.allergen_count_column_filter));
		mGridView.setLayoutManager(mLayoutManager);
		// Registers the adapter with the builder; onDestroy clears it again, so the builder holds
		// no adapter from a destroyed fragment.
		mBuilder.setAllergenAdapter(adapter);

		// An empty allergen list shows a no-data message instead of the selection prompt.
		if (mBuilder.getScreenAllergens().isEmpty())
		{
			((TextView) v.findViewById(R.id.txtAllergenContent)).setText(R.string.no_data_allergen);
		} else
		{
			((TextView) v.findViewById(R.id.txtAllergenContent)).setText(R.string.select_from_allergen);
		}

		return v;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		mBuilder.setAllergenAdapter(null);
	}

	@Override
	public void run()
	{
		if (mGridView != null)
		{
			// The allergen filter is cleared and rebuilt, so deselected items drop out; if the
			// view was never built, mGridView is null and the filter is left as it was.
			mBuilder.getFilterAllergens().clear();

			int cnt = mGridView.getAdapter().getItemCount();
			for (int i = 0; i < cnt; i++)
			{
				MenuModel.Allergen allergen = ((AllergenRecyclerAdapter) mGridView.getAdapter()).getItem(i);
				// The selection flag is an int, and only the value 1 counts as selected; each
				// match is added to the builder as a clone().
				if (allergen.isSelected() == 1)
				{
					mBuilder.addFilter(allergen.clone());
				}
			}
		}
	}
}
