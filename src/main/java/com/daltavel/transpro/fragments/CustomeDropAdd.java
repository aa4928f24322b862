package com.daltavel.transpro.fragments;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltavel.transpro.R;
import com.daltavel.transpro.adapter.CustomDropAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over a JSONArray of saved places, each holding "address", "lat" and "lon" strings. It
 * builds CustomDropAdapter view holders and reports clicks through that adapter's callback, not
 * through the interface declared below.
 */
public class CustomeDropAdd  extends RecyclerView.Adapter<CustomDropAdapter.ViewHolder> {

    private static final String TAG = "CustomAdapter";

    private JSONArray mDataSet;
    private CustomDropAdapter.OnActionCompleted callback;
    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder

    // Provide a suitable constructor (depends on the kind of dataset)
    public CustomeDropAdd(JSONArray dataSet, CustomDropAdapter.OnActionCompleted callback) {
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
        // Get element from your dataset at this position and replace the contents of the view
        // with that element
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = mDataSet.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            final String address = jsonObject.getString("address");
            // Splits on the first ", " only, so "12 Main St, Pune, India" shows "12 Main St" on
            // top and "Pune, India" below. An address with no ", " yields a one-element array and
            // an empty second line.
            String[] parts = address.split(", ",2);
            final String lat = jsonObject.getString("lat");
            final String lon = jsonObject.getString("lon");

            viewHolder.getTextView().setText(parts[0]);
            viewHolder.getTextView1().setText(parts.length > 1 ? parts[1] : "");

            // All three views report the full, unsplit address, so a tap anywhere on the row gives
            // the same result.
            viewHolder.getTextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.OnClick(address, lat, lon);
                }
            });

            viewHolder.getTextView1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.OnClick(address, lat, lon);
                }
            });
            viewHolder.getLinearLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.OnClick(address, lat, lon);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The dataset must be non-null, because the count is read from it directly.
        return mDataSet.length();
    }

    public interface OnActionCompleted{
        void  OnClick(String address, String lat, String lon);
    }
    /**
     * This holder is not used by this adapter, which creates CustomDropAdapter.ViewHolder instead.
     * It expects the row layout to provide textView, textView1 and lnrAddress.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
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
            lnrAddress = (LinearLayout) v.findViewById(R.id.lnrAddress);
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
 }
