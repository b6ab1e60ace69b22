/*
 * Lists nearby access points so the router can join one as a repeater. A RepeaterTask fetches the
 * scan with HttpUtil.showApInfo behind the shared progress dialog. It drops entries with an empty
 * SSID, marks the one matching curSSID as used, and sorts by signal quality before refreshing the
 * adapter; the INIT load also sets the on/off switch. Tapping a row asks for the network password,
 * sends SSID, password, channel and encryption through HttpUtil.setApWanSetting, then closes with
 * RESULT_FIRST_USER.
 */
package com.belnevel.mts.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.belnevel.mts.R;
import com.belnevel.mts.util.ApInfo;
import com.belnevel.mts.util.HttpUtil;
import com.belnevel.mts.widget.ApListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RepeaterActivity extends Activity implements View.OnClickListener 
{
	private LinearLayout layoutBack = null;
	private ImageView ivRefresh = null;
	private ImageView ivSwitch = null;
	
	private ApListAdapter mAdapter = null;
	private ListView lvApListView = null;
	private ArrayList<ApInfo> mApNameList = new ArrayList<ApInfo>();
	
	private ProgressDialog dialog = null;
	
	/**
	 * Switch state shown by ivSwitch; a tap only flips this flag and the icon and sends no
	 * request.
	 */
	private boolean repeater = false;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repeater);
		
		layoutBack = (LinearLayout)findViewById(R.id.ui_repeater_layout_back);
		ivRefresh = (ImageView)findViewById(R.id.ui_repeater_iv_refresh);
		ivSwitch = (ImageView)findViewById(R.id.ui_repeater_swtich_iv);		
		lvApListView = (ListView)findViewById(R.id.ui_repeater_ap_list);	

		layoutBack.setOnClickListener(this);	
		ivRefresh.setOnClickListener(this);
		ivSwitch.setOnClickListener(this);
		
		repeater = false;
		
		mAdapter = new ApListAdapter(this, R.layout.item_ap, mApNameList);
		lvApListView.setAdapter(mAdapter);
		lvApListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				onListItemClick(parent, view, position, id);
			}
		});
		
		dialog = new ProgressDialog(this);
		dialog.setMessage(this.getString(R.string.repeater_setting_loading));
		dialog.setCanceledOnTouchOutside(false);		
		// The INIT mode lets onPostExecute set the switch; refresh passes an empty mode, so the
		// switch keeps its current state.
		new RepeaterTask().execute("INIT");
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.ui_repeater_layout_back:
				finish();
				break;
			case R.id.ui_repeater_swtich_iv:
				if(repeater)
				{
					ivSwitch.setImageResource(R.drawable.my_router_off);
					repeater = false;
				}
				else
				{
					ivSwitch.setImageResource(R.drawable.my_router_on);
					repeater = true;
				}
				break;
			case R.id.ui_repeater_iv_refresh:
				new RepeaterTask().execute("");
				break;
		}
	}
	
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id) 
	{			
		// position indexes mApNameList directly, so it is valid only while that list matches what
		// the adapter shows.
		final ApInfo apInfo = mApNameList.get(position);
				
		LayoutInflater inflater = LayoutInflater.from(RepeaterActivity.this);
		final View contentView = inflater.inflate(R.layout.dialog_apconnect, null);
				
		AlertDialog.Builder builder = new AlertDialog.Builder(RepeaterActivity.this);
		builder.setTitle(R.string.repeater_login_prompt);
		builder.setView(contentView);				
		builder.setPositiveButton(R.string.confirm, new AlertDialog.OnClickListener() 
		{
			@Override
			public void onClick(final DialogInterface dialog, int which) 
			{
				final String password = ((EditText)contentView.findViewById(R.id.apconnect_et_password)).getText().toString().trim();
				
		        // The channel is turned into a string by concatenation, so 6 becomes "6"; a result
		        // of RES_OK counts as success. The request runs in the background.
		        new AsyncTask<Void, Void, Integer>()
		        {
		        	@Override
		        	protected Integer doInBackground(Void... params) 
		        	{
		        		return HttpUtil.setApWanSetting(apInfo.getSsid(), password, apInfo.getChannel() + "", apInfo.getEncryption());
		        	}
		        	
		        	@Override
		        	protected void onPostExecute(Integer res) 
		        	{
				        if(res == HttpUtil.RES_OK)
				        {
				        	Toast.makeText(RepeaterActivity.this, R.string.repeater_successful_operation, Toast.LENGTH_SHORT).show();
				        }
				        else
				        {
				        	Toast.makeText(RepeaterActivity.this, R.string.repeater_failure_operation, Toast.LENGTH_SHORT).show();
				        }
						
				        dialog.dismiss();
				        
				        // Set after either outcome, which makes MyRouterActivity (request code 3)
				        // finish as well.
				        setResult(RESULT_FIRST_USER);
				        finish();
		        	}
		        }.execute();
			}
		});
				
		builder.setNegativeButton(R.string.cancel, new AlertDialog.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});
				
		builder.create().show();
	}
	
	class RepeaterTask extends AsyncTask<String, Void, Void> 
	{
		private String mode;
		private List<ApInfo> listAps = new ArrayList<ApInfo>();
		private String curSSID = "";
		private boolean isEnable;
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();				
			dialog.show();
		}

		@Override
		protected Void doInBackground(String... params) 
		{
			mode = params[0];
			
			listAps = HttpUtil.showApInfo();
			
			// These values are fixed here: isEnable is always true, so the INIT pass always shows
			// the switch as on, and curSSID stays empty.
			curSSID = "";
			isEnable = true;
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			
			// endsWith matches "INIT"; the empty string from the refresh call does not.
			if(mode.endsWith("INIT"))
			{
				repeater = isEnable;
				if(isEnable)
				{
					ivSwitch.setImageResource(R.drawable.my_router_on);
					repeater = true;
				}
				else
				{
					ivSwitch.setImageResource(R.drawable.my_router_off);
					repeater = false;
				}
			}			
			
			mApNameList.clear();
			
			for(ApInfo child: listAps)
			{
				if(child.getSsid().equals(curSSID) == true)
				{
					child.setUsed(true);
				}
				else
				{
					child.setUsed(false);
				}
				
				if(!child.getSsid().equals(""))
				{
					// Inserting at index 0 reverses the scan order; Collections.sort is stable, so
					// entries of equal quality keep that reversed order.
					mApNameList.add(0, child);
				}
			}
			
			//信号强度排序
			Collections.sort(mApNameList, new Comparator<ApInfo>() {
				// Orders by quality divided by quality_max, highest first: 40/70 ≈ 0.57 goes
				// before 50/100 = 0.5. A zero quality_max counts as 0.0 instead of dividing by
				// zero, so such entries sink to the end.
				public int compare(ApInfo info1, ApInfo info2){
					  
					double quality1 = 0.0;
					double quality2 = 0.0;
						
					if(info1.getQuality_max() != 0)
					{
						quality1 = (1.0*info1.getQuality())/info1.getQuality_max();
					}
						
					if(info2.getQuality_max() != 0)
					{
						quality2 = (1.0*info2.getQuality())/info2.getQuality_max();
					}
						
					return Double.compare(quality2, quality1);
				}
			});
			
			mAdapter.notifyDataSetChanged();		
			dialog.cancel();
		}
	}
}
