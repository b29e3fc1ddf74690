/*
 * Shows the prematch competitions grouped by region in an animated expandable list, with a
 * multi-selection switch, a floating button that applies the selection and a Clear all button.
 * CompetitionTypeAdapter is created with this fragment and can call back into it for the empty
 * view, button states and group toggles. initInfo(false) loads the region list from DataController
 * and hands it to the adapter; initInfo(true) only refreshes the list already loaded. Collapsed
 * groups are kept by region id in a set taken from DataController, so the expand methods skip
 * regions the user closed.
 */
package com.renbevia.velderioModule.fragments.type;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.adapters.types.CompetitionTypeAdapter;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.entities.SportRegion;
import com.renbevia.velderioModule.entities.SportsTypes;
import com.renbevia.velderioModule.interfaces.IEmptyViewToggler;
import com.renbevia.velderioModule.utils.AnimatedExpandableListView;
import com.renbevia.velderioModule.utils.networker.Update;
import com.rey.material.widget.Button;
import com.rey.material.widget.FloatingActionButton;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CompetitionTypeFragment extends Fragment implements IEmptyViewToggler {
    private AnimatedExpandableListView mListView;
    private CompetitionTypeAdapter mAdapter;
    private View mEmptyView;
    private FloatingActionButton mFloatingButton;
    private Button mClearAll;
    /**
     * Regions as last loaded. Group position i is looked up here as element i, so the adapter's
     * groups must follow this order.
     */
    private List<SportRegion> regionList;
    private SwitchCompat mMultiSelectionSwitch;
    /**
     * Ids of regions the user collapsed. toggleListviewGroup adds and removes ids, and the expand
     * methods skip them.
     */
    private HashSet<Integer> mCollapsedGroupIdSet;
    private View mHeaderView;
    private int mColorEnabled, mColorDisabled;


    /**
     * Applies the switch to the adapter and stores it in app settings, which onResume reads back
     * into the switch.
     */
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mAdapter.setMultiSelectionMode(isChecked);
            DataController.appSettings.setIsPrematchMultiSelection(isChecked);
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.floating_button_competition_layout) {
                // The adapter reports whether the selection was applied; only then is the button
                // hidden by setting its alpha to zero.
                if (mAdapter.selectFromCompetitionList()) {
                    mFloatingButton.setAlpha(0);
                }
            } else if (id == R.id.clear_all) {
                mAdapter.clearCheckboxSet();
                updateClearAllButton(false);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHeaderView = View.inflate(getContext(), R.layout.header_competitionslist, (ViewGroup) getView());
        mCollapsedGroupIdSet = DataController.getInstance().getCompetitionCollapsedGroupsIdSet();
        // Text colours for the Clear all button, resolved once because they need a context;
        // updateClearAllButton chooses between them.
        mColorEnabled = ContextCompat.getColor(getContext(), android.R.color.white);
        // create disabled context dependable color
        mColorDisabled = ContextCompat.getColor(getContext(), R.color.disabledText);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.type_competition_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (AnimatedExpandableListView) view.findViewById(R.id.lv_exp_animated);
        mEmptyView = view.findViewById(R.id.empty_view);
        ((TextView) mEmptyView.findViewById(R.id.empty_view_tv)).setText(getActivity().getResources().getString(R.string.no_events));
        mEmptyView.setVisibility(View.GONE);

        mMultiSelectionSwitch = (SwitchCompat) view.findViewById(R.id.switch_multiselection);
        mFloatingButton = (FloatingActionButton) view.findViewById(R.id.floating_button_competition_layout);
        mFloatingButton.setLineMorphingState(1, true);
        mClearAll = (Button) view.findViewById(R.id.clear_all);
        mClearAll.setOnClickListener(mOnClickListener);

        // The listener is detached while the stored state is set, because mAdapter is only created
        // further down and the listener calls into it.
        mMultiSelectionSwitch.setOnCheckedChangeListener(null);
        mMultiSelectionSwitch.setChecked(DataController.getInstance().isCompetitionMultiSelectable());
        mMultiSelectionSwitch.setOnCheckedChangeListener(mCheckedChangeListener);

        mFloatingButton.setOnClickListener(mOnClickListener);

        mAdapter = new CompetitionTypeAdapter(CompetitionTypeFragment.this);
        // The header is made once in onCreate, so a new view takes it from the list it was in.
        if (mHeaderView.getParent() != null) ((ViewGroup) mHeaderView.getParent()).removeViewInLayout(mHeaderView);
        mListView.addHeaderView(mHeaderView);
        // The footer is added as non-selectable.
        mListView.addFooterView(View.inflate(getContext(), R.layout.type_footer_view, null), null, false);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Button states come from the adapter's static state, which outlives this view. Clear all
        // is enabled when any child is checked, and the floating button reappears in
        // multi-selection mode.
        updateClearAllButton(CompetitionTypeAdapter.mChildChecker.size() > 0);
        if (CompetitionTypeAdapter.mIsMultiSelectionModeOn) {
            mFloatingButton.setAlpha(1f);
        }
        mCollapsedGroupIdSet = DataController.getInstance().getCompetitionCollapsedGroupsIdSet();
        // With the listener now attached, a settings value that differs from the switch is also
        // passed to the adapter and written back to settings.
        mMultiSelectionSwitch.setChecked(DataController.appSettings.isPrematchMultiSelection());
    }

    @Override
    public void onShowEmptyView(boolean isEmpty) {
        mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * With isUpdate false, a missing prematch competition leaves everything unchanged; with true,
     * the regionList from the last load is reused.
     */
    public void initInfo(final boolean isUpdate) {
        if (!isUpdate) {
            SportsTypes competitionSport = DataController.getInstance().getAppData().getPrematchCompetition();
            if (competitionSport == null) return;
            regionList = competitionSport.getRegion();
        }
        if (regionList != null) {
            drawCompetitionList(isUpdate);
        }
    }

    /**
     * Adapter data is changed on the calling thread, while notify, expand and scroll are posted to
     * the UI thread. Expanding and scrolling to the top happen only on a full load, so an update
     * keeps the user's open groups and position. With no activity and
     * Update.PREMATCH_COMPETITION_LIST_SUID set, the competition data in DataController is cleared
     * instead.
     */
    public void drawCompetitionList(final boolean isUpdate) {
        if(!isUpdate && mAdapter!= null) {
            mAdapter.setCompetitionsList(regionList);
        }

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    if (!isUpdate) {
                        expandAllWithoutAnimation(mCollapsedGroupIdSet);
                        mListView.smoothScrollToPosition(0);
                    }
                }
            });
        } else if (Update.PREMATCH_COMPETITION_LIST_SUID != null) {
            DataController.getInstance().clearCompetition();
        }
    }

    /**
     * Expands with animation each group whose region id is not in collapsedGroupIds. Unlike the
     * method below, it reads the ids from the adapter's groups, not from regionList.
     */
    public void expandAllWithAnimation(Set collapsedGroupIds) {
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            if (!collapsedGroupIds.contains(mAdapter.getGroup(i).getId())) {
                mListView.expandGroupWithAnimation(i);
            }
        }
    }

    public void expandAllWithoutAnimation(Set collapsedGroupIds) {
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            if (!collapsedGroupIds.contains(regionList.get(i).getId())) {
                mListView.expandGroup(i);
            }
        }
    }

    /**
     * Fades in at once, or fades out after a 150 ms delay.
     */
    public void animateFab(boolean isVisible) {
        mFloatingButton.animate().alpha(isVisible ? 1f : 0f).setStartDelay(isVisible ? 0 : 150);
    }

    /**
     * Records the change by region id, so the next full load leaves the group as the user left it.
     */
    public void toggleListviewGroup(int groupPosition) {
        if (mListView.isGroupExpanded(groupPosition)) {
            mListView.collapseGroupWithAnimation(groupPosition);
            mCollapsedGroupIdSet.add(regionList.get(groupPosition).getId());
        } else {
            mListView.expandGroupWithAnimation(groupPosition);
            mCollapsedGroupIdSet.remove(regionList.get(groupPosition).getId());
        }
    }

    /**
     * Enables or disables Clear all and applies the matching white or disabled text colour.
     */
    public void updateClearAllButton(boolean isAnyChecked) {
        mClearAll.setEnabled(isAnyChecked);
        mClearAll.setTextColor(isAnyChecked ? mColorEnabled : mColorDisabled);
    }

    public AnimatedExpandableListView getListView() {
        return mListView;
    }

    /**
     * Null-safe, so it can be called before onViewCreated has created the adapter.
     */
    public void clearCheckedCompetitionList() {
        if (mAdapter != null) mAdapter.clearCheckedList();
    }
}
