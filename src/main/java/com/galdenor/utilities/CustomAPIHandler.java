package com.galdenor.utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.galdenor.R;
import com.galdenor.screens.BaseScreen;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activities' and views' twin of CustomAPIHandlerFragment: shows a progress dialog while the
 * request runs and hands successful data to run().
 */
public abstract class CustomAPIHandler<T> implements Callback<WebResponse<T>>, Runnable {

    protected T mData;
    protected WebResponse<T> mBody;
    private Context mContext;
    private ProgressDialog mDialog;
    private boolean isSnackShow = true;
    /**
     * When false, a status-0 reply goes to run() without a message: run() reads mBody's status.
     */
    private boolean isShowStatusMessage = true;

    public CustomAPIHandler(Context context) {
        this(context, true);
    }

    public CustomAPIHandler(Context context, boolean showProgress) {
        mContext = context;
        if (showProgress && context instanceof Activity) {
            mDialog = new ProgressDialog(context);
            mDialog.setMessage(context.getString(R.string.loading));
            mDialog.setCancelable(false);
            mDialog.show();
        }
    }

    public void setSnackShow(boolean snackShow) {
        isSnackShow = snackShow;
    }

    public CustomAPIHandler<T> setShowStatusMessage(boolean showStatusMessage) {
        isShowStatusMessage = showStatusMessage;
        return this;
    }

    @Override
    public void onResponse(Call<WebResponse<T>> call, Response<WebResponse<T>> response) {
        dismissDialog();
        try {
            // A null body or status throws here, and the catch sends it to onFailure.
            mBody = response.body();
            if (mBody.getStatus() != 0 || !isShowStatusMessage) {
                mData = mBody.getData();
                this.run();
            } else if (isSnackShow && mContext instanceof BaseScreen) {
                ((BaseScreen) mContext).showSnack(mBody.getMessage(), -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(call, e);
        }
    }

    /**
     * Network failures show the no-internet snack; any other error goes to the screen's handler.
     */
    @Override
    public void onFailure(Call<WebResponse<T>> call, Throwable t) {
        dismissDialog();
        if (mContext instanceof BaseScreen) {
            if (t instanceof UnknownHostException || t instanceof SocketTimeoutException)
                ((BaseScreen) mContext).showSnackNoInternet();
            else
                ((BaseScreen) mContext).onFailure(call, t, this);
        }
    }

    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }
}
