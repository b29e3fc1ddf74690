/*
 * Drives the bet slip panel that slides up from a swipe button. The constructor, initAll and
 * setSlidingUpPanelLayout all run initLayout, which finds the drag view, button and shadow
 * containers, wires icons and touch handling in initSwipe, then queues setSwipeSizes. Sizing waits
 * for layout by posting to the drag view. It computes panel heights for both orientations from the
 * screen size captured in initSwipe and installs the slide listener. Expanding and collapsing the
 * panel update the selected menu item and notify the shared BetSlipController. Sign-in state from
 * DataController decides whether the balance side is shown and whether a guest must log in before
 * betting.
 */
package com.renbevia.velderioModule.betSlip;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.BetSlipController;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.controllers.containers.IconsTypeEnum;
import com.renbevia.velderioModule.entities.LanguageTypes;
import com.renbevia.velderioModule.utils.IconsUtils;
import com.renbevia.velderioModule.utils.UtilsDevice;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class BetSlipSwipe {
    private final String TAG = "BetSlip";
    private View betSlipMainView;
    private RelativeLayout dragView;
    SlidingUpPanelLayout mLayout;
    /**
     * Collapsed top margin of the main bet slip view, set to maxDepth times the swipe button
     * height once layout has run.
     */
    private int topMargin = 0;
    private float swipeButtonHeight;
    private int dragViewHeight = 0;
    private int dragViewHeightLandscape = 0;
    private int dragViewHeightPortrait = 0;
    /**
     * A value of -1 means not yet measured, so the status bar height is fetched only once, on the
     * first sizing pass.
     */
    private int statusBarHeight = -1;
    private LinearLayout swipeButton;

    private LinearLayout betSlipButton;
    private FrameLayout arrowBackCont;
    private FrameLayout upView;
    private TextView settingsBetslipIcon;
    private FrameLayout downView;

    private TextView badgeBetSlip;//BET SLIP page
    private FrameLayout divider;//BET SLIP page
    private TextView betSlipBalanceIcon;//BET SLIP page
    private TextView betSlipBalance;
    /**
     * Static, so every instance shares the last known currency; a profile with a null currency
     * reuses it.
     */
    private static String currencyName = "";
    private LinearLayout swipeRightSide;
    private LinearLayout swipeLeftSide;


    Context context;
    private BetSlipController betSlipController;
    private BetSlipView betslipView;
    /**
     * Screen size in pixels in the orientation current when initSwipe ran; setSwipeSizes swaps the
     * two values to size the other orientation.
     */
    private int width;
    private int height;
    private ViewController viewController;

    /**
     * Builds a new BetSlipView; initAll instead reuses this one, so initAll must only follow the
     * constructor.
     */
    public BetSlipSwipe(SlidingUpPanelLayout slidingUpPanelLayout) {
        viewController = ViewController.getViewController();
        betSlipController = BetSlipController.getBetSlip();
        context = slidingUpPanelLayout.getContext();
        betslipView = new BetSlipView(context,context.getResources());
        initLayout(slidingUpPanelLayout);
    }

    /**
     * Refreshes the singletons and context after a new panel layout appears, then rebinds the
     * existing bet slip view to that context.
     */
    public void initAll(SlidingUpPanelLayout slidingUpPanelLayout) {
        viewController = ViewController.getViewController();
        betSlipController = BetSlipController.getBetSlip();
        context = slidingUpPanelLayout.getContext();
        betslipView.reInitBetSlipView(context);
        initLayout(slidingUpPanelLayout);
    }


    /**
     * Views must be looked up first, because initSwipe reads swipeButton and dragView and
     * setSwipeSizes sizes them.
     */
    private void initLayout(SlidingUpPanelLayout slidingUpPanelLayout) {
        mLayout = slidingUpPanelLayout;
        dragView = (RelativeLayout) mLayout.findViewById(R.id.dragView);
        swipeButton = (LinearLayout) mLayout.findViewById(R.id.button_content);
        upView = (FrameLayout) mLayout.findViewById(R.id.up_view);
        downView = (FrameLayout) mLayout.findViewById(R.id.down_view);
        initSwipe();
        setSwipeSizes();
    }

    public void updateBetList() {
        betslipView.updateList();
    }

    private void initSwipe() {
        betSlipButton = (LinearLayout) swipeButton.findViewById(R.id.button_betslip);
        // forward touches on the shadow views to the bet slip button
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns the button's own result, so the shadow views consume a touch exactly
                // when the button does.
                return betSlipButton.onTouchEvent(event);
            }
        };
        TextView backArrow = (TextView) swipeButton.findViewById(R.id.back_arrow);
        arrowBackCont = (FrameLayout) swipeButton.findViewById(R.id.back_arrow_cont);
        settingsBetslipIcon = (TextView) swipeButton.findViewById(R.id.settings_betslip_icon);
        settingsBetslipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same icon opens settings while the panel is open, but opens the bet slip
                // when it is closed.
                if (!isClosed()) {
                    ViewController.getViewController().openSettingActivity(context);
                } else {
                    ViewController.getViewController().openBetSlip();
                }
            }
        });

        badgeBetSlip = (TextView) mLayout.findViewById(R.id.badge_contests);
        divider = (FrameLayout) swipeButton.findViewById(R.id.swipe_center_side);
        swipeRightSide = (LinearLayout) swipeButton.findViewById(R.id.swipe_right_side);
        swipeLeftSide = (LinearLayout) swipeButton.findViewById(R.id.swipe_left_side);

        betSlipBalanceIcon = (TextView) swipeButton.findViewById(R.id.bet_slip_balance_icon);
        betSlipBalance = (TextView) swipeButton.findViewById(R.id.bet_slip_balance);
        betSlipMainView = dragView.findViewById(R.id.bet_slip_root);
        View betSlipBot = dragView.findViewById(R.id.bet_slip_bot);
        // Hands the main and bottom bet slip views to BetSlipView, which fills them.
        betslipView.addView(betSlipMainView,betSlipBot);

        IconsUtils.setIcon((TextView) (swipeButton.findViewById(R.id.icon_bet_slip)), DataController.iconsConteyner.icon_iconset_betslips, IconsTypeEnum.icon_iconset_betslips);
        IconsUtils.setIcon(betSlipBalanceIcon, DataController.iconsConteyner.icon_iconset_cash, IconsTypeEnum.icon_iconset_cash);
        // Every language except FAS gets the back icon; FAS gets the chain icon.
        if (DataController.appSettings.getCurrentLanguageType() != LanguageTypes.FAS) {
            IconsUtils.setIcon(backArrow, DataController.iconsConteyner.icon_iconset_back, IconsTypeEnum.icon_iconset_back);
        } else {
            IconsUtils.setIcon(backArrow, DataController.iconsConteyner.icon_iconset_chain, IconsTypeEnum.icon_iconset_chain);
        }
        IconsUtils.setIcon(settingsBetslipIcon, DataController.iconsConteyner.icon_iconset_settings, IconsTypeEnum.icon_iconset_settings);
        // Clearing first keeps shadows from piling up when initLayout runs again for a new layout.
        upView.removeAllViews();
        upView.addView(new ButtonShadow(context, 0));
        downView.removeAllViews();
        downView.addView(new ButtonShadow(context, 1));
        upView.setOnTouchListener(onTouchListener);
        downView.setOnTouchListener(onTouchListener);

        // Captured here rather than in setSwipeSizes, so both orientation heights derive from one
        // measurement.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
    }

    /**
     * Only switches between heights setSwipeSizes already computed; before its posted task runs,
     * both are still 0. An orientation other than portrait or landscape keeps the previous height.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                dragViewHeight = dragViewHeightPortrait;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                dragViewHeight = dragViewHeightLandscape;
                break;
        }

        SlidingUpPanelLayout.LayoutParams dragLayout = new SlidingUpPanelLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dragViewHeight);
        dragView.setLayoutParams(dragLayout);
    }

    /**
     * Falls back to the logout view when the user is not signed in, the profile is null, or the
     * balance views are missing. Otherwise it shows the balance side and the divider.
     */
    public void setBetSlipBalanceAndCurrency() {
        UserProfileGlobal userProfileGlobal = DataController.getInstance().getProfileData().getUserProfileGlobal();
        if (!DataController.getInstance().isSignIn() || userProfileGlobal == null || betSlipBalanceIcon == null || betSlipBalance == null) {
            setLogoutView();
        } else {
            swipeRightSide.setVisibility(View.VISIBLE);
            swipeLeftSide.setGravity(Gravity.END);
            divider.setVisibility(View.VISIBLE);
            // A null currency keeps the previous static value, which is also passed on to the
            // quick bet text.
            if (userProfileGlobal.getCurrencyName() != null) {
                currencyName = userProfileGlobal.getCurrencyName();
                ViewController.getViewController().setQuickBetCurrencyText(currencyName);
            }
            // A balance of -1 leaves the old text in place; otherwise the text becomes the
            // formatted balance, a space, then the currency name.
            if (userProfileGlobal.getBalance() != -1) {
                betSlipBalance.setText(UtilsDevice.balanceWithFormat(userProfileGlobal.getBalance()) + " " + currencyName);
            }

        }
    }

    /**
     * Only EXPANDED or ANCHORED count as open; every other state, and a layout not yet bound,
     * counts as closed.
     */
    public boolean isClosed() {
        if (mLayout == null || (mLayout.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED && mLayout.getPanelState() != SlidingUpPanelLayout.PanelState.ANCHORED)) {
            return true;
        }
        return false;
    }

    /**
     * Requires initLayout to have run, since mLayout is dereferenced without a check.
     */
    public void setPanelStateCollapsed() {
        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    private int currentTopMargin = 0;
    /**
     * Fractions of the swipe button height. With a 100 px button, the collapsed margin is 83 px
     * and the panel gains 17 px.
     */
    private float minDepth = 0.17f;
    private float maxDepth = 0.83f;

    /**
     * Posting defers the work until the drag view has been laid out, because getHeight returns 0
     * before measurement.
     */
    public void setSwipeSizes() {
        dragView.post(new Runnable() {
            @Override
            public void run() {
                if (statusBarHeight == -1) {
                    statusBarHeight = UtilsDevice.getStatusBarHeight(context);
                }
                swipeButtonHeight = swipeButton.getHeight();
                topMargin = (int) (swipeButtonHeight * maxDepth);
                currentTopMargin = topMargin;

                // Worked example: portrait screen 1080x1920, status bar 60, button 100. Portrait
                // height is 1920-60+17=1877 and landscape height is 1080-60+17=1037. In landscape,
                // width and height arrive swapped, giving the same pair.
                int orientation = context.getResources().getConfiguration().orientation;
                switch (orientation) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        dragViewHeightLandscape = (width - statusBarHeight) + (int) (swipeButtonHeight * minDepth);
                        dragViewHeightPortrait = (height - statusBarHeight) + (int) (swipeButtonHeight * minDepth);
                        dragViewHeight = dragViewHeightPortrait;
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        dragViewHeightPortrait = (width - statusBarHeight) + (int) (swipeButtonHeight * minDepth);
                        dragViewHeightLandscape = (height - statusBarHeight) + (int) (swipeButtonHeight * minDepth);
                        dragViewHeight = dragViewHeightLandscape;
                        break;
                }

                RelativeLayout.LayoutParams rlv = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Pushes the main bet slip view down so only part of the button overlaps it while
                // the panel is collapsed.
                rlv.setMargins(0, topMargin, 0, 0);
                betSlipMainView.setLayoutParams(rlv);

                SlidingUpPanelLayout.LayoutParams dragLayout = new SlidingUpPanelLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        dragViewHeight);
                dragView.setLayoutParams(dragLayout);

                // Each sizing pass replaces the previous listener, so repeated initLayout calls do
                // not stack handlers.
                mLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

                    @Override
                    public void onPanelSlide(View panel, float slideOffset) {
                        // The back arrow and settings icon fade with the slide offset, so they are
                        // invisible at the collapsed end and opaque at the expanded end.
                        arrowBackCont.setAlpha(slideOffset);
                        settingsBetslipIcon.setAlpha(slideOffset);
                    }

                    @Override
                    public void onPanelExpanded(View panel) {
                        mLayout.setClipPanel(true);
                        // The menu item chosen depends on whether the user is signed in.
                        if (DataController.getInstance().isSignIn()) {
                            viewController.setSelectedCurrentMenuItem(2);
                        } else {
                            viewController.setSelectedCurrentMenuItem(16);
                        }

                        currentTopMargin = (int) (minDepth * swipeButtonHeight);
                        RelativeLayout.LayoutParams slideButtonLayoutParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        slideButtonLayoutParams.setMargins(0, currentTopMargin + 20, 0, 0);
                        // Tells the shared controller that the slip is open, after the menu
                        // selection has been updated.
                        betSlipController.onBetSlipOpen();
                    }

                    @Override
                    public void onPanelAnchored(View panel) {
                    }

                    @Override
                    public void onPanelHidden(View panel) {
                    }

                    @Override
                    public void onPanelCollapsed(View panel) {
                        if (DataController.getInstance().isSignIn()) {
                            viewController.setSelectedCurrentMenuItem(0);
                        } else {
                            viewController.setSelectedCurrentMenuItem(13);
                        }

                        // Restores the collapsed value; the main view gets the same topMargin that
                        // setSwipeSizes applied.
                        currentTopMargin = (int) (maxDepth * swipeButtonHeight);

                        RelativeLayout.LayoutParams slideButtonLayoutParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        slideButtonLayoutParams.setMargins(0, topMargin, 0, 0);
                        betSlipMainView.setLayoutParams(slideButtonLayoutParams);
                        // Notifies the controller only after the main view's margin has been
                        // reset.
                        betSlipController.onBetSlipClose();
                    }

                });
            }
        });

    }

    /**
     * Both state accessors delegate to the panel and need initLayout to have run first.
     */
    public SlidingUpPanelLayout.PanelState getBetSlipSwipeState() {
        return mLayout.getPanelState();
    }

    public void setBetSlipSwipeState(SlidingUpPanelLayout.PanelState state) {
        mLayout.setPanelState(state);
    }

    /**
     * Hides the balance side and divider, centers the remaining content, and collapses the bet
     * slip's open-state view through the view controller.
     */
    public void setLogoutView() {
        divider.setVisibility(View.GONE);// hide center divider
        swipeRightSide.setVisibility(View.GONE);
        swipeLeftSide.setGravity(Gravity.CENTER);
        viewController.collapse(betslipView.getOpenStateView());
    }

    /**
     * The badge's visibility changes only when the count crosses zero. A count of 3 with a hidden
     * badge shows "3", while 0 with a visible badge hides it and clears loginForPlaceBet. Any
     * other case just rewrites the text and rechecks login.
     */
    public void setBetSlipCount(int count) {
        if (count == 0 && badgeBetSlip.getVisibility() == View.VISIBLE) {
            badgeBetSlip.setVisibility(View.INVISIBLE);
            DataController.loginForPlaceBet = false;
        } else if (count != 0 && badgeBetSlip.getVisibility() == View.INVISIBLE) {
            badgeBetSlip.setVisibility(View.VISIBLE);
            badgeBetSlip.setText(Integer.toString(count));
            checkLoginForBet();
        } else {
            badgeBetSlip.setText(Integer.toString(count));
            checkLoginForBet();
        }
    }

    /**
     * Reads DataController.betSlipCount rather than any passed count, so that field must already
     * hold the new value. A guest with a non-empty slip must log in before placing a bet.
     */
    public void checkLoginForBet() {
        if (DataController.getInstance().isGuest() && DataController.betSlipCount != 0) {
            DataController.loginForPlaceBet = true;
        } else {
            DataController.loginForPlaceBet = false;
        }
    }

    /**
     * Rebinds to a new panel but keeps the current context and controllers, unlike initAll.
     */
    public void setSlidingUpPanelLayout(SlidingUpPanelLayout slidingUpPanelLayout) {
        initLayout(slidingUpPanelLayout);
    }
}
