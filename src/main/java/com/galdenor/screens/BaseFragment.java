/*
 * Base for fragments that load one API response and render it. onCreate gets preferences and the
 * API builder, and onCreateView inflates a loader and the subclass view and, unless the class
 * carries IgnoreApiCall, starts the request. callApi enqueues the subclass's Call with this
 * fragment as callback; onResponse stores the body and data and calls run() on success, and
 * failures go to the hosting BaseScreen along with a retry that calls callApi again. The loader is
 * shown for each request and hidden once the request is handled, whether it worked or failed.
 */
package com.galdenor.screens;

import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.galdenor.R;
import com.galdenor.annotations.IgnoreApiCall;
import com.galdenor.utilities.ApiBuilder;
import com.galdenor.utilities.CommonPref;
import com.galdenor.utilities.WebResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

abstract public class BaseFragment<T> extends Fragment implements Callback<WebResponse<T>>, Runnable, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Data from the last successful response, set just before run().
     */
    protected T mData;
    protected ViewGroup mBaseLayout;
    protected View mLoader;
    protected CommonPref mCommonPref;
    /**
     * Language code read when the fragment was created.
     */
    protected String mCurrentLocale;
    /**
     * Last response body, kept even when its status is 0.
     */
    protected WebResponse<T> mBody;
    /**
     * The current or last request; callApi replaces it each time.
     */
    private Call<WebResponse<T>> mCall;
    protected ApiBuilder mApiBuilder;

    /**
     * Tag of the message fragment that is removed before each new request.
     */
    private static final String MESSAGE_FRAG_TAG = "tagMessage";

    @Override
    public void onResume() {
        super.onResume();
    }

    public void callApi() {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(MESSAGE_FRAG_TAG);
        if (fragment != null)
            getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        mLoader.setVisibility(View.VISIBLE);
        try {
            // The old call is cancelled before the field is overwritten, because no reference to
            // it remains afterwards.
            if (mCall != null && mCall.isExecuted())
                mCall.cancel();
            mCall = getCall();
            mCall.enqueue(this);
        } catch (IOException e) {
            e.printStackTrace();
            // Failing to build the call is reported like a network failure, with the same retry.
            onFailure(null, e);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_fragment_layout, container, false);
        mLoader = view.findViewById(R.id.loader);
        AnimationDrawable mAnimationDrawable = (AnimationDrawable) mLoader.findViewById(R.id.loader_image).getBackground();
        mAnimationDrawable.start();
        // mLoader must be assigned before callApi, which shows it. The response arrives later on
        // the main thread, after the content view below has been added.
        if (!getClass().isAnnotationPresent(IgnoreApiCall.class)) {
            callApi();
        }
        mBaseLayout = view.findViewById(R.id.base_layout);
        mBaseLayout.addView(getParentView(inflater, mBaseLayout));
        mLoader.bringToFront();
        return view;
    }

    protected abstract View getParentView(LayoutInflater inflater, ViewGroup baseLayout);

    protected abstract Call<WebResponse<T>> getCall() throws IOException;

    protected abstract Runnable getFailStatusImpl();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCommonPref = CommonPref.getInstance(getActivity());
        mApiBuilder = ApiBuilder.getInstance(getActivity());
        // Registered here and unregistered in onDestroy, so the listener lasts as long as the
        // fragment.
        mCommonPref.registerSharedPreferenceListener(this);
        mCurrentLocale = mCommonPref.getLanguageCode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCommonPref.unregisterSharedPreferenceListener(this);
        if (mCall != null && mCall.isExecuted())
            mCall.cancel();
    }

    /**
     * Hides the loader and passes the error and retry to the host activity; if the host is not a
     * BaseScreen, nothing is shown after hiding.
     */
    public void onFailure(Call<WebResponse<T>> call, Throwable t, Runnable runnable) {
        mLoader.setVisibility(View.GONE);
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseScreen) {
            ((BaseScreen) activity).onFailure(call, t, runnable);
        }
    }

    @Override
    public void onFailure(Call<WebResponse<T>> call, Throwable t) {
        // The default retry simply runs callApi again.
        onFailure(call, t, new Runnable() {
            @Override
            public void run() {
                callApi();
            }
        });
    }

    @Override
    public void onResponse(Call<WebResponse<T>> call, Response<WebResponse<T>> response) {

        try {
            // A leftover no-connection fragment is removed once a response arrives.
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("tagNoInternet");
            if (fragment != null)
                getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            mBody = response.body();
            // Any status other than 0 counts as success; status 0 shows the server message in a
            // snackbar and runs the subclass's fail handler if it supplies one.
            if (mBody.getStatus() != 0) {
                mData = mBody.getData();
                run();
            } else {
                ((BaseScreen) getActivity()).showSnack(mBody.getMessage(), Snackbar.LENGTH_SHORT);
                if (getFailStatusImpl() != null)
                    getFailStatusImpl().run();
            }
        } catch (Exception e) {
            // Any exception here, including a null body or one thrown from run(), is routed to
            // onFailure, which offers a retry.
            e.printStackTrace();
            onFailure(call, e);
        } finally {
            // The loader is hidden in every case, even after onFailure has already hidden it.
            mLoader.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing here; subclasses can override it to react to preference changes.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }
}
