/*
 * Fills a list with one row per AccountData entry, writing its label and data into the two text
 * views of row_personal_details and reusing recycled rows.
 */
package com.renbevia.velderioModule.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.fragments.PersonalFragment;

import java.util.List;

/**
 * The label/value rows of the profile.
 */
public class PersonalDetailsListAdapter extends BaseAdapter {
    private List<PersonalFragment.AccountData> dataList;
    private final LayoutInflater inflater;

    public PersonalDetailsListAdapter(List<PersonalFragment.AccountData> dataList, Context context) {
        this.dataList = dataList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the list; the caller must call notifyDataSetChanged for the rows to redraw.
     */
    public void setDataList(List<PersonalFragment.AccountData> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public PersonalFragment.AccountData getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id names a row only until the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; both texts are set on every call, so no value from
        // an earlier entry is left showing.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.row_personal_details, parent, false);
        ((TextView) row.findViewById(R.id.personal_label)).setText(getItem(position).getLabel());
        ((TextView) row.findViewById(R.id.personal_data)).setText(getItem(position).getData());
        return row;
    }
}
