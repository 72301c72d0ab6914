/*
 * Shows each stored preference entry as a row of text: onCreate hands the adapter CommonPref's
 * preferences, and the adapter reads every entry once, keeps the map and a list of its keys, and
 * renders each row from that key and its value's toString. Entries changed later show only when
 * the screen is created again.
 */
package com.galdenor.utilities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdenor.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * displays shared preferences values as a list
 */

public class DebugSharedPreferencesValues extends AppCompatActivity {

    //Variables .........................................................................................
    private static final int MEGABYTE = 1024 * 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Setting content view
        setContentView(R.layout.recycler_view_debug);

        //Adapter
        RecyclerView recView = findViewById(android.R.id.list);
        // The adapter reads the entries when it is built here, so the rows hold the values as they
        // are at this moment.
        recView.setAdapter(new adapter(CommonPref.getInstance(this)));

        //Layout manager
        recView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * adapter for recycler view as not possible to create anonymous recycler view adapter
     */
    class adapter extends RecyclerView.Adapter<ViewHolder> {

        //Variables ...........................
        Map<String, ?> mDataMap;
        ArrayList<String> mDataSet;

        adapter(CommonPref pref) {
            mDataMap = pref.mPreferences.getAll();
            // Copying the keys into a list gives each row a fixed position, in whatever order the
            // map's key set iterates.
            mDataSet = new ArrayList<>(mDataMap.keySet());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            //Creating view
            TextView mText = new TextView(parent.getContext());

            // The bare TextView is the whole item view; ViewHolder casts it back, so any other
            // view type here would fail there.
            return new ViewHolder(mText);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            //Setting values
            String key = mDataSet.get(position);
            // For key "name" with value 5 the row reads "name :", then "5", then an empty line.
            holder.textView.setText(String.format(Locale.US, "%s :\n%s\n", key, mDataMap.get(key).toString()));
        }

        @Override
        public int getItemCount() {
            return mDataSet.size();
        }
    }

    //Main adapter layout view holder
    class ViewHolder extends RecyclerView.ViewHolder {

        //Fields
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);

            //initializing text view
            this.textView = (TextView) itemView;
        }
    }
}
