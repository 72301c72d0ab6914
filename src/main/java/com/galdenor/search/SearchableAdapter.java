/*
 * Base RecyclerView adapter that keeps the full list in mData and a sorted, filtered view of it in
 * mCopy. All positions and clicks refer to mCopy. When mCopy is empty, the adapter shows a single
 * message row from view_empty_search_result, which spans all columns under a GridLayoutManager.
 * Subclasses provide the item view holder, extra per-row binding and the click handler, which is
 * attached to every item row.
 */
package com.galdenor.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdenor.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;

public abstract class SearchableAdapter<T extends Comparable<? super T>, U extends SearchableAdapter.SearchableViewHolder> extends RecyclerView.Adapter<U> implements View.OnClickListener {

    private static final int TYPE_MESSAGE = 0, TYPE_ITEM = 1;
    /**
     * mData is the caller's list itself; mCopy is a separate list holding references to the same
     * elements.
     */
    protected ArrayList<T> mData, mCopy;

    public SearchableAdapter(ArrayList<T> data) {
        mData = data;
        mCopy = new ArrayList<>(mData);
        // Items appear in the natural order of T.
        Collections.sort(mCopy);
    }

    void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager mLayoutManager =
                recyclerView.getLayoutManager();
        if (mLayoutManager instanceof GridLayoutManager) {
            final GridLayoutManager mGridLayoutManager = (GridLayoutManager) mLayoutManager;
            mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // When nothing matches, the one message row takes the full grid width;
                    // otherwise every row takes one column.
                    if (mCopy.isEmpty())
                        return mGridLayoutManager.getSpanCount();
                    return 1;
                }
            });
        }
    }

    @Override
    public U onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than TYPE_ITEM gets the empty-result view. The unchecked cast relies on U
        // accepting a plain SearchableViewHolder for that row.
        if (viewType != TYPE_ITEM)
            return (U) new SearchableViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_empty_search_result, parent, false));
        return getViewHolder(parent);
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether mCopy is empty, so the list shows either all item rows
        // or the single message row.
        return mCopy.isEmpty() ? TYPE_MESSAGE : TYPE_ITEM;
    }

    protected abstract U getViewHolder(ViewGroup parent);

    @Override
    public void onBindViewHolder(final U holder, int position) {
        // The message row gets no binding or click listener.
        if (!mCopy.isEmpty()) {
            holder.itemView.setTag(position);
            // Row text is the item's toString, the same text the filter matches against.
            holder.textView.setText(mCopy.get(position).toString());
            holder.itemView.setOnClickListener(this);
            onBindItem(holder, position);
        }
    }

    protected abstract void onBindItem(U holder, int position);

    public void filter(String constraint) {
        mCopy.clear();
        if (constraint != null && !constraint.isEmpty()) {
            // Case-insensitive prefix match on toString, using the default locale. For example,
            // "ma" keeps "Marion" but not "Salem"; a null or empty constraint restores every item.
            for (T data : mData)
                if (data.toString().toLowerCase().startsWith(constraint.toLowerCase()))
                    mCopy.add(data);
        } else
            mCopy.addAll(mData);

        Collections.sort(mCopy);
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        // Reports one row for the message when nothing matches, for example after a filter with no
        // hits.
        return mCopy.isEmpty() ? 1 : mCopy.size();
    }

    @IntDef({TYPE_ITEM, TYPE_MESSAGE})
    @Retention(RetentionPolicy.SOURCE)
    @interface MessageTypePolicy {
    }

    public static class SearchableViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public SearchableViewHolder(View itemView) {
            super(itemView);
            // The row root is used when it is a TextView itself; otherwise its android.R.id.text1
            // child is looked up.
            if (itemView instanceof TextView)
                textView = (TextView) itemView;
            else
                textView = itemView.findViewById(android.R.id.text1);
        }
    }


}
