/*
 * Lists games for QuickBetTypeFragment, one row per game. A row shows the teams, the formatted
 * start and the market that Collections.min picks as the smallest by Market's natural ordering,
 * followed by one price view for each event of that market. A row tap stores the game as current
 * in DataController and then asks VelderioController to open it by id; a price tap passes the
 * event and the quick-bet flag to BetSlipController. setGames refreshes the rows and tells the
 * fragment whether to show its empty view.
 */
package com.renbevia.velderioModule.adapters.types;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.BetSlipController;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.VelderioController;
import com.renbevia.velderioModule.entities.Event;
import com.renbevia.velderioModule.entities.Game;
import com.renbevia.velderioModule.entities.Market;
import com.renbevia.velderioModule.fragments.type.QuickBetTypeFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One row per game: teams, start, and the events of its main market (lowest order) with their
 * prices. A tap opens the game; a tap on a price adds it to the bet slip.
 */
public class QuickBetTypeAdapter extends BaseAdapter {

    private final QuickBetTypeFragment mHostFragment;
    private final LayoutInflater mInflater;
    private List<Game> games = new ArrayList<>();

    private final View.OnClickListener mOnRowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Game game = ((ViewHolder) view.getTag()).game;
            // The game is stored as current before the controller is asked to open it by id.
            DataController.getInstance().setCurrentGame(game);
            VelderioController.getInstance().selectFromQuickBetView(game.getId());
        }
    };

    private final View.OnClickListener mOnPriceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the Event set in getView; the quick-bet flag is read at tap time, so a
            // change to it also applies to rows already drawn.
            BetSlipController.getBetSlip().onPriceClick((Event) view.getTag(), DataController.isQuickBetChecked);
        }
    };

    public QuickBetTypeAdapter(QuickBetTypeFragment hostFragment) {
        mHostFragment = hostFragment;
        mInflater = LayoutInflater.from(hostFragment.getContext());
    }

    public void setGames(List<Game> games) {
        // The given list is kept as it is, and the empty view is updated right after each refresh.
        this.games = games;
        notifyDataSetChanged();
        mHostFragment.onShowEmptyView(games.isEmpty());
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Game getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.type_quickbet_item, parent, false);
            convertView.setTag(new ViewHolder(convertView));
            convertView.setOnClickListener(mOnRowClickListener);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        Game game = getItem(position);
        holder.game = game;
        // A game with no second team shows only the first team's name; otherwise it reads "Team1 -
        // Team2".
        holder.teams.setText(game.getTeam2Name() != null
                ? game.getTeam1Name() + " - " + game.getTeam2Name() : game.getTeam1Name());
        holder.time.setText(game.getFormattedDateFull());

        // Collections.min throws on an empty collection, so a null or empty market list yields no
        // market, which leaves the market name blank and the price area empty.
        Market market = game.getMarket() == null || game.getMarket().isEmpty()
                ? null : Collections.min(game.getMarket());
        holder.market.setText(market != null ? market.getName() : "");
        // A recycled row still holds the price views of the game it showed before, so they are
        // removed before the new ones are added.
        holder.prices.removeAllViews();
        if (market != null && market.getEvent() != null) {
            for (Event event : market.getEvent()) {
                TextView price = (TextView) mInflater.inflate(R.layout.type_quickbet_price, holder.prices, false);
                price.setText(event.getName() + " " + Event.getOdd(event.getPrice()));
                // The tag carries the event to the one shared price listener.
                price.setTag(event);
                price.setOnClickListener(mOnPriceClickListener);
                holder.prices.addView(price);
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        final TextView teams;
        final TextView time;
        final TextView market;
        final LinearLayout prices;
        Game game;

        ViewHolder(View root) {
            teams = (TextView) root.findViewById(R.id.quickbet_item_teams);
            time = (TextView) root.findViewById(R.id.quickbet_item_time);
            market = (TextView) root.findViewById(R.id.quickbet_item_market);
            prices = (LinearLayout) root.findViewById(R.id.quickbet_item_prices);
        }
    }
}
