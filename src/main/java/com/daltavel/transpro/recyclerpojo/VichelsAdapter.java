/*
 * Binds a list of vehicle entries into recycler rows, showing model and seats text and an image
 * loaded with Glide, and marks one tapped row as selected. A tap stores the row's position in
 * rowIndex and refreshes every row. Each bind then compares its own position with rowIndex: when
 * they match and the hosting UserDashboard's IsVehicleDropList is "1", the card turns grey and
 * shows a green check; otherwise it is reset to white with the check hidden. The supplied context
 * must be a UserDashboard, because binding casts it.
 */
package com.daltavel.transpro.recyclerpojo;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltavel.transpro.R;
import com.daltavel.transpro.UserDashboard;

import java.util.List;

public class VichelsAdapter extends RecyclerView.Adapter<VichelsAdapter.MyViewHolder> {

    private List<VichelPojo> vichelList;
    Context context;
    /**
     * Starts at -5 so that no position matches before the first tap and no row begins highlighted.
     */
    int rowIndex=-5;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvModel;
        public ImageView ivVichel;
        public TextView tvSeats;
        LinearLayout lnrVichelCard;
        public  ImageView imgSuccess;
        public MyViewHolder(View view) {
            super(view);
            tvModel = (TextView) view.findViewById(R.id.tvModel);
            ivVichel = (ImageView) view.findViewById(R.id.ivVichel);
            tvSeats = (TextView) view.findViewById(R.id.tvSeats);
            lnrVichelCard = (LinearLayout) view.findViewById(R.id.lnrVichelCard);
            imgSuccess = (ImageView) view.findViewById(R.id.imgSuccess);
        }
    }


    public VichelsAdapter(List<VichelPojo> vichelList,Context context) {
        this.vichelList = vichelList;
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vichel_group, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The listener captures the position from this bind; refreshing the whole data set rebinds
        // every row, which is how the previously selected row loses its highlight.
        holder.lnrVichelCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rowIndex = position;
                notifyDataSetChanged();
            }
        });

        VichelPojo vichelPojo = vichelList.get(position);
        holder.tvModel.setText(vichelPojo.getModel());
        holder.tvSeats.setText(vichelPojo.getSeats());

        // Rows with a null or empty URL skip Glide and clear the image the recycled view last
        // showed.
        if(vichelPojo.getImgUrl() != null && !vichelPojo.getImgUrl().equalsIgnoreCase(""))
        Glide.with(context)
        .load(vichelPojo.getImgUrl())
        .into(holder.ivVichel);
        else Glide.clear(holder.ivVichel);

        // The cast throws ClassCastException if the adapter was built with any other kind of
        // context.
        UserDashboard dashboard = (UserDashboard)context;
        // The flag test ignores case, so "1" is the only value that allows a highlight; any other
        // value leaves every row unselected even after a tap.
        if (rowIndex==position && dashboard.IsVehicleDropList.equalsIgnoreCase("1"))
        {
            holder.lnrVichelCard.setBackgroundColor(Color.parseColor(context.getResources().getString(R.color.light_gray)));
            holder.ivVichel.setBackgroundColor(Color.parseColor(context.getResources().getString(R.color.light_gray)));
            holder.imgSuccess.setVisibility(View.VISIBLE);
            holder.imgSuccess.setImageDrawable(ContextCompat.getDrawable(context ,R.drawable.successgreen));
        }
        else

        {
            // This reset is needed because row views are recycled, and a reused view may still
            // carry the grey background and check from the selected row.
            holder.imgSuccess.setVisibility(View.GONE);
            holder.lnrVichelCard.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.ivVichel.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    @Override
    public int getItemCount() {
        return vichelList.size();
    }
}
