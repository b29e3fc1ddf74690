package com.renbevia.velderioModule.thirdviews.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The holder of a parent row; a tap on the row expands or collapses it.
 */
public class ParentViewHolder extends RecyclerView.ViewHolder {
    /**
     * The adapter sets this on every bind and on every tap.
     */
    private boolean expanded;

    public ParentViewHolder(View itemView) {
        super(itemView);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Called after a tap with the state the row had before it.
     */
    public void onExpansionToggled(boolean expanded) {
    }
}
