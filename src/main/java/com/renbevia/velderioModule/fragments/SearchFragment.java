/*
 * Builds a one-row-per-game list from the last search result held in app data and opens a game
 * when its row is tapped. onViewCreated walks every sport of the search and every game in its
 * custom game list. It fills two parallel lists, the Game objects and their display strings, so a
 * row position maps directly to its game. The empty view shows only when no game was collected,
 * which includes the case where there is no search result at all.
 */
package com.renbevia.velderioModule.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.VelderioController;
import com.renbevia.velderioModule.entities.Game;
import com.renbevia.velderioModule.entities.Sport;
import com.renbevia.velderioModule.entities.SportsTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * The games of the last search (AppData.getAllSearch()), one row each; a tap opens the game.
 */
public class SearchFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.type_quickbet_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Final so the click listener can read it; games and rows are filled in the same order, so
        // index i of each refers to the same game.
        final List<Game> games = new ArrayList<>();
        List<String> rows = new ArrayList<>();
        Sport search = DataController.getInstance().getAppData().getAllSearch();
        if (search != null) {
            for (SportsTypes sport : search.getSports()) {
                for (Game game : sport.getCustomGameList()) {
                    games.add(game);
                    // A game without a second team shows only team 1 ("A\nCup" instead of "A -
                    // B\nCup"); the competition name always goes on the second line.
                    rows.add(game.getTeam1Name() + (game.getTeam2Name() != null ? " - " + game.getTeam2Name() : "")
                            + "\n" + game.getCompetition().getName());
                }
            }
        }
        View emptyView = view.findViewById(R.id.empty_view);
        ((TextView) emptyView.findViewById(R.id.empty_view_tv)).setText(R.string.no_events);
        // Decided once here; the list is not rebuilt later, so it reflects the search as it was
        // when the view was created.
        emptyView.setVisibility(games.isEmpty() ? View.VISIBLE : View.GONE);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The tapped game is stored as the current game before the controller is asked to
                // open it.
                DataController.getInstance().setCurrentGame(games.get(position));
                VelderioController.getInstance().selectFromSearchView(games.get(position));
            }
        });
    }
}
