/*
 * Builds and shows a modal text-input dialog whose entry is checked by a caller-supplied validator
 * before the dialog closes. Callers chain setHint, setPreText and setPositiveListener, then call
 * process, which inflates the input layout, creates the dialog and sends both the OK button and
 * the keyboard editor action down one validation path. The validator returns 0 to accept, which
 * hides the keyboard and dismisses the dialog; any other value is shown as a toast string resource
 * and the dialog stays open. The static showToast helpers are also used by other views for short
 * messages.
 */
package com.galdenor.filters.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galdenor.R;

public class FilterInputDialog {
    private Context mContext;
    private AlertDialog mDialog;
    private String mHint;
    private String mPreText;
    private OnPositiveClick mListener;
    private InputMethodManager mInputManager;
    
    public interface OnPositiveClick {
        int onInputGiven(String value); // returns 0 if the input is accepted, otherwise a message resource id
    }
    
    public FilterInputDialog(Context context) {
        mContext = context;
        mInputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
    
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
    
    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
    
    public FilterInputDialog setHint(String hint) {
        mHint = hint;
        return this;
    }
    
    public FilterInputDialog setPreText(String preText) {
        mPreText = preText;
        return this;
    }
    
    public FilterInputDialog setPositiveListener(OnPositiveClick listener) {
        mListener = listener;
        return this;
    }
    
    public void process() {
        final EditText view = (EditText) LayoutInflater.from(mContext).inflate(R.layout.view_input_number, null);
        if (mHint != null)
            view.setHint(mHint);
        if (mPreText != null)
            view.setText(mPreText);
        // Selecting the pre-filled text lets the first keystroke replace it.
        view.selectAll();
        
        // The positive button gets a null listener here; the click handler set on the button after
        // show() replaces its default handling, so a rejected value does not close the dialog.
        mDialog = new AlertDialog.Builder(mContext).setTitle(R.string.enter_value).setView(view).setPositiveButton(R.string.ok, null).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mInputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dialog.dismiss();
            }
        }).setCancelable(false).create();
        // Keeps the soft keyboard open as soon as the dialog appears.
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // on positive click, check for validation manually
        mDialog.show();
        view.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true (action consumed) when the input is rejected; on acceptance it
                // returns false and leaves the default handling in place.
                return !onPositiveClick(view);
            }
        });
        // getButton only returns the button once the dialog has been shown, so this wiring must
        // come after show().
        mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositiveClick(view);
            }
        });
    }
    
    /**
     * Returns true only when a listener is set and returns 0; with no listener the click does
     * nothing and the dialog stays open.
     */
    private boolean onPositiveClick(EditText view) {
        if (mListener != null) {
            int validation = mListener.onInputGiven(view.getText().toString());
            if (validation == 0) { // input is valid
                mInputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                mDialog.dismiss();
                return true;
            } else
                // input is not valid
                showToast(mContext, validation);
        }
        return false;
    }
}
