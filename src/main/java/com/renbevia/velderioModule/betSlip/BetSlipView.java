/*
 * Binds the bet slip's views to the BetSlipController singleton and recomputes the figures shown
 * from its state. The constructor registers the object with ViewController. addView finds the
 * views under two roots, fills the stake, type and system-size controls from the controller, and
 * wires them so each edit writes back to the controller and refreshes the panel. updateList and
 * updatePossibleWin do nothing until addView has run. Several helpers fill views passed in by the
 * caller, and the possible win of a system bet is computed here with two small combinatorial
 * helpers.
 */
package com.renbevia.velderioModule.betSlip;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.BetSlipController;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.entities.BetItem;
import com.renbevia.velderioModule.entities.Event;
import com.renbevia.velderioModule.entities.PartnerConfig;
import com.renbevia.velderioModule.utils.UtilsDevice;

import java.math.BigDecimal;
import java.util.List;

/**
 * The content of the bet slip panel: the selections (BetSlipListAdapter) and, below them, the bet
 * type, the slip's stake, total odds, tax, possible win and the place button of a multiple,
 * system or chain bet.
 */
public class BetSlipView {
    private Context context;
    private final Resources resources;
    private BetSlipListAdapter adapter;
    private View openStateView;
    private TextView emptyText;
    private TextView systemSize;
    private EditText stakeEditText;
    private TextView totalOdds;
    private TextView possibleWin;
    private TextView taxText;
    private View stakeLayout;

    public BetSlipView(Context context, Resources resources) {
        this.context = context;
        this.resources = resources;
        ViewController.getViewController().setBetSlipView(this);
    }

    /**
     * Only the context changes; the adapter built in addView keeps the one it was given.
     */
    public void reInitBetSlipView(Context context) {
        this.context = context;
    }

