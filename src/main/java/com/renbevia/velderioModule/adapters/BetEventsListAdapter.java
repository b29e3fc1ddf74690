/*
 * Binds a list of bet events into recycled list rows, one row per event, showing team names,
 * competition, date, market, event name, coefficient, sport logo, an outcome icon and a coloured
 * live badge. getView inflates the row layout only when no view is passed in for reuse and keeps
 * its child views in a ViewHolder stored as the view's tag; every call then rebinds all fields
 * from eventsList at that position. bindEventOutcome is called from getView for each row to choose
 * the outcome icon and its text colour. The colours are resolved once in the constructor, while
 * currentEvent and bgShape are fields that getView overwrites, so they hold only the row bound
 * last.
 */
package com.renbevia.velderioModule.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.containers.IconsTypeEnum;
import com.renbevia.velderioModule.entities.AppConfig;
import com.renbevia.velderioModule.entities.BetEvents;
import com.renbevia.velderioModule.entities.BetOutcome;
import com.renbevia.velderioModule.utils.IconsUtils;
import com.renbevia.velderioModule.utils.ImageCacher;

import java.util.List;

public class BetEventsListAdapter extends ArrayAdapter<BetEvents> {

    private LayoutInflater mInflater;
    /**
     * Resolved once from resources; used both for the live badge and as the WON outcome text
     * colour.
     */
    private int isLiveIconTrue;
    private int betStatusRed;
    private int isLiveIconFalse;
    /**
     * The same list is passed to super, but getCount, getItem and getView read this reference
     * directly.
     */
    private List<BetEvents> eventsList;

    private Context context;

    private String alias = "";
    private BetEvents currentEvent;
    /**
     * The live badge background of the row being bound.
     */
    private GradientDrawable bgShape;

    private int typeLive = 1;
    private int typePrematch = 0;

    public BetEventsListAdapter(List<BetEvents> eventsList, Context context) {
        super(context, R.layout.fragment_bet_events, eventsList);
        this.context = context;
        this.eventsList = eventsList;
        mInflater = LayoutInflater.from(context);
        isLiveIconTrue = ContextCompat.getColor(context, R.color.is_bet_live_true);
        betStatusRed = ContextCompat.getColor(context, R.color.bet_status_red);
        isLiveIconFalse = ContextCompat.getColor(context, R.color.is_bet_live_false);
    }

    public int getCount() {
        return eventsList.size();
    }

    public BetEvents getItem(int position) {
        return eventsList.get(position);
    }

