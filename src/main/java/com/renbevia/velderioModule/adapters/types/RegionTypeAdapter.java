/*
 * Backs RegionTypeFragment's prematch region list. The ticked region ids and the mode are static,
 * and setRegionList empties the ticks when the active prematch sport differs from the sport they
 * were made under. A row tap either toggles the tick, updating the fragment's clear-all button and
 * select-all checkbox, or, outside multi-selection mode, opens that one region through
 * VelderioController. selectAll, isAllSelected and selectFromRegionList all walk the current list,
 * and every refresh also updates the empty view.
 */
package com.renbevia.velderioModule.adapters.types;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.VelderioController;
import com.renbevia.velderioModule.controllers.containers.AppData;
import com.renbevia.velderioModule.entities.SportRegion;
import com.renbevia.velderioModule.fragments.type.RegionTypeFragment;
import com.renbevia.velderioModule.utils.IconsUtils;
import com.renbevia.velderioModule.utils.ImageCacher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Rows of the prematch region list. A tap opens the competitions of that region; in
 * multi-selection mode a tap ticks the region instead and the host's FAB opens all ticked ones.
 * The ticked ids and the mode are static, so they outlast the fragment.
 */
public class RegionTypeAdapter extends BaseAdapter {

    /**
     * Ids are stored as String.valueOf of the region id, so every lookup converts the id the same
     * way.
     */
    public static HashSet<String> mCheckBoxStateChecker = new HashSet<>();
    public static boolean mIsMultiSelectionModeOn;
    // The sport whose regions are ticked; the regions of another sport start unticked.
    private static String mCheckedSportId;

    private final RegionTypeFragment mHostFragment;
    private final LayoutInflater mInflater;
    // The list AppData holds, not a copy: pushes merged into it show on notifyDataSetChanged.
    private List<SportRegion> regionList = new ArrayList<>();

    private final View.OnClickListener mOnRowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The id is converted to a string so it matches the entries of the tick set.
            String regionId = String.valueOf(((ViewHolder) view.getTag()).region.getId());
            if (mIsMultiSelectionModeOn) {
                if (!mCheckBoxStateChecker.remove(regionId)) {
                    mCheckBoxStateChecker.add(regionId);
                }
                mHostFragment.updateClearAllButton(mCheckBoxStateChecker.size() > 0);
                // The select-all checkbox is recomputed after each toggle; ticking the last
                // unticked region switches it on, and unticking any region switches it off.
                mHostFragment.setResourceSelectAllCheckbox(isAllSelected());
            } else {
                VelderioController.getInstance().selectFromRegionList(regionId);
            }
            // Also needed after a selection: the controller has emptied the list shown here.
            notifyDataSetChanged();
        }
    };

    public RegionTypeAdapter(RegionTypeFragment hostFragment) {
        mHostFragment = hostFragment;
        mInflater = LayoutInflater.from(hostFragment.getContext());
        // The static mode is reset from the stored prematch setting each time an adapter is built.
        mIsMultiSelectionModeOn = DataController.appSettings.isPrematchMultiSelection();
    }

    public void setRegionList(List<SportRegion> regions) {
        // TextUtils.equals treats two nulls as equal. On the first call mCheckedSportId is null,
        // so if the active sport is "1" the ticks are cleared and "1" is stored; a later call for
        // "1" keeps the ticks, and one for "2" clears them again.
        if (!TextUtils.equals(mCheckedSportId, AppData.activeSportIdPrematch)) {
            mCheckBoxStateChecker.clear();
            mCheckedSportId = AppData.activeSportIdPrematch;
        }
        // No refresh happens here; the caller's notifyDataSetChanged redraws the rows and updates
        // the empty view.
        regionList = regions;
    }

    public void setMultiSelectionMode(boolean isOn) {
        mIsMultiSelectionModeOn = isOn;
        mHostFragment.animateFab(isOn);
        notifyDataSetChanged();
    }

    /**
     * Opens the competitions of the ticked regions, in list order; false when nothing is ticked.
     */
    public boolean selectFromRegionList() {
        List<String> ids = new ArrayList<>();
        // Walking the list keeps list order and skips ticked ids whose regions are not shown.
        for (SportRegion region : regionList) {
            if (mCheckBoxStateChecker.contains(String.valueOf(region.getId()))) {
                ids.add(String.valueOf(region.getId()));
            }
        }
        // Outside multi-selection mode this returns false even when ticks remain, so leftover
        // ticks never open anything.
        if (!mIsMultiSelectionModeOn || ids.isEmpty()) {
            return false;
        }
        VelderioController.getInstance().selectFromRegionList(ids);
        notifyDataSetChanged();
        return true;
    }

    public boolean isAllSelected() {
        // An empty list does not count as all selected, so the select-all checkbox stays off when
        // there is nothing to tick.
        if (regionList.isEmpty()) {
            return false;
        }
        for (SportRegion region : regionList) {
            if (!mCheckBoxStateChecker.contains(String.valueOf(region.getId()))) {
                return false;
            }
        }
        return true;
    }

    public void selectAll() {
        for (SportRegion region : regionList) {
            // Ticks are only added; ids already in the set, including ones for regions not listed,
            // are kept.
            mCheckBoxStateChecker.add(String.valueOf(region.getId()));
        }
        notifyDataSetChanged();
    }

    public void clearCheckboxSet() {
        mCheckBoxStateChecker.clear();
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mHostFragment.onShowEmptyView(regionList.isEmpty());
    }

    @Override
    public int getCount() {
        return regionList.size();
    }

    @Override
    public SportRegion getItem(int position) {
        return regionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.type_region_item, parent, false);
            convertView.setTag(new ViewHolder(convertView));
            convertView.setOnClickListener(mOnRowClickListener);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        SportRegion region = getItem(position);
        holder.region = region;
        holder.name.setText(region.getName());
        holder.count.setText(region.getGame());
        ImageCacher.loadFlagImage(convertView.getContext(), region.getAlias(), R.drawable.empty_flag,
                R.drawable.empty_flag, holder.flag, DataController.getInstance().getNetworkConstants());
        // The checkbox shows the current mode and tick state on every bind, so recycled rows never
        // keep another region's tick.
        IconsUtils.setCheckBox(holder.checkbox, mIsMultiSelectionModeOn, mCheckBoxStateChecker.contains(String.valueOf(region.getId())));
        return convertView;
    }

    private static class ViewHolder {
        final TextView checkbox;
        final ImageView flag;
        final TextView name;
        final TextView count;
        SportRegion region;

        ViewHolder(View root) {
            checkbox = (TextView) root.findViewById(R.id.region_item_checkbox);
            flag = (ImageView) root.findViewById(R.id.region_item_flag);
            name = (TextView) root.findViewById(R.id.region_item_name);
            count = (TextView) root.findViewById(R.id.region_item_count);
        }
    }
}
