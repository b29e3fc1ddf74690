/*
 * Shows recent bets filtered by a date range and a bet type. onCreateView builds the list with a
 * spinner header and a footer, sends the first request, and registers the fragment with
 * ViewController. Each filter change runs initFilter, which builds "from_date"/"to_date" and
 * "bet_type" text fragments, saves them in DataController, raises
 * ViewController.isFirstHistoryCall, sends the request and starts the tabs loader. initInfo later
 * reads the stored history, redraws on the UI thread of the activity given to setContext, and on
 * the first response ends the loader and re-enables the spinners.
 */
package com.renbevia.velderioModule.fragments;

import android.app.Activity;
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

public class RecentBetsFragment extends Fragment {

    private TextView noDataLayout;
    private ListView betsListView;
    private Spinner betTypeSpinner;
    private ViewController viewController;
    private List<Bets> recentBetsList;

    private BetHistoryListAdapter betHistoryListAdapter;
    private View headerView;
    private View footerView;
    private DataController dataController = DataController.getInstance();
    /**
     * Set through setContext; initInfo and drawBetsListItems post UI work to it, so it must be set
     * before they run.
     */
    private Activity context;
    /**
     * from and to stay null until getHistoryCallString fills in the default week; the calendar
     * dialog starts from them.
     */
    private Calendar from;
    private Calendar to;
    private String dateS;
    private String betTypeS;


