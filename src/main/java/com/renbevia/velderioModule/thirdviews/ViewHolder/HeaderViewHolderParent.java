/*
 * Base holder for the header row of ExpandableRecyclerAdapter; its bind method ignores the text
 * and does nothing.
 */
package com.renbevia.velderioModule.thirdviews.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HeaderViewHolderParent extends RecyclerView.ViewHolder {
    public HeaderViewHolderParent(View itemView) {
        super(itemView);
    }

    public void bind(String text) {
    }
}
