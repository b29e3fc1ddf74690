/*
 * Builds an expandable RecyclerView list of cities, each expanding into branch addresses, with a
 * header from the BetshopCities object and a footer showing optional branch information. City rows
 * rotate an arrow icon to show their expanded state. Branch rows carry a radio button that marks a
 * branch as selected. A click records the selection on the BetshopChild entity and in a static
 * field shared by all instances of the adapter. It then reports the branch to the hosting activity
 * through makeSelection and rebinds the whole list, so every row re-reads isSelected.
 * setBranchInformation must run before the footer is bound, or be followed by a refresh, for its
 * text to show.
 */
package com.renbevia.velderioModule.adapters;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.activities.WithdrawFromBranchesActivity;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.containers.IconsTypeEnum;
import com.renbevia.velderioModule.entities.BetshopChild;
import com.renbevia.velderioModule.entities.BetshopCities;
import com.renbevia.velderioModule.entities.BetshopCity;
import com.renbevia.velderioModule.thirdviews.Adapter.ExpandableRecyclerAdapter;
import com.renbevia.velderioModule.thirdviews.Model.ParentListItem;
import com.renbevia.velderioModule.thirdviews.ViewHolder.ChildViewHolder;
import com.renbevia.velderioModule.thirdviews.ViewHolder.FooterViewHolderParent;
import com.renbevia.velderioModule.thirdviews.ViewHolder.HeaderViewHolderParent;
import com.renbevia.velderioModule.thirdviews.ViewHolder.ParentViewHolder;
import com.renbevia.velderioModule.utils.IconsUtils;
import com.rey.material.widget.RadioButton;

import java.util.List;

