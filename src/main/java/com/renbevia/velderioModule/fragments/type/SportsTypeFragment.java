/*
 * Shows the list of sports, with a header holding a time-period spinner. Choosing a time period
 * saves it to app settings and, outside live mode, requests pre-match sports through
 * NetworkController. onCreate builds the header and sets the spinner from the saved period. If the
 * period types are missing, it returns to WelcomeViewActivity instead. onViewCreated sets up the
 * list with header, footer and adapter, then calls initInfo to load the sports from
 * DataController. onResume shows the spinner only while the main activity's spinner is at its
 * first position.
 */
package com.renbevia.velderioModule.fragments.type;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.activities.WelcomeViewActivity;
import com.renbevia.velderioModule.adapters.types.SportsTypeAdapter;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.controllers.containers.AppData;
import com.renbevia.velderioModule.entities.Sport;
import com.renbevia.velderioModule.entities.SportsTypes;
import com.renbevia.velderioModule.interfaces.IEmptyViewToggler;
import com.renbevia.velderioModule.utils.networker.Update;
import com.rey.material.widget.Spinner;

import java.util.List;

public class SportsTypeFragment extends Fragment implements IEmptyViewToggler {
    private View mHeaderView;
    private View mEmptyView;
    private Spinner mTimePeriodSpinner;
    private SportsTypeAdapter mAdapter;
    private List<SportsTypes> sportsList;
    private DataController mDataController = DataController.getInstance();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The onItemSelected handler indexes getTimePeriodTypes() by spinner position, so this
        // string array must list the periods in the same order and number.
        ArrayAdapter<String> timePeriodAdapter = new ArrayAdapter<>(getContext(), R.layout.settings_spinner_custom_item, getResources().getStringArray(R.array.time_period_spinner));
        timePeriodAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);

        mHeaderView = View.inflate(getContext(), R.layout.header_sportslist, (ViewGroup) getView());
        mTimePeriodSpinner = (Spinner) mHeaderView.findViewById(R.id.sportslist_time_period);
        mTimePeriodSpinner.setAdapter(timePeriodAdapter);
        mTimePeriodSpinner.setOnItemSelectedListener(mOnItemSelectedListener);


        // The spinner's initial position is restored only when app settings exist.
        if (DataController.appSettings != null) {

            // Without time period types the spinner cannot map positions to types, so
            // WelcomeViewActivity is started and the host activity finished.
            if (mDataController.getTimePeriodTypes() == null) {
                WelcomeViewActivity.startActivity(getActivity(), true);
                getActivity().finish();

            } else {
                // Each matching index calls setSelection and there is no break, so if several
                // types match, the last one wins.
                for (int i = 0; i < mDataController.getTimePeriodTypes().length; i++) {
                    if (DataController.appSettings.getCurrentTimePeriodTypes().equals(mDataController.getTimePeriodTypes()[i])) {
                        mTimePeriodSpinner.setSelection(i);
                    }
                }
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.type_layout, container, false);
    }

    @Override
    public void onShowEmptyView(boolean show) {
        mEmptyView.setVisibility((show ? View.VISIBLE : View.GONE));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = (ListView) view.findViewById(R.id.listview);

        mEmptyView = view.findViewById(R.id.empty_view);
        ((TextView) mEmptyView.findViewById(R.id.empty_view_tv)).setText(getActivity().getResources().getString(R.string.no_events));
        mEmptyView.setVisibility(View.GONE);

        mAdapter = new SportsTypeAdapter(this);
        // The adapter gets the sports here, and initInfo(false) below sets the same data again and
        // posts a refresh.
        Sport struct = mDataController.getAppData().getSportList();

        if (struct != null && struct.getSports() != null) {
            mAdapter.setSportsList(struct.getSports());
        }

        listView.addHeaderView(mHeaderView);
        View footer = View.inflate(getContext(), R.layout.type_footer_view, null);
        // The footer is added as not selectable and without a data object; both footer and header
        // are added before setAdapter.
        listView.addFooterView(footer, null, false);
        listView.setAdapter(mAdapter);
        initInfo(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The time-period spinner is shown only when the main activity's spinner is at position 0.
        isSpinnerNeededToShow(ViewController.getViewController().getMainActivity().mSpinner.getSelectedItemPosition() == 0);
        // Moves the spinner back to the saved period, using its position value as the index.
        mTimePeriodSpinner.setSelection(DataController.appSettings.getCurrentTimePeriodTypes().getPosition());
    }

    private final Spinner.OnItemSelectedListener mOnItemSelectedListener = new Spinner.OnItemSelectedListener() {
        @Override
        public void onItemSelected(Spinner spinner, View v, int position, long id) {
            DataController.appSettings.setCurrentTimePeriodTypes(mDataController.getTimePeriodTypes()[position]);
            // In live mode only the setting is saved; no pre-match request is made.
            if (!AppData.isLive()) {
                NetworkController.getNetworkController().getPreMatchSports();
            }
        }
    };

    /**
     * Works like the region fragment's initInfo: false refetches and re-sets the list, true only
     * posts a refresh of the cached one. It also does nothing when the adapter is not yet made,
     * that is, before onViewCreated. With no activity attached, the sports are cleared when
     * Update.SPORT_LIST_SUID is set.
     */
    public void initInfo(boolean fromUpdate) {

        if (!fromUpdate) {
            Sport struct = mDataController.getAppData().getSportList();
            if (struct == null) {
                return;
            }
            sportsList = struct.getSports();
        }

        if (sportsList != null && mAdapter != null) {
            if (!fromUpdate) {
                mAdapter.setSportsList(sportsList);
            }

            if (getActivity() != null) {
                getActivity().runOnUiThread(mNotifyAdapter);
            } else if (Update.SPORT_LIST_SUID != null) {
                mDataController.clearSports();
            }
        }
    }

    /**
     * Despite the question-like name, this sets the spinner's visibility: shown for true and gone
     * for false.
     */
    public void isSpinnerNeededToShow(boolean isShow) {
        mTimePeriodSpinner.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * A single Runnable is reused for each refresh that initInfo posts.
     */
    private final Runnable mNotifyAdapter = new Runnable() {
        @Override
        public void run() {
            mAdapter.notifyDataSetChanged();
        }
    };
}
