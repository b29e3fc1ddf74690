/*
 * Binds bet history entries into list rows showing the bet type icon, status, date, id, stake,
 * odds, win or returned amount, a super-bet marker and an optional cash-out button. It also starts
 * the bet details or cash-out screens when a row is tapped. getView reuses inflated rows through a
 * ViewHolder tag and hands the type and outcome work to bindBetType and bindBetOutcome. Row height
 * and the visibility of the cash-out button are decided in two steps: showDrawOrCashOut runs
 * first, then setViewVisible overrides it for settled outcomes. The click handlers read the bet
 * from the tapped view's tag rather than from the shared currentBet field, because that field
 * changes with every bind.
 */
package com.renbevia.velderioModule.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.activities.BetEventsActivity;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.controllers.containers.IconsTypeEnum;
import com.renbevia.velderioModule.entities.BetOutcome;
import com.renbevia.velderioModule.entities.BetTypes;
import com.renbevia.velderioModule.entities.Bets;
import com.renbevia.velderioModule.entities.LanguageTypes;
import com.renbevia.velderioModule.utils.IconsUtils;

import java.util.List;

/**
 * Bet history rows; every getView first runs bindBetType, which fills the shared fields
 * statusColor, wonValue and winTitle that the rest of getView then reads.
 */
public class BetHistoryListAdapter extends ArrayAdapter<Bets> {
    private LayoutInflater mInflater;
    private List<Bets> betHistoryList;
    /**
     * The activity used both as the adapter context and to start BetEventsActivity.
     */
    private Activity context;
    private Activity activity;
    /**
     * Overwritten by every getView call and by both click handlers; it holds only the bet most
     * recently touched.
     */
    private Bets currentBet;
    /**
     * Set by bindBetOutcome (or by a showDrawPoll method) and read when the status text colour is
     * applied.
     */
    private int statusColor;
    private int DARK_COLOR_ID;
    private int YELLOW_COLOR_ID;
    private int RED_COLOR_ID;
    private int GREEN_COLOR_ID;
    private int GOLD_COLOR_ID;
    private int DRAW_NO_RED_COLOR_ID;
    private Resources resources;
    /**
     * Shown in place of the coefficient for SYSTEM and CHAIN bets.
     */
    private String defaultOddValue = "---";
    /**
     * The layout params of the row being bound, whose height is changed.
     */
    private LinearLayout.LayoutParams params;
    /**
     * These two strings are read from resources and used as intent extra keys, not as displayed
     * text.
     */
    private String itemPosString;
    private String titleString;
    /**
     * Pixel heights resolved once: the plain row height and the taller height used when the
     * cash-out button shows.
     */
    private int heightNoChashout;
    private int heightWithChashout;
    private String wonValue;
    private String winTitle;

    public BetHistoryListAdapter(List<Bets> betHistoryList, Activity context) {
        super(context, R.layout.fragment_recent_bets_history, betHistoryList);
        this.context = context;
        this.betHistoryList = betHistoryList;
        mInflater = LayoutInflater.from(context);
        resources = context.getResources();
        DARK_COLOR_ID = ContextCompat.getColor(context, R.color.text_dark);
        YELLOW_COLOR_ID = ContextCompat.getColor(context, R.color.bet_status_yellow);
        RED_COLOR_ID = ContextCompat.getColor(context, R.color.bet_status_red);
        GREEN_COLOR_ID = ContextCompat.getColor(context, R.color.bet_status_green);
        GOLD_COLOR_ID = ContextCompat.getColor(context, R.color.list_item_cold_text_color);
        DRAW_NO_RED_COLOR_ID = ContextCompat.getColor(context, R.color.lose_negative);
        itemPosString = resources.getString(R.string.bet_item_position_str);
        titleString = resources.getString(R.string.title);
        heightNoChashout = resources.getDimensionPixelSize(R.dimen.bet_item_height);
        heightWithChashout = resources.getDimensionPixelSize(R.dimen.bet_item_height_chashout);
    }

    static class ViewHolder {
        TextView mainLayout;
        TextView betType;
        TextView betStatus;
        TextView dataTime;
        TextView betId;
        TextView betAmount;
        TextView betAmountCurrency;
        public TextView betWonCurrency;
        TextView odd;
        TextView betWonValue;
        TextView betWonTitle;
        RelativeLayout winLayout;
        RelativeLayout betItemHeight;
        RelativeLayout cashoutLayout;
        LinearLayout drawNoLayout;
        TextView drawNoTitle;
        TextView drawNo;
        RelativeLayout betOddLayout;
        View oddBottomView;
        TextView typeIconView;
        RelativeLayout superBetLayout;
    }

