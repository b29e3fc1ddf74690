/*
 * Builds one bet-slip row per BetItem and binds the bet's teams, market, price and status icons to
 * it. In single mode the row also gets its own stake, free bet, counter offer and superbet
 * controls. The adapter keeps its own copy of the controller's bet list, and getView inflates a
 * fresh row on each call, pointing the shared view fields at that row's widgets before binding it.
 * Edits go through per-row watchers and listeners into updateAfterPriceChanges or
 * updateAfterOddChange, which write the stake or counter offer into the BetItem and refresh the
 * row's possible win and tax and the slip totals. Turning on the free bet check box, the counter
 * offer switch or the superbet switch clears the other two, and the superbet state is held by the
 * controller for the whole slip. Remove, place, accept-price and max-stake clicks all reach
 * onClick, which finds the row's BetItem from the button tag.
 */
package com.renbevia.velderioModule.betSlip;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.BetSlipController;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.controllers.containers.IconsTypeEnum;
import com.renbevia.velderioModule.entities.BetItem;
import com.renbevia.velderioModule.entities.Game;
import com.renbevia.velderioModule.utils.IconsUtils;
import com.renbevia.velderioModule.utils.ImageCacher;
import com.renbevia.velderioModule.utils.UtilsDevice;
import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;
import com.rey.material.widget.Spinner;
import com.rey.material.widget.Switch;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Count and items come from betItems rather than ArrayAdapter's own storage, which the super
 * constructor leaves empty because no objects are passed. The adapter is also the click listener
 * for each row's buttons.
 */
public class BetSlipListAdapter extends ArrayAdapter<BetItem> implements View.OnClickListener {

    private final LayoutInflater inflater;
    private final ViewController viewController;
    /**
     * The widget fields below are reassigned on each getView call, so outside getView they point
     * at the most recently bound row, not at any particular bet.
     */
    private TextView superBetIconTextView;
    private TextView counterOfferIconTextView;
    private TextView superBetInfo;
    private TextView counterOfferInfo;
    private Switch superBetSwitch;
    private EditText stakeSingleEditText;
    private TextView unitCurrencyTextView;
    private TextView possWinCurrencyTextView;
    private TextView minOfferCurrency;
    private ImageView regionImage;
    private TextView competitionName;
    private TextView marketName;
    private TextView betName;
    private TextView betSlipRemove;
    private TextView currentPrice;
    private TextView oldPrice;
    private TextView betEventBasis;
    private Button placeSingleButton;
    private Button acceptButton;
    private TextView minOfferValue;
    private RelativeLayout possWinMainLayout;
    private RelativeLayout placeBetMainLayout;
    private RelativeLayout stakeMainLayout;
    private RelativeLayout taxLayout;
    private RelativeLayout minOfferLayout;
    private Switch counterOfferSwitch;
    private EditText preferOddEditText;
    private RelativeLayout counterOfferTextLayout;
    private LinearLayout counterOfferMainLayout;
    private TextView preferOddMaxValue;
    private TextView possWinValueSingle;
    private TextView taxValue;
    private TextView timeInfo;
    private TextView taxPercentText;
    private TextView betCheckTextView;
    private TextView team1Name;
    private TextView team2Name;
    private TextView stDeleted;
    private TextView stWarning;
    private TextView stBlocked;
    private ArrayAdapter freeBetStakeSpinnerAdapter;
    private TextView freeBetInfoIcon;
    private CheckBox freeBetCheckBox;
    private RelativeLayout freeBetMainLayout;
    private RelativeLayout freeBetChooseStakeMainLayout;
    private Spinner freeBetStakeSpinner;
    private View possWinDivider;
    private TextView maxStakeButton;
    private ImageView sportTypeImage;
    /**
     * The watcher and listener fields are also replaced per row in getView. Each instance keeps
     * its own row's views and position, so a field only reaches the last row's instance.
     */
    private MutableWatcher mWatcher;
    private PreferOddMutableWatcher preferOddWatcher;
    private CheckedListener mCheckedListener;
    private ItemSelectedListener mItemSelectedListener;
    private CounterOfferSwitchChangeListener counterOfferCheckListener;
    private SuperBetSwitchChangeListener superBetSwitchChangeListener;
    private BetSlipController betSlipController;
    /**
     * Tag key for the stake edit text on the place button; the key one lower holds the
     * preferred-odd edit text.
     */
    private int editTextTagKey = -88;
    /**
     * Set to true at the start of binding each row and cleared by each condition that should grey
     * out that row's place button; an accept-price click sets it back.
     */
    private boolean isPlaceEnabled;
    private Handler handler = new Handler();
    private List<BetItem> betItems;
    private View iconLivePrematch;
    /**
     * These hold resolved colour values, not resource ids, used as the place button background for
     * the enabled and disabled states.
     */
    private int GREEN_COLOR_ID;
    private int GREY_COLOR_ID;
    private LayerDrawable layerDrawable;
    private LayerDrawable layerDrawableSelected;
    /**
     * Text shown as the possible win when the stake is empty or zero; updateAfterPriceChanges and
     * updateAfterOddChange reset the label to it as well.
     */
    private String defaultPossWin = "0.0";
    private RelativeLayout superBetMainLayout;
    private Context context;


