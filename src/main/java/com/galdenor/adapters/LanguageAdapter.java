/*
 * Lists the available languages as single-choice rows and checks the row whose code equals the
 * language code stored in CommonPref.
 */
package com.galdenor.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.galdenor.models.SettingsModel;
import com.galdenor.utilities.CommonPref;

import java.util.List;

public class LanguageAdapter extends ArrayAdapter<SettingsModel.Language> {

    CommonPref mPreference;

    public LanguageAdapter(Context context, List<SettingsModel.Language> Languages) {
        super(context, android.R.layout.simple_list_item_single_choice, Languages);
        mPreference = CommonPref.getInstance(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The platform single-choice layout's row is a CheckedTextView. The check is recomputed on
        // every bind, so a changed stored code shows once the list redraws.
        CheckedTextView mtxtView = (CheckedTextView) super.getView(position, convertView, parent);
        mtxtView.setText(getItem(position).getTitle());
        mtxtView.setChecked(mPreference.getLanguageCode().equals(getItem(position).getCode()));
        return mtxtView;
    }
}
