/*
 * Pages through a list of bets. Each page has a list whose header shows the bet's id, date, stake,
 * odds, result amount and status, and whose rows show the bet's events. instantiateItem inflates a
 * page and a header, initView looks up their widgets into shared fields, and initInfo fills them
 * from the bet at that position, so those fields always refer to the page built last.
 * makeItemCashouted stores a payout and a flag that the next initInfo applies, then asks the pager
 * to rebuild every page.
 */
package com.renbevia.velderioModule.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.entities.BetEvents;
import com.renbevia.velderioModule.entities.BetOutcome;
import com.renbevia.velderioModule.entities.BetTypes;
import com.renbevia.velderioModule.entities.Bets;
import com.renbevia.velderioModule.entities.LanguageTypes;

import java.util.List;

public class FullScreenEventsAdapter extends PagerAdapter {

    private DataController dataController = DataController.getInstance();
    private Resources resources = DataController.getResources();
    private LayoutInflater inflater;
    /**
     * Set by makeItemCashouted and cleared by the first initInfo call that follows, whichever
     * position that call builds.
     */
    private boolean isNeedUpdate = false;
    private String payoutPrice;

    private BetEventsListAdapter betEventsListAdapter;

    private View headerView, shadowView;
    private List<Bets> betList;
    private List<BetEvents> betEvents;
    private Activity activity;
    private String defaultOddValue = "---";
    private String defaultBetStatus;
    private Bets currentItem;
    private View viewLayout, underLineView;
    private TextView betIdText, betDataText, eventStake, eventOdd, eventWonCurrency, eventWonValue, eventWonTitle;
    private RelativeLayout betWonLayout, cashoutLayout;
    private ListView eventsListView;

