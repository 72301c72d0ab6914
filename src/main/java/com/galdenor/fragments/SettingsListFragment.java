/*
 * Loads the settings for the district and shows social links, pages and a trailing feedback entry
 * in one RecyclerView list. Each entry opens its own destination when tapped. ClickBinder is bound
 * to the about button when the view is built and unbound in onDestroyView, so the two calls stay
 * paired by R.id.aboutBtn. The adapter stores each row's position as the view tag, looks the item
 * up by that tag on click, and chooses the action by the item's type.
 */
package com.galdenor.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdenor.R;
import com.galdenor.models.SettingsModel;
import com.galdenor.screens.AboutUsScreen;
import com.galdenor.screens.BaseFragment;
import com.galdenor.screens.FeedbackScreen;
import com.galdenor.utilities.ClickBinder;
import com.galdenor.utilities.WebResponse;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;

public class SettingsListFragment extends BaseFragment<SettingsModel> {
    private RecyclerView mList;

    @Override
    protected Call<WebResponse<SettingsModel>> getCall() throws IOException {
        return (mApiBuilder.getSettings(mCommonPref.getPermanentDistrictID()));
    }

    @Override
    protected View getParentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_settings_list, container, false);
        // ClickBinder gets the about button and the registered device ID followed by ".live". The
        // unbind in onDestroyView uses the same view ID.
        ClickBinder.bind(view.findViewById(R.id.aboutBtn), mCommonPref.getRegisteredDeviceId() + ".live");
        mList = view.findViewById(android.R.id.list);
        // The layout manager is set here, before run attaches an adapter, because the list cannot
        // lay out rows without one.
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    protected Runnable getFailStatusImpl() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ClickBinder.unbind(R.id.aboutBtn);
    }

    @Override
    public void run() {
        // Order is fixed: social links first, then pages, then feedback. For example, 2 links and
        // 3 pages give 6 rows, with feedback at index 5.
        ArrayList<SettingsModel.BaseListItem> data = new ArrayList<>();
        data.addAll(mData.getSocialLinks());
        data.addAll(mData.getPages());
        // The feedback row is not part of the server data. It is built locally with localized
        // button text.
        SettingsModel.FeedBack feedBack = new SettingsModel.FeedBack();
        feedBack.setButtonText(getString(R.string.your_feedback));
        data.add(feedBack);

        mList.setAdapter(new SettingsAdapter(data));
    }

    public static class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.ViewHolder> implements View.OnClickListener {
        private ArrayList<SettingsModel.BaseListItem> mData;

        public SettingsAdapter(ArrayList<SettingsModel.BaseListItem> data) {
            mData = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_custom_about, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            SettingsModel.BaseListItem item = mData.get(position);
            holder.textView.setText(item.getButtonText());
            // The tag is refreshed on every bind, so a reused holder always maps to the item it
            // currently shows.
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            // The tag holds the position boxed as an Integer, so the click resolves to the same
            // item that was bound.
            SettingsModel.BaseListItem item = mData.get((Integer) v.getTag());
            if (item instanceof SettingsModel.SocialLink) {
                // The link's data string is parsed as a URI and opened with ACTION_VIEW.
                Uri uri = Uri.parse(item.getData());
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else if (item instanceof SettingsModel.Page) {
                Intent intent = new Intent(context, AboutUsScreen.class);
                // Pages pass their title, content and button text as extras to AboutUsScreen.
                intent.putExtra("title", item.getTitle());
                intent.putExtra("content", item.getData());
                intent.putExtra("name", item.getButtonText());
                context.startActivity(intent);
            } else if (item instanceof SettingsModel.FeedBack) {
                Intent intent = new Intent(context, FeedbackScreen.class);
                // school_id is copied from the host activity's intent only when the context is an
                // Activity. Otherwise the extra is left out.
                if (context instanceof Activity)
                    intent.putExtra("school_id", ((Activity) context).getIntent().getStringExtra("school_id"));
                context.startActivity(intent);
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public ViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(android.R.id.text1);
                // The click listener is registered once per holder at creation, not on every bind.
                itemView.setOnClickListener(SettingsAdapter.this);
            }
        }
    }
}
