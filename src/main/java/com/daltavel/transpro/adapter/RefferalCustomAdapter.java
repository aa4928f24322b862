/*
 * Fills a ListView with referral entries, showing name, mobile, amount and journey status for
 * each. getView reuses recycled rows through a ViewHolder kept in the view's tag, so every shown
 * field is set again on each call.
 */
package com.daltavel.transpro.adapter;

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
import com.daltavel.transpro.pojo.RefferalDetailModel;

import java.util.ArrayList;

public class RefferalCustomAdapter extends BaseAdapter {
	Context context;
	ArrayList<RefferalDetailModel> rowItems;

	public RefferalCustomAdapter(Context context,
                                 ArrayList<RefferalDetailModel> items) {
		this.context = context;
		this.rowItems = items;
	}

	/* private view holder class */
	private class ViewHolder {
		LinearLayout listItem,lnrAmount;
		ImageView next;
		TextView tvName, tvStatus,tvAmount, tvMobile;



	}
	
	@SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated and its views looked up only when no view is passed in; a recycled
		// convertView gets its holder back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.refferal_list, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tvName);
			holder.tvMobile = (TextView) convertView
					.findViewById(R.id.tvMobile);


			holder.tvAmount = (TextView) convertView
					.findViewById(R.id.tvAmount);

			holder.tvStatus = (TextView) convertView.findViewById(R.id.tvstatus);
			holder.listItem = (LinearLayout) convertView.findViewById(R.id.lay_refferal_list);
			holder.lnrAmount = (LinearLayout) convertView.findViewById(R.id.lnrAmount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RefferalDetailModel rowItem = (RefferalDetailModel) getItem(position);
		holder.tvName.setText(rowItem.getName());
		holder.tvMobile.setText(rowItem.getMobile());
		holder.tvAmount.setText(rowItem.getAmount());
		holder.tvStatus.setText(rowItem.getStatus());
		// Status "1" and "0" are replaced with fixed labels; any other value keeps the raw status
		// text set just above.
		if (rowItem.getStatus().equalsIgnoreCase("1")) {
			holder.tvStatus.setText("Journey Completed");

		} else if (rowItem.getStatus().equalsIgnoreCase("0")){
			holder.tvStatus.setText("Journey Not Completed");
		}
		// Visibility is set in both branches because a recycled row may have been hidden for an
		// earlier item; an empty amount hides the amount view.
		if(rowItem.getAmount().equalsIgnoreCase("")){
			holder.tvAmount.setVisibility(View.GONE);
		}else {
			holder.tvAmount.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return rowItems.size();
	}

	@Override
	public Object getItem(int position) {
		return rowItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first equal element, so two items that compare equal both get the
		// lower index.
		return rowItems.indexOf(getItem(position));
	}




}
