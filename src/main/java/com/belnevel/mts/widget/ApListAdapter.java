/*
 * Shows the scanned access points in RepeaterActivity's list: each row, inflated from the layout
 * it is given, holds the SSID, the signal as quality of quality_max and the encryption, with a mark
 * on the entry in use.
 */
package com.belnevel.mts.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belnevel.mts.R;
import com.belnevel.mts.util.ApInfo;

import java.util.ArrayList;

public class ApListAdapter extends ArrayAdapter<ApInfo> {

	private int resource;

	public ApListAdapter(Context context, int resource, ArrayList<ApInfo> objects) {
		super(context, resource, objects);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		ApInfo apInfo = getItem(position);
		((TextView) view.findViewById(R.id.item_ap_tv_ssid)).setText(apInfo.getSsid());
		((TextView) view.findViewById(R.id.item_ap_tv_signal)).setText(apInfo.getQuality() + "/" + apInfo.getQuality_max());
		((TextView) view.findViewById(R.id.item_ap_tv_encryption)).setText(apInfo.getDescription());
		view.findViewById(R.id.item_ap_iv_used).setVisibility(apInfo.isUsed() ? View.VISIBLE : View.INVISIBLE);
		return view;
	}
}
