/*
 * Shows five days in a row, Monday to Friday of one week, and marks the day equal to the selected
 * date. mMonday anchors the week: getDay derives each position's date from it, and prev and next
 * shift it by seven days, rebind every row and report the new Monday. A tap reads the row's
 * position from its view tag, copies that day into mSelected, rebinds, and reports the new date.
 * The listener always receives clones, so it cannot change the adapter's calendars.
 */
package com.galdenor.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdenor.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * The week strip: Monday to Friday of one week, the selected day marked. A tapped day becomes the
 * selected one.
 */
public class CalenderWeekAdapter extends RecyclerView.Adapter<CalenderWeekAdapter.DayViewHolder>
        implements View.OnClickListener {

    /**
     * Both the item count and the divisor that splits the strip's width among the days.
     */
    private static final int DAYS = 5;

    private final Calendar mSelected;
    private final Calendar mMonday;
    private final OnDateChangeListener mListener;

    public interface OnDateChangeListener {
        /**
         * Called with the Monday of the week shown, for the first week too.
         */
        void onWeekChanged(Calendar cal);

        void onDateChanged(Calendar selected);
    }

    public CalenderWeekAdapter(Calendar selected, OnDateChangeListener listener) {
        mSelected = (Calendar) selected.clone();
        mMonday = (Calendar) selected.clone();
        // Moves to the Monday of the same calendar week and keeps the time of day; which week a
        // Sunday falls in depends on the Calendar's first day of week.
        mMonday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        mListener = listener;
        // Reported from the constructor, so the listener must be non-null and ready before
        // construction finishes.
        mListener.onWeekChanged((Calendar) mMonday.clone());
    }

    public void prev() {
        moveWeek(-7);
    }

    public void next() {
        moveWeek(7);
    }

    private void moveWeek(int days) {
        // Adding days carries into the month and year, so a Monday late in December plus seven
        // lands in January.
        mMonday.add(Calendar.DAY_OF_YEAR, days);
        notifyDataSetChanged();
        mListener.onWeekChanged((Calendar) mMonday.clone());
    }

    /**
     * Position 0 is Monday and 4 is Friday; the clone leaves mMonday unchanged.
     */
    private Calendar getDay(int position) {
        Calendar day = (Calendar) mMonday.clone();
        day.add(Calendar.DAY_OF_YEAR, position);
        return day;
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_calender_day, parent, false);
        // Five days share the strip's width.
        view.getLayoutParams().width = parent.getMeasuredWidth() / DAYS;
        view.setOnClickListener(this);
        return new DayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DayViewHolder holder, int position) {
        Calendar day = getDay(position);
        Locale locale = holder.itemView.getResources().getConfiguration().locale;
        // %ta gives the locale's short weekday name, and %te gives the day of the month without
        // padding.
        holder.name.setText(String.format(locale, "%ta", day));
        holder.date.setText(String.format(locale, "%te", day));
        // Matches by year and day of year, so a different time of day still counts as the same
        // day.
        holder.itemView.setSelected(day.get(Calendar.YEAR) == mSelected.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == mSelected.get(Calendar.DAY_OF_YEAR));
        // The position travels in the tag because onClick receives only the view.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return DAYS;
    }

    @Override
    public void onClick(View v) {
        // Only the instant is copied, so mSelected keeps its own time zone and other settings.
        mSelected.setTimeInMillis(getDay((Integer) v.getTag()).getTimeInMillis());
        // All five days are rebound so the old mark clears and the new one shows.
        notifyDataSetChanged();
        mListener.onDateChanged((Calendar) mSelected.clone());
    }

    class DayViewHolder extends RecyclerView.ViewHolder {
        TextView name, date;

        DayViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(android.R.id.text1);
            date = itemView.findViewById(R.id.txtDate);
        }
    }
}
