/*
 * Supplies list rows, each an item_row layout showing the name and icon found at the same index of
 * two parallel arrays given to the constructor.
 */
package com.daltavel.transpro.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltavel.transpro.R;

public class DrawerAdapterClass extends BaseAdapter {

    int images[];
    String names[];
    Context context;

    public DrawerAdapterClass(Context context, int[] icons, String[] itemNames) {
        this.context = context;
        this.names = itemNames;
        this.images = icons;
    }

    @Override
    public int getCount() {
        // The count comes from names alone, so icons must hold at least as many entries, or
        // getView throws ArrayIndexOutOfBoundsException.
        return names.length;
    }

    @Override
    public Object getItem(int i) {
        // Rows carry no item object; the position, which getItemId returns unchanged, is the only
        // key.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both branches inflate a fresh item_row, so a view passed in is not reused and each call
        // builds a new row.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_row, null);
                TextView txtDesc = (TextView) view.findViewById(R.id.text1);
                ImageView icon = (ImageView) view.findViewById(R.id.icons);
                txtDesc.setText(names[i]);
                icon.setImageResource(images[i]);

        } else {
            view = mInflater.inflate(R.layout.item_row, null);
            TextView txtDesc = (TextView) view.findViewById(R.id.text1);
            ImageView icon = (ImageView) view.findViewById(R.id.icons);
            txtDesc.setText(names[i]);
            icon.setImageResource(images[i]);
        }
        return view;
    }
}
