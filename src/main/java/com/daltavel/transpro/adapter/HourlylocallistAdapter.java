/*
 * Shows trip types in a RecyclerView, where a tapped row turns light gray and all other rows
 * white. The selected row is kept in rowIndex. Each tap stores that row's position and rebinds all
 * rows through notifyDataSetChanged, and onBindViewHolder then colours each row from that value.
 */
package com.daltavel.transpro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltavel.transpro.R;
import com.daltavel.transpro.pojo.TripTypeModule;

import java.util.List;

public class HourlylocallistAdapter extends RecyclerView.Adapter<HourlylocallistAdapter.MyViewHolder> {
    Context context;
    /**
     * -5 matches no position, so no row counts as tapped until the first click.
     */
    int rowIndex = -5;
    /**
     * Becomes 1 once row 0 has had its default highlight.
     */
    int count = 0;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        LinearLayout lnrView;
        public MyViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            lnrView = (LinearLayout) view.findViewById(R.id.lnrView);
        }
    }

    private List<TripTypeModule> tripTypeList;

    public HourlylocallistAdapter(List<TripTypeModule> tripTypeList, Context context) {
        this.tripTypeList = tripTypeList;
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.local_hourly_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.lnrView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // position is the value captured when this holder was bound, not looked up at
                // click time.
                rowIndex = position;
                notifyDataSetChanged();

            }
        });

        // A row with a null trip type keeps whatever text its recycled view last showed.
        if (tripTypeList != null){
            if (tripTypeList.get(position).getTripeType() != null) {
                holder.tvTitle.setText(tripTypeList.get(position).getTripeType());}
        }


        if (rowIndex == position) {
            // The colour resource is read as a string and parsed, so it must be in #RRGGBB or
            // #AARRGGBB form.
            holder.lnrView.setBackgroundColor(Color.parseColor(context
                    .getResources().getString(R.color.light_gray)));
        } else {
            // The first row is highlighted only on its first bind
            if (position == 0) {
                // Before any tap, row 0 is gray only on its first bind. For example, if it scrolls
                // away and is bound again, count is 1 and it turns white.
                if (count == 0) {

                    holder.lnrView.setBackgroundColor(Color
                            .parseColor(context.getResources().getString(
                                    R.color.light_gray)));
                    count = 1;
                } else {
                    holder.lnrView.setBackgroundColor(Color.parseColor("#ffffff"));

                }

            } else {

                holder.lnrView.setBackgroundColor(Color.parseColor("#ffffff"));

            }
        }
    }

    @Override
    public int getItemCount() {
        return tripTypeList.size();
    }
}