    public FullScreenEventsAdapter(Activity activity, List<Bets> betList) {
        this.activity = activity;
        this.betList = betList;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return betList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == ((LinearLayout) o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The page and its header are inflated fresh for each position into fields that initView
        // and initInfo read, so initView must run after both inflations and before initInfo.
        viewLayout = inflater.inflate(R.layout.layout_fullscreen_events, null, false);
        headerView = inflater.inflate(R.layout.event_list_header_view, null, false);
        headerView.setTag(position);

        initView();

        initInfo(position);

        ((ViewPager) container).addView(viewLayout);
        return viewLayout;
    }

    private void initView() {
        shadowView = viewLayout.findViewById(R.id.shadow);

        // The shadow is hidden when the current language type is FAS and shown for every other
        // language.
        shadowView.setVisibility(DataController.appSettings.getCurrentLanguageType()==LanguageTypes.FAS?View.GONE:View.VISIBLE);

        betIdText = (TextView) headerView.findViewById(R.id.bet_id_text_view);
        betDataText = (TextView) headerView.findViewById(R.id.bet_data_text_view);
        eventStake = (TextView) headerView.findViewById(R.id.ev_bet_amount_value);
        eventOdd = (TextView) headerView.findViewById(R.id.ev_bet_odd_value);
        eventWonValue = (TextView) headerView.findViewById(R.id.ev_bet_won_value);
        eventWonTitle = (TextView) headerView.findViewById(R.id.ev_bet_won_title);
        eventWonCurrency = (TextView) headerView.findViewById(R.id.won_currency);
        underLineView = headerView.findViewById(R.id.odd_under_line);
        betWonLayout = (RelativeLayout) headerView.findViewById(R.id.bet_won_layout);
        cashoutLayout = (RelativeLayout) headerView.findViewById(R.id.cashout_view);
        eventsListView = (ListView) viewLayout.findViewById(R.id.events_list_view);
    }

    public void initInfo(int i) {

        defaultBetStatus = resources.getString(R.string.potential_win_my_bets_view);
        currentItem = betList.get(i);

        // A pending cash-out is written into the bet object itself, which is the element held in
        // betList. It gets the cash-out flag, the outcome string "5" and the stored payout, so the
        // change stays with that bet after this page is gone.
        if (isNeedUpdate) {
            currentItem.setIsCashOut(true);
            currentItem.setOutcome("5");
            currentItem.setPayout(payoutPrice);
            isNeedUpdate = false;
        }

        cashoutLayout.setTag(currentItem);
        betIdText.setText(currentItem.getId());
        betDataText.setText(currentItem.getFormattedDateFull());

        eventStake.setText(currentItem.getAmount());

        // A bet with coefficient 2.5 shows "2.5" unless its type is SYSTEM or CHAIN, which show
        // "---".
        eventOdd.setText(!currentItem.getBetTypes().equals(BetTypes.SYSTEM) && !currentItem.getBetTypes().equals(BetTypes.CHAIN) ? currentItem.getCoefficient() : defaultOddValue);

        // The amount depends on outcome: WON shows the payout, UNSETTLED the possible win, and
        // LOST or RETURNED the stake. CASHED_OUT is set to the payout further down, and any other
        // outcome keeps the freshly inflated layout's text.
        if (currentItem.getBetOutcome().equals(BetOutcome.WON)) {
            eventWonValue.setText(currentItem.getPayout());
        } else if (currentItem.getBetOutcome().equals(BetOutcome.UNSETTLED)) {
            eventWonValue.setText(currentItem.getPossibleWin());
        } else if (currentItem.getBetOutcome().equals(BetOutcome.LOST) || currentItem.getBetOutcome().equals(BetOutcome.RETURNED)) {
            eventWonValue.setText(currentItem.getAmount());
        }

        // Unsettled bets get the localized potential-win title; every other outcome shows its
        // toString value.
        eventWonTitle.setText(currentItem.getBetOutcome().equals(BetOutcome.UNSETTLED) ? defaultBetStatus : currentItem.getBetOutcome().toString());
        eventWonCurrency.setText(currentItem.getCurrency());

        BetOutcome betOutcome = currentItem.getBetOutcome();
        if (!betOutcome.equals(BetOutcome.WON)) {
            underLineView.setVisibility(View.VISIBLE);

            if (betOutcome.equals(BetOutcome.CASHED_OUT)) {
                cashoutLayout.setVisibility(View.GONE);
                betWonLayout.setBackgroundColor(resources.getColor(R.color.setting_list_item_back_color));
                eventWonValue.setText(currentItem.getPayout());
            } else {
                betWonLayout.setBackgroundColor(resources.getColor(R.color.setting_list_item_back_color));

                // The cash-out button appears only for an unsettled bet that is marked as
                // cash-out-able, and only when the app config enables cash-out.
                if (betOutcome.equals(BetOutcome.UNSETTLED) && currentItem.isCashOut() && DataController.getInstance().getAppConfig().getMain().isShowCashout()) {
                    cashoutLayout.setVisibility(View.VISIBLE);
                } else {
                    cashoutLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // A won bet hides the odds underline and the cash-out button and gets the green
            // background.
            underLineView.setVisibility(View.INVISIBLE);
            cashoutLayout.setVisibility(View.GONE);
            betWonLayout.setBackgroundColor(resources.getColor(R.color.bet_status_green));
        }

        betEvents = currentItem.getEvents();
        // The header is attached only inside drawBetsListItems, so a bet with null or empty events
        // shows a page without the header.
        if (betEvents != null && betEvents.size() > 0) {
            drawBetsListItems();
        }

        cashoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bet is read from the button's tag rather than taken from currentItem,
                // because currentItem is overwritten each time another page is built.
                currentItem = (Bets) view.getTag();
                ViewController.getViewController().startCashOutActivity(currentItem.getId());
            }
        });

    }

    /**
     * Binds the current events to the list of the page built last. The header is added before
     * setAdapter, which older ListView versions require.
     */
    private void drawBetsListItems() {
        betEventsListAdapter = new BetEventsListAdapter(betEvents, activity);
        eventsListView.addHeaderView(headerView);

        eventsListView.setAdapter(betEventsListAdapter);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                betEventsListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup pager, int position, Object view) {
        ((ViewPager) pager).removeView((LinearLayout) view);
    }

    /**
     * Called with the payout of a cashed-out bet. The flag makes the next initInfo apply that
     * payout, and the page rebuild runs on the UI thread before the events activity's loading
     * indicator is stopped.
     */
    public void makeItemCashouted(String payout) {
        payoutPrice = payout;
        isNeedUpdate = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
                ViewController.getViewController().getBetEventsActivity().get().stopLoad();
            }
        });
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every object tells the pager that no page keeps its place,
        // so notifyDataSetChanged destroys the existing pages and instantiates them again.
        return POSITION_NONE;
    }
}
