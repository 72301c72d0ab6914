package com.galdenor.utilities;

import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

/**
 * Makes a view show a text when clicked, such as the device id that the user reads out to
 * support. Views are kept by id until unbound.
 */
public class ClickBinder {

    private static final SparseArray<View> sViews = new SparseArray<>();

    /**
     * A null text binds nothing.
     */
    public static void bind(View view, final String text) {
        if (view == null || text == null)
            return;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(v.getContext(), text, Toast.LENGTH_LONG).show();
            }
        });
        sViews.put(view.getId(), view);
    }

    public static void unbind(int viewId) {
        View view = sViews.get(viewId);
        if (view != null) {
            view.setOnClickListener(null);
            sViews.remove(viewId);
        }
    }

    public static void destroy() {
        while (sViews.size() > 0)
            unbind(sViews.keyAt(0));
    }
}
