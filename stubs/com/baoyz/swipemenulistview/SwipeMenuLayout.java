/*
 * Stands in for SwipeMenuLayout of the baoyz SwipeMenuListView library, which no registry serves.
 * A row as the list shows it: the adapter's view on top and the menu items behind its right end;
 * an open menu is the row moved left by the menu's width (no animation).
 */
package com.baoyz.swipemenulistview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuLayout extends FrameLayout {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index);
    }

    private final View mContentView;
    private final LinearLayout mMenuView;
    private final SwipeMenu mMenu;
    private int mGroupPosition;
    private int mChildPosition;
    private boolean mSwipeEnabled = true;

    public SwipeMenuLayout(View contentView, SwipeMenu menu, final OnMenuItemClickListener listener) {
        super(contentView.getContext());
        mContentView = contentView;
        mMenu = menu;
        mMenuView = new LinearLayout(getContext());
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setBackground(item.background);
            title.setText(item.title);
            if (item.titleSize > 0) {
                title.setTextSize(item.titleSize);
            }
            title.setTextColor(item.titleColor);
            if (item.typeface != null) {
                title.setTypeface(item.typeface);
            }
            final int index = i;
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMenuItemClick(SwipeMenuLayout.this, mMenu, index);
                    }
                }
            });
            mMenuView.addView(title, new LinearLayout.LayoutParams(
                    item.width > 0 ? item.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            menu.titleViews.add(title);
        }
        mMenuView.setVisibility(INVISIBLE);
        addView(mMenuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        int height = lp != null && lp.height != ViewGroup.LayoutParams.MATCH_PARENT
                ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public View getContentView() {
        return mContentView;
    }

    public SwipeMenu getMenu() {
        return mMenu;
    }

    public void setPosition(int groupPosition, int childPosition) {
        mGroupPosition = groupPosition;
        mChildPosition = childPosition;
    }

    public int getGroupPosition() {
        return mGroupPosition;
    }

    /**
     * -1 for a group row.
     */
    public int getChildPosition() {
        return mChildPosition;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        mSwipeEnabled = swipeEnabled;
    }

    public boolean isSwipeEnabled() {
        return mSwipeEnabled;
    }

    public int getMenuWidth() {
        int width = mMenuView.getWidth();
        if (width == 0) {
            mMenuView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            width = mMenuView.getMeasuredWidth();
        }
        return width;
    }

    /**
     * How far the row is moved left, 0 (closed) to the menu's width (open).
     */
    public float getOffset() {
        return -mContentView.getTranslationX();
    }

    public void setOffset(float offset) {
        offset = Math.max(0, Math.min(offset, getMenuWidth()));
        mContentView.setTranslationX(-offset);
        mMenuView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
    }

    /**
     * Opens the menu when the row was pulled past half the menu's width, else closes it; returns
     * whether it is open.
     */
    public boolean settle() {
        if (getOffset() > getMenuWidth() / 2f) {
            openMenu();
            return true;
        }
        closeMenu();
        return false;
    }

    public void openMenu() {
        setOffset(getMenuWidth());
    }

    public void closeMenu() {
        setOffset(0);
    }

    public boolean isOpen() {
        return getOffset() > 0;
    }
}