    public int getCount() {
        return betHistoryList.size();
    }

    public long getItemId(int position) {
        // ArrayAdapter's own id, which is the position.
        return super.getItemId(position);
    }

    public Bets getItem(int position) {
        return betHistoryList.get(position);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.bet_history_list_item_view, null);

            holder.betType = (TextView) convertView.findViewById(R.id.bet_type_text);
            holder.betStatus = (TextView) convertView.findViewById(R.id.bet_status_text);
            holder.dataTime = (TextView) convertView.findViewById(R.id.bet_data_text);
            holder.betId = (TextView) convertView.findViewById(R.id.bet_id_text);
            holder.betAmount = (TextView) convertView.findViewById(R.id.bet_amount_value);
            holder.betAmountCurrency = (TextView) convertView.findViewById(R.id.bet_currency);
            holder.betWonCurrency = (TextView) convertView.findViewById(R.id.won_currency);
            holder.odd = (TextView) convertView.findViewById(R.id.bet_odd_value);
            holder.betWonValue = (TextView) convertView.findViewById(R.id.bet_won_value);
            holder.betWonTitle = (TextView) convertView.findViewById(R.id.bet_won_title);
            holder.winLayout = (RelativeLayout) convertView.findViewById(R.id.bet_won_layout);
            holder.betItemHeight = (RelativeLayout) convertView.findViewById(R.id.bet_item_height);
            holder.cashoutLayout = (RelativeLayout) convertView.findViewById(R.id.cashout_view);
            holder.drawNoLayout = (LinearLayout) convertView.findViewById(R.id.draw_no_layout);
            holder.drawNoTitle = (TextView) convertView.findViewById(R.id.draw_no_title);
            holder.drawNo = (TextView) convertView.findViewById(R.id.draw_no_value);
            holder.betOddLayout = (RelativeLayout) convertView.findViewById(R.id.bet_odd_layout);
            holder.oddBottomView = convertView.findViewById(R.id.odd_bottom_view);
            holder.typeIconView = (TextView) convertView.findViewById(R.id.type_icon_view);
            holder.superBetLayout = (RelativeLayout) convertView.findViewById(R.id.is_super_bet_layout);
            holder.mainLayout = (com.rey.material.widget.TextView) convertView.findViewById(R.id.bet_item_layout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The guard avoids get() on an empty list; in that case currentBet keeps the bet bound
        // last.
        if (!betHistoryList.isEmpty()) {
            currentBet = betHistoryList.get(position);
        }

        if (currentBet != null) {

            // Tagging both views lets each click handler recover the tapped row's bet, since
            // currentBet will by then belong to whichever row was bound last.
            holder.mainLayout.setTag(currentBet);
            holder.cashoutLayout.setTag(currentBet);
            // Must run before the status colour and win fields are applied below, because it sets
            // statusColor, wonValue and winTitle.
            bindBetType(currentBet.getBetTypes(), currentBet, holder);

            holder.betType.setText(currentBet.getBetTypes().toString());
            holder.betStatus.setText(currentBet.getBetOutcome().toString());
            holder.betStatus.setTextColor(statusColor);

            holder.dataTime.setText(currentBet.getFormattedDateFull());
            holder.betId.setText(currentBet.getId());
            holder.betAmount.setText(currentBet.getAmount());
            holder.betAmountCurrency.setText(currentBet.getCurrency());
            holder.betWonCurrency.setText(currentBet.getCurrency());

            // A null coefficient hides both the odds block and its divider; any other value, even
            // empty, shows them.
            if (currentBet.getCoefficient() == null) {
                holder.oddBottomView.setVisibility(View.GONE);
                holder.betOddLayout.setVisibility(View.GONE);
            } else {
                holder.oddBottomView.setVisibility(View.VISIBLE);
                holder.betOddLayout.setVisibility(View.VISIBLE);
                // Combined bet types show defaultOddValue instead of a single coefficient.
                if (currentBet.getBetTypes().equals(BetTypes.SYSTEM) || currentBet.getBetTypes().
                        equals(BetTypes.CHAIN)) {
                    holder.odd.setText(defaultOddValue);
                } else {
                    holder.odd.setText(currentBet.getCoefficient());
                }
            }

            // wonValue and winTitle stay from the previous row when the outcome matches no case in
            // bindBetOutcome.
            holder.betWonValue.setText(wonValue);
            holder.betWonTitle.setText(winTitle);

            if (currentBet.isSuperBet()) {
                holder.superBetLayout.setVisibility(View.VISIBLE);
            } else {
                holder.superBetLayout.setVisibility(View.GONE);
            }

            // The listener is recreated on every bind, so it always captures this call's final
            // position.
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    currentBet = (Bets) v.getTag();
                    // Stores the whole list in DataController, then passes the row position under
                    // the itemPosString key and the bet type text under the titleString key.
                    DataController.getInstance().setBetsList(betHistoryList);
                    Intent betEventsIntent = new Intent(context, BetEventsActivity.class);
                    betEventsIntent.putExtra(itemPosString, position);
                    betEventsIntent.putExtra(titleString, currentBet.getBetTypes().toString());

                    context.startActivity(betEventsIntent);
                }
            });

            holder.cashoutLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentBet = (Bets) v.getTag();
                    ViewController.isCashOutFromDetails = false;
                    // The cash-out screen is started with the bet id, after isCashOutFromDetails
                    // has been set to false.
                    ViewController.getViewController().startCashOutActivity(currentBet.getId());
                }
            });
        }

        return convertView;
    }

    /**
     * showDrawOrCashOut runs first and may make the row tall and show cash-out. For LOST,
     * RETURNED/DECLINED and WON, setViewVisible then forces the short height and hides cash-out,
     * so only UNSETTLED and CASHED_OUT keep it. Example: a WON bet with cash-out "12.50" and
     * cash-out enabled ends at heightNoChashout with no button.
     */
    public void bindBetOutcome(BetOutcome status, ViewHolder holder) {
        showDrawOrCashOut(currentBet, holder);
        // A null status throws NullPointerException.
        switch (status) {
            case UNSETTLED:
                winTitle = resources.getString(R.string.potential_win_my_bets_view);
                // Unsettled bets show the possible win under the potential-win title, with yellow
                // status text.
                wonValue = currentBet.getPossibleWin();
                statusColor = YELLOW_COLOR_ID;

                holder.betWonValue.setTextColor(DARK_COLOR_ID);
                break;
            case LOST:
                setViewVisible(holder, true);
                winTitle = resources.getString(R.string.outcome_lost);
                // The stake is shown as the lost amount.
                wonValue = currentBet.getAmount();
                statusColor = RED_COLOR_ID;
                holder.betWonValue.setTextColor(DARK_COLOR_ID);
                break;
            case RETURNED:
            // DECLINED falls through and is shown exactly like RETURNED, as the returned stake.
            case DECLINED:
                winTitle = resources.getString(R.string.outcome_returned);
                wonValue = currentBet.getAmount();
                holder.betWonValue.setTextColor(DARK_COLOR_ID);
                statusColor = DARK_COLOR_ID;
                setViewVisible(holder, true);
                break;
            case WON:
                setViewVisible(holder, true);
                winTitle = resources.getString(R.string.outcome_won);
                wonValue = currentBet.getPayout();
                statusColor = GREEN_COLOR_ID;
                // Only WON colours the value itself, in the same green as the status.
                holder.betWonValue.setTextColor(statusColor);
                break;
            case CASHED_OUT:
                winTitle = resources.getString(R.string.cashed_out);
                wonValue = currentBet.getPayout();
                holder.betWonValue.setTextColor(DARK_COLOR_ID);
                statusColor = GREEN_COLOR_ID;
                break;

        }

    }

    /**
     * Sets the bet type icon and then the outcome values; a type not listed skips
     * bindBetOutcome, so the shared fields keep the previous row's values.
     */
    public void bindBetType(com.renbevia.velderioModule.entities.BetTypes betType,
                                 Bets bet, ViewHolder holder) {
        // A null type throws NullPointerException. The four listed types all call bindBetOutcome
        // after setting their icon.
        switch (betType) {
            case SINGLE:
                IconsUtils.setIcon(holder.typeIconView, DataController.iconsConteyner.icon_iconset_single_bet, IconsTypeEnum.icon_iconset_single_bet);
                bindBetOutcome(bet.getBetOutcome(), holder);
                break;
            case MULTIPLE:
                IconsUtils.setIcon(holder.typeIconView, DataController.iconsConteyner.icon_iconset_multiple, IconsTypeEnum.icon_iconset_multiple);
                bindBetOutcome(bet.getBetOutcome(), holder);
                break;
            case SYSTEM:
                IconsUtils.setIcon(holder.typeIconView, DataController.iconsConteyner.icon_system, IconsTypeEnum.icon_system);
                bindBetOutcome(bet.getBetOutcome(), holder);
                break;
            case CHAIN:
                // CHAIN uses a different icon when the current language is FAS.
                if (DataController.appSettings.getCurrentLanguageType() != LanguageTypes.FAS) {
                    IconsUtils.setIcon(holder.typeIconView, DataController.iconsConteyner.icon_iconset_chain, IconsTypeEnum.icon_iconset_chain);
                } else {
                    IconsUtils.setIcon(holder.typeIconView, DataController.iconsConteyner.icon_iconset_forward, IconsTypeEnum.icon_iconset_forward);
                }
                bindBetOutcome(bet.getBetOutcome(), holder);
                break;
        }

    }

    // Taller item with the cash-out button only when the bet has a cash-out value and it is enabled in config
    private void showDrawOrCashOut(Bets currentBet, ViewHolder holder) {
        // The cast requires the row's parent to be a LinearLayout. The same params object is
        // changed and then set again so the new height is applied.
        params = (LinearLayout.LayoutParams) holder.betItemHeight.getLayoutParams();
        // trim() makes a cash-out value of only spaces count as absent.
        if (currentBet.getCashOut() != null && !currentBet.getCashOut().trim().equals("")
                && DataController.getInstance().getAppConfig().getMain().isShowCashout()) {
            params.height = heightWithChashout;
            holder.cashoutLayout.setVisibility(View.VISIBLE);
        } else {
            params.height = heightNoChashout;
            holder.cashoutLayout.setVisibility(View.GONE);
        }
        holder.betItemHeight.setLayoutParams(params);
        // The win area is made visible on every call; draw layout visibility is left to later
        // steps.
        holder.winLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The three showDrawPoll methods all show the draw number in place of the win area and set
     * statusColor. Here: dark title, gold number, yellow status.
     */
    private void showDrawPollAndUnsettled(Bets currentBet, ViewHolder holder) {
        holder.drawNoLayout.setVisibility(View.VISIBLE);
        holder.winLayout.setVisibility(View.GONE);
        holder.drawNoTitle.setTextColor(DARK_COLOR_ID);
        holder.drawNo.setTextColor(GOLD_COLOR_ID);
        holder.drawNo.setText(currentBet.getDrawNumber());
        statusColor = YELLOW_COLOR_ID;
    }

    /**
     * Red title, gold number and a red status colour.
     */
    public void showDrawPollAndLost(Bets currentBet, ViewHolder holder) {
        holder.drawNoLayout.setVisibility(View.VISIBLE);
        holder.winLayout.setVisibility(View.GONE);
        holder.drawNoTitle.setTextColor(DRAW_NO_RED_COLOR_ID);
        holder.drawNo.setTextColor(GOLD_COLOR_ID);
        holder.drawNo.setText(currentBet.getDrawNumber());
        statusColor = DRAW_NO_RED_COLOR_ID;
    }

    /**
     * Dark title, with the number and status in green.
     */
    public void showDrawPollAndWon(Bets currentBet, ViewHolder holder) {
        holder.drawNoLayout.setVisibility(View.VISIBLE);
        holder.winLayout.setVisibility(View.GONE);
        holder.drawNoTitle.setTextColor(DARK_COLOR_ID);
        holder.drawNo.setTextColor(GREEN_COLOR_ID);
        holder.drawNo.setText(currentBet.getDrawNumber());
        statusColor = GREEN_COLOR_ID;
    }

    /**
     * The flag only chooses whether the win area shows. Whatever it is, the draw layout is hidden,
     * the row goes to the short height and cash-out is hidden.
     */
    public void setViewVisible(ViewHolder holder, boolean flag) {
        if (flag){
            holder.winLayout.setVisibility(View.VISIBLE);
        } else{
            holder.winLayout.setVisibility(View.GONE);
        }
        holder.drawNoLayout.setVisibility(View.GONE);

        params = (LinearLayout.LayoutParams) holder.betItemHeight.getLayoutParams();
        params.height = heightNoChashout;
        holder.betItemHeight.setLayoutParams(params);
        holder.cashoutLayout.setVisibility(View.GONE);
    }

    public List<Bets> getBetHistoryList() {
        return betHistoryList;
    }

    /**
     * Only this adapter's field is replaced; the list passed to super in the constructor is not
     * changed.
     */
    public void setBetHistoryList(List<Bets> betHistoryList) {
        this.betHistoryList = betHistoryList;
    }
}
