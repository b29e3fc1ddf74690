/*
 * Backs CompetitionTypeFragment's expandable list of regions with their competitions. Group taps
 * are passed to the fragment by position. A child tap either toggles the competition id in the
 * static tick set and updates the fragment's clear-all button, or, outside multi-selection mode,
 * opens that one competition through VelderioController. selectFromCompetitionList gathers the
 * ticked ids in list order and opens them together. Every notifyDataSetChanged also tells the
 * fragment whether to show its empty view, so every refresh keeps that view in step with the list.
 */
package com.renbevia.velderioModule.adapters.types;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.VelderioController;
import com.renbevia.velderioModule.controllers.containers.IconsTypeEnum;
import com.renbevia.velderioModule.entities.Competition;
import com.renbevia.velderioModule.entities.SportRegion;
import com.renbevia.velderioModule.fragments.type.CompetitionTypeFragment;
import com.renbevia.velderioModule.utils.IconsUtils;
import com.renbevia.velderioModule.utils.ImageCacher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Prematch competitions grouped by region. A tap on a region opens or closes it through the host
 * (which remembers closed regions); a tap on a competition opens its games, or in multi-selection
 * mode ticks it for the host's FAB. The ticked ids and the mode are static, so they outlast the
 * fragment.
 */
public class CompetitionTypeAdapter extends BaseExpandableListAdapter {

    /**
     * Holds competition ids. An id stays here after its competition leaves the list and is removed
     * only by a second tap or by clearCheckboxSet.
     */
    public static HashSet<String> mChildChecker = new HashSet<>();
    /**
     * Shared by all instances; it is reset from DataController each time an adapter is built and
     * changed by setMultiSelectionMode.
     */
    public static boolean mIsMultiSelectionModeOn;

    private final CompetitionTypeFragment mHostFragment;
    private final LayoutInflater mInflater;
    // The list AppData holds, not a copy: pushes merged into it show on notifyDataSetChanged.
    private List<SportRegion> regionList = new ArrayList<>();

