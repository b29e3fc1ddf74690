/*
 * Shows a list of app entries as cards, each with an image loaded by Picasso and one button. For
 * each row, the PackageManager is asked whether the entry's package is installed. If it is, the
 * button launches the app; if not, the row position is passed to the activity's
 * downloadSelectedApplication. The list can be replaced, with or without a refresh, or appended
 * to, and a null list shows no rows.
 */
package com.renbevia.velderioModule.ourApps.adapter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.entities.AppConfig;
import com.renbevia.velderioModule.ourApps.activities.OurAppsActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class OurAppsAdapter extends RecyclerView.Adapter<OurAppsAdapter.AppViewHolder> {

    /**
     * Typed as OurAppsActivity so that install clicks can call its downloadSelectedApplication.
     */
    private OurAppsActivity mContext;
    private List<AppConfig.AvailableAppsConfig> availableAppList;

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public Button installOrOpen;
        public  ImageView background;


        public AppViewHolder(View view) {
            super(view);
            installOrOpen = (Button) view.findViewById(R.id.install_or_open);
            background = (ImageView) view.findViewById(R.id.background);
        }
    }


    public OurAppsAdapter(OurAppsActivity mContext) {
        this.mContext = mContext;
    }

    /**
     * Stores the reference without notifying, so the caller must refresh the view itself.
     */
    public void setAppsList(List<AppConfig.AvailableAppsConfig> appsList) {
        this.availableAppList = appsList;
    }

    /**
     * A null current list starts a new empty one, and a null argument replaces the list with an
     * empty one. For example, 3 items plus a null argument gives 0 rows. Otherwise the items are
     * added to the stored list object itself.
     */
    public void addAppsItemList(List<AppConfig.AvailableAppsConfig> availableAppList) {
        if (this.availableAppList == null || availableAppList == null) {
            this.availableAppList = new ArrayList<>();
        }

        if (availableAppList != null)
            this.availableAppList.addAll(availableAppList);
        notifyDataSetChanged();
    }

    /**
     * Stores the given reference and redraws. Passing null shows no rows.
     */
    public void setAppsItemList(List<AppConfig.AvailableAppsConfig> availableAppList) {
        this.availableAppList = availableAppList;
        notifyDataSetChanged();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.our_apps_adapter, parent, false);
        return new AppViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder,final int position) {

        // Checked on every bind, so a rebound row reflects whether the package is installed at
        // that moment.
        boolean isInstalled=isAppInstalled(availableAppList.get(position).getPackageName());

        // The callback does nothing, so a failed image load is handled the same as a successful
        // one.
        Picasso.with(mContext)
                .load(availableAppList.get(position).getImageUrl())
                .into(holder.background, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                    }
                });

        // Both branches set the text, colour and listener, because a recycled holder keeps the
        // values from its previous row.
        if (isInstalled) {
            holder.installOrOpen.setText(R.string.open_our_apps_view);
            holder.installOrOpen.setBackgroundColor(mContext.getResources().getColor(R.color.open_button_background));
            holder.installOrOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener uses the bound position. This Intent is null for a package with
                    // no launcher activity, and then nothing is opened.
                    Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(availableAppList.get(position).getPackageName());
                    if (launchIntent != null) {
                        mContext.startActivity(launchIntent);
                    }
                }
            });
        } else {
            holder.installOrOpen.setText(R.string.install_our_apps_view);
            holder.installOrOpen.setBackgroundColor(mContext.getResources().getColor(R.color.accent));
            // The position is stored in the view's tag and read back when the button is clicked.
            holder.installOrOpen.setTag(position);
            holder.installOrOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                  mContext.downloadSelectedApplication((Integer) v.getTag());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return availableAppList == null ? 0 : availableAppList.size();
    }

    /**
     * Treats NameNotFoundException as not installed; a package that is found returns true.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = mContext.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }
}
