/*
 * Lists CMS page entries (PageChildren) in a ListView and routes each tap by the depth of the
 * tapped entry's tree. An entry with several children stores them in the DataController list for
 * the current item type and opens FaqAndRulesActivity for the next level. An entry with exactly
 * one child, or with none, stores a list in DataController and opens CmsItemDetailsActivity at a
 * given position. Lists pass through the DataController singleton rather than the intent, so each
 * setter runs before startActivity. Entries with no children and empty content are hidden.
 */
package com.renbevia.velderioModule.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.activities.CmsItemDetailsActivity;
import com.renbevia.velderioModule.activities.FaqAndRulesActivity;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.entities.CmsItemTypes;
import com.renbevia.velderioModule.entities.PageChildren;
import com.rey.material.widget.TextView;

import java.util.List;

public class CmsItemListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Shared by getView and every click listener; each bind and each click overwrites it.
     */
    private PageChildren currentItem;
    private List<PageChildren> childrenList;
    private CmsItemTypes itemType;

    public CmsItemListAdapter(List<PageChildren> infoList, Context context, CmsItemTypes itemType){
        this.context = context;
        childrenList = infoList;
        this.itemType = itemType;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return childrenList.size();
    }

    @Override
    public Object getItem(int position) {
        return childrenList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View rowView;

        if (convertView == null) {
            holder = new ViewHolder();
            // The row view is created once and reused through convertView. Its holder is kept in
            // the view's tag, so later binds skip findViewById.
            rowView = mInflater.inflate(R.layout.help_info_list_item_view, null);

            holder.childName = (TextView)rowView.findViewById(R.id.info_child_name);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
            rowView = convertView;
        }

        currentItem = childrenList.get(position);
        if(currentItem != null){

            holder.childName.setTag(currentItem);
            holder.childName.setText(currentItem.getTitle());

            // Only the title view is set to GONE; the row itself stays in the list. The VISIBLE
            // branch undoes this on recycled rows.
            if(currentItem.getChildren().size() == 0 && currentItem.getContent().equals("")){
                holder.childName.setVisibility(View.GONE);
            }else{
                holder.childName.setVisibility(View.VISIBLE);
            }
        }

        holder.childName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tapped item is read from the view's tag set at bind time, not from the
                // shared field, which may since hold another row's item.
                currentItem = (PageChildren)v.getTag();

                if(currentItem.getChildren().size() > 0){
                    // With exactly one child, the details screen opens straight on that child list
                    // at index 0, skipping an extra list level.
                    if(currentItem.getChildren().size() == 1){
                        initContentView(currentItem.getChildren(), 0);

                    }else{
                        // For an item type not listed here, no DataController list is updated, but
                        // the activity below is still started.
                        switch (itemType){
                            case FAQ:
                                DataController.getInstance().setFAQChildOfChildList(currentItem.getChildren());
                                break;
                            case RULES:
                                DataController.getInstance().setRulesChildList(currentItem.getChildren());
                                break;
                            case COPYRIGHT:
                                DataController.getInstance().setCopyrightChildList(currentItem.getChildren());
                                break;
                            case HELP:
                                DataController.getInstance().setHelpChildList(currentItem.getChildren());
                                break;

                        }
                        Intent intent = new Intent(context, FaqAndRulesActivity.class);
                        intent.putExtra("IS_FIRST_TIME", false);
                        intent.putExtra("ITEM_TITLE", currentItem.getTitle());
                        intent.putExtra("ITEM_TYPE", itemType);
                        context.startActivity(intent);

                    }
                }else{

                    // A leaf entry passes the whole list shown on this screen together with the
                    // tapped row's position.
                    initContentView(childrenList, position);
                }
            }
        });
        return rowView;
    }

    /**
     * The list must be stored in DataController before the details activity starts, since only the
     * position and type travel in the intent.
     */
    private void initContentView(List<PageChildren> itemList, int position){

        switch (itemType){
            case FAQ:
                DataController.getInstance().setFAQList(itemList);
                break;
            case RULES:
                DataController.getInstance().setRulesList(itemList);
                break;
            case COPYRIGHT:
                DataController.getInstance().setCopyrightList(itemList);
                break;
            case HELP:
                DataController.getInstance().setHelpList(itemList);
                break;

        }

        Intent intent = new Intent(context, CmsItemDetailsActivity.class);
        intent.putExtra("ITEM_POSITION", position);
        intent.putExtra("ITEM_TYPE", itemType);
        context.startActivity(intent);
    }

    /**
     * Does not call notifyDataSetChanged; the caller must refresh the list for the new entries to
     * show.
     */
    public void setInfoList(List<PageChildren> infoList){
        this.childrenList = infoList;
    }

    static class ViewHolder{
        TextView childName;
    }
}
