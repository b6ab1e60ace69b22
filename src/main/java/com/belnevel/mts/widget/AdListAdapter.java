/*
 * Shows the attached devices in AccessDeviceActivity's list: each row, inflated from the layout it
 * is given, holds a device's host name, IP address and MAC address.
 */
package com.belnevel.mts.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belnevel.mts.R;
import com.belnevel.mts.util.AccessDevice;

import java.util.ArrayList;

public class AdListAdapter extends ArrayAdapter<AccessDevice> {

	private int resource;

	public AdListAdapter(Context context, int resource, ArrayList<AccessDevice> objects) {
		super(context, resource, objects);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		AccessDevice device = getItem(position);
		((TextView) view.findViewById(R.id.item_access_device_tv_host_name)).setText(device.getHostName());
		((TextView) view.findViewById(R.id.item_access_device_tv_ip)).setText(device.getIpAddress());
		((TextView) view.findViewById(R.id.item_access_device_tv_mac)).setText(device.getHwAddress());
		return view;
	}
}
