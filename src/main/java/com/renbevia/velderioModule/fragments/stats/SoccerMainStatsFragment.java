/*
 * Shows four team-1 : team-2 counters for a soccer game, fed either from a Score or from a
 * LastEvent. Each setStat replaces the whole mValues array and calls show, which writes mValues[i]
 * into the TextView with id IDS[i]. onViewCreated also calls show, so values set before the view
 * exists appear once it is built. IDS and mValues must keep the same length and order.
 */
package com.renbevia.velderioModule.fragments.stats;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.entities.LastEvent;
import com.renbevia.velderioModule.entities.Score;
import com.renbevia.velderioModule.entities.ScoreStat;

/**
 * The live match stats of a soccer game (team 1 : team 2): dangerous attacks, shots on target,
 * corners and yellow cards, from the score (spring server) or from the last event.
 */
public class SoccerMainStatsFragment extends Fragment {
    private static final int[] IDS = {R.id.stats_main_dangerous_attacks, R.id.stats_main_shots_on_target,
            R.id.stats_main_corners, R.id.stats_main_yellow_cards};
    /**
     * All four start at "0 : 0", so the view shows zeros until a stat arrives.
     */
    private String[] mValues = {"0 : 0", "0 : 0", "0 : 0", "0 : 0"};

    public static Fragment newInstance() {
        return new SoccerMainStatsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stats_soccer_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        show();
    }

    public void setStat(Score score) {
        // A stat the score does not carry becomes "0 : 0" through pair instead of failing.
        mValues = new String[]{pair(score.getDangerousAttack()), pair(score.getShotOnTarget()),
                pair(score.getCorner()), pair(score.getYellowCard())};
        show();
    }

    public void setStat(LastEvent event) {
        // Each pair is built directly from the event's team-1 and team-2 getters, with no per-stat
        // fallback as in the Score variant.
        mValues = new String[]{event.getDangerousAttackScoreT1() + " : " + event.getDangerousAttackScoreT2(),
                event.getShotOnTargetScoreT1() + " : " + event.getShotOnTargetScoreT2(),
                event.getCornerScoreT1() + " : " + event.getCornerScoreT2(),
                event.getYellowcardScoreT1() + " : " + event.getYellowcardScoreT2()};
        show();
    }

    private static String pair(ScoreStat stat) {
        return stat == null ? "0 : 0" : stat.getTeam1_value() + " : " + stat.getTeam2_value();
    }

    private void show() {
        // Without a view, whether before onCreateView or after the view is gone, only mValues
        // changes, and onViewCreated shows it later.
        if (getView() != null) {
            for (int i = 0; i < IDS.length; i++) {
                ((TextView) getView().findViewById(IDS[i])).setText(mValues[i]);
            }
        }
    }
}