    public void addView(View betSlipRoot, View betSlipBot) {
        final BetSlipController betSlip = BetSlipController.getBetSlip();
        openStateView = betSlipRoot.findViewById(R.id.bet_slip_open_state);
        emptyText = (TextView) betSlipRoot.findViewById(R.id.bet_slip_empty);

        systemSize = (TextView) betSlipBot.findViewById(R.id.bet_slip_system_size);
        stakeEditText = (EditText) betSlipBot.findViewById(R.id.bet_slip_stake);
        totalOdds = (TextView) betSlipBot.findViewById(R.id.bet_slip_total_odds);
        possibleWin = (TextView) betSlipBot.findViewById(R.id.bet_slip_possible_win);
        taxText = (TextView) betSlipBot.findViewById(R.id.bet_slip_tax);
        stakeLayout = betSlipBot.findViewById(R.id.bet_slip_stake_layout);
        adapter = new BetSlipListAdapter(context, R.layout.bet_slip_item_view);
        ((ListView) betSlipRoot.findViewById(R.id.bet_slip_list)).setAdapter(adapter);
        stakeEditText.setFilters(new InputFilter[]{UtilsDevice.CURRENCY_FORMAT_INPUT_FILTER});
        // A stake of 0 leaves the field empty instead of showing 0.0.
        stakeEditText.setText(betSlip.getStake() > 0 ? String.valueOf(betSlip.getStake()) : "");
        stakeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field sets the stake to 0. Any other text goes through
                // Float.parseFloat, so "12.5" gives 12.5, and the possible win is recomputed at
                // once.
                betSlip.setStake(s.length() > 0 ? Float.parseFloat(s.toString()) : 0);
                updatePossibleWin();
            }
        });
        systemSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                betSlip.nextSystemSize();
                updateList();
            }
        });
        RadioGroup types = (RadioGroup) betSlipBot.findViewById(R.id.bet_slip_types);
        // The i-th button gets BetType.values()[i] as its label, and the checked button is found
        // by ordinal, so these ids must stay in the same order as BetType's constants.
        int[] typeIds = {R.id.bet_type_single, R.id.bet_type_multiple, R.id.bet_type_system, R.id.bet_type_chain};
        for (int i = 0; i < typeIds.length; i++) {
            ((TextView) types.findViewById(typeIds[i])).setText(BetType.values()[i].toString());
        }
        types.check(typeIds[betSlip.getBetType().ordinal()]);
        types.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the three named falls back to SINGLE.
                betSlip.setBetType(checkedId == R.id.bet_type_multiple ? BetType.MULTIPLE
                        : checkedId == R.id.bet_type_system ? BetType.SYSTEM
                        : checkedId == R.id.bet_type_chain ? BetType.CHAIN : BetType.SINGLE);
                updateList();
            }
        });
        betSlipBot.findViewById(R.id.bet_slip_place).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                betSlip.placeBet();
            }
        });
        // Brings the panel in line with the slip as soon as the views are bound.
        updateList();
    }

    public void updateList() {
        if (adapter == null) {
            return;
        }
        BetSlipController betSlip = BetSlipController.getBetSlip();
        boolean single = betSlip.getBetType().equals(BetType.SINGLE);
        // A single bet takes each row's own stake, so the slip's stake field is hidden.
        stakeLayout.setVisibility(single ? View.GONE : View.VISIBLE);
        systemSize.setVisibility(betSlip.getBetType() == BetType.SYSTEM ? View.VISIBLE : View.GONE);
        // Shows the chosen size over the selection count, for example 3/5.
        systemSize.setText(betSlip.getSystemSize() + "/" + betSlip.getBetList().size());
        adapter.setBetItems(betSlip.getBetList());
        adapter.notifyDataSetChanged();
        updatePossibleWin();
    }

    public View getOpenStateView() {
        return openStateView;
    }

    /**
     * The count and the total odds of the slip, in the chosen odd format; it runs inside the
     * adapter's getCount.
     */
    public void updateEmptyTextAndTotalOdds() {
        List<BetItem> items = BetSlipController.getBetSlip().getBetList();
        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        // A chain shows the sum of the prices and every other type their product; both are kept by
        // BetSlipController.recountOdds.
        float odds = BetSlipController.getBetSlip().getBetType() == BetType.CHAIN ? BetSlipController.chainK
                : BetSlipController.multibetK;
        // No selections leave the total blank rather than showing the product 1.
        totalOdds.setText(items.isEmpty() ? "" : Event.getOdd(odds));
    }

    private PartnerConfig partnerConfig() {
        return DataController.getInstance().getPartnerConfig();
    }

    public void setTaxPercent(TextView textView) {
        textView.setText(partnerConfig().getTaxPercent() + "%");
    }

    /**
     * The highest odd a counter offer may ask: twice the selection's price.
     */
    public String calculateCounterOffer(int position) {
        List<BetItem> items = BetSlipController.getBetSlip().getBetList();
        // A position past the end gives an empty string; a price of 1.75 gives the formatted 3.5.
        return position < items.size() ? UtilsDevice.balanceWithFormat(items.get(position).getCurrentPrice() * 2) : "";
    }

    public void showTaxLayout(RelativeLayout taxLayout) {
        taxLayout.setVisibility(partnerConfig().getTaxPercent() > 0 ? View.VISIBLE : View.GONE);
    }

    public void showSuperBet(RelativeLayout superBetLayout) {
        superBetLayout.setVisibility(DataController.getInstance().getAppConfig().getMain().isSuperBetEnabled()
                && partnerConfig().getIsSuperbetOnPrematch() ? View.VISIBLE : View.GONE);
    }

    /**
     * The tax is the partner's percent of the stake.
     */
    public void updateTaxNumber(TextView taxValue, float stake) {
        // For a stake of 20 and a tax of 5 percent this shows 1.
        taxValue.setText(UtilsDevice.balanceWithFormat(stake * partnerConfig().getTaxPercent() / 100));
    }

    /**
     * The slip's possible win: the sum of the singles' wins, or the slip's stake times the
     * multiple's or the chain's odds, or the wins of every system combination, each with its
     * share of the stake.
     */
    public void updatePossibleWin() {
        if (possibleWin == null) {
            return;
        }
        BetSlipController betSlip = BetSlipController.getBetSlip();
        List<BetItem> items = betSlip.getBetList();
        float stake = betSlip.getStake();
        BigDecimal win = BigDecimal.ZERO;
        switch (betSlip.getBetType()) {
            case SINGLE:
                // For singles the slip's stake is replaced by the sum of the rows' stakes, which
                // also feeds the tax line below. Rows with no computed win add nothing to the win.
                stake = 0;
                for (BetItem item : items) {
                    stake += item.getSingleStake();
                    if (item.getSingleWin() != null) {
                        win = win.add(item.getSingleWin());
                    }
                }
                break;
            case MULTIPLE:
                // The float product is widened to double for BigDecimal: a stake of 10 at prices
                // 1.5 and 2.0 gives 10 × 3.0 = 30.
                win = new BigDecimal(stake * BetSlipController.multibetK);
                break;
            case CHAIN:
                // With the same selections a chain gives 10 × 3.5 = 35.
                win = new BigDecimal(stake * BetSlipController.chainK);
                break;
            case SYSTEM:
                // The stake is split evenly over every combination of systemSize selections, and
                // each combination pays its share times the product of its prices. With four
                // selections at 2.0, size 2 and a stake of 12: 6 combinations, summed products 6 ×
                // 4 = 24, win 12 / 6 × 24 = 48. A size above the selection count gives 0
                // combinations and a win of 0.
                long combinations = combinations(items.size(), betSlip.getSystemSize());
                float odds = sumOfProducts(items, 0, betSlip.getSystemSize(), 1);
                win = new BigDecimal(combinations == 0 ? 0 : stake / combinations * odds);
                break;
        }
        possibleWin.setText(UtilsDevice.balanceWithFormat(win));
        // The tax uses the stake from the switch above, so for singles it is the rows' total.
        updateTaxNumber(taxText, stake);
    }

    /**
     * n choose k by the multiplicative formula; after step i the value is C(n-k+i, i), so each
     * division is exact. For n = 4, k = 2: 1 × 3 / 1 = 3, then 3 × 4 / 2 = 6. k = 0 gives 1, and k
     * above n gives 0 whatever the loop produced.
     */
    private static long combinations(int n, int k) {
        long result = 1;
        for (int i = 1; i <= k; i++) {
            result = result * (n - k + i) / i;
        }
        return k > n ? 0 : result;
    }

    /**
     * The sum, over every combination of size selections, of the product of their prices.
     */
    private static float sumOfProducts(List<BetItem> items, int from, int size, float product) {
        // All picks are made, so this combination's product goes back to be summed.
        if (size == 0) {
            return product;
        }
        float sum = 0;
        // Picks continue only from later indexes and stop where too few items remain, so each
        // combination is counted once; for three items and size 2 the picks are (0,1), (0,2) and
        // (1,2).
        for (int i = from; i <= items.size() - size; i++) {
            sum += sumOfProducts(items, i + 1, size - 1, product * items.get(i).getCurrentPrice());
        }
        return sum;
    }

    /**
     * True when any selection is live; an empty list gives false.
     */
    public boolean betIsLive(List<BetItem> list) {
        for (BetItem item : list) {
            if (item.isLive()) {
                return true;
            }
        }
        return false;
    }
}
