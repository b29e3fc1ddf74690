/*
 * Pages through BonuseItem details in a ViewPager, inflating one bonus_details_layout per page.
 * Each page shows title, expiry days, wagering requirement, amount with the currency name from
 * DataController, and description. instantiateItem adds each page to the container and destroyItem
 * removes it. The page view itself serves as the key object, so isViewFromObject is an identity
 * check. Both methods cast the page to LinearLayout, so the layout's root view must be one.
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
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.entities.bonuses.BonuseItem;

import java.util.List;

public class FullScreenBonusesAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private Activity activity;
    private Resources resources;

    /**
     * These fields hold the views of the page instantiated most recently; each instantiateItem
     * call overwrites them.
     */
    private TextView bonusTitleView, bonusTimeToWager, bonusRemaining, bonusAmountView, bonusDescription, bonusWageringReq,
            bonusWagered, bonusAvailableTime, bonusStatus;
    private List<BonuseItem> freeBetItemList;

    public FullScreenBonusesAdapter(Activity activity, List<BonuseItem> freeBetItemList) {
        this.activity = activity;
        this.freeBetItemList = freeBetItemList;
        // Strings come from the resources held by DataController, not from the activity passed in.
        resources = DataController.getResources();
    }

    @Override
    public int getCount() {
        return freeBetItemList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.bonus_details_layout, container, false);

        bonusTitleView = (TextView) viewLayout.findViewById(R.id.bonus_title_text);
        bonusAvailableTime = (TextView) viewLayout.findViewById(R.id.bonus_data_text);
        bonusStatus = (TextView) viewLayout.findViewById(R.id.bonus_status_value);
        bonusWagered = (TextView) viewLayout.findViewById(R.id.bonus_wagered_value);
        bonusRemaining = (TextView) viewLayout.findViewById(R.id.bonus_remaining_value);
        bonusTimeToWager = (TextView) viewLayout.findViewById(R.id.bonus_time_to_wager_value);
        bonusWageringReq = (TextView) viewLayout.findViewById(R.id.bonus_wagering_req_value);
        bonusAmountView = (TextView) viewLayout.findViewById(R.id.bonus_amount_value);
        bonusDescription = (TextView) viewLayout.findViewById(R.id.bonus_description_value);

        BonuseItem freeBetItem = freeBetItemList.get(position);
        bonusTitleView.setText(freeBetItemList.get(position).getName());
        // No space is inserted, so 7 days reads as "7" immediately followed by the bonus_days
        // string.
        bonusTimeToWager.setText(freeBetItem.getExpirationDays() + resources.getString(R.string.bonus_days));

        // The wagering factor is compared as a String. For "0" the view keeps its layout default;
        // for "3" it shows "x3".
        if (!freeBetItem.getWageringFactor().equals("0")){
            bonusWageringReq.setText("x" + freeBetItem.getWageringFactor());
        }
        bonusAmountView.setText(freeBetItem.getAmount() + " " +  DataController.getInstance().getCurrencyName());
        bonusDescription.setText(freeBetItem.getDescription());


        ((ViewPager) container).addView(viewLayout);

        // The returned view is the key object that isViewFromObject and destroyItem receive for
        // this page.
        return viewLayout;
    }

    /**
     * Removes the exact view added in instantiateItem, so the ViewPager can free pages that scroll
     * out of range.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }

}
