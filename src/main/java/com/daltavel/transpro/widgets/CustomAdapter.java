/*
 * Feeds a list view one row per booking from a caller-supplied list, showing each booking's
 * pick-up date and time, pick-up address and status. Rows come from the booking_list_item layout.
 * Their looked-up child views are cached in a holder kept as the row's tag, so recycled rows skip
 * the lookups.
 */
package com.daltavel.transpro.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltavel.transpro.R;
import com.daltavel.transpro.pojo.BookingDataModel;

import java.util.ArrayList;

public class CustomAdapter extends BaseAdapter {

    Context context;
    /**
     * Kept by reference, so later changes to the caller's list change what getCount and getView
     * see.
     */
    ArrayList<BookingDataModel> rowItems;

    public CustomAdapter(Context context, ArrayList<BookingDataModel> items) {
        this.context = context;
        this.rowItems = items;
    }


    private class ViewHolder {
        TextView txtDate;
        TextView txtAddr;
        TextView status;
        ImageView next;
        LinearLayout listItem;
    }

    public int getCount() {
        return rowItems.size();
    }

    public Object getItem(int position) {
        return rowItems.get(position);
    }

    public long getItemId(int position) {
        // Returns the index of the first element equal to the item at position. With duplicate
        // equal bookings, a later position yields the earlier index; with distinct items it equals
        // position.
        return rowItems.indexOf(getItem(position));
    }

    @SuppressLint("ResourceAsColor")
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle, so one is inflated and its children
        // cached. Otherwise the holder stored by setTag is reused.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.booking_list_item, null);
            holder = new ViewHolder();

            holder.txtDate = (TextView) convertView.findViewById(R.id.tvPickUpDateTime);

            holder.txtAddr = (TextView) convertView.findViewById(R.id.txtAddress);
            holder.status = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.listItem = (LinearLayout) convertView.findViewById(R.id.lay_booking_list);

            holder.next = (ImageView) convertView.findViewById(R.id.logo);


            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        BookingDataModel rowItem = (BookingDataModel) getItem(position);

        holder.txtDate.setText(rowItem.getPickUpDateTime());
        holder.txtAddr.setText(rowItem.getPickUpAddress());
        holder.status.setText(rowItem.getStatus());

        rowItem.getRowNumber();

        return convertView;
    }

}
