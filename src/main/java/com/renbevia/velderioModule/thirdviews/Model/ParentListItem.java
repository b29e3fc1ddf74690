package com.renbevia.velderioModule.thirdviews.Model;

import java.util.List;

/**
 * A row of ExpandableRecyclerAdapter that holds child rows.
 */
public interface ParentListItem {
    /**
     * The rows shown under the parent while it is expanded, in this order.
     */
    List<?> getChildItemList();

    /**
     * Read once, when the adapter is built.
     */
    boolean isInitiallyExpanded();
}