    /**
     * The position is used as the id, so ids shift when items are inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.bet_events_list_item_view, null);

            holder.team1Name = (TextView) convertView.findViewById(R.id.ev_team1_name);
            holder.team2Name = (TextView) convertView.findViewById(R.id.ev_team2_name);

            holder.gameTypeLogoImage = (ImageView) convertView.findViewById(R.id.ev_game_type_logo_image);
            holder.compFlagImage = (ImageView) convertView.findViewById(R.id.ev_comp_flag_image);
            holder.evOutcomeImage = (TextView) convertView.findViewById(R.id.ev_outcome_icon);
            // The outcome view's default colours are captured once per inflated view, so
            // bindEventOutcome can restore them. Without this, a reused row that last showed LOST
            // would stay red.
            holder.evOutcomeColors = holder.evOutcomeImage.getTextColors();

            holder.evIsLiveImage = (TextView) convertView.findViewById(R.id.ev_is_live_icon);
            holder.evCompetitionName = (TextView) convertView.findViewById(R.id.ev_competition_name);

            holder.marketCount = (TextView) convertView.findViewById(R.id.ev_market_count);
            holder.evDateAndTime = (TextView) convertView.findViewById(R.id.ev_date_and_time);
            holder.evMarketName = (TextView) convertView.findViewById(R.id.ev_market_name);
            holder.evNameValue = (TextView) convertView.findViewById(R.id.ev_name_value);
            holder.evCoeficientValue = (TextView) convertView.findViewById(R.id.ev_coeficient_value);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry skips all binding, so a reused view keeps whatever the previous row wrote
        // into it.
        currentEvent = eventsList.get(position);

        if (currentEvent != null) {

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            bindEventOutcome(currentEvent.getEventOutcome(), holder);

            holder.team1Name.setText(currentEvent.getTeam1());
            holder.team2Name.setText(currentEvent.getTeam2());

            holder.evCompetitionName.setText(currentEvent.getCompetitionName());
            holder.evDateAndTime.setText(currentEvent.getDateFull());

            holder.evMarketName.setText(currentEvent.getMarketName());

            AppConfig.MainConfig mainConfig = DataController.getInstance().getAppConfig().getMain();

            // The basis is appended only when it is non-null, not empty, not "0" and
            // isServerSpring() is false. Example: event name "Total Over" with basis "2.5" shows
            // "Total Over (2.5) ", including the trailing space.
            if (currentEvent.getBasis() != null && !currentEvent.getBasis().equals("") && !currentEvent.getBasis().equals("0") && !mainConfig.isServerSpring()) {
                holder.evNameValue.setText(currentEvent.getEventName() + " " + "(" + currentEvent.getBasis() + ") ");
            } else {
                holder.evNameValue.setText(currentEvent.getEventName());
            }

            holder.evCoeficientValue.setText(currentEvent.getCoefficient());
            // The sport name is passed as the image key, and R.drawable.empty_flag is given for
            // both drawable arguments.
            ImageCacher.loadImage(context, currentEvent.getSportName(), R.drawable.empty_flag, R.drawable.empty_flag,
                    holder.gameTypeLogoImage, DataController.getInstance().getNetworkConstants());
            // Cast assumes the live badge background is a shape drawable; any other drawable type
            // throws ClassCastException here. Mutated, so the colour stays on this row's badge.
            bgShape = (GradientDrawable) holder.evIsLiveImage.getBackground().mutate();
            if (currentEvent.isLiveBool()) {
                bgShape.setColor(isLiveIconTrue);
            } else {
                bgShape.setColor(isLiveIconFalse);
            }
        }

        return convertView;
    }

    /**
     * Sets the icon that matches the outcome on the outcome text view, after first restoring its
     * original colours.
     */
    public void bindEventOutcome(BetOutcome status, ViewHolder holder) {
        holder.evOutcomeImage.setTextColor(holder.evOutcomeColors);
        // A null status throws NullPointerException here. An outcome with no case below, such as
        // DECLINED, keeps the icon set by the previous binding of this view.
        switch (status) {
            case UNSETTLED:

                IconsUtils.setIcon(holder.evOutcomeImage, DataController.iconsConteyner.icon_time_new, IconsTypeEnum.icon_time_new);

                break;
            case RETURNED:

                IconsUtils.setIcon(holder.evOutcomeImage, DataController.iconsConteyner.icon_iconset_round_back, IconsTypeEnum.icon_iconset_round_back);

                break;
            case LOST:
                IconsUtils.setIcon(holder.evOutcomeImage,DataController.iconsConteyner.icon_iconset_bad, IconsTypeEnum.icon_iconset_bad);
                // Only LOST and WON set a text colour; other outcomes keep the icon's own.
                holder.evOutcomeImage.setTextColor(betStatusRed);
                break;
            case WON:

                IconsUtils.setIcon(holder.evOutcomeImage,DataController.iconsConteyner.icon_iconset_good, IconsTypeEnum.icon_iconset_good);
                // WON reuses the live-badge colour for its icon text.
                holder.evOutcomeImage.setTextColor(isLiveIconTrue);
                break;

            case CASHED_OUT:

                IconsUtils.setIcon(holder.evOutcomeImage,DataController.iconsConteyner.icon_iconset_cashout, IconsTypeEnum.icon_iconset_cashout);
                break;
        }
    }

    /**
     * Caches the child views of one row so they are looked up once per inflated view, not on every
     * bind.
     */
    static class ViewHolder {
        TextView team1Name;
        TextView team2Name;
        ImageView gameTypeLogoImage;
        ImageView compFlagImage;
        TextView evOutcomeImage;
        ColorStateList evOutcomeColors;
        TextView evIsLiveImage;
        TextView evCompetitionName;
        TextView marketCount;
        TextView evDateAndTime;
        TextView evMarketName;
        TextView evNameValue;
        TextView evCoeficientValue;
    }
}
