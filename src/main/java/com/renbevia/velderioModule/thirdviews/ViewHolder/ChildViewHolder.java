/*
 * Base holder for the child rows of ExpandableRecyclerAdapter, adding nothing to
 * RecyclerView.ViewHolder.
 */
package com.renbevia.velderioModule.thirdviews.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ChildViewHolder extends RecyclerView.ViewHolder {
    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
