/*
 * Lets the user choose a user type from the user_type array and sends each later change to the
 * server through updateUser. The spinner starts at the index Utils.getUserIndex gives for the
 * stored type, and isFirstRun stops that first selection from calling the API. run stores the
 * selected text under keyUserType. The failure runnable resets the spinner to the stored type and
 * sets isFirstRun again so the reset triggers no call.
 */
package com.galdenor.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdenor.R;
import com.galdenor.annotations.IgnoreApiCall;
import com.galdenor.models.RegistrationModel;
import com.galdenor.screens.BaseFragment;
import com.galdenor.utilities.Utils;
import com.galdenor.utilities.WebResponse;

import java.io.IOException;

import retrofit2.Call;

@IgnoreApiCall
public class UserSpinner extends BaseFragment<RegistrationModel> implements AdapterView.OnItemSelectedListener {
    private Spinner mSpinner;
    private TextView txtIam;
    private boolean isFirstRun = true;

    @Override
    protected Call<WebResponse<RegistrationModel>> getCall() throws IOException {
        // The selected item's display text is what gets sent as the user type.
        return mApiBuilder.updateUser(
                mCommonPref.getRegisteredDeviceId(),
                mSpinner.getSelectedItem().toString());
    }

    @Override
    protected Runnable getFailStatusImpl() {
        return mFailedRunnable;
    }

    @Override
    protected View getParentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_spinner, container, false);
        mSpinner = view.findViewById(android.R.id.list);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.user_type, R.layout.spinner_view);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);
        setDefaultSpinnerText();
        mSpinner.setOnItemSelectedListener(this);

        txtIam = view.findViewById(R.id.txtIam);

        return view;
    }

    private void setDefaultSpinnerText() {
        mSpinner.setSelection(Utils.getUserIndex(mCommonPref.getUserType()));
    }

    @Override
    public void run() {
        // Saves the same text that getCall sent, so the stored type follows the spinner.
        mCommonPref.setValue("keyUserType", mSpinner.getSelectedItem().toString());
    }

    private Runnable mFailedRunnable = new Runnable() {
        @Override
        public void run() {
            // Set before the reset because the selection change fires onItemSelected, which would
            // otherwise send the old value again.
            isFirstRun = true;
            setDefaultSpinnerText();
        }
    };

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The first selection comes from setting the default, not from the user.
        if (!isFirstRun)
            callApi();

        // Cleared after the check, so every selection after the first reaches callApi.
        isFirstRun = false;

        // The "other" entry, matched without regard to case, uses the i_am label, and every other
        // entry uses i_am_a.
        if (adapterView.getSelectedItem().toString().equalsIgnoreCase("other"))
            txtIam.setText(R.string.i_am);
        else
            txtIam.setText(R.string.i_am_a);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
