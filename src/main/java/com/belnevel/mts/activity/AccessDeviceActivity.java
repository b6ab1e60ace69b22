/*
 * Shows the devices attached to the router. On open, and on each refresh tap, an AsyncTask fetches
 * the device list with HttpUtil.showAccessDevice while the shared progress dialog is up. It then
 * keeps only the entries whose device is br-lan and whose flags are 0x2, and hands them to the
 * list adapter. The adapter and the task share mAdNameList, so the list changes only on the main
 * thread in onPostExecute, followed by notifyDataSetChanged.
 */
package com.belnevel.mts.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belnevel.mts.R;
import com.belnevel.mts.util.AccessDevice;
import com.belnevel.mts.util.HttpUtil;
import com.belnevel.mts.widget.AdListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AccessDeviceActivity extends Activity  implements View.OnClickListener {
	private LinearLayout layoutBack = null;
	private ImageView ivRefresh = null;
	private AdListAdapter mAdapter = null;
	private ListView lvAdListView = null;
	/**
	 * Backing list owned by mAdapter; it is cleared and refilled in place rather than replaced, so
	 * the adapter always sees the same instance.
	 */
	private ArrayList<AccessDevice> mAdNameList = new ArrayList<AccessDevice>();
	private ProgressDialog dialog = null;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_access_device);
		
		layoutBack = (LinearLayout)findViewById(R.id.ui_access_device_layout_back);
		ivRefresh = (ImageView)findViewById(R.id.ui_access_device_iv_refresh);
		lvAdListView = (ListView)findViewById(R.id.ui_access_device_ad_list);	

		layoutBack.setOnClickListener(this);	
		ivRefresh.setOnClickListener(this);
		
		mAdapter = new AdListAdapter(this, R.layout.item_access_device, mAdNameList);
		lvAdListView.setAdapter(mAdapter);
		
		dialog = new ProgressDialog(this);
		dialog.setMessage(this.getString(R.string.access_device_loading));
		dialog.setCanceledOnTouchOutside(false);		
		// A new task is created for every load, because an AsyncTask instance can run only once.
		new AccessDeviceTask().execute("");
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.ui_access_device_layout_back:
				finish();
				break;
			case R.id.ui_access_device_iv_refresh:
				new AccessDeviceTask().execute("");
				break;
		}
	}
	
	class AccessDeviceTask extends AsyncTask<String, Void, Void> 
	{		
		private List<AccessDevice> listAds = new ArrayList<AccessDevice>();
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();				
			dialog.show();
		}

		@Override
		protected Void doInBackground(String... params) 
		{
			// Runs off the main thread; the result waits in listAds until onPostExecute copies the
			// matching entries into the adapter's list.
			listAds = HttpUtil.showAccessDevice();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			mAdNameList.clear();
			
			for(AccessDevice child: listAds)
			{
				if(child.getDevice().equals("br-lan") && child.getFlags().equals("0x2"))
				{ 
					// Inserting at index 0 reverses the order: matching server entries A, B, C end
					// up shown as C, B, A.
					mAdNameList.add(0, child);
				}
			}
			
			mAdapter.notifyDataSetChanged();		
			dialog.cancel();
		}
	}
}
