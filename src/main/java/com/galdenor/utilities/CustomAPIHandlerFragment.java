package com.galdenor.utilities;

import android.content.Context;
import android.view.View;

import com.galdenor.R;
import com.galdenor.screens.BaseFragment;
import com.galdenor.screens.BaseScreen;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback helper methods class for Retrofit2
 * saves from repetition of coding
 * shows the fragment's loader while the request runs
 * and hands successful data to run()
 */
public abstract class CustomAPIHandlerFragment<T> implements Callback<WebResponse<T>>, Runnable {

    protected T mData;
    private Context mContext;
    private View mLoader;

    /**
     * Shows the fragment's loader at once if the fragment already has a view. With no view yet, or
     * no R.id.loader in it, mLoader stays null and no loader is hidden later.
     */
    public CustomAPIHandlerFragment(Context context, BaseFragment fragment) {
        this.mContext = context;
        if (fragment.getView() != null) {
            mLoader = fragment.getView().findViewById(R.id.loader);
            if (mLoader != null) {
                if (mLoader.getVisibility() != View.VISIBLE)
                    mLoader.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * On Response is called irrespective of response whether it is failure/success/other status code
     *
     * @param response retrofit2 web response object
     */
    @Override
    public void onResponse(Call<WebResponse<T>> call, Response<WebResponse<T>> response) {

        try {  //whenever there is any doubt, it is safe to handle crashes here

            // Only status 0 counts as failure; any other value, negative ones too, is treated as
            // success. A null body or status throws here, and the catch sends it to onFailure.
            if (response.body().getStatus() != 0) {
                //Processing response data
                mData = response.body().getData();
                // run() reads mData, which is set just above from this response.
                this.run();

            } else {
                if (mContext instanceof BaseScreen) {
                    ((BaseScreen) mContext).showSnack(response.body().getMessage(), -1);
                }
                this.onFailedStatus();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions thrown from run() or onFailedStatus() also end up here, so subclass
            // errors are reported like request failures. The loader check below then finds it
            // already hidden.
            onFailure(call, e);
        }

        //Updating loader status .................
        if (mLoader != null) {
            if (mLoader.getVisibility() == View.VISIBLE)
                mLoader.setVisibility(View.GONE);
        }
    }

    /**
     * invoked on network failure OR on exception in webservice coding
     * network failures show a no internet message, other errors are passed to the screen
     */
    @Override
    public void onFailure(Call<WebResponse<T>> call, Throwable t) {

        // The error is shown only when the context is a BaseScreen. Unknown host and socket
        // timeout get the no-internet snack; any other throwable goes to the screen's handler
        // together with this callback.
        if (mContext instanceof BaseScreen) {
            //sending exceptions to base to error handling
            if (!(t instanceof UnknownHostException || t instanceof SocketTimeoutException))
                ((BaseScreen) mContext).onFailure(call, t, this);
                //network failure
            else
                ((BaseScreen) mContext).showSnackNoInternet();
        }

        //Updating loader status .................
        if (mLoader != null) {
            if (mLoader.getVisibility() == View.VISIBLE)
                mLoader.setVisibility(View.GONE);
        }
    }

    /**
     * Override this method if response error status should also be processed<br>
     * For Example : 1 should be inserted and 1 already present<br>
     * In server code 1 new entity is being inserted and an error status will be returned<br>
     * For client side code it may be treated as success<br>
     * Eventhough its false status code. So to deal with such abnormal cases,
     * this method can be overridden.
     */
    protected void onFailedStatus() {
    }
}