    /**
     * Resolves the controller singletons once and snapshots the controller's current bet list.
     * Later changes to the controller's list reach this adapter only through setBetItems.
     */
    public BetSlipListAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
        inflater = LayoutInflater.from(context);
        betSlipController = BetSlipController.getBetSlip();
        betItems = new ArrayList<>(betSlipController.getBetList());
        viewController = ViewController.getViewController();
        GREEN_COLOR_ID = ContextCompat.getColor(context, R.color.greenCheckedBox);
        GREY_COLOR_ID = ContextCompat.getColor(context, R.color.greyCheckedBox);
    }

    /**
     * Refreshes the slip's empty text and total odds as a side effect each time the list asks for
     * the count, then reports the size of this adapter's own list.
     */
    @Override
    public int getCount() {
        ViewController.getViewController().getBetSlipView().updateEmptyTextAndTotalOdds();
        return betItems.size();
    }

    /**
     * Delegates to ArrayAdapter, which returns the position itself as the id.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Reads from betItems, so a position outside that list throws from the list's get.
     */
    @Override
    public BetItem getItem(int position) {
        return betItems.get(position);
    }

    /**
     * Binds one bet row. It inflates a new layout on every call and ignores convertView, so no
     * widget state carries over between positions. Order matters here: listeners are registered
     * before the saved toggle states are replayed, and each listener's setPosition runs before the
     * setChecked call that may fire it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.bet_slip_item_view, null);

        team1Name = (TextView) view.findViewById(R.id.team1_name);
        team2Name = (TextView) view.findViewById(R.id.team2_name);
        sportTypeImage = (ImageView) view.findViewById(R.id.icon_sport_type);
        regionImage = (ImageView) view.findViewById(R.id.icon_flag_type);
        competitionName = (TextView) view.findViewById(R.id.tournament_title);
        timeInfo = (TextView) view.findViewById(R.id.time_info);
        iconLivePrematch = view.findViewById(R.id.icon_live_or_prematch);
        counterOfferTextLayout = (RelativeLayout) view.findViewById(R.id.counter_offer_text_layout);
        counterOfferMainLayout = (LinearLayout) view.findViewById(R.id.counter_offer_main_layout);

        //betItems main info
        oldPrice = (TextView) view.findViewById(R.id.bet_slip_old_price);
        // Strikes through the old price, so a changed price shows the previous odds crossed out
        // beside the current ones.
        oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        currentPrice = (TextView) view.findViewById(R.id.bet_slip_price);
        marketName = (TextView) view.findViewById(R.id.bet_slip_market_name);
        betName = (TextView) view.findViewById(R.id.bet_slip_pick_value);
        betEventBasis = (TextView) view.findViewById(R.id.event_basis_value);
        betCheckTextView = (TextView) view.findViewById(R.id.bet_slip_game_checkbox);
        stakeMainLayout = (RelativeLayout) view.findViewById(R.id.stake_main_layout);
        possWinMainLayout = (RelativeLayout) view.findViewById(R.id.poss_win_main_layout);
        placeBetMainLayout = (RelativeLayout) view.findViewById(R.id.place_bet_main_layout);
        taxLayout = (RelativeLayout) view.findViewById(R.id.tax_layout);
        taxPercentText = (TextView) view.findViewById(R.id.tax_percent);
        minOfferLayout = (RelativeLayout) view.findViewById(R.id.min_offer_layout);
        taxValue = (TextView) view.findViewById(R.id.tax_value);
        preferOddMaxValue = (TextView) view.findViewById(R.id.prefer_odd_max_value);
        preferOddEditText = (EditText) view.findViewById(R.id.prefer_odd_edit_text);
        possWinDivider = view.findViewById(R.id.bet_slip_divider);

        //MAX STAKE RELATED STUFF
        maxStakeButton = (TextView) view.findViewById(R.id.max_stake_button);
        // Must follow the assignment just above, because showHideMaxButton writes to the
        // maxStakeButton field.
        showHideMaxButton(DataController.getInstance().isSignIn());


        IconsUtils.setIcon(betCheckTextView, DataController.iconsConteyner.icon_iconset_circle, IconsTypeEnum.icon_iconset_circle);
        betSlipRemove = (TextView) view.findViewById(R.id.bet_slip_remove_button);
        IconsUtils.setIcon(betSlipRemove, DataController.iconsConteyner.icon_iconset_close_round, IconsTypeEnum.icon_iconset_close_round);
        stDeleted = (TextView) view.findViewById(R.id.st_deleted_icon);
        IconsUtils.setIcon(stDeleted, DataController.iconsConteyner.icon_iconset_error, IconsTypeEnum.icon_iconset_error);
        stWarning = (TextView) view.findViewById(R.id.st_warning_icon);
        IconsUtils.setIcon(stWarning, DataController.iconsConteyner.icon_iconset_warning, IconsTypeEnum.icon_iconset_warning);
        stBlocked = (TextView) view.findViewById(R.id.st_blocked_icon);
        stakeSingleEditText = (EditText) view.findViewById(R.id.stake_ed_text_single);
        unitCurrencyTextView = (TextView) view.findViewById(R.id.currency_text_2);
        possWinCurrencyTextView = (TextView) view.findViewById(R.id.poss_win_currency);
        minOfferCurrency = (TextView) view.findViewById(R.id.min_offer_currency);
        superBetSwitch = (Switch) view.findViewById(R.id.super_bet_switch);
        minOfferValue = (TextView) view.findViewById(R.id.min_offer_value);

        // Without a currency name the three currency labels keep the text the layout gives them.
        String currencyName = DataController.getInstance().getCurrencyName();
        if (currencyName != null) {
            unitCurrencyTextView.setText(currencyName);
            possWinCurrencyTextView.setText(currencyName);
            minOfferCurrency.setText(currencyName);
        }

        // The partner's minimum offer amount is shown as it is; onClick checks the same value
        // before a counter offer is placed.
        minOfferValue.setText(String.valueOf(DataController.getInstance().getPartnerConfig().getMinOfferAmount()));
        // Hands this row's tax percent label to the bet slip view to fill in.
        viewController.getBetSlipView().setTaxPercent(taxPercentText);
        placeSingleButton = (Button) view.findViewById(R.id.place_single_button);
        acceptButton = (Button) view.findViewById(R.id.accept_button);
        possWinValueSingle = (TextView) view.findViewById(R.id.poss_win_value);
        layerDrawable = (LayerDrawable) ContextCompat.getDrawable(this.context, R.drawable.under_line);
        layerDrawableSelected = (LayerDrawable) ContextCompat.getDrawable(this.context, R.drawable.under_line_selected);
        IconsUtils.setIcon(stBlocked, DataController.iconsConteyner.sp_icons_lock, IconsTypeEnum.icon_sp_icons_new_lock);

        // All four buttons share this adapter's onClick, which tells them apart by view id and
        // finds the bet through each button's tag.
        betSlipRemove.setOnClickListener(this);
        placeSingleButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        maxStakeButton.setOnClickListener(this);

        // the switch listeners need this row's check box and counter offer switch
        freeBetCheckBox = (CheckBox) view.findViewById(R.id.free_bet_check);
        counterOfferSwitch = (Switch) view.findViewById(R.id.counter_offer_switch);

        // Fresh instances per row, so each row's callbacks update its own position and views.
        mWatcher = new MutableWatcher();
        preferOddWatcher = new PreferOddMutableWatcher();
        mCheckedListener = new CheckedListener();
        // This listener receives its position and row views through the constructor, while the
        // other listeners get theirs later through setPosition. taxValue is assigned right after
        // because the constructor does not take it.
        counterOfferCheckListener =
                new CounterOfferSwitchChangeListener(counterOfferTextLayout, possWinValueSingle, position, superBetSwitch,
                                                     minOfferLayout, freeBetCheckBox);
        counterOfferCheckListener.taxValue = taxValue;
        superBetSwitchChangeListener = new SuperBetSwitchChangeListener(counterOfferSwitch, freeBetCheckBox);

        mItemSelectedListener = new ItemSelectedListener();

        // The same currency input filter limits what can be typed in both the stake field and the
        // preferred-odd field.
        stakeSingleEditText.setFilters(new InputFilter[]{UtilsDevice.CURRENCY_FORMAT_INPUT_FILTER});
        stakeSingleEditText.addTextChangedListener(mWatcher);

        preferOddEditText.setFilters(new InputFilter[]{UtilsDevice.CURRENCY_FORMAT_INPUT_FILTER});
        preferOddEditText.addTextChangedListener(preferOddWatcher);

        freeBetInfoIcon = (TextView) view.findViewById(R.id.free_bet_info_icon);
        IconsUtils
                        .setIcon(freeBetInfoIcon, DataController.iconsConteyner.icon_iconset_info_cilce, IconsTypeEnum.icon_iconset_info_cilce);
        freeBetMainLayout = (RelativeLayout) view.findViewById(R.id.free_bet_main_layout);
        freeBetChooseStakeMainLayout = (RelativeLayout) view.findViewById(R.id.choose_stake_main_layout);
        freeBetStakeSpinner = (Spinner) view.findViewById(R.id.free_bet_stake_spinner);

        // Registered before any setChecked call below, so restoring a row's state runs the same
        // mutual-exclusion logic that a user tap would run.
        freeBetCheckBox.setOnCheckedChangeListener(mCheckedListener);
        counterOfferSwitch.setOnCheckedChangeListener(counterOfferCheckListener);
        superBetSwitch.setOnCheckedChangeListener(superBetSwitchChangeListener);

        superBetMainLayout = (RelativeLayout) view.findViewById(R.id.super_bet_main_layout);

        superBetIconTextView = (TextView) view.findViewById(R.id.super_bet_icon);
        counterOfferIconTextView = (TextView) view.findViewById(R.id.counter_bet_icon);
        superBetInfo = (TextView) view.findViewById(R.id.super_bet_info_icon);
        counterOfferInfo = (TextView) view.findViewById(R.id.counter_bet_info_icon);
        IconsUtils
                        .setIcon(superBetIconTextView, DataController.iconsConteyner.icon_iconset_superbet, IconsTypeEnum.icon_iconset_superbet);
        IconsUtils.setIcon(counterOfferIconTextView, DataController.iconsConteyner.icon_iconset_superbet,
                           IconsTypeEnum.icon_iconset_superbet);
        IconsUtils.setIcon(superBetInfo, DataController.iconsConteyner.icon_iconset_info_cilce, IconsTypeEnum.icon_iconset_info_cilce);
        IconsUtils
                        .setIcon(counterOfferInfo, DataController.iconsConteyner.icon_iconset_info_cilce,
                                 IconsTypeEnum.icon_iconset_info_cilce);

        // setChecked fires the listeners registered just above, so restoring these states can also
        // clear the other toggles through their mutual-exclusion logic. The counter offer comes
        // first, so that an enabled superbet then clears it on this row, as turning superbet on
        // does, rather than the counter offer unticking superbet for the whole slip.
        // Only true is applied here. The switch starts unchecked on a freshly inflated row, so no
        // else branch is needed.
        if (betItems.get(position).isCounterOfferEnable()) {
            counterOfferSwitch.setChecked(true);
        }
        superBetSwitch.setChecked(betSlipController.isSuperBetEnabled());

        // The info icons only show a short toast with their explanatory text.
        superBetInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), DataController.getResources().getString(R.string.super_bet_info_text),
                               Toast.LENGTH_SHORT).show();
            }
        });
        counterOfferInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), DataController.getResources().getString(R.string.counter_offer_info_text),
                               Toast.LENGTH_SHORT).show();
            }
        });


        // With no items the inflated row is returned without any of the binding below.
        if (betItems.size() > 0) {
            final BetItem item = betItems.get(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // The bet slip view calculates the maximum preferred odd for this position, and it is
            // shown beside the counter offer field.
            String preferOddMax = viewController.getBetSlipView().calculateCounterOffer(position);
            preferOddMaxValue.setText(preferOddMax);

            // The spinner is wired only when the bet has free amounts. The list is also kept as
            // the spinner tag, so ItemSelectedListener can map a selection index back to its
            // amount string.
            if (item.getFreeAmountValues().size() > 0) {
                freeBetStakeSpinner.setTag(item.getFreeAmountValues());
                freeBetStakeSpinnerAdapter = new ArrayAdapter(context, R.layout.settings_spinner_custom_item,
                                                              item.getFreeAmountValues());
                freeBetStakeSpinner.setAdapter(freeBetStakeSpinnerAdapter);
                freeBetStakeSpinnerAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
                freeBetStakeSpinner.setOnItemSelectedListener(mItemSelectedListener);
            }

            //EVENT CHECK
            iconLivePrematch
                            .setBackgroundResource(isLive(item) ? R.drawable.shape_icon_live
                                                                : R.drawable.shape_icon_prematch);

            team1Name.setText(item.getTeam1Name());
            team2Name.setText(item.getTeam2Name());
            // Each button carries the BetItem as its plain tag, and onClick reads it to know which
            // bet was clicked.
            betSlipRemove.setTag(item);
            placeSingleButton.setTag(item);
            acceptButton.setTag(item);
            // The edit text is stored under the key -88 as a second tag next to the BetItem, so
            // checkForPlaceSingleBet can read this row's amount from the clicked button.
            placeSingleButton.setTag(editTextTagKey, stakeSingleEditText);
            placeSingleButton.setTag(editTextTagKey - 1, preferOddEditText);
            maxStakeButton.setTag(item);

            // The watchers are paused while the saved stake is written back, so restoring the text
            // does not recompute win, tax and slip totals for each bound row. setPosition first
            // points them at this row.
            mWatcher.setActive(false);
            preferOddWatcher.setActive(false);
            mWatcher.setPosition(position, possWinValueSingle, taxValue);
            preferOddWatcher.setPosition(position, possWinValueSingle, taxValue);


            // A stored stake above zero is restored together with its win string; for example, a
            // stake of 10 is written as 10.0 because the float is joined to an empty string. A
            // stake of 0 leaves the field empty and shows 0.0.
            if (betItems.get(position).getSingleStake() > 0) {
                stakeSingleEditText.setText("" + betItems.get(position).getSingleStake(), TextView.BufferType.EDITABLE);
                possWinValueSingle.setText(betItems.get(position).getSingleWinStr());
            } else {
                stakeSingleEditText.setText("");
                possWinValueSingle.setText(defaultPossWin);
            }
            mWatcher.setActive(true);
            preferOddWatcher.setActive(true);
            // The free bet section is shown only for bets that allow free bets; otherwise the
            // typed stake field is used.
            if (item.isFreeBetEnabled()) {
                freeBetMainLayout.setVisibility(View.VISIBLE);
                stakeMainLayout.setVisibility(View.GONE);
            } else {
                freeBetMainLayout.setVisibility(View.GONE);
                stakeMainLayout.setVisibility(View.VISIBLE);
            }
            // setPosition and taxValue must be set before setChecked below, because a change of
            // check state fires onCheckedChanged, which reads them.
            mCheckedListener
                            .setPosition(position, possWinValueSingle, freeBetChooseStakeMainLayout, stakeMainLayout, item,
                                         stakeSingleEditText, superBetSwitch, counterOfferSwitch);
            mItemSelectedListener.setPosition(position, possWinValueSingle, item);
            mCheckedListener.taxValue = taxValue;
            mItemSelectedListener.taxValue = taxValue;
            freeBetCheckBox.setChecked(item.isFreeBetChecked());
            if (freeBetCheckBox.isChecked()) {
                // Restores the chosen free amount; the spinner's selection listener may then
                // recompute the win from that amount.
                freeBetStakeSpinner.setSelection(item.getSelectedFreeBet());
            }
            showHideFreeBetViews(freeBetCheckBox.isChecked(), freeBetChooseStakeMainLayout, stakeMainLayout);

            stakeSingleEditText.setTag(item);


            // The region flag and sport icon load through the image cache, and both fallback
            // drawable arguments are the empty flag.
            ImageCacher
                            .loadFlagImage(context, item.getRegion().getAlias(), R.drawable.empty_flag, R.drawable.empty_flag,
                                           regionImage, DataController.getInstance().getNetworkConstants()
                            );

            ImageCacher
                            .loadImage(context, item.getSportAlias(), R.drawable.empty_flag, R.drawable.empty_flag, sportTypeImage,
                                       DataController.getInstance().getNetworkConstants()
                            );
            competitionName.setText(item.getCompetition().getName());
            betName.setText(item.getPick());

            marketName.setText(item.getMarketName());
            // The basis is shown in parentheses only when it is present and not the string
            // -9999.0; for example, a basis of 2.5 shows (2.5).
            if (item.getBases() != null && !item.getBases().equals("") && !item.getBases().equals("-9999.0")) {
                betEventBasis.setText("(".concat(item.getBases()).concat(")"));
            }

            // Starts enabled for this row; each check below can only turn it off.
            isPlaceEnabled = true;

            // An old price other than -1 means the price has moved. Placing is then greyed out and
            // the accept button shown, while the current price label shows the new odds.
            if (item.getOldPrice() != -1) {
                isPlaceEnabled = false;
                oldPrice.setVisibility(View.VISIBLE);
                acceptButton.setVisibility(View.VISIBLE);
                currentPrice.setText(item.getCurrentBetPriceString());
                oldPrice.setText(item.getOldBetPriceString());
            } else {
                oldPrice.setText("");
                acceptButton.setVisibility(View.GONE);
                currentPrice.setText(item.getCurrentBetPriceString());
            }

            // Single mode shows each row's own stake, win, tax and place controls. Other modes
            // hide them in setMultipleItemDefaultView.
            if (BetSlipController.getBetSlip().getBetType().equals(BetType.SINGLE)) {
                // Hides the typed stake when a free bet is ticked, matching showHideFreeBetViews
                // above.
                if (freeBetCheckBox.isChecked()) {
                    stakeMainLayout.setVisibility(View.GONE);
                } else {
                    stakeMainLayout.setVisibility(View.VISIBLE);
                }


                // For a bet placed at starting price, no possible win is shown and the price label
                // shows the SP text instead of odds.
                if (!item.isSpPlaced()) {
                    possWinMainLayout.setVisibility(View.VISIBLE);
                    currentPrice.setText(item.getCurrentBetPriceString());
                } else {
                    possWinMainLayout.setVisibility(View.GONE);
                    currentPrice.setText(R.string.sp_horse);
                }
                viewController.getBetSlipView().showTaxLayout(taxLayout);
                viewController.getBetSlipView().showSuperBet(superBetMainLayout);
                // The superbet row is then narrowed further by the partner's prematch and live
                // rules.
                showHideSuperBetView(isSuperBetAllowed(item));
                possWinDivider.setVisibility(View.VISIBLE);
                placeBetMainLayout.setVisibility(View.VISIBLE);
                // A fetched max bet value overwrites the stake field. The watcher is active at
                // this point, so this text change already recomputes, and the call below
                // recomputes again from the field's final text.
                if (!item.getMaxBetValue().isEmpty()) {
                    stakeSingleEditText.setText(item.getMaxBetValue());
                }
                updateAfterPriceChanges(position, possWinValueSingle, taxValue, stakeSingleEditText.getText().toString());
            } else {

                if (!item.isSpPlaced()) {
                    currentPrice.setText(item.getCurrentBetPriceString());
                } else {
                    currentPrice.setText(R.string.sp_horse);
                }

                // If the free bet check box was ticked, unticking it here fires CheckedListener,
                // which clears the bet's free bet flag. A free bet therefore does not stay
                // selected outside single mode.
                setMultipleItemDefaultView();
                showHideSuperBetView(false);
            }
            // Counter offer controls appear only when the app config enables them;
            // showCounterOfferLayout then applies the partner, live and bet type checks.
            if (DataController.getInstance().getAppConfig().getMain().isCounterOfferEnabled()) {
                showCounterOfferLayout();
            }
            // DELETED and BLOCKED each turn placing off and show their own icon, while ACTIVE
            // hides both icons.
            switch (item.getBetSlipDataState()) {
                case ACTIVE:

                    stBlocked.setVisibility(View.GONE);
                    stDeleted.setVisibility(View.GONE);
                    break;
                case DELETED:
                    stBlocked.setVisibility(View.GONE);
                    stDeleted.setVisibility(View.VISIBLE);
                    isPlaceEnabled = false;
                    break;
                case BLOCKED:
                    stBlocked.setVisibility(View.VISIBLE);
                    stDeleted.setVisibility(View.GONE);
                    isPlaceEnabled = false;
                    break;
            }
            // Incompatibility only greys out placing in bet types other than single; in single
            // mode the warning is hidden and placing is left as it was.
            if (item.isBetIncompatible()) {
                if (betSlipController.getBetType() != BetType.SINGLE) {
                    stWarning.setVisibility(View.VISIBLE);
                    isPlaceEnabled = false;
                } else {
                    stWarning.setVisibility(View.GONE);
                }
            } else {
                stWarning.setVisibility(View.GONE);
            }

            // For a signed-out user the place button is grey whatever the item's state.
            if (!DataController.getInstance().isSignIn()) {
                isPlaceEnabled = false;
            }
            changePlaceBetButtonState(isPlaceEnabled, placeSingleButton);
        }
        return view;
    }

    /**
     * Superbet needs the prematch flag in every case, and live items also need the live flag. For
     * example, with prematch on and live off, a prematch bet is allowed but a live one is not;
     * with prematch off, neither is allowed.
     */
    private boolean isSuperBetAllowed(BetItem item) {
        return DataController.getInstance()
                        .getPartnerConfig().getIsSuperbetOnPrematch() &&
               (!item.isLive() ||
                DataController.getInstance().getPartnerConfig().getIsSuperbetOnLive());
    }

    /**
     * Shows the max stake button only for a signed-in user, and only when the app config turns the
     * max option on.
     */
    private void showHideMaxButton(boolean isSignIn) {
        if (isSignIn && DataController.getInstance().getAppConfig().getMain().isShowMax()) {
            maxStakeButton
                            .setVisibility(
                                            View.VISIBLE);
        } else
            maxStakeButton.setVisibility(View.GONE);
    }

    /**
     * Hides each per-row stake, win, tax, place and superbet control for bet types other than
     * single, and unticks the free bet.
     */
    private void setMultipleItemDefaultView() {
        freeBetCheckBox.setChecked(false);
        freeBetChooseStakeMainLayout.setVisibility(View.GONE);
        freeBetMainLayout.setVisibility(View.GONE);

        stakeMainLayout.setVisibility(View.GONE);
        possWinMainLayout.setVisibility(View.GONE);
        possWinDivider.setVisibility(View.GONE);
        placeBetMainLayout.setVisibility(View.GONE);
        taxLayout.setVisibility(View.GONE);
        superBetMainLayout.setVisibility(View.GONE);
    }

    /**
     * A bet counts as live when its current game's type is Game.TYPE_LIVE.
     */
    private boolean isLive(BetItem item) {
        return item.getCurrentGame()
                        .getType() == Game.TYPE_LIVE;
    }

    /**
     * Only the background colour changes; the button still receives clicks, so
     * checkForPlaceSingleBet decides whether a bet is actually placed.
     */
    private void changePlaceBetButtonState(boolean isEnabled, Button button) {
        if (isEnabled) {
            button.setBackgroundColor(GREEN_COLOR_ID);
        } else {
            button.setBackgroundColor(GREY_COLOR_ID);
        }
    }

    /**
     * Stake watcher for one row. Whenever it is active, onTextChanged recomputes the row from the
     * field's full new text.
     */
    class MutableWatcher implements TextWatcher {

        /**
         * Accepts up to six integer digits and an optional dot with up to two decimals, and
         * rejects an empty string or a lone dot. For example, 123456.78, 5. and .5 match, while
         * 1234567 and 1.234 do not.
         */
        private final Pattern sPattern =
                Pattern.compile("^(?!\\.?$)\\d{0,6}(\\.\\d{0,2})?$");
        private CharSequence mText;
        private boolean mActive;
        private int mPosition;
        private TextView possibleWin;
        private TextView taxValue;

        /**
         * getView calls this for each bound row before reactivating the watcher, so later typing
         * updates that row's position and labels.
         */
        void setPosition(int position, TextView possibleWin, TextView taxValue) {
            mPosition = position;
            this.possibleWin = possibleWin;
            this.taxValue = taxValue;
        }

        private boolean isValid(CharSequence text) {
            return sPattern.matcher(text)
                            .matches();
        }

        void setActive(boolean active) {
            mActive = active;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (mActive) {
                updateAfterPriceChanges(mPosition, possibleWin, taxValue, charSequence.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Watcher for the preferred odd. Unlike the stake watcher, it reacts in afterTextChanged and
     * passes the text to updateAfterOddChange.
     */
    class PreferOddMutableWatcher implements TextWatcher {

        private final Pattern sPattern =
                Pattern.compile("^(?!\\.?$)\\d{0,6}(\\.\\d{0,2})?$");
        private CharSequence mText;
        private boolean mActive;
        private int mPosition;
        private TextView possibleWin;
        private TextView taxValue;

        void setPosition(int position, TextView possibleWin, TextView taxValue) {
            mPosition = position;
            this.possibleWin = possibleWin;
            this.taxValue = taxValue;
        }

        private boolean isValid(CharSequence text) {
            return sPattern.matcher(text)
                            .matches();
        }

        void setActive(boolean active) {
            mActive = active;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mActive) {
                updateAfterOddChange(mPosition, possibleWin, taxValue, s.toString());
            }
        }
    }


    public List<BetItem> getBetItems() {
        return betItems;
    }

    public void setBetItems(List<BetItem> betList) {
        betItems = new ArrayList<BetItem>(betList);
    }

    /**
     * Shared handler for each row button, with the BetItem taken from the clicked view's tag. Any
     * view that is not the place, accept or max stake button falls through to removal, which is
     * the path the remove button takes.
     */
    @Override
    public void onClick(View view) {
        BetItem currentItem = (BetItem) view.getTag();

        if (view.getId() == R.id.place_single_button) {
            // Free bets go through the free bet call with the bonus id that matches the chosen
            // amount. Other bets first record any typed preferred odd as the counter offer stake.
            if (checkForPlaceSingleBet(view, currentItem)) {
                if (currentItem.isFreeBetChecked()) {
                    betSlipController.placeFreeSingleBet(currentItem, currentItem.getBonusIdByAmount());
                } else {
                    // The clicked row's preferred odd is the button's second tag.
                    EditText preferOddEditText = (EditText) view.getTag(editTextTagKey - 1);
                    // An empty preferred-odd field skips the counter offer and its minimum check
                    // entirely, and the bet is placed as a plain single.
                    if (!preferOddEditText.getText().toString().equals("")) {
                        currentItem.setCounterOfferStake(Float.valueOf(preferOddEditText.getText().toString()));
                        // The counter offer is refused when the single stake is below the
                        // partner's minimum offer amount; for example, a stake of 5 against a
                        // minimum of 10 opens the low-stake dialog and places nothing.
                        if (currentItem.getSingleStake() < DataController.getInstance().getPartnerConfig().getMinOfferAmount()) {
                            viewController.showLowStakeForCounterOfferDialog();
                            return;
                        }
                    }
                    betSlipController.placeSingleBet(currentItem);
                }
            }
        } else if (view.getId() == R.id.accept_button) {
            // Accepting takes the item's new price as the current one and asks the controller to
            // refresh the slip views.
            ViewController.getViewController().closeKeyboard();
            currentItem.updateCurrentPrice();
            isPlaceEnabled = true;
            betSlipController.updatebetSlipViews();
        } else if (view.getId() == R.id.max_stake_button) {
            // Shows a loader, requests the maximum stake for this bet and stores this bet's id as
            // the selected single bet.
            viewController.startLoaderGameView();
            betSlipController.getMaxSingleBet(currentItem);
            DataController.getInstance().getAppData().setSelectedSingleBetId(currentItem.getBetId());
        } else {
            BetSlipController.getBetSlip().removeBetFromBetSlip(currentItem);
        }
    }

    /**
     * Returns true only for an active bet with no pending price change, a signed-in user and a
     * non-empty amount that, for a real-money stake, does not exceed the balance. A price change,
     * a deleted or blocked state, a signed-out user, an empty amount or too low a balance each
     * shows a dialog or message and returns false.
     */
    private boolean checkForPlaceSingleBet(View view, BetItem item) {

        EditText amountEditText = (EditText) view.getTag(editTextTagKey);
        // A ticked free bet with amounts uses the spinner's selected amount string. Otherwise the
        // row's typed stake is read through the edit text stored on the button.
        String amount = item.isFreeBetChecked() && item.getFreeAmountValues().size() > 0 ? item.getFreeAmountValues()
                                                                                                   .get(item.getSelectedFreeBet())
                                                                                            : amountEditText.getText()
                                                                                                            .toString();


        // A price change is reported before any state, sign-in or amount check runs.
        if (item.getOldPrice() != -1) {
            ViewController.getViewController().showWarningDialog(DataController.getResources().getString(R.string.events_price_changes));
        } else {
            switch (item.getBetSlipDataState()) {
                case ACTIVE:
                    if (DataController.getInstance().isSignIn()) {
                        if (!amount.equals("")) {
                            if (!item.isFreeBetChecked()) {
                                // For example, with a balance of 20, a stake of 25 opens the
                                // insufficient balance dialog and returns false, while a stake of
                                // 20 passes.
                                if (Float.valueOf(amount) <= DataController.getInstance().getProfileData().getUserProfileGlobal()
                                                .getBalance()) {
                                    return true;
                                } else {
                                    ViewController.getViewController().showWarningDialog(
                                                    DataController.getResources().getString(R.string.insufficient_balance));
                                }
                            } else {
                                // Free bet amounts skip the balance check.
                                return true;
                            }
                        } else {
                            viewController.openMessageForStakeValue();
                        }
                    } else {
                        viewController.openLoginMessageForBet();
                    }
                    break;
                case DELETED:
                    viewController.showEventDeletedDialog();
                    break;
                case BLOCKED:
                    viewController.showEventBlockedDialog();
            }
        }
        return false;
    }

    /**
     * Switches between the free amount chooser and the typed stake. It works on the layouts passed
     * in, so each caller chooses which row it affects.
     */
    public void showHideFreeBetViews(boolean isChecked, RelativeLayout freeBetChooseStakeMainLayout,
                                     RelativeLayout stakeMainLayout) {
        if (isChecked) {
            freeBetChooseStakeMainLayout.setVisibility(View.VISIBLE);
            stakeMainLayout.setVisibility(View.GONE);
        } else {
            freeBetChooseStakeMainLayout.setVisibility(View.GONE);
            stakeMainLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The counter offer is offered only when no bet on the whole slip is live, the partner flag
     * equals 1 and the slip is in single mode. For example, one live bet among three hides it on
     * each row bound while that bet is on the slip.
     */
    private void showCounterOfferLayout() {
        if (!viewController.getBetSlipView().betIsLive(betSlipController.getBetList()) && DataController.getInstance()
                        .getPartnerConfig().getIsCounterOfferAvailable() == 1 &&
            BetSlipController.getBetSlip().getBetType().equals(BetType.SINGLE)) {
            counterOfferMainLayout.setVisibility(View.VISIBLE);
            minOfferLayout.setVisibility(View.VISIBLE);
        } else {
            counterOfferMainLayout.setVisibility(View.GONE);
            minOfferLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Writes a typed or chosen stake into the bet at this position and refreshes that row's win
     * and tax labels, then the slip's total possible win. For example, the text 10 sets a stake of
     * 10.0, reads the bet's win string and passes 10.0 to the tax calculation.
     */
    public void updateAfterPriceChanges(int position, TextView possibleWin, TextView taxValue, String text) {
        System.out.println("vvv setMaxValue: " + text.length());
        if (text.length() > 0) {

            betItems.get(position).setSingleStake(Float.parseFloat(text));
            String singleWinStr = betItems.get(position).getSingleWinStr();
            viewController.getBetSlipView().updateTaxNumber(taxValue, Float.valueOf(text));


            possibleWin.setText(singleWinStr);
        } else {
            // An empty text resets the stake to 0 and shows 0.0 for both win and tax. The max bet
            // value is cleared as well, because getView copies a non-empty one back into the stake
            // field.
            betItems.get(position).setSingleStake(0f);
            betItems.get(position).setMaxBetValue("");
            possibleWin.setText(defaultPossWin);
            taxValue.setText("0.0");
        }
        viewController.getBetSlipView().updatePossibleWin();
    }

    /**
     * Acts only when superbet is enabled in the app config; otherwise the layout keeps the
     * visibility that showSuperBet or setMultipleItemDefaultView gave it.
     */
    private void showHideSuperBetView(boolean show) {
        if (DataController.getInstance().getAppConfig().getMain().isSuperBetEnabled()) {
            if (show) {
                superBetMainLayout.setVisibility(View.VISIBLE);
            } else {
                superBetMainLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Records a preferred odd as the bet's counter offer stake. The unchanged single stake is then
     * passed back through setSingleStake before the win string is read, and tax is computed from
     * the single stake, not from the odd. An empty text sets the counter offer to 0 and resets the
     * labels as an empty stake does.
     */
    public void updateAfterOddChange(int position, TextView possibleWin, TextView taxValue, String text) {
        if (text.length() > 0) {
            betItems.get(position).setCounterOfferStake(Float.parseFloat(text));
            betItems.get(position).setSingleStake(betItems.get(position).getSingleStake());
            String singleWinStr = betItems.get(position).getSingleWinStr();

            viewController.getBetSlipView().updateTaxNumber(taxValue, betItems.get(position).getSingleStake());
            possibleWin.setText(singleWinStr);
        } else {
            betItems.get(position).setCounterOfferStake(0f);
            betItems.get(position).setMaxBetValue("");
            possibleWin.setText(defaultPossWin);
            taxValue.setText("0.0");
        }
        viewController.getBetSlipView().updatePossibleWin();
    }

    /**
     * Free amount spinner listener for one row. getView assigns taxValue directly, because
     * setPosition does not take it.
     */
    public class ItemSelectedListener implements Spinner.OnItemSelectedListener {
        private int mPosition;
        private TextView possibleWin;
        private BetItem currentBet;
        private TextView taxValue;

        void setPosition(int position, TextView possibleWin, BetItem currentBet) {
            mPosition = position;
            this.possibleWin = possibleWin;
            this.currentBet = currentBet;
        }

        @Override
        public void onItemSelected(Spinner parent, View view, int position, long id) {
            // The spinner's tag holds the same free-amount list as its adapter, so position maps
            // straight to the chosen amount.
            updateAfterPriceChanges(mPosition, possibleWin, taxValue, ((ArrayList<String>) parent.getTag()).get(position));
            // The index and amount string are stored on the bet after the recompute, where getView
            // and checkForPlaceSingleBet read the selected index.
            currentBet.setSelectedFreeBet(position);
            currentBet.setSelectedFreeBetValue((((ArrayList<String>) parent.getTag()).get(position)));
        }
    }

    /**
     * Free bet check box listener for one row, set up through setPosition and the taxValue field;
     * its Checkable methods hold no state.
     */
    private class CheckedListener implements Checkable, CompoundButton.OnCheckedChangeListener {
        private int mPosition;
        private TextView possibleWin;
        private boolean mActive;
        private RelativeLayout chooseStakeLayout;
        private RelativeLayout stakeMainLayout;
        private BetItem currentBet;
        private EditText stakeSingleEditText;
        private Switch counterOfferSwitch;
        private Switch superBetSwitch;
        private TextView taxValue;

        void setPosition(int position, TextView possibleWin, RelativeLayout chooseStakeLayout, RelativeLayout stakeMainLayout,
                         BetItem currentBet, EditText stakeSingleEditText, Switch superBetSwitch, Switch counterOfferSwitch) {
            mPosition = position;
            this.possibleWin = possibleWin;
            this.chooseStakeLayout = chooseStakeLayout;
            this.stakeMainLayout = stakeMainLayout;
            this.currentBet = currentBet;
            this.stakeSingleEditText = stakeSingleEditText;
            this.superBetSwitch = superBetSwitch;
            this.counterOfferSwitch = counterOfferSwitch;
        }

        void setActive(boolean active) {
            mActive = active;
        }

        @Override
        public boolean isChecked() {
            return false;
        }

        @Override
        public void setChecked(boolean b) {
        }

        @Override
        public void toggle() {

        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // When unticked, the stake falls back to the row's typed real stake; when ticked, it
            // uses the spinner's selected free amount.
            String amount = isChecked && currentBet.getFreeAmountValues().size() > 0 ? currentBet.getFreeAmountValues().get
                            (currentBet.getSelectedFreeBet()) : stakeSingleEditText.getText().toString();
            // Ticking a free bet clears the superbet and counter offer switches. When their state
            // changes, their own listeners update the slip-wide superbet flag and the bet's
            // counter offer flag.
            if (isChecked) {
                superBetSwitch.setChecked(false);
                counterOfferSwitch.setChecked(false);
            }
            // Set before the win is recomputed, which takes 1 off the price only for a free bet.
            currentBet.setIsFreeBetChecked(isChecked);
            updateAfterPriceChanges(mPosition, possibleWin, taxValue, amount);
            showHideFreeBetViews(isChecked, chooseStakeLayout, stakeMainLayout);
        }
    }

    /**
     * Counter offer switch listener for one row. Turning it on clears the row's free bet and
     * superbet, shows the preferred-odd and minimum offer fields and flags the bet; turning it off
     * hides those fields and clears the flag.
     */
    public class CounterOfferSwitchChangeListener implements Switch.OnCheckedChangeListener {
        private RelativeLayout counterOfferTextLayout;
        private TextView possibleWin;
        private int mPosition;
        private Switch superBetSwitch;
        private CheckBox freeBetCheckBox;
        private RelativeLayout minOfferLayout;
        private TextView taxValue;

        public CounterOfferSwitchChangeListener(RelativeLayout counterOfferTextLayout, TextView possibleWin, int mPosition,
                                                Switch superBetSwitch, RelativeLayout minOfferLayout, CheckBox freeBetCheckBox) {
            this.counterOfferTextLayout = counterOfferTextLayout;
            this.possibleWin = possibleWin;
            this.mPosition = mPosition;
            this.superBetSwitch = superBetSwitch;
            this.minOfferLayout = minOfferLayout;
            this.freeBetCheckBox = freeBetCheckBox;
        }

        @Override
        public void onCheckedChanged(Switch buttonView, boolean isChecked) {
            if (isChecked) {
                freeBetCheckBox.setChecked(false);
                superBetSwitch.setChecked(false);
                counterOfferTextLayout.setVisibility(View.VISIBLE);
                betItems.get(mPosition).setCounterOfferEnable(true);
                minOfferLayout.setVisibility(View.VISIBLE);
            } else {
                betItems.get(mPosition).setCounterOfferEnable(false);
                counterOfferTextLayout.setVisibility(View.GONE);
                minOfferLayout.setVisibility(View.GONE);
            }
            // Recomputes from the stored counter offer stake. String.valueOf of a float is never
            // empty, so a stake of 0 passes as 0.0 and takes the non-empty branch of
            // updateAfterOddChange rather than its reset branch.
            updateAfterOddChange(mPosition, possibleWin, taxValue, String.valueOf(betItems.get(mPosition).getCounterOfferStake()));

        }
    }

    /**
     * Superbet switch listener. The state it writes is held by the bet slip controller, so one
     * row's switch changes superbet for the whole slip, and getView reads that state back into
     * each row it binds.
     */
    public class SuperBetSwitchChangeListener implements Switch.OnCheckedChangeListener {

        private Switch counterOfferSwitch;
        private CheckBox freeBetCheckBox;

        public SuperBetSwitchChangeListener(Switch counterOfferSwitch, CheckBox freeBetCheckBox) {
            this.counterOfferSwitch = counterOfferSwitch;
            this.freeBetCheckBox = freeBetCheckBox;
        }

        @Override
        public void onCheckedChanged(Switch buttonView, boolean isChecked) {
            betSlipController.setSuperBetEnabled(isChecked);
            if (isChecked) {
                freeBetCheckBox.setChecked(false);
                counterOfferSwitch.setChecked(false);
            }
        }
    }

    class ViewHolder {
        View iconLivePrematch;
        MutableWatcher mWatcher;
        PreferOddMutableWatcher preferOddWatcher;
        TextView team1Name;
        TextView team2Name;
        ImageView sportTypeImage;
        ImageView regionImage;
        TextView competitionName;
        TextView timeInfo;
        TextView oldPrice;
        TextView currentPrice;
        TextView marketName;
        TextView betName;
        android.widget.EditText stakeSingleEditText;
        TextView unitCurrencyTextView;
        TextView betSlipRemove;
        TextView betCheckTextView;
        RelativeLayout stakeMainLayout;
        RelativeLayout counterOfferTextlayout;
        RelativeLayout counterOfferMainLayout;
        RelativeLayout placeBetMainLayout;
        Button placeSingleButton;
        Button acceptButton;
        RelativeLayout possWinMainLayout;
        TextView possWinValueSingle;
        View possWinDivider;
        TextView stDeleted;
        TextView stWarning;
        TextView stBlocked;
    }
}
