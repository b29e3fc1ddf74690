/*
 * Stands in for SwipeMenuExpandableCreator of the allen SwipeMenuExpandableListView library, which
 * no registry serves: only what the app calls. Fills the menu of each new group or child row.
 */
package com.allen.expandablelistview;

import com.baoyz.swipemenulistview.SwipeMenu;

public interface SwipeMenuExpandableCreator {

    void createGroup(SwipeMenu menu);

    void createChild(SwipeMenu menu);
}
