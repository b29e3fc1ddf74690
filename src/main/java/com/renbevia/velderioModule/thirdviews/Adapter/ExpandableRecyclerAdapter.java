/*
 * Flattens a list of parent items into RecyclerView rows: each parent, then its children when it
 * is expanded, with one header row before them and one footer row after. The expanded set starts
 * from each parent's isInitiallyExpanded, and buildRows turns it into the rows list. The view type
 * and bind calls read that list one position behind because of the header. A tap on a parent row
 * flips its membership in the set, rebuilds the rows and redraws the whole list; subclasses only
 * create and bind the four kinds of holder.
 */
package com.renbevia.velderioModule.thirdviews.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.renbevia.velderioModule.thirdviews.Model.ParentListItem;
import com.renbevia.velderioModule.thirdviews.ViewHolder.ChildViewHolder;
import com.renbevia.velderioModule.thirdviews.ViewHolder.FooterViewHolderParent;
import com.renbevia.velderioModule.thirdviews.ViewHolder.HeaderViewHolderParent;
import com.renbevia.velderioModule.thirdviews.ViewHolder.ParentViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A list of expandable parent rows with their child rows, a header first and a footer last.
 */
public abstract class ExpandableRecyclerAdapter<PVH extends ParentViewHolder, CVH extends ChildViewHolder,
        HVH extends HeaderViewHolderParent, FVH extends FooterViewHolderParent> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_PARENT = 1;
    private static final int TYPE_CHILD = 2;
    private static final int TYPE_FOOTER = 3;

    /**
     * Kept by reference, not copied: changes to the caller's list show only after buildRows runs
     * again, which happens on a parent tap.
     */
    private final List<? extends ParentListItem> parents;
    private final Set<ParentListItem> expanded = new HashSet<>();
    /** The parents and the children of the expanded ones, in display order. */
    private final List<Object> rows = new ArrayList<>();

    public ExpandableRecyclerAdapter(List<? extends ParentListItem> parentItemList) {
        parents = parentItemList;
        for (ParentListItem parent : parents) {
            if (parent.isInitiallyExpanded()) {
                expanded.add(parent);
            }
        }
        buildRows();
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int position, ParentListItem parentListItem);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int position, Object childListItem);

    protected abstract RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent);

    protected abstract RecyclerView.ViewHolder onCreateFooterView(ViewGroup parent);

    public abstract void onBindHeaderViewHolder(HVH headerViewHolder, int position);

    public abstract void onBindFooterViewHolder(FVH footerViewHolder, int position);

    /**
     * Rebuilt from scratch on each call, so the rows match the expanded set; e.g. parents A
     * (expanded, 3 children) and B give A, c1, c2, c3, B.
     */
    private void buildRows() {
        rows.clear();
        for (ParentListItem parent : parents) {
            rows.add(parent);
            if (expanded.contains(parent)) {
                rows.addAll(parent.getChildItemList());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds the header and footer rows: the five rows above give 7, and an empty parent list
        // still gives 2.
        return rows.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        // Position 1 reads rows[0], since the header takes position 0.
        return rows.get(position - 1) instanceof ParentListItem ? TYPE_PARENT : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return onCreateHeaderView(parent);
            case TYPE_FOOTER:
                return onCreateFooterView(parent);
            case TYPE_PARENT:
                return onCreateParentViewHolder(parent);
            default:
                return onCreateChildViewHolder(parent);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder comes from onCreateViewHolder for the same type, so the unchecked casts rely
        // on onCreateHeaderView and onCreateFooterView returning HVH and FVH instances; otherwise
        // the cast throws ClassCastException here.
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                onBindHeaderViewHolder((HVH) holder, position);
                break;
            case TYPE_FOOTER:
                onBindFooterViewHolder((FVH) holder, position);
                break;
            case TYPE_PARENT:
                final PVH parentHolder = (PVH) holder;
                final ParentListItem parent = (ParentListItem) rows.get(position - 1);
                parentHolder.setExpanded(expanded.contains(parent));
                parentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set.add returns false when the parent is already present, so a failed
                        // add means it was expanded and must be removed; otherwise the add itself
                        // expands it.
                        boolean wasExpanded = !expanded.add(parent);
                        if (wasExpanded) {
                            expanded.remove(parent);
                        }
                        parentHolder.setExpanded(!wasExpanded);
                        // Receives the state before the tap: true when the row has just collapsed.
                        parentHolder.onExpansionToggled(wasExpanded);
                        // The row count changes with expansion, so the rows are rebuilt before the
                        // redraw; without this the positions would read stale rows.
                        buildRows();
                        notifyDataSetChanged();
                    }
                });
                onBindParentViewHolder(parentHolder, position, parent);
                break;
            default:
                onBindChildViewHolder((CVH) holder, position, rows.get(position - 1));
        }
    }
}
