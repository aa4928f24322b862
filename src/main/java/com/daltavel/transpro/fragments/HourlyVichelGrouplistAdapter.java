/*
 * Shows one row per vehicle group, with an icon sized to fit the measured width of a sample text
 * and an ETA label. The icon is a drawable found by name, in a selected or unselected form.
 * Tapping a row rebuilds every VehicleModule so that only the tapped one is marked "1", stores the
 * tapped position in rowIndex and rebinds all rows. The next bind of that row can then open
 * vehicle details on the dashboard. Two helpers decode Base64 images from an ImageUploadModel and
 * scale them the same way.
 */
package com.daltavel.transpro.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltavel.transpro.R;
import com.daltavel.transpro.UserDashboard;
import com.daltavel.transpro.pojo.ImageUploadModel;
import com.daltavel.transpro.pojo.VehicleModule;

import java.util.List;

class HourlyVichelGrouplistAdapter extends RecyclerView.Adapter<HourlyVichelGrouplistAdapter.MyViewHolder> {

    /**
     * A value of -6 means no tap is waiting. onClick sets it to the tapped position, and
     * onBindViewHolder resets it after calling callVichelDetail.
     */
    int rowIndex = -6;
    /**
     * Side of the square box, in pixels, that icons are scaled to fit. Each bind overwrites it
     * with the sample text's width.
     */
    int maxSize = 100;
    /**
     * Set in onClick to the last index whose ETA value is not "0".
     */
    int etaValueposition = -5;
    int flag = 0;
    String bookingId;
    VichelGroupsDetails frag;
    public List<VehicleModule> mVehicleModules;
    Context context;

