package com.daltavel.transpro.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltavel.transpro.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds the same row layout and data keys as CustomAdapter and differs only in its catch clauses.
 */
public class CustomDropAdapter extends RecyclerView.Adapter<CustomDropAdapter.ViewHolder> {
    /**
     * The log tag is shared with CustomAdapter, so both adapters write under one tag.
     */
    private static final String TAG = "CustomAdapter";
    private JSONArray mDataSet;
    private OnActionCompleted callback;

    /**
     * Provide a reference to the type of views that you are using (custom ViewHolder)
     */
    public static class ViewHolder extends RecyclerView.ViewHolder  {
        private final TextView textView;
        private final TextView textView1;
        private final LinearLayout lnrAddress;

        public ViewHolder(View v) {
            super(v);
            // Define click listener for the ViewHolder's View.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Element " + getAdapterPosition() + " clicked.");
                }
            });
            textView = (TextView) v.findViewById(R.id.textView);
            textView1 = (TextView) v.findViewById(R.id.textView1);
            lnrAddress= (LinearLayout) v.findViewById(R.id.lnrAddress);
        }

        public TextView getTextView() {
            return textView;
        }
        public TextView getTextView1() {
            return textView1;
        }

        public LinearLayout getLinearLayout() {
            return lnrAddress;
        }
    }

    /**
     * Initialize the dataset of the Adapter.
     *
     * @param dataSet JSONArray containing the data to populate views to be used by RecyclerView.
     */
    public CustomDropAdapter(JSONArray dataSet, OnActionCompleted callback) {
        mDataSet = dataSet;
        this.callback = callback;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public CustomDropAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.text_row_item, viewGroup, false);

        return new CustomDropAdapter.ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(CustomDropAdapter.ViewHolder viewHolder, final int position) {
        Log.d(TAG, "Element " + position + " set.");

        JSONObject jsonObject = new JSONObject();
        // Get element from your dataset at this position and replace the contents of the view
        try {
            jsonObject = mDataSet.getJSONObject(position);

        } catch (JSONException e) {
            e.printStackTrace();

        }

        try {
            final String address=jsonObject.getString("address");
            // Splits at the first ", " only; the rest of the address, including any further
            // commas, goes to the second line.
            String[] parts = address.split(", ",2);
            final String lat=jsonObject.getString("lat");
            final String lon= jsonObject.getString("lon");
            viewHolder.getTextView().setText(parts[0]);

            // An address without ", " gives an empty second line. This catch takes any
            // exception, so a missing view leaves the row partly bound.
            try {
                viewHolder.getTextView1().setText(parts.length > 1 ? parts[1] : "");
            } catch (Exception e) {

            }

            viewHolder.getTextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.OnClick(address,lat,lon);
                }
            });
            // Any failure here is swallowed, and the container listener below is still attached.
            try {
                viewHolder.getTextView1().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.OnClick(address, lat, lon);
                    }
                });
            } catch (Exception e) {

            }
            viewHolder.getLinearLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.OnClick(address,lat,lon);
                }
            });

        }catch (JSONException e) {
            e.printStackTrace();

        }




    }
    public interface OnActionCompleted {
        public void  OnClick(String Address,String Lat,String lon);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The data set must not be null; it is read here without a check.
        return mDataSet.length();
    }

}
