/*
 * Fills a ListView with wallet transactions, each showing remarks, date-time and credit or debit
 * amounts. getView inflates a row only when no recycled view is passed in, and otherwise takes the
 * ViewHolder back from the view's tag. It then sets every shown field again from the
 * WalletDetailModel at that position.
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
import com.daltavel.transpro.pojo.WalletDetailModel;

import java.util.ArrayList;

public class WalletCustomeAdapter extends BaseAdapter {
	Context context;
	ArrayList<WalletDetailModel> rowItems;

	public WalletCustomeAdapter(Context context,
                                ArrayList<WalletDetailModel> items) {
		this.context = context;
		this.rowItems = items;
	}

	/* private view holder class */
	private class ViewHolder {
		LinearLayout listItem,lnrTextCreditAmount,lnrTextDebitAmount;

		ImageView next;
		/**
		 * The visibility rules below act on the two lnrText containers, not on the amount
		 * TextViews themselves.
		 */
		TextView tvRemark, tvDT, tvCreditAmount, tvDebitAmount,tvTextCreditAmount,tvTextDebitAmount;



	}
	
	@SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Views are looked up once for each newly inflated row; recycled rows skip findViewById
		// entirely.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.wallet_item_list, null);
			holder = new ViewHolder();
			holder.tvRemark = (TextView) convertView
					.findViewById(R.id.tvRemark);
			holder.tvCreditAmount = (TextView) convertView
					.findViewById(R.id.tvCreditAmount);

			holder.tvDT = (TextView) convertView
					.findViewById(R.id.tvDT);
			holder.tvDebitAmount = (TextView) convertView
					.findViewById(R.id.tvDebitAmount);
			holder.tvTextCreditAmount = (TextView) convertView
					.findViewById(R.id.tvTextCreditAmount);
			holder.tvTextDebitAmount = (TextView) convertView
					.findViewById(R.id.tvTextDebitAmount);
			holder.listItem = (LinearLayout) convertView.findViewById(R.id.lay_wallet_list);

			holder.lnrTextCreditAmount= (LinearLayout) convertView.findViewById(R.id.lnrTextCreditAmount);
			holder.lnrTextDebitAmount= (LinearLayout) convertView.findViewById(R.id.lnrTextDebitAmount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		WalletDetailModel rowItem = (WalletDetailModel) getItem(position);
		holder.tvRemark.setText(rowItem.getRemarks());
		holder.tvDebitAmount.setText(rowItem.getDebitAmount());
		holder.tvCreditAmount.setText(rowItem.getCreditAmount());
		holder.tvDT.setText(rowItem.getDateTime());

		// Each container is shown or hidden on every call, since a recycled row may still carry
		// another item's state. For example, credit "500" with debit "" shows only the credit
		// container.
		if(rowItem.getCreditAmount().equalsIgnoreCase("")){
			holder.lnrTextCreditAmount.setVisibility(View.GONE);
		}else {
			holder.lnrTextCreditAmount.setVisibility(View.VISIBLE);
		}
		if(rowItem.getDebitAmount().equalsIgnoreCase("")){
			holder.lnrTextDebitAmount.setVisibility(View.GONE);
		}else {
			holder.lnrTextDebitAmount.setVisibility(View.VISIBLE);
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
		// Returns the index of the first element equal to the item, which matches position unless
		// an earlier element compares equal.
		return rowItems.indexOf(getItem(position));
	}




}
