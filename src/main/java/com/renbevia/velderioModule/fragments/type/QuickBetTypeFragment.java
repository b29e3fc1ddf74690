/*
 * Shows the quick-bet games in a list whose adapter decides when the empty view appears.
 * onViewCreated hides the empty view and attaches a QuickBetTypeAdapter that receives this
 * fragment as its IEmptyViewToggler. It then loads the games once. initInfo flattens sport types,
 * regions and competitions into one game list and hands it to the adapter on the UI thread.
 */
package com.renbevia.velderioModule.fragments.type;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.adapters.types.QuickBetTypeAdapter;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.entities.Competition;
import com.renbevia.velderioModule.entities.Game;
import com.renbevia.velderioModule.entities.Sport;
import com.renbevia.velderioModule.entities.SportRegion;
import com.renbevia.velderioModule.entities.SportsTypes;
import com.renbevia.velderioModule.interfaces.IEmptyViewToggler;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick-bet list: the games of AppData.getQuickBetGame() (a live sport, or the prematch games
 * picked in the game list) with the prices of their main market.
 */
public class QuickBetTypeFragment extends Fragment implements IEmptyViewToggler {

    /**
     * Null until onViewCreated; initInfo returns early while it is null.
     */
    private QuickBetTypeAdapter mAdapter;
    /**
     * onShowEmptyView dereferences it, so that callback is only valid after onViewCreated.
     */
    private View mEmptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.type_quickbet_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmptyView = view.findViewById(R.id.empty_view);
        ((TextView) mEmptyView.findViewById(R.id.empty_view_tv)).setText(R.string.no_events);
        // Hidden at first; from then on the adapter decides through onShowEmptyView.
        mEmptyView.setVisibility(View.GONE);
        mAdapter = new QuickBetTypeAdapter(this);
        ((ListView) view.findViewById(R.id.listview)).setAdapter(mAdapter);
        // The first load comes right after the adapter exists, because initInfo does nothing while
        // mAdapter is null.
        initInfo(false);
    }

    @Override
    public void onShowEmptyView(boolean show) {
        mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The games are read again from app data either way, since a push can add or remove games;
     * the list is handed to the adapter on the UI thread.
     */
    public void initInfo(boolean fromUpdate) {
        Sport sport = DataController.getInstance().getAppData().getQuickBetGame();
        // Returns without touching the adapter when there is no data, no view yet, or no activity,
        // so the list keeps its previous games.
        if (sport == null || sport.getSports() == null || mAdapter == null || getActivity() == null) {
            return;
        }
        final List<Game> games = new ArrayList<>();
        for (SportsTypes sportsTypes : sport.getSports()) {
            // Null regions or competition lists are skipped, so partial data still yields the
            // games found elsewhere.
            if (sportsTypes.getRegion() == null) continue;
            for (SportRegion region : sportsTypes.getRegion()) {
                if (region.getCompetition() == null) continue;
                for (Competition competition : region.getCompetition()) {
                    if (competition.getGame() != null) {
                        games.addAll(competition.getGame());
                    }
                }
            }
        }
        // games is a new local list on each call, so the runnable hands over a list that later
        // calls to initInfo do not modify.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.setGames(games);
            }
        });
    }
}
