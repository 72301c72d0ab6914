/*
 * Drives a list of menu headers with one selected position, starting at the first. A tap moves the
 * selection, rebinds the old and new rows and reports the newly chosen menu to the listener.
 */
package com.galdenor.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdenor.R;
import com.galdenor.models.MenuModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Header adapter for menu titles; the selected title is prefixed with an arrow.
 */
public class MenusAdapter extends RecyclerView.Adapter<MenusAdapter.HeaderViewHolder>
        implements View.OnClickListener {

    private ArrayList<MenuModel.Menu> mMenus;
    private OnMenuChangeListener mListener;
    private int mSelectedPosition;
    private Context mContext;

    /**
     * Set when the adapter is attached; clear uses it to avoid notifying during a layout pass.
     */
    private RecyclerView mRecycler;
    private static int ARROW_DRAWABLE = R.drawable.next_orange;
    static int NO_DRAWABLE = 0;
    static int NO_FLAG = 0;
    static int ARROW_START_POS = 0;
    static int ARROW_END_POS = ARROW_START_POS + 1;
    /**
     * Built once in the constructor and placed on whichever row is currently selected.
     */
    ImageSpan mImageSpan;

    public interface OnMenuChangeListener {
        void onMenuChanged(MenuModel.Menu menu);
    }

    public MenusAdapter(Context context, ArrayList<MenuModel.Menu> menus, OnMenuChangeListener listener) {
        mListener = listener;
        mContext = context;
        mSelectedPosition = 0;
        mMenus = new ArrayList<MenuModel.Menu>();

        mImageSpan = new ImageSpan(mContext, ARROW_DRAWABLE, ImageSpan.ALIGN_BASELINE);

        setDataSet(menus);
    }

    /**
     * Does nothing before the adapter is attached or while the RecyclerView is computing layout,
     * since RecyclerView rejects data notifications during layout. Otherwise it empties the list
     * and moves the selection back to the first row.
     */
    public void clear() {
        if (mRecycler != null && !mRecycler.isComputingLayout()) {
            mMenus.clear();
            mSelectedPosition = 0;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecycler = recyclerView;
    }

    /**
     * Copies the given menus into the adapter's own list, so later changes to the caller's list
     * are not seen. The selection is left as it is, which is why getItemPosition checks its range.
     */
    public void setDataSet(List<MenuModel.Menu> menus) throws IllegalArgumentException {
        mMenus.clear();
        mMenus.addAll(menus);
        notifyDataSetChanged();
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.view_menu_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder holder, int position) {
        holder.frameLayout.setOnClickListener(this);
        holder.frameLayout.setTag(position);
        holder.textView.setText(mMenus.get(position).getTitle());
        // Selection is reset on every bind because holders are recycled, so only the selected row
        // keeps the marker.
        holder.frameLayout.setSelected(false);
        if (mSelectedPosition == position) {
            // A leading space is added, and the arrow span then covers it at index 0 to 1.
            SpannableString spannableString = new SpannableString(" " + holder.textView.getText());
            spannableString.setSpan(mImageSpan, ARROW_START_POS, ARROW_END_POS, NO_FLAG);
            holder.frameLayout.setSelected(true);
            holder.textView.setText(spannableString);
        }

    }

    @Override
    public int getItemCount() {
        return mMenus.size();
    }


    // region OnClickListener Overrides

    @Override
    public void onClick(View v) {
        // Clicks are ignored while there is no listener. Notifying the old row before the index
        // changes lets that row drop its arrow.
        if ((v.getTag() != null) && (mListener != null)) {
            notifyItemChanged(mSelectedPosition);
            mSelectedPosition = (int) v.getTag();
            notifyItemChanged(mSelectedPosition);
            mListener.onMenuChanged(mMenus.get(mSelectedPosition));
        }
    }

    // endregion

    public int getItemPosition() {

        // If the list has shrunk below the selection, for example to 2 menus with position 4
        // selected, the selection falls back to 0.
        if (mSelectedPosition >= mMenus.size()) {
            mSelectedPosition = 0;
        }

        return mSelectedPosition;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        FrameLayout frameLayout;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.header_text);
            // The layout must place header_text directly inside a FrameLayout, which takes the
            // click and the selected state.
            frameLayout = (FrameLayout) textView.getParent();
        }
    }

    public static class DishAlphabetIndexer {
    }

}
