/*
 * Shows a list of sports as rows, each with a name, a count, a remotely loaded icon and a
 * direction arrow, and forwards a tap on a row to VelderioController as a selection. The adapter
 * keeps its own sportsList and overrides getCount and getItem over it, so ArrayAdapter's built-in
 * storage stays empty and setSportsList is the way to fill it. getView reuses rows through
 * ViewHolder and, when the app config enables color mode, tints each icon background by sport id.
 * setSportsList also tells the host fragment whether the list ended up empty.
 */
package com.renbevia.velderioModule.adapters.types;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.VelderioController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.controllers.containers.IconsTypeEnum;
import com.renbevia.velderioModule.entities.LanguageTypes;
import com.renbevia.velderioModule.entities.SportsTypes;
import com.renbevia.velderioModule.fragments.type.SportsTypeFragment;
import com.renbevia.velderioModule.utils.IconsUtils;
import com.renbevia.velderioModule.utils.ImageCacher;

import java.util.ArrayList;
import java.util.List;

public class SportsTypeAdapter extends ArrayAdapter<SportsTypes> {

    /**
     * Backing data for every row; setSportsList refills it in place and it is never reassigned.
     */
    private List<SportsTypes> sportsList = new ArrayList<>();
    /**
     * Taken from ViewController, not from the constructor's argument, and may be null, which
     * setSportsList checks before reporting emptiness.
     */
    private SportsTypeFragment mHostFragment;
    private LayoutInflater mInflater;


    /**
     * One listener shared by all rows; it finds the tapped sport from the tag that getView puts on
     * the ripple view.
     */
    private View.OnClickListener mOnRippleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            SportsTypes sportsType = (SportsTypes) view.getTag();
            VelderioController.getInstance().selectFromSportList(sportsType);
        }

    };

    public SportsTypeAdapter(Fragment fragment) {
        // The fragment argument only supplies the context here; no list goes to ArrayAdapter
        // because rows are served from sportsList.
        super(fragment.getContext(), R.layout.type_layout);
        mHostFragment = ViewController.getViewController().getSportTypeFragment();
        mInflater = (LayoutInflater) getContext().getApplicationContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return sportsList.size();
    }

    @Override
    public SportsTypes getItem(int position) {
        return sportsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so an id can point to a different sport after setSportsList
        // refills the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means there is no row to recycle, so one is inflated with a fresh
        // ViewHolder; recycled rows already carry theirs in the tag read below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.types_sports_item,
                    parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        SportsTypes st = getItem(position);
        holder.title.setText(st.getName());
        holder.counter.setText(st.getCount());

        // Retagging on every bind makes a recycled ripple view report the sport it now shows, not
        // the one it showed before.
        holder.rippleTextView.setTag(st);
        holder.rippleTextView.setOnClickListener(mOnRippleClickListener);
        // The sport alias is the image key handed to ImageCacher, with empty_flag given in both
        // drawable slots.
        ImageCacher.loadImage(getContext(), st.getAlias(), R.drawable.empty_flag, R.drawable.empty_flag,
                holder.icon, DataController.getInstance().getNetworkConstants(), "PICASSO_SPORTS");

        // Only tints in color mode, so a recycled row keeps whatever color the last bound sport
        // gave its background.
        if (DataController.getInstance().appConfig.getMain().isSportTypeIconsColorModeEnabled()) {
            setBackgroundColorOfIcon(getContext(), holder.icon, st.getId());
        }

        return convertView;
    }

    @SuppressLint("ResourceType")
    private void setBackgroundColorOfIcon(Context context, ImageView icon, String id) {
        // mutate() gives this view its own drawable state, so changing its color does not tint
        // other rows whose backgrounds come from the same resource.
        Drawable imageViewDrawable = icon.getBackground().mutate();

        // Default for any id not matched below: for example id "7" keeps this basic color, while
        // "11" switches to the baseball color.
        int color = getColorFromRes(context, R.color.sport_type_icon_background_basic_color);

        // id must not be null, because a switch on a null String throws NullPointerException;
        // matching is on exact text, so "01" does not hit case "1".
        switch (id) {
            case "1":
                color = getColorFromRes(context, R.color.sport_type_icon_background_color_football);
                break;
            case "2":
                color = getColorFromRes(context, R.color.sport_type_icon_background_color_ice_hockey);
                break;
            case "3":
                color = getColorFromRes(context, R.color.sport_type_icon_background_color_basketball);
                break;
            case "4":
                color = getColorFromRes(context, R.color.sport_type_icon_background_color_tennis);
                break;
            case "5":
                color = getColorFromRes(context, R.color.sport_type_icon_background_color_volleyball);
                break;
            case "11":
                color = getColorFromRes(context, R.color.sport_type_icon_background_color_baseball);
                break;
            case "29":
                color = getColorFromRes(context, R.color.sport_type_icon_background_color_handball);
                break;
        }

        // Only these three drawable kinds are recolored; any other background type is left as it
        // was and the computed color is unused.
        if (imageViewDrawable instanceof ShapeDrawable) {
            ((ShapeDrawable) imageViewDrawable).getPaint().setColor(color);
        } else if (imageViewDrawable instanceof GradientDrawable) {
            ((GradientDrawable) imageViewDrawable).setColor(color);
        } else if (imageViewDrawable instanceof ColorDrawable) {
            ((ColorDrawable) imageViewDrawable).setColor(color);
        }
    }

    @IdRes
    private int getColorFromRes(Context context, @IdRes int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /**
     * Copies the given sports into sportsList, so later changes to the caller's list do not reach
     * the adapter; sports must not be null, since addAll throws on null. The host fragment gets
     * true from onShowEmptyView when the result is empty, false otherwise.
     */
    public void setSportsList(List<SportsTypes> sports) {
        sportsList.clear();
        sportsList.addAll(sports);
        if (mHostFragment != null) {
            mHostFragment.onShowEmptyView(sportsList.size() == 0);
        }
    }

    /**
     * Caches a row's child views so a recycled row needs no findViewById calls when it is bound
     * again.
     */
    public class ViewHolder {
        public TextView counter;
        public TextView title;
        public ImageView icon;
        public TextView arrow;
        public TextView rippleTextView;

        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
            counter = (TextView) view.findViewById(R.id.counter);
            arrow = (TextView) view.findViewById(R.id.arrow_right);
            rippleTextView = (TextView) view.findViewById(R.id.ripple_tv);
            // Every language except FAS gets the next-page arrow and FAS gets the previous-page
            // one; the choice is made once when the holder is built, so rows created before a
            // language change keep the earlier arrow.
            if (DataController.appSettings.getCurrentLanguageType() != LanguageTypes.FAS) {
                IconsUtils.setIcon(arrow, DataController.iconsConteyner.icon_iconset_next_page, IconsTypeEnum.icon_iconset_next_page);
            } else {
                IconsUtils.setIcon(arrow, DataController.iconsConteyner.icon_iconset_prev_page, IconsTypeEnum.icon_iconset_prev_page);
            }
            // Because the holder tags the row itself, the setTag call in getView stores this same
            // object again.
            view.setTag(this);
        }
    }
}
