/*
 * Stands in for SwipeMenuExpandableListView of the allen (tycallen) fork of the baoyz
 * SwipeMenuListView library, which no registry serves: only what the app calls.
 * An ExpandableListView whose rows, when the adapter is a BaseSwipeMenuExpandableListAdapter, carry
 * a menu filled by the SwipeMenuExpandableCreator. A horizontal drag to the left on a swipable row
 * opens its menu (released past half its width it stays open); a tap on a menu item reaches the
 * OnMenuItemClickListenerForExpandable, and the menu closes unless the listener returns true.
 * Without a drag, SwipeMenuLayout.openMenu() on a row opens it.
 */
package com.allen.expandablelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuLayout;

public class SwipeMenuExpandableListView extends ExpandableListView {

    public interface OnMenuItemClickListenerForExpandable {
        /**
         * childPosition is -1 for a group row; index is the item's place in the menu. Returning
         * true keeps the menu open.
         */
        boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index);
    }

    private SwipeMenuExpandableCreator mMenuCreator;
    private OnMenuItemClickListenerForExpandable mOnMenuItemClickListener;
    private final int mTouchSlop;
    private SwipeMenuLayout mTouchView;
    private SwipeMenuLayout mOpenView;
    private boolean mSwiping;
    private float mDownX;
    private float mDownY;
    private float mStartOffset;

    private final SwipeMenuLayout.OnMenuItemClickListener mItemClickListener = new SwipeMenuLayout.OnMenuItemClickListener() {
        @Override
        public void onMenuItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index) {
            boolean keepOpen = mOnMenuItemClickListener != null && mOnMenuItemClickListener.onMenuItemClick(
                    layout.getGroupPosition(), layout.getChildPosition(), menu, index);
            if (!keepOpen) {
                layout.closeMenu();
            }
        }
    };

    public SwipeMenuExpandableListView(Context context) {
        this(context, null);
    }

    public SwipeMenuExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public SwipeMenuExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuExpandableCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListenerForExpandable listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter instanceof BaseSwipeMenuExpandableListAdapter
                ? new SwipeAdapter((BaseSwipeMenuExpandableListAdapter) adapter) : adapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mTouchView = rowAt(mDownY);
                if (mOpenView != null && mOpenView != mTouchView) {
                    mOpenView.closeMenu();
                    mOpenView = null;
                }
                mStartOffset = mTouchView != null ? mTouchView.getOffset() : 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchView == null) {
                    break;
                }
                float dx = ev.getX() - mDownX;
                if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    // The list and the row stop treating the gesture as a tap or a scroll.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    mTouchView.setOffset(mStartOffset - dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    mOpenView = mTouchView.settle() ? mTouchView : null;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private SwipeMenuLayout rowAt(float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (y >= child.getTop() && y < child.getBottom()) {
                if (child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).isSwipeEnabled()) {
                    return (SwipeMenuLayout) child;
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Puts the adapter's row into a SwipeMenuLayout, reusing the recycled one when the adapter
     * reused its content; a new row gets its menu from the creator.
     */
    private SwipeMenuLayout wrap(View convertView, ContentViewWrapper content, int groupPosition,
                                 int childPosition, boolean swipable) {
        SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
        if (layout == null || !content.isReUsable() || layout.getContentView() != content.getView()) {
            View view = content.getView();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            SwipeMenu menu = new SwipeMenu(getContext());
            if (mMenuCreator != null) {
                if (childPosition < 0) {
                    mMenuCreator.createGroup(menu);
                } else {
                    mMenuCreator.createChild(menu);
                }
            }
            layout = new SwipeMenuLayout(view, menu, mItemClickListener);
        }
        if (layout == mOpenView) {
            mOpenView = null;
        }
        layout.closeMenu();
        layout.setPosition(groupPosition, childPosition);
        layout.setSwipeEnabled(swipable);
        return layout;
    }

    private static View contentOf(View convertView) {
        return convertView instanceof SwipeMenuLayout ? ((SwipeMenuLayout) convertView).getContentView() : null;
    }

    /**
     * Hands everything to the app's adapter; group and child view types are kept apart even when
     * the app's adapter reports no group types.
     */
    private class SwipeAdapter extends BaseExpandableListAdapter {

        private final BaseSwipeMenuExpandableListAdapter mAdapter;

        SwipeAdapter(BaseSwipeMenuExpandableListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getGroupCount() {
            return mAdapter.getGroupCount();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mAdapter.getChildrenCount(groupPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mAdapter.getGroup(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mAdapter.getChild(groupPosition, childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return mAdapter.getGroupId(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return mAdapter.getChildId(groupPosition, childPosition);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return mAdapter.isChildSelectable(groupPosition, childPosition);
        }

        @Override
        public int getGroupTypeCount() {
            return Math.max(1, mAdapter.getGroupTypeCount());
        }

        @Override
        public int getGroupType(int groupPosition) {
            return mAdapter.getGroupType(groupPosition);
        }

        @Override
        public int getChildTypeCount() {
            return Math.max(1, mAdapter.getChildTypeCount());
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            return mAdapter.getChildType(groupPosition, childPosition);
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            mAdapter.onGroupExpanded(groupPosition);
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            mAdapter.onGroupCollapsed(groupPosition);
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ContentViewWrapper content = mAdapter.getGroupViewAndReUsable(groupPosition, isExpanded,
                    contentOf(convertView), parent);
            return wrap(convertView, content, groupPosition, -1, mAdapter.isGroupSwipable(groupPosition));
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            ContentViewWrapper content = mAdapter.getChildViewAndReUsable(groupPosition, childPosition,
                    isLastChild, contentOf(convertView), parent);
            return wrap(convertView, content, groupPosition, childPosition,
                    mAdapter.isChildSwipable(groupPosition, childPosition));
        }
    }
}