    /**
     * The list is kept by reference, so the set calls in onClick change the caller's list as well.
     */
    public HourlyVichelGrouplistAdapter(List<VehicleModule> vehicleModules, String bookingId, Context context) {
        this.mVehicleModules = vehicleModules;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.local_vichel_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.tvSize.setText("blablabla");// sample text, its measured width sets the icon size
        // Both specs of 0 mean UNSPECIFIED, so getMeasuredWidth reports the text's natural width.
        holder.tvSize.measure(0, 0);
        maxSize = holder.tvSize.getMeasuredWidth();

        // A null list or a null group name leaves the recycled holder's views as they were.
        if (mVehicleModules != null && mVehicleModules.get(position).getGroupVehicleName() != null) {
            // drawables are named "a<imageId>" and "a<imageId>s" for the selected variant
            int resUnseletedd = context.getResources().getIdentifier("a" + mVehicleModules.get(position).getAppsImagesId(), "drawable", context.getPackageName());
            int resselctedd = context.getResources().getIdentifier("a" + mVehicleModules.get(position).getAppsImagesId() + "s", "drawable", context.getPackageName());

            holder.setItem(mVehicleModules.get(position).getSelected());
            // The label is cleared, not left alone, because recycled holders may still show
            // another row's ETA.
            if (!mVehicleModules.get(position).getETAValue().equalsIgnoreCase("0")) {
                holder.tvMin.setText(mVehicleModules.get(position).getETA());
            } else {
                holder.tvMin.setText("");
            }
            // Only "0" picks the unselected drawable. Any other value picks the "s" variant.
            if (mVehicleModules.get(position).getSelected().equalsIgnoreCase("0")) {

                Bitmap decodedByte = BitmapFactory.decodeResource(context.getResources(), resUnseletedd);
                // Fits the bitmap inside a maxSize square and keeps its aspect ratio. With maxSize
                // 120 and a 240x160 bitmap, ratio = min(0.5, 0.75) = 0.5, which gives 120x80.
                // Smaller bitmaps are scaled up the same way.
                float ratio = Math.min(
                        (float) maxSize / decodedByte.getWidth(),
                        (float) maxSize / decodedByte.getHeight());
                int width = Math.round(ratio * decodedByte.getWidth());
                int height = Math.round(ratio * decodedByte.getHeight());

                // The filter flag is false, so scaling uses nearest-neighbour sampling.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(decodedByte, width, height, false);
                holder.tvVichel.setBackgroundDrawable(new BitmapDrawable(context.getResources(), scaledBitmap));
            } else {

                Bitmap decodedByte = BitmapFactory.decodeResource(context.getResources(), resselctedd);
                float ratio = Math.min(
                        (float) maxSize / decodedByte.getWidth(),
                        (float) maxSize / decodedByte.getHeight());
                int width = Math.round(ratio * decodedByte.getWidth());
                int height = Math.round(ratio * decodedByte.getHeight());

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(decodedByte, width, height, false);
                holder.tvVichel.setBackgroundDrawable(new BitmapDrawable(context.getResources(), scaledBitmap));

                // Only the bind after a tap on a row whose ShowVehicleOnApps is "1" triggers
                // callVichelDetail, once; later binds of the selected row (scrolling) do not.
                // This requires the adapter's context to be a UserDashboard, or the cast throws.
                if (rowIndex == position && mVehicleModules.get(position).getShowVehicleOnApps().equalsIgnoreCase("1")) {
                    rowIndex = -6;
                    ((UserDashboard) context).callVichelDetail();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mVehicleModules.size();
    }

    private BitmapDrawable getSelectedImageFromDb(ImageUploadModel imageUploadModel) {
        // Scales to whatever maxSize the latest bind measured. decodeByteArray returns null for
        // bytes that are not a decodable image, and getWidth would then throw.
        byte[] decodedString = Base64.decode(imageUploadModel.getEncodedSelectedAppsImages(), Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        float ratio = Math.min(
                (float) maxSize / decodedByte.getWidth(),
                (float) maxSize / decodedByte.getHeight());
        int width = Math.round(ratio * decodedByte.getWidth());
        int height = Math.round(ratio * decodedByte.getHeight());
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(decodedByte, width, height, false);
        return new BitmapDrawable(context.getResources(), scaledBitmap);

    }

    private BitmapDrawable getUnSelectedImageFromDb(ImageUploadModel imageUploadModel) {
        // Same as getSelectedImageFromDb, but it decodes the unselected image string.
        byte[] decodedString = Base64.decode(imageUploadModel.getEncodedAppsImages(), Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        float ratio = Math.min(
                (float) maxSize / decodedByte.getWidth(),
                (float) maxSize / decodedByte.getHeight());
        int width = Math.round(ratio * decodedByte.getWidth());
        int height = Math.round(ratio * decodedByte.getHeight());
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(decodedByte, width, height, false);
        return new BitmapDrawable(context.getResources(), scaledBitmap);

    }

    // Provide a reference to the views for each data item
// Complex data items may need more than one view per item, and you
// provide access to all the views for a data item in a view holder
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvSize;
        public TextView tvMin;
        LinearLayout lnrView;
        AppCompatImageView tvVichel;


        public MyViewHolder(View view) {
            super(view);
            // The whole row is the click target, not just the icon.
            view.setOnClickListener(this);
            lnrView = (LinearLayout) view.findViewById(R.id.lnrView);
            tvVichel = (AppCompatImageView) view.findViewById(R.id.tvVichel);
            tvSize = (TextView) view.findViewById(R.id.tvSize);
            tvMin = (TextView) view.findViewById(R.id.tvMin);
        }

        public void setItem(String selected) {
        }

        @Override
        public void onClick(View view) {
            Log.d("onClick", "onClick " + getAdapterPosition() + " ");
            VehicleModule vehicleModule = null;
            // Replaces every element with a new VehicleModule that copies the fields but passes
            // null as the third and fourth arguments. Selected is "1" only at the tapped index, so
            // at most one row is selected afterwards. If getAdapterPosition returns NO_POSITION
            // (-1), every row becomes "0", and no bind ever matches rowIndex.
            for (int i = 0; i < mVehicleModules.size(); i++) {
                if (i == getAdapterPosition()) {
                    vehicleModule = new VehicleModule(mVehicleModules.get(i).getGroupVehicleId(), mVehicleModules.get(i).getGroupVehicleName(), null, null, mVehicleModules.get(i).getBookingTypeId(), mVehicleModules.get(i).getETA(), mVehicleModules.get(i).getETAValue(), mVehicleModules.get(i).getShowVehicleOnApps(), mVehicleModules.get(i).getCityId(), mVehicleModules.get(i).getUpdateDate(), "1", mVehicleModules.get(i).getAppsImagesId());
                    if (!mVehicleModules.get(i).getETAValue().equalsIgnoreCase("0")) {
                        // This checks every row, not only the tapped one. With ETA values "0",
                        // "5", "3", it ends at 2.
                        etaValueposition = i;
                    }
                    mVehicleModules.set(i, vehicleModule);
                } else {
                    vehicleModule = new VehicleModule(mVehicleModules.get(i).getGroupVehicleId(), mVehicleModules.get(i).getGroupVehicleName(), null, null, mVehicleModules.get(i).getBookingTypeId(), mVehicleModules.get(i).getETA(), mVehicleModules.get(i).getETAValue(), mVehicleModules.get(i).getShowVehicleOnApps(), mVehicleModules.get(i).getCityId(), mVehicleModules.get(i).getUpdateDate(), "0", mVehicleModules.get(i).getAppsImagesId());
                    if (!mVehicleModules.get(i).getETAValue().equalsIgnoreCase("0")) {
                        etaValueposition = i;
                    }
                    mVehicleModules.set(i, vehicleModule);
                }
            }

            // This is set before notifyDataSetChanged, so the rebinds it causes see the tapped
            // position in onBindViewHolder.
            rowIndex = getAdapterPosition();
            notifyDataSetChanged();
        }
    }
}
