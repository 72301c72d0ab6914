/*
 * Nutrient sub-filter that lists nutrients through a NutrientAdapter backed by the builder, where
 * selecting a nutrient can open a range selector in its row, plus a no-info option kept in
 * mNoInfoChecked. As with the other sub-filters, run() rebuilds the builder's nutrient filter from
 * the selected rows and writes the no-info flag back, and the base class's Add or Apply buttons
 * trigger it.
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
import com.galdenor.filters.adapters.NutrientAdapter;
import com.galdenor.filters.interfaces.OnNutritionClickedListener;
import com.galdenor.filters.views.RangeSelectorContainer;
import com.galdenor.models.MenuModel;

public class NutrientsFilterFragment extends AbsFilterModel implements OnNutritionClickedListener
{
	public static final String TAG_NUTRIENTS_FRAGMENT = "tagNutrients";

	private RecyclerView mRecyclerView;
	/**
	 * Loaded from the builder in getFilterView and only written back in run(), so toggles made
	 * before Add or Apply stay local.
	 */
	private boolean mNoInfoChecked;

	@Override
	public View getFilterView(LayoutInflater inflater, ViewGroup container)
	{
		View v = inflater.inflate(R.layout.dishfilter_nutrients, container, false);
		mRecyclerView = v.findViewById(R.id.my_recycler_view);

		NutrientAdapter adapter = new NutrientAdapter(mBuilder, this);
		mRecyclerView.setAdapter(adapter);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.addItemDecoration(new RecyclerDecoration(getActivity(), true));

		mBuilder.setNutrientAdapter(adapter);
		mNoInfoChecked=mBuilder.isNoDataNutrientSelected();

		return v;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		mBuilder.setNutrientAdapter(null);
	}

	@Override
	public void run()
	{
		if (mRecyclerView != null)
		{
			mBuilder.getFilterNutritions().clear();

			NutrientAdapter adapter = (NutrientAdapter) mRecyclerView.getAdapter();
			for (int i = 0; i < adapter.getDataCount(); i++)
			{
				MenuModel.Nutrient nutrient = adapter.getItem(i);
				if (nutrient.isSelected())
				{
					mBuilder.addFilter(nutrient.clone());
				}
			}
		}
		mBuilder.setIsNoDataNutrientSelected(mNoInfoChecked);
	}

	@Override
	public void onNutritionClicked(MenuModel.Nutrient nutrient, View clickedView)
	{
		// Rows that have a range selector keep it as the tag of layNutrientContainer; a null tag
		// means the row only has the checkbox.
		RangeSelectorContainer container = (RangeSelectorContainer) clickedView.findViewById(R.id.layNutrientContainer).getTag();
		if (container != null)
		{
			// While the selector is animating, the click is ignored, so the selected flag and the
			// selector's shown state cannot drift apart.
			if (!container.isRunning())
			{
				((CheckBox) clickedView.findViewById(R.id.rdoNutrientHeader)).setChecked(!nutrient.isSelected());
				nutrient.setSelected(!nutrient.isSelected());
				if (nutrient.isSelected())
				{
					container.show();
				} else
				{
					container.hide();
				}

			}

		} else
		{
			((CheckBox) clickedView.findViewById(R.id.rdoNutrientHeader)).setChecked(!nutrient.isSelected());
			nutrient.setSelected(!nutrient.isSelected());
		}
	}


	@Override
	public void onNoDataClicked(View clickedView)
	{
		mNoInfoChecked = !mNoInfoChecked;
		((CheckBox) clickedView.findViewById(R.id.rdoNutrientHeader)).setChecked(mNoInfoChecked);
	}

	@Override
	public boolean isNoDataSelected()
	{
		return mNoInfoChecked;
	}

	@Override
	public void setNoDataSelected(boolean noDataSelected)
	{
		mNoInfoChecked=noDataSelected;
	}
}
