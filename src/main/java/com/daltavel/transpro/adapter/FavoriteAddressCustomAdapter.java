/*
 * Binds each FavoriteAddressPojo to a row by showing its name and wiring the row's button to
 * delete that same entry. getView reuses a recycled row when it is given one, so everything a row
 * shows or does is set again on every call. A delete opens the database through this adapter's
 * context and removes the row by its id. It then drops the entry from the adapter, which refreshes
 * the list.
 */
package com.daltavel.transpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daltavel.transpro.R;
import com.daltavel.transpro.db.FavoriteAddressDataBase;
import com.daltavel.transpro.pojo.FavoriteAddressPojo;

import java.util.ArrayList;

/**
 * Rows of saved favourite addresses or SOS contacts. Each row shows the entry and a delete button
 * that removes it from the screen's list in FavoriteAddressDataBase and from this adapter.
 */
public class FavoriteAddressCustomAdapter extends ArrayAdapter<FavoriteAddressPojo> {

    Context context;
    int layoutResourceId;

    public FavoriteAddressCustomAdapter(Context context, int layoutResourceId,
                                        ArrayList<FavoriteAddressPojo> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
        }
        final FavoriteAddressPojo entry = getItem(position);
        TextView tvName = (TextView) convertView.findViewById(R.id.txt);
        tvName.setText(entry.getName());
        // The listener is replaced on every bind; otherwise a recycled row would delete the entry
        // it showed before.
        convertView.findViewById(R.id.imageButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FavoriteAddressDataBase(context).Delete_Contact(entry);
                remove(entry);
            }
        });
        return convertView;
    }
}
