/*
 * Base holder for the footer row of ExpandableRecyclerAdapter, adding nothing to
 * RecyclerView.ViewHolder.
 */
package com.renbevia.velderioModule.thirdviews.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FooterViewHolderParent extends RecyclerView.ViewHolder {
    public FooterViewHolderParent(View itemView) {
        super(itemView);
    }
}
