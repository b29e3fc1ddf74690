/*
 * Lists the user's bet history under a header holding outcome and pool spinners, with the date
 * range chosen in CustomCalendar. Any filter change calls historyCall, which builds the request's
 * JSON fragments, saves them in DataController and sends them through NetworkController. It also
 * blanks the list, disables the spinners and starts the loader. initInfo then reads the list from
 * the app data, fills the adapter, stops the loader and enables the spinners again.
 */
package com.renbevia.velderioModule.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.adapters.BetHistoryListAdapter;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.entities.Bets;
import com.renbevia.velderioModule.thirdviews.CustomCalendar;
import com.rey.material.widget.Spinner;

import java.util.Calendar;
import java.util.List;

/**
 * The whole bet history, filtered by date range (the last 30 days at first), outcome and sport or
 * pool bets; results arrive through initInfo.
 */
public class BetHistoryFragment extends Fragment {
    /** Outcome codes of the outcome spinner's entries; the first is all. */
    private static final String[] OUTCOMES = {"", "0", "1", "2", "3", "5"};

    private TextView noDataLayout;
    private ListView betsListView;
    private Spinner outcomeSpinner;
    private Spinner poolSpinner;
    private BetHistoryListAdapter betHistoryListAdapter;
    /**
     * Null until the first historyCall sets the default range; openCalendarView hands the current
     * pair to the calendar.
     */
    private Calendar from;
    private Calendar to;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent_bets_history, container, false);
        noDataLayout = (TextView) view.findViewById(R.id.no_data);
        betsListView = (ListView) view.findViewById(R.id.bets_list_view);
        // The spinners live in the list's header view, so they scroll together with the bets.
        View headerView = inflater.inflate(R.layout.bet_history_list_header_view, null, false);
        betsListView.addHeaderView(headerView);
        outcomeSpinner = initSpinner(headerView, R.id.bet_status_spinner, R.array.bet_history_outcomes);
        poolSpinner = initSpinner(headerView, R.id.bet_type_spinner, R.array.bet_history_pools);
        // The first request is sent as the view is built, using the default range and each
        // spinner's current entry.
        historyCall();
        return view;
    }

    private Spinner initSpinner(View headerView, int id, int entries) {
        Spinner spinner = (Spinner) headerView.findViewById(id);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.types_spinner_custom_item,
                getResources().getStringArray(entries));
        adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner parent, View view, int position, long id) {
                historyCall();
            }
        });
        return spinner;
    }

    public void initInfo() {
        List<Bets> bets = DataController.getInstance().getAppData().getAllBetsList();
        if (bets != null) {
            // The adapter is built once and afterwards is only given each new list.
            if (betHistoryListAdapter == null) {
                betHistoryListAdapter = new BetHistoryListAdapter(bets, getActivity());
            } else {
                betHistoryListAdapter.setBetHistoryList(bets);
            }
            // Set again on every call, since historyCall clears the adapter while a request is
            // running.
            betsListView.setAdapter(betHistoryListAdapter);
            // INVISIBLE keeps the layout's space. With bets null nothing here changes and the list
            // stays empty, but the loader still ends and the spinners come back.
            noDataLayout.setVisibility(bets.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        }
        ViewController.getViewController().getMyBetsActivityTabsLoaderView().end();
        enableOrDisableSpinners(true);
    }

    public void openCalendarView() {
        // The dialog opens on the range currently in use.
        final CustomCalendar calendar = new CustomCalendar(from, to);
        calendar.setDoneOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                from = calendar.getFrom();
                to = calendar.getTo();
                historyCall();
                calendar.dismiss();
            }
        });
        calendar.setCancelOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.dismiss();
            }
        });
        calendar.show(getFragmentManager(), "dialog");
    }

    private void historyCall() {
        // The default range runs from midnight 29 days back through 23:59:59 today, which covers
        // 30 calendar days including today.
        if (from == null) {
            from = Calendar.getInstance();
            from.add(Calendar.DAY_OF_MONTH, -29);
            from.set(Calendar.HOUR_OF_DAY, 0);
            from.set(Calendar.MINUTE, 0);
            from.set(Calendar.SECOND, 0);
            to = Calendar.getInstance();
            to.set(Calendar.HOUR_OF_DAY, 23);
            to.set(Calendar.MINUTE, 59);
            to.set(Calendar.SECOND, 59);
        }
        // Times are sent as unix seconds: milliseconds are never zeroed, and the division by 1000
        // drops them. This fragment ends with a comma, as do the outcome and pool fragments.
        String dateS = "\"from_date\":" + from.getTimeInMillis() / 1000 + ",\"to_date\":" + to.getTimeInMillis() / 1000 + ",";
        // The spinner position indexes OUTCOMES, so the string array's order must match it.
        // Position 3 sends "outcome":2, and position 0 sends no outcome key at all.
        String outcome = OUTCOMES[outcomeSpinner.getSelectedItemPosition()];
        String outcomeS = outcome.isEmpty() ? "" : "\"outcome\":" + outcome + ",";
        // pool_bets is true only for the pool spinner's second entry; every other position sends
        // false.
        String poolBetsS = "\"pool_bets\":" + (poolSpinner.getSelectedItemPosition() == 1) + ",";

        // Blanks the list while the request runs; initInfo sets the adapter back.
        betsListView.setAdapter(null);
        // The spinners stay disabled until initInfo, so the filters cannot be changed through them
        // while a request is pending.
        enableOrDisableSpinners(false);
        // The same three fragments are saved in DataController before the request goes out.
        DataController.getInstance().saveBetHistoryFilter(dateS, outcomeS, poolBetsS);
        NetworkController.getNetworkController().getBetHistory(dateS, outcomeS, poolBetsS);
        ViewController.getViewController().getMyBetsActivityTabsLoaderView().start();
    }

    public void enableOrDisableSpinners(boolean isEnable) {
        // Null before onCreateView has built the header, so the call does nothing then.
        if (outcomeSpinner != null) {
            outcomeSpinner.setEnabled(isEnable);
            poolSpinner.setEnabled(isEnable);
        }
    }
}
