/*
 * Supplies the bet type names from a string-array resource to a toolbar spinner. It uses one
 * layout for the closed spinner and another for its dropdown rows.
 */
package com.renbevia.velderioModule.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbevia.velderioModule.R;

public class ToolbarSpinnerAdapter extends BaseAdapter {

    private Context mContext;
    private String[] mArray;

    public ToolbarSpinnerAdapter(Context context) {
        mContext = context;
        mArray = context.getResources().getStringArray(R.array.bet_types);
    }

    @Override
    public int getCount() {
        return mArray.length;
    }

    @Override
    public Object getItem(int i) {
        return mArray[i];
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if its tag shows it was built as a dropdown row. Any
        // other view, such as one from the closed spinner, is replaced by a newly inflated one.
        if (convertView == null || convertView.getTag() != SpinnerType.DROPDOWN) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.toolbar_spinner_item_dropdown, parent, false);
            convertView.setTag(SpinnerType.DROPDOWN);
        }

        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(getTitle(position));

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null || convertView.getTag() != SpinnerType.NON_DROPDOWN) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.toolbar_spinner_item_actionbar, parent, false);
            convertView.setTag(SpinnerType.NON_DROPDOWN);
        }

        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(getTitle(position));
        return convertView;
    }

    /**
     * Returns an empty string for a position outside the array instead of throwing.
     */
    private String getTitle(int position) {
        return position >= 0 && position < mArray.length ? mArray[position] : "";
    }

    @Override
    public long getItemId(int i) {
        // The id of each item is its position.
        return i;
    }

    /**
     * Tags marking which of the two layouts a view was inflated from.
     */
    private enum SpinnerType {DROPDOWN, NON_DROPDOWN}
}
