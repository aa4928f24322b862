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
 * Provide views to RecyclerView with data from mDataSet.
 */
public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder> {
    private static final String TAG = "CustomAdapter";
    private JSONArray mDataSet;
    String address;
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
    public CustomAdapter(JSONArray dataSet, OnActionCompleted callback) {
        mDataSet = dataSet;
        this.callback = callback;
    }
    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.text_row_item, viewGroup, false);

        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        Log.d(TAG, "Element " + position + " set.");

        // Stays an empty object if the lookup fails, so the getString calls below throw and the
        // row is left unbound.
        JSONObject jsonObject = new JSONObject();
        // Get element from your dataset at this position and replace the contents of the view
        try {
            jsonObject = mDataSet.getJSONObject(position);

        } catch (JSONException e) {
            e.printStackTrace();

        }

        try {
            final String address=jsonObject.getString("address");
            // Splits at the first ", " only; "12 Main St, Springfield, IL" gives "12 Main St" and
            // "Springfield, IL".
            String[] parts = address.split(", ",2);
          final String lat=jsonObject.getString("lat");
           final String lon= jsonObject.getString("lon");
            viewHolder.getTextView().setText(parts[0]);

            // An address without ", " gives a single part and an empty second line.
            try {
                viewHolder.getTextView1().setText(parts[1]);
            } catch (ArrayIndexOutOfBoundsException e) {
                viewHolder.getTextView1().setText("");
            }

            // The text views and the row container all report the same full address and
            // coordinates.
            viewHolder.getTextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback must be non-null; it is called directly on each click.
                    callback.OnClick(address,lat,lon);
                }
            });
            viewHolder.getTextView1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.OnClick(address,lat,lon);
                }
            });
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