public class BetShopListAdapter extends ExpandableRecyclerAdapter<BetShopListAdapter.CityViewHolder,
        BetShopListAdapter.ShopViewHolder, BetShopListAdapter.HeaderViewHolder, BetShopListAdapter.FooterViewHolder> {

    /**
     * Static, so it outlives any single adapter instance. It holds the branch clicked most
     * recently, so the next click can clear that branch's selected flag first.
     */
    private static BetshopChild lastSelectedBranch;
    private final BetshopCities betshopCities;
    private LayoutInflater mInflator;
    /**
     * Typed as the withdraw activity rather than a plain Context because the branch click handler
     * calls its makeSelection method.
     */
    private WithdrawFromBranchesActivity context;
    /**
     * Resolved once in the constructor. textLight colours the address of the selected branch and
     * textDark every other address.
     */
    private int textLight, textDark;
    private String branchInfo = null;
    private RadioButton lastActiveRadioButton;

    public BetShopListAdapter(WithdrawFromBranchesActivity context, @NonNull List<? extends ParentListItem> cityItems, BetshopCities cities) {
        super(cityItems);
        betshopCities = cities;
        mInflator = LayoutInflater.from(context);
        this.context = context;
        textLight = context.getResources().getColor(R.color.text_light);
        textDark = context.getResources().getColor(R.color.text_dark);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterView(ViewGroup parent) {
        View v = mInflator.inflate(R.layout.bet_shop_footer_view, parent, false);
        return new FooterViewHolder(v);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent) {
        View v = mInflator.inflate(R.layout.bet_shop_header_view, parent, false);
        return new HeaderViewHolder(v);
    }

    @Override
    public CityViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        View cityView = mInflator.inflate(R.layout.betshop_city_view, parentViewGroup, false);
        return new CityViewHolder(cityView);
    }

    @Override
    public BetShopListAdapter.ShopViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        View branchView = mInflator.inflate(R.layout.betshop_branch_view, childViewGroup, false);
        return new ShopViewHolder(branchView);
    }

    @Override
    public void onBindParentViewHolder(CityViewHolder cityViewHolder, int position, ParentListItem parentListItem) {
        // Parent items passed to the constructor are expected to be BetshopCity instances; any
        // other ParentListItem type fails this cast with a ClassCastException.
        BetshopCity city = (BetshopCity) parentListItem;
        cityViewHolder.bind(city);
    }

    @Override
    public void onBindChildViewHolder(ShopViewHolder shopViewHolder, int position, Object childListItem) {
        shopViewHolder.bind((BetshopChild) childListItem);
    }

    @Override
    public void onBindFooterViewHolder(FooterViewHolder holder, int position) {
        // When no information has been set, the footer text view is left untouched, so it shows
        // the layout's own text or whatever an earlier bind put there.
        if (getBranchInformation() != null) {
            holder.tvBranchesInformation.setText(getBranchInformation());
        }
    }

    /**
     * Does not notify the adapter, so the new text only appears the next time the footer is bound.
     */
    public void setBranchInformation(String branchInformation) {
        this.branchInfo = branchInformation;
    }

    private String getBranchInformation() {
        return branchInfo;
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder headerViewHolder, int position) {
        // The header text is read from BetshopCities on every bind, so changes to that object show
        // after a rebind.
        headerViewHolder.bind(betshopCities.getHeaderText());
    }

    public class CityViewHolder extends ParentViewHolder {

        private static final float INITIAL_POSITION = 0.0f;
        private static final float ROTATED_POSITION = 180f;
        private TextView mCityNameTextView;
        private final TextView mArrowExpandTextView;

        public CityViewHolder(View itemView) {
            super(itemView);
            mCityNameTextView = (TextView) itemView.findViewById(R.id.recipe_textview);
            mArrowExpandTextView = (TextView) itemView.findViewById(R.id.arrow_expand_text_iew);
            // The arrow is an icon glyph in a TextView rather than an image, so it is rotated as a
            // view.
            IconsUtils.setIcon(mArrowExpandTextView, DataController.iconsConteyner.icon_iconset_open_page,
                    IconsTypeEnum.icon_iconset_open_page);
        }

        public void bind(BetshopCity city) {
            mCityNameTextView.setText(city.getName());
        }

        /**
         * Applies the arrow angle directly, without animation: 180 degrees when expanded and 0
         * when collapsed. View.setRotation exists only from API 11 (Honeycomb), which is why older
         * versions return early and the lint warning is suppressed.
         */
        @Override
        @SuppressLint("NewApi")
        public void setExpanded(boolean expanded) {
            super.setExpanded(expanded);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                return;
            }
            if (expanded) {
                mArrowExpandTextView.setRotation(ROTATED_POSITION);
            } else {
                mArrowExpandTextView.setRotation(INITIAL_POSITION);
            }
        }

        /**
         * Both animations pivot on the arrow's centre and end at 0. An expanded value of true
         * animates from 180 down to 0; false animates from -180 up to 0. setFillAfter keeps that
         * final frame after the 200 ms run, so the lasting angle comes from the rotation set in
         * setExpanded.
         */
        @Override
        public void onExpansionToggled(boolean expanded) {
            super.onExpansionToggled(expanded);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                return;
            }

            RotateAnimation rotateAnimation;
            if (expanded) {
                rotateAnimation = new RotateAnimation(ROTATED_POSITION,
                        INITIAL_POSITION,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            } else {
                rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION,
                        INITIAL_POSITION,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            }
            rotateAnimation.setDuration(200);
            rotateAnimation.setFillAfter(true);
            mArrowExpandTextView.startAnimation(rotateAnimation);
        }
    }

    public class ShopViewHolder extends ChildViewHolder {

        private TextView mAddressTextView;
        private TextView selectionTextView;
        private RadioButton currentRadioButton;
        /**
         * Key used to store the radio button as a tag on the selection view at bind time and read
         * it back inside the click listener.
         */
        private int RADIO = -8;


        public ShopViewHolder(View itemView) {
            super(itemView);
            mAddressTextView = (TextView) itemView.findViewById(R.id.ingredient_text_view);
            selectionTextView = (com.rey.material.widget.TextView) itemView.findViewById(R.id.selection_text_view);
            currentRadioButton = (RadioButton) itemView.findViewById(R.id.address_radio);
        }

        public void bind(BetshopChild branch) {
            mAddressTextView.setText(branch.getAddress());
            // The holder is recycled across rows, so the branch and its radio button are attached
            // to the view as tags. The listener then always acts on the values from the latest
            // bind, not on ones captured earlier.
            selectionTextView.setTag(branch);
            selectionTextView.setTag(RADIO, currentRadioButton);

            // A new listener is installed on every bind and replaces the previous one.
            selectionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BetshopChild branch = (BetshopChild) v.getTag();
                    RadioButton radioButton = (RadioButton) v.getTag(RADIO);

                    // The previous branch is cleared before the clicked one is toggled. If the
                    // same branch is clicked twice, it is first set to false here and then flipped
                    // back to true, so it stays selected. An unselected branch simply becomes
                    // selected.
                    if (lastSelectedBranch != null)
                        lastSelectedBranch.setIsSelected(false);

                    branch.setIsSelected(!branch.isSelected());
                    // Flipping the radio gives immediate feedback. The notifyDataSetChanged below
                    // then rebinds every row, and the block at the end of bind resets each radio
                    // from isSelected, overriding this flip.
                    radioButton.setChecked(!radioButton.isChecked());
                    lastSelectedBranch = branch;
                    context.makeSelection(lastSelectedBranch);
                    BetShopListAdapter.this.notifyDataSetChanged();
                }
            });

            // Every bind sets both the colour and the checked state. Without this, a recycled row
            // would keep the selection look of the row it last showed.
            if (branch.isSelected()) {
                mAddressTextView.setTextColor(textLight);
                currentRadioButton.setChecked(true);
            } else {
                mAddressTextView.setTextColor(textDark);
                currentRadioButton.setChecked(false);
            }

        }
    }

    public class HeaderViewHolder extends HeaderViewHolderParent {

        private final TextView titleText;

        public HeaderViewHolder(View headerView) {
            super(headerView);
            titleText = (TextView) itemView.findViewById(R.id.hader_text_title);
        }

        @Override
        public void bind(String text) {
            titleText.setText(text);
        }
    }

    public class FooterViewHolder extends FooterViewHolderParent {

        /**
         * Package-private so that onBindFooterViewHolder in the outer adapter can set its text.
         */
        TextView tvBranchesInformation;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tvBranchesInformation = (TextView) itemView.findViewById(R.id.tv_branches_information);
        }
    }
}
