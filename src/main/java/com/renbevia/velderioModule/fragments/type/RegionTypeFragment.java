/*
 * Shows the pre-match region list for the active sport, with a header titled with that sport's
 * name, a select-all toggle, a clear-all button, a multi-selection switch and a floating button.
 * onCreate builds the header once. onViewCreated attaches that header, a footer and a
 * RegionTypeAdapter to the list, then calls initInfo to load regions from DataController. The
 * switch, the buttons and onResume keep these controls in step with the adapter's selection and
 * with the stored multi-selection setting. The adapter's selection and mode are read as static
 * fields of RegionTypeAdapter, so they belong to the class rather than to one adapter instance.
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
import android.widget.ListView;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.adapters.types.RegionTypeAdapter;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.containers.AppData;
import com.renbevia.velderioModule.controllers.containers.IconsTypeEnum;
import com.renbevia.velderioModule.entities.SportRegion;
import com.renbevia.velderioModule.entities.SportsTypes;
import com.renbevia.velderioModule.interfaces.IEmptyViewToggler;
import com.renbevia.velderioModule.utils.IconsUtils;
import com.renbevia.velderioModule.utils.networker.Update;
import com.rey.material.widget.Button;
import com.rey.material.widget.FloatingActionButton;

import java.util.List;

public class RegionTypeFragment extends Fragment implements IEmptyViewToggler {

    /**
     * Made once per fragment instance and reused each time the view is rebuilt.
     */
    private View mHeaderView;
    private View mEmptyView;
    /**
     * Cached by initInfo(false); initInfo(true) leaves it as it is.
     */
    private List<SportRegion> regionList;
    private RegionTypeAdapter mAdapter;
    private Button mClearAll;
    private TextView mSelectAll;
    private SwitchCompat mMultiSelectionSwitch;
    private FloatingActionButton mFloatingButton;
    /**
     * Resolved color values, not resource ids, used for the clear-all text when it is enabled or
     * disabled.
     */
    private int mColorEnabled;
    private int mColorDisabled;
    /**
     * Despite the names, these hold resolved color values for the select-all text, green when all
     * are selected and grey otherwise.
     */
    private int GREEN_COLOR_ID, GREY_COLOR_ID;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Header is built in onCreate, before any view exists, so it has no parent; onViewCreated
        // attaches it to the list of each view.
        mHeaderView = View.inflate(getContext(), R.layout.header_regionslist, null);
        ((TextView) mHeaderView.findViewById(R.id.title_tv)).setText(AppData.activeSportNamePrematch);

        mColorEnabled = ContextCompat.getColor(getContext(), android.R.color.white);
        mColorDisabled = ContextCompat.getColor(getContext(), R.color.disabledText);

        GREEN_COLOR_ID = ContextCompat.getColor(getContext(), R.color.greenCheckedBox);
        GREY_COLOR_ID = ContextCompat.getColor(getContext(), R.color.greyCheckedBox);

        // The select-all control is in the header, so its listener is set once here and not per
        // view.
        mSelectAll = (TextView) mHeaderView.findViewById(R.id.region_select_all_checkbox);
        mSelectAll.setOnClickListener(mOnClickListener);
    }

    /**
     * The adapter's mode is set before toggleSelectAllButton, because that method reads the
     * adapter's all-selected state to pick the icon. The new value is then saved to app settings
     * so that onResume can restore it.
     */
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mAdapter.setMultiSelectionMode(isChecked);
            toggleSelectAllButton(isChecked);
            DataController.appSettings.setIsPrematchMultiSelection(isChecked);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.type_region_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEmptyView = view.findViewById(R.id.empty_view);
        ((TextView) mEmptyView.findViewById(R.id.empty_view_tv)).setText(getActivity().getResources().getString(R.string.no_events));
        mEmptyView.setVisibility(View.GONE);

        ListView listView = (ListView) view.findViewById(R.id.listview);
        mMultiSelectionSwitch = (SwitchCompat) view.findViewById(R.id.switch_multiselection);
        mFloatingButton = (FloatingActionButton) view.findViewById(R.id.floating_button_region_layout);
        mFloatingButton.setLineMorphingState(1, true);
        mClearAll = (Button) view.findViewById(R.id.clear_all);
        mClearAll.setOnClickListener(mOnClickListener);

        mMultiSelectionSwitch.setOnCheckedChangeListener(mCheckedChangeListener);
        mFloatingButton.setOnClickListener(mOnClickListener);

        // The adapter is given this fragment, which implements IEmptyViewToggler.
        mAdapter = new RegionTypeAdapter(this);
        // Header and footer are added before setAdapter; the footer is non-selectable and carries
        // no data object.
        // The header is made once in onCreate, so a new view takes it from the list it was in.
        if (mHeaderView.getParent() != null) ((ViewGroup) mHeaderView.getParent()).removeViewInLayout(mHeaderView);
        listView.addHeaderView(mHeaderView);
        View footer = View.inflate(getContext(), R.layout.type_footer_view, null);
        listView.addFooterView(footer, null, false);
        listView.setAdapter(mAdapter);
        // If DataController has no pre-match regions yet, initInfo returns early and the adapter
        // stays without a list.
        initInfo(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clear-all is enabled only while the adapter's checkbox-state collection is not empty.
        updateClearAllButton(RegionTypeAdapter.mCheckBoxStateChecker.size() > 0);
        toggleSelectAllButton(RegionTypeAdapter.mIsMultiSelectionModeOn);
        if (RegionTypeAdapter.mIsMultiSelectionModeOn) {
            // The floating button is restored to full opacity here, since a successful
            // selectFromRegionList in the click handler sets it to 0.
            mFloatingButton.setAlpha(1);
        }
        // If the stored value differs from the switch's current state, setChecked fires
        // mCheckedChangeListener, which updates the adapter and select-all and writes the same
        // value back.
        mMultiSelectionSwitch.setChecked(DataController.appSettings.isPrematchMultiSelection());
    }

    @Override
    public void onShowEmptyView(boolean show) {
        mEmptyView.setVisibility((show ? View.VISIBLE : View.GONE));
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.floating_button_region_layout) {
                // The floating button is hidden only when selectFromRegionList reports true;
                // otherwise it stays as it is.
                if (mAdapter.selectFromRegionList()) {
                    mFloatingButton.setAlpha(0);
                }
            } else if (id == R.id.clear_all) {
                // The adapter is cleared first, then clear-all is disabled and the select-all icon
                // is set to grey.
                mAdapter.clearCheckboxSet();
                updateClearAllButton(false);
                setResourceSelectAllCheckbox(false);
            } else if (id == R.id.region_select_all_checkbox) {
                // Select-all works as a toggle: if everything is selected it clears and disables
                // clear-all, otherwise it selects all and enables clear-all.
                if (mAdapter.isAllSelected()) {
                    mAdapter.clearCheckboxSet();
                    updateClearAllButton(false);
                    setResourceSelectAllCheckbox(false);
                } else {
                    mAdapter.selectAll();
                    updateClearAllButton(true);
                    setResourceSelectAllCheckbox(true);
                }
            }
        }
    };

    /**
     * With fromUpdate false, regions are fetched from DataController, cached and handed to the
     * adapter; if the source holds nothing, the method returns before touching the adapter. With
     * fromUpdate true, nothing is fetched or reassigned, and only a refresh is posted for the
     * cached list, so it does nothing when no list was ever loaded. The refresh goes through
     * runOnUiThread, so callers need not be on the main thread. When the fragment has no activity,
     * the refresh is skipped, and DataController's regions are cleared if Update.REGION_LIST_SUID
     * is set.
     */
    public void initInfo(boolean fromUpdate) {
        if (!fromUpdate) {
            SportsTypes struct = DataController.getInstance().getAppData().getPrematchRegions();

            if (struct == null) {
                return;
            }
            regionList = struct.getRegion();
        }
        if (regionList != null) {
            if (!fromUpdate) {
                mAdapter.setRegionList(regionList);
            }
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });
            } else if (Update.REGION_LIST_SUID != null) {
                DataController.getInstance().clearRegions();
            }
        }
    }

    /**
     * A fade-in starts at once, while a fade-out starts after 150 ms. The animator starts by
     * itself, so no start call is needed.
     */
    public void animateFab(boolean isVisible) {
        mFloatingButton.animate().
                alpha(isVisible ? 1 : 0).
                setStartDelay(isVisible ? 0 : 150);
    }

    public void updateClearAllButton(boolean enable) {
        mClearAll.setEnabled(enable);
        mClearAll.setTextColor(enable ? mColorEnabled : mColorDisabled);
    }

    public void toggleSelectAllButton(boolean visible) {
        mSelectAll.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The icon is set from the adapter's state even when the control is hidden, so it is
        // already correct when shown again.
        setResourceSelectAllCheckbox(mAdapter.isAllSelected());
    }

    /**
     * True selects the ok icon with the green text color; false selects the circle-line icon with
     * grey.
     */
    public void setResourceSelectAllCheckbox(boolean isAllSelected) {

        if (isAllSelected) {
            IconsUtils.setIcon(mSelectAll, DataController.iconsConteyner.sp_icons_ok, IconsTypeEnum.icon_sp_icons_new_ok);
            mSelectAll.setTextColor(GREEN_COLOR_ID);
        } else {
            IconsUtils.setIcon(mSelectAll, DataController.iconsConteyner.sp_icons_circle_line, IconsTypeEnum.icon_sp_icons_new_circle_line);
            mSelectAll.setTextColor(GREY_COLOR_ID);
        }
    }
}