    public static Fragment newInstance() {
        return new RecentBetsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent_bets_history, container, false);
        // Setup sits in a try that catches NullPointerException, so a failure part-way still
        // returns the inflated view.
        try {
            noDataLayout = (TextView) view.findViewById(R.id.no_data);
            betsListView = (ListView) view.findViewById(R.id.bets_list_view);
            footerView = inflater.inflate(R.layout.bet_list_footer_view, null, false);
            headerView = inflater.inflate(R.layout.bet_history_list_header_view, null, false);

            // The recent-bets header hides its status area and divider.
            headerView.findViewById(R.id.bet_status_layout).setVisibility(View.GONE);
            headerView.findViewById(R.id.divider_view).setVisibility(View.GONE);

            betsListView.addFooterView(footerView);
            betsListView.addHeaderView(headerView);
            viewController = ViewController.getViewController();

            betTypeSpinner = (Spinner) headerView.findViewById(R.id.bet_type_spinner);

            ArrayAdapter typesSpinnerAdapters = new ArrayAdapter(container.getContext(), R.layout.types_spinner_custom_item, dataController.getBetTypeHistoryValues());
            typesSpinnerAdapters.setDropDownViewResource(R.layout.row_spn_dropdown);
            betTypeSpinner.setAdapter(typesSpinnerAdapters);


            // Each spinner selection sends a new request with the current filter.
            betTypeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(Spinner parent, View view, int position, long id) {
                    betHistoryCall();
                }
            });

            // The first request is sent as soon as the view is built.
            betHistoryCall();

            viewController.setRecentBetsFragment(this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return view;

    }


    public void initInfo() {

        // A null list draws nothing and changes no empty-text state; only the loader block below
        // still runs.
        recentBetsList = dataController.getAppData().getRecentBetHistory();

        if (recentBetsList != null && recentBetsList.size() > 0) {
            drawBetsListItems();
            // UI changes go through runOnUiThread, so initInfo may be called from any thread.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    noDataLayout.setVisibility(View.INVISIBLE);
                }
            });
        } else if (recentBetsList != null) {
            drawBetsListItems();
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            });

        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first response after initFilter ends the loader and re-enables the
                // spinners here and in the all-bets fragment. Clearing the flag skips this for
                // later calls.
                if (ViewController.isFirstHistoryCall) {
                    viewController.getMyBetsActivityTabsLoaderView().end();
                    ((BetHistoryFragment) viewController.getAllBetsFragment().get()).enableOrDisableSpinners(true);
                    enableOrDisableSpinners(true);
                    ViewController.isFirstHistoryCall = false;
                }
            }
        });


    }

    private void drawBetsListItems() {
        // One adapter per fragment instance; later draws only give it the new list.
        if (betHistoryListAdapter == null) {
            betHistoryListAdapter = new BetHistoryListAdapter(recentBetsList, context);
        } else {
            betHistoryListAdapter.setBetHistoryList(recentBetsList);
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                betsListView.setAdapter(betHistoryListAdapter);
                betHistoryListAdapter.notifyDataSetChanged();

            }
        });

    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public void clearList() {
        if (recentBetsList != null) {
            // Clears in place the list object last read by initInfo, then refreshes the adapter on
            // the UI thread when both exist.
            recentBetsList.clear();
            if(getActivity()!=null && betHistoryListAdapter!=null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        betHistoryListAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }
    public void openCalendarView() {
        // The dialog opens on the current range. Done stores the new range and requests again;
        // cancel keeps the old range.
        final CustomCalendar calendar = new CustomCalendar(from, to);
        calendar.setDoneOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                from = calendar.getFrom();
                to = calendar.getTo();
                betHistoryCall();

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

    private void betHistoryCall() {
        // Removing the adapter hides old rows until initInfo sets new data.
        betsListView.setAdapter(null);
        initFilter();
    }

    public void initFilter() {

        dateS = "";
        betTypeS = "";
        dateS = getHistoryCallString();

        int betType = 0;

        // with several bet types, spinner position 0 means "all types"
        if (dataController.getBetTypesArray().size() > 1) {
            // Position 0 means all types. With 3 types, position 2 takes the value at index 1.
            if (betTypeSpinner.getSelectedItemPosition() != 0)
                betType = DataController.getInstance().getBetTypesArray().get(betTypeSpinner.getSelectedItemPosition() - 1).getValue();
        }else if(dataController.getBetTypesArray().size() == 1){
            // With a single type, spinner positions map straight to indexes.
            betType = DataController.getInstance().getBetTypesArray().get(betTypeSpinner.getSelectedItemPosition()).getValue();

        }

        // A value of 0 leaves out the bet_type field; for example value 2 gives "\"bet_type\":2,".
        if (betType != 0)
            betTypeS = "\"bet_type\":" + betType + ",";


        // The spinner stays disabled until initInfo handles the first response.
        enableOrDisableSpinners(false);

        dataController.saveRecentBetHistoryFilter(dateS, betTypeS);

        // Raised before the request so initInfo knows to end the loader.
        ViewController.isFirstHistoryCall = true;
        NetworkController.getNetworkController().getRecentBetsByFilter(dateS, betTypeS);
        viewController.getMyBetsActivityTabsLoaderView().start();

    }

    private void enableOrDisableSpinners(boolean isEnable) {
        betTypeSpinner.setEnabled(isEnable);
    }

    public String getHistoryCallString() {
        // default range: the last seven days
        if(this.from==null || this.to==null){
            // The default range starts six days back at 00:00:00 and ends today at 23:59:59, which
            // makes seven calendar days with today.
            from = Calendar.getInstance();
            from.add(Calendar.DAY_OF_MONTH,-6);
            from.set(Calendar.HOUR_OF_DAY, 0);
            from.set(Calendar.MINUTE, 0);
            from.set(Calendar.SECOND, 0);

            to = Calendar.getInstance();
            to.set(Calendar.HOUR_OF_DAY, 23);
            to.set(Calendar.MINUTE, 59);
            to.set(Calendar.SECOND, 59);

        }
        // first ten digits of the millisecond value give seconds
        long seconds =  Long.valueOf(Long.toString((to.getTimeInMillis())).substring(0,10));
        String dateEndS = Long.toString(seconds);

        seconds=  Long.valueOf(Long.toString((from.getTimeInMillis())).substring(0,10));

        String dateStartS = Long.toString(seconds);
        // Returns text such as "\"from_date\":1700000000,\"to_date\":1700604799,"; the trailing
        // comma lets betTypeS be appended.
        return "\"from_date\":" + dateStartS + ",\"to_date\":" + dateEndS + ",";


    }


}
