package com.daltavel.transpro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daltavel.transpro.pojo.ItemData;

import java.util.ArrayList;

/**
 * Country rows for the ISD spinners: the flag drawn at the start of the row's text view, then the
 * text. A flag id of 0 shows the text alone.
 */
public class SpinnerAdapter extends ArrayAdapter<ItemData> {

    int textViewId;

    public SpinnerAdapter(Context context, int layoutId, int textViewId, ArrayList<ItemData> list) {
        super(context, layoutId, textViewId, list);
        this.textViewId = textViewId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses the row and writes item.toString() into the text view;
        // bind then replaces that text.
        return bind(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * Shared by the closed spinner and its drop-down, so both show the flag.
     */
    private View bind(View row, int position) {
        ItemData item = getItem(position);
        TextView txt = (TextView) row.findViewById(textViewId);
        txt.setText(item.getText());
        // Always set, even to 0, so a recycled row drops the flag of the item it showed before.
        txt.setCompoundDrawablesWithIntrinsicBounds(item.getImageId(), 0, 0, 0);
        return row;
    }
}
