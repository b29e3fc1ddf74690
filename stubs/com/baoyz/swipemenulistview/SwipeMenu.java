/*
 * Stands in for SwipeMenu of the baoyz SwipeMenuListView library (the customised fork that also
 * has getTitleTextView), which no registry serves: only what the app calls.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    final Context context;
    final List<SwipeMenuItem> items = new ArrayList<>();
    // Filled when SwipeMenuLayout builds the item views, one per item.
    final List<TextView> titleViews = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    /**
     * The view of item {@code index}; clicking it is clicking the item.
     */
    public TextView getTitleTextView(int index) {
        return titleViews.get(index);
    }
}
