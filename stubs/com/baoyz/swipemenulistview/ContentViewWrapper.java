/*
 * Stands in for ContentViewWrapper of the baoyz SwipeMenuListView library (fork used with
 * com.allen.expandablelistview), which no registry serves: only what the app calls.
 * A row view returned by the adapter, and whether it is the recycled view it was given.
 */
package com.baoyz.swipemenulistview;

import android.view.View;

public class ContentViewWrapper {

    private final View view;
    private final boolean reUsable;

    public ContentViewWrapper(View view, boolean reUsable) {
        this.view = view;
        this.reUsable = reUsable;
    }

    public View getView() {
        return view;
    }

    public boolean isReUsable() {
        return reUsable;
    }
}
