/*
 * Ingredient sub-filter that lists ingredients through an IngredientAdapter backed by the builder
 * and toggles them on click, plus a separate no-data option kept in mNoDataSelected. Selections
 * and that flag reach the builder only when run() is called from the base class's Add or Apply
 * handling.
 */
package com.galdenor.filters.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdenor.R;
import com.galdenor.animators.RecyclerDecoration;
import com.galdenor.filters.adapters.IngredientAdapter;
import com.galdenor.filters.interfaces.OnIngredientClickedListener;
import com.galdenor.models.MenuModel;

public class IngredientsFilterFragment extends AbsFilterModel implements OnIngredientClickedListener
{
	public static final String TAG_INGREDIENTS_FRAGMENT = "tagIngredients";

	private RecyclerView mListView;
	/**
	 * Local copy of the builder's no-data flag, loaded in getFilterView and written back in run();
	 * toggles made before then stay local.
	 */
	private boolean mNoDataSelected;

	@Override
	public View getFilterView(LayoutInflater inflater, ViewGroup container)
	{
		View v = inflater.inflate(R.layout.dishfilter_ingredients, container, false);
		mListView = v.findViewById(R.id.listIngredients);

		IngredientAdapter adapter = new IngredientAdapter(mBuilder, this);
		mListView.setAdapter(adapter);

		mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mListView.addItemDecoration(new RecyclerDecoration(getActivity(), true));

		mBuilder.setIngredientAdapter(adapter);
		mNoDataSelected=mBuilder.isNoDataIngredientSelected();
		return v;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		mBuilder.setIngredientAdapter(null);
	}

	@Override
	public void run()
	{
		if (mListView != null)
		{
			// Clears the ingredient filter and rebuilds it from every selected row in the adapter,
			// scanning up to getDataCount().
			mBuilder.getFilterIngredients().clear();

			IngredientAdapter adapter = (IngredientAdapter) mListView.getAdapter();
			for (int i = 0; i < adapter.getDataCount(); i++)
			{
				MenuModel.Ingredient ingredient = adapter.getItem(i);
				if (ingredient.isSelected())
				{
					mBuilder.addFilter(ingredient.clone());
				}
			}
		}
		// Runs even when the list was never built, so the builder always receives the current
		// local no-data flag.
		mBuilder.setIsNoDataIngredientSelected(mNoDataSelected);
	}

	@Override
	public void onIngredientClicked(MenuModel.Ingredient ingredient, View clickedView)
	{
		// Flips the model's flag first, then mirrors it onto the row's checkbox.
		ingredient.setSelected(!ingredient.isSelected());
		((CheckBox) clickedView.findViewById(R.id.chkIngredients)).setChecked(ingredient.isSelected());
	}

	@Override
	public void onNoDataClicked(View clickedView)
	{
		mNoDataSelected = !mNoDataSelected;
		((CheckBox) clickedView.findViewById(R.id.chkIngredients)).setChecked(mNoDataSelected);
	}

	@Override
	public void setNoDataSelected(boolean noDataSelected)
	{
		mNoDataSelected = noDataSelected;
	}

	@Override
	public boolean isNoDataSelected()
	{
		return mNoDataSelected;
	}
}
