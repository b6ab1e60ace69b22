/*
 * Serves as the router menu. Each row opens a settings screen with its own request code, from 1
 * for Wi-Fi through 7 for router state. The restart and reset rows ask for confirmation before
 * calling HttpUtil.restart or HttpUtil.restore and closing. When a child screen for codes 1, 2, 3,
 * 5 or 6 ends with RESULT_FIRST_USER, this menu finishes too, so saving on one of those screens
 * takes the user back past this menu. The account and password extras from the starting intent are
 * read, with null replaced by an empty string.
 */
package com.belnevel.mts.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belnevel.mts.R;
import com.belnevel.mts.util.HttpUtil;

public class MyRouterActivity extends Activity implements View.OnClickListener 
{
	private LinearLayout layoutBack = null;
	private LinearLayout layoutWiFiSetting = null;	
	private LinearLayout layoutWanSetting = null;
	private LinearLayout layoutRepeater = null;
	private LinearLayout layoutAccessDevice = null;
	private LinearLayout layoutManageAccount = null;
	private LinearLayout layoutRouterUpdate = null;
	private LinearLayout layoutRouterState = null;
	private LinearLayout layoutRestart = null;
	private LinearLayout layoutReset = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_router);
		
		String name = getIntent().getStringExtra("account");
		String value = getIntent().getStringExtra("password");
		String account = "";//用户名
		String password = "";//密码
		// getStringExtra returns null when the extra is absent, so both values fall back to an
		// empty string before equals is called on them.
		if(name == null){
			account = "";
		}else{
			account = name;
		}
		
		if(value == null){
			password = "";
		}else{
			password = value;
		}
		
		layoutBack = (LinearLayout)findViewById(R.id.ui_my_router_layout_back);	
		layoutWiFiSetting = (LinearLayout)findViewById(R.id.ui_my_router_layout_wifi_setting);		
		layoutWanSetting = (LinearLayout)findViewById(R.id.ui_my_router_layout_wan_setting);
		layoutRepeater = (LinearLayout)findViewById(R.id.ui_my_router_layout_repeater);
		
		layoutAccessDevice = (LinearLayout)findViewById(R.id.ui_my_router_layout_access_device);
		layoutManageAccount = (LinearLayout)findViewById(R.id.ui_my_router_layout_manage_account);
		layoutRouterUpdate = (LinearLayout)findViewById(R.id.ui_my_router_layout_router_update);
		layoutRouterState = (LinearLayout)findViewById(R.id.ui_my_router_layout_router_state);
		layoutRestart = (LinearLayout)findViewById(R.id.ui_my_router_layout_restart);
		layoutReset = (LinearLayout)findViewById(R.id.ui_my_router_layout_reset);

		layoutBack.setOnClickListener(this);	
		layoutWiFiSetting.setOnClickListener(this);	
		layoutWanSetting.setOnClickListener(this);
		layoutRepeater.setOnClickListener(this);
		
		layoutAccessDevice.setOnClickListener(this);
		layoutManageAccount.setOnClickListener(this);
		layoutRouterUpdate.setOnClickListener(this);
		layoutRouterState.setOnClickListener(this);
		layoutRestart.setOnClickListener(this);
		layoutReset.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.ui_my_router_layout_back:
				finish();
				break;
			case R.id.ui_my_router_layout_wifi_setting:
				// The request codes here must match the cases in onActivityResult; changing one
				// without the other stops that screen from closing this menu.
				startActivityForResult(new Intent(MyRouterActivity.this, WifiSettingActivity.class), 1);
				break;	
			case R.id.ui_my_router_layout_wan_setting:
				startActivityForResult(new Intent(MyRouterActivity.this, WanSettingActivity.class), 2);
				break;
			case R.id.ui_my_router_layout_repeater:
				startActivityForResult(new Intent(MyRouterActivity.this, RepeaterActivity.class), 3);
				break;
			case R.id.ui_my_router_layout_access_device:
				// Code 4 has no case in onActivityResult, so the device list never closes this
				// menu; the same holds for code 7.
				startActivityForResult(new Intent(MyRouterActivity.this, AccessDeviceActivity.class), 4);
				break;
			case R.id.ui_my_router_layout_manage_account:
				startActivityForResult(new Intent(MyRouterActivity.this, ManageAccountActivity.class), 5);
				break;
			case R.id.ui_my_router_layout_router_update:
				startActivityForResult(new Intent(MyRouterActivity.this, RouterUpdateActivity.class), 6);
				break;
			case R.id.ui_my_router_layout_router_state:
				startActivityForResult(new Intent(MyRouterActivity.this, RouterStateActivity.class), 7);
				break;
			case R.id.ui_my_router_layout_restart:
		        // Nothing is sent until the user confirms; cancel only dismisses the dialog.
		        AlertDialog.Builder builder = new AlertDialog.Builder(MyRouterActivity.this);
		        builder.setMessage(R.string.my_router_dialog_reboot_routers);
		        builder.setTitle(R.string.my_router_prompt);
		        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() 
		        {
		                public void onClick(final DialogInterface dialog, int which) 
		                {
		                	// The restart request runs in the background after the confirm; when it
		                	// ends, the dialog is dismissed and the menu closed.
		                	new AsyncTask<Void, Void, Integer>()
		                	{
		                		@Override
		                		protected Integer doInBackground(Void... params)
		                		{
		                			return HttpUtil.restart();
		                		}
		                		
		                		@Override
		                		protected void onPostExecute(Integer res)
		                		{
		                			dialog.dismiss();
		                			finish();
		                		}
		                	}.execute();
		                }
		        });
		        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() 
		        {
		                public void onClick(DialogInterface dialog, int which) 
		                {
		                    dialog.dismiss();
		                }
		        });
		        builder.create().show();
		        break;
			case R.id.ui_my_router_layout_reset:
		        AlertDialog.Builder b = new AlertDialog.Builder(MyRouterActivity.this);
		        b.setMessage(R.string.my_router_dialog_restore_factory_settings);
		        b.setTitle(R.string.my_router_prompt);
		        b.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() 
		        {
		                public void onClick(final DialogInterface dialog, int which) 
		                {
		                	// Same flow as restart, but it calls HttpUtil.restore.
		                	new AsyncTask<Void, Void, Integer>()
		                	{
		                		@Override
		                		protected Integer doInBackground(Void... params)
		                		{
		                			return HttpUtil.restore();
		                		}
		                		
		                		@Override
		                		protected void onPostExecute(Integer res)
		                		{
		                			dialog.dismiss();
		                			finish();
		                		}
		                	}.execute();
		                }
		        });
		        b.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() 
		        {
		                public void onClick(DialogInterface dialog, int which) 
		                {
		                    dialog.dismiss();
		                }
		        });
		        b.create().show();
				break;
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {    
    	// Only RESULT_FIRST_USER closes the menu; RESULT_CANCELED from a back press, as
    	// ManageAccountActivity sends it, leaves the menu open. For example, saving on the account
    	// screen returns code 5 with RESULT_FIRST_USER, so this activity finishes as well.
    	switch(requestCode)
    	{
    		case 1:
    			if(resultCode == RESULT_FIRST_USER)
    			{
    				finish();
    			}
    			break;
    		case 2:
    			if(resultCode == RESULT_FIRST_USER)
    			{
    				finish();
    			}
    			break;	
    		case 3:
    			if(resultCode == RESULT_FIRST_USER)
    			{
    				finish();
    			}
    			break;	
    		case 5:
    			if(resultCode == RESULT_FIRST_USER)
    			{
    				finish();
    			}
    			break;	    			
    		case 6:
    			if(resultCode == RESULT_FIRST_USER)
    			{
    				finish();
    			}
    			break;				
    		default:
    			break;
    	}
    }
}