    private final View.OnClickListener mOnGroupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The holder's position is rewritten in every getGroupView, so a recycled row reports
            // the group it shows now, not the one it was made for.
            mHostFragment.toggleListviewGroup(((GroupViewHolder) view.getTag()).groupPosition);
        }
    };

    private final View.OnClickListener mOnChildClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String competitionId = ((ChildViewHolder) view.getTag()).competition.getId();
            if (mIsMultiSelectionModeOn) {
                // remove returns false when the id was not ticked, so this one step toggles: a
                // ticked id is removed and an unticked one is added.
                if (!mChildChecker.remove(competitionId)) {
                    mChildChecker.add(competitionId);
                }
                // The clear-all button is offered while at least one competition is ticked.
                mHostFragment.updateClearAllButton(mChildChecker.size() > 0);
            } else {
                VelderioController.getInstance().selectFromCompetitionList(competitionId);
            }
            // Also needed after a selection: the controller has emptied the list shown here.
            notifyDataSetChanged();
        }
    };

    public CompetitionTypeAdapter(CompetitionTypeFragment hostFragment) {
        mHostFragment = hostFragment;
        mInflater = LayoutInflater.from(hostFragment.getContext());
        // A new adapter replaces the static mode with DataController's stored value, overriding a
        // mode toggled earlier.
        mIsMultiSelectionModeOn = DataController.getInstance().isCompetitionMultiSelectable();
    }

    public void setCompetitionsList(List<SportRegion> regions) {
        // No refresh happens here; the caller's notifyDataSetChanged redraws the rows and updates
        // the empty view.
        regionList = regions;
    }

    public void setMultiSelectionMode(boolean isOn) {
        mIsMultiSelectionModeOn = isOn;
        // The FAB animation follows every mode change, so it always matches the mode the rows are
        // drawn in.
        mHostFragment.animateFab(isOn);
        notifyDataSetChanged();
    }

    /**
     * Opens the games of the ticked competitions, in list order; false when nothing is ticked.
     */
    public boolean selectFromCompetitionList() {
        List<String> ids = new ArrayList<>();
        for (SportRegion region : regionList) {
            // Walking the list rather than the tick set keeps list order and skips ticks for
            // competitions no longer shown; for example, with ticks {"7", "9"} and only
            // competition 9 listed, ids becomes ["9"].
            for (Competition competition : competitionsOf(region)) {
                if (mChildChecker.contains(competition.getId())) {
                    ids.add(competition.getId());
                }
            }
        }
        // Outside multi-selection mode this returns false even when ticks remain, so leftover
        // ticks never open anything.
        if (!mIsMultiSelectionModeOn || ids.isEmpty()) {
            return false;
        }
        VelderioController.getInstance().selectFromCompetitionList(ids);
        notifyDataSetChanged();
        return true;
    }

    public void clearCheckboxSet() {
        mChildChecker.clear();
        notifyDataSetChanged();
    }

    public void clearCheckedList() {
        clearCheckboxSet();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Runs after every refresh, including the one in each click handler, so the empty view
        // follows the current list.
        mHostFragment.onShowEmptyView(regionList.isEmpty());
    }

    private static List<Competition> competitionsOf(SportRegion region) {
        // A region whose competition list is null counts as having none, so the count and child
        // lookups give zero children instead of failing.
        return region.getCompetition() != null ? region.getCompetition() : new ArrayList<Competition>();
    }

    @Override
    public int getGroupCount() {
        return regionList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return competitionsOf(regionList.get(groupPosition)).size();
    }

    @Override
    public SportRegion getGroup(int groupPosition) {
        return regionList.get(groupPosition);
    }

    @Override
    public Competition getChild(int groupPosition, int childPosition) {
        return competitionsOf(regionList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.type_competition_group_item, parent, false);
            convertView.setTag(new GroupViewHolder(convertView));
            // The listener is attached once when the row is inflated; the tag tells it which group
            // the row shows at click time.
            convertView.setOnClickListener(mOnGroupClickListener);
        }
        GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
        SportRegion region = getGroup(groupPosition);
        holder.groupPosition = groupPosition;
        holder.name.setText(region.getName());
        ImageCacher.loadFlagImage(convertView.getContext(), region.getAlias(), R.drawable.empty_flag,
                R.drawable.empty_flag, holder.flag, DataController.getInstance().getNetworkConstants());
        // The arrow icon follows the expanded state passed in by the list, not any state kept
        // here.
        if (isExpanded) {
            IconsUtils.setIcon(holder.arrow, DataController.iconsConteyner.icon_iconset_opened_page, IconsTypeEnum.icon_iconset_opened_page);
        } else {
            IconsUtils.setIcon(holder.arrow, DataController.iconsConteyner.icon_iconset_open_page, IconsTypeEnum.icon_iconset_open_page);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.type_competition_child_item, parent, false);
            convertView.setTag(new ChildViewHolder(convertView));
            // As with groups, one shared listener is attached at inflation and reads the current
            // competition from the holder.
            convertView.setOnClickListener(mOnChildClickListener);
        }
        ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
        Competition competition = getChild(groupPosition, childPosition);
        // Updated on every bind, so a tap on a recycled row acts on the competition it shows now.
        holder.competition = competition;
        holder.name.setText(competition.getName());
        // The checkbox shows the current mode and tick state on every bind, so recycled rows never
        // keep another competition's tick.
        IconsUtils.setCheckBox(holder.checkbox, mIsMultiSelectionModeOn, mChildChecker.contains(competition.getId()));
        return convertView;
    }

    private static class GroupViewHolder {
        final ImageView flag;
        final TextView name;
        final TextView arrow;
        int groupPosition;

        GroupViewHolder(View root) {
            flag = (ImageView) root.findViewById(R.id.competition_group_flag);
            name = (TextView) root.findViewById(R.id.competition_group_name);
            arrow = (TextView) root.findViewById(R.id.competition_group_arrow);
        }
    }

    private static class ChildViewHolder {
        final TextView checkbox;
        final TextView name;
        Competition competition;

        ChildViewHolder(View root) {
            checkbox = (TextView) root.findViewById(R.id.competition_child_checkbox);
            name = (TextView) root.findViewById(R.id.competition_child_name);
        }
    }
}
