/*
 * Shows a read-only snapshot of the router's state. onCreate binds the text views, prepares a
 * progress dialog that a touch outside cannot dismiss, and starts RouterStateTask. The task shows
 * the dialog and fetches the working mode and the version info through HttpUtil off the UI thread,
 * holding both in its own fields. On the UI thread it then fills the views from whichever of the
 * two came back non-null and closes the dialog. The back layout only finishes the activity.
 */
package com.belnevel.mts.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevel.mts.R;
import com.belnevel.mts.util.HttpUtil;
import com.belnevel.mts.util.ModeInfo;
import com.belnevel.mts.util.VersionInfo;

/**
 * 路由器状态界面
 */
public class RouterStateActivity extends Activity implements View.OnClickListener {

	private TextView tvRouterMode;
	private TextView tvIp;
	private TextView tvSubnet;
	private TextView tvGateway;
	private TextView tvDns;
	private TextView tvDeviceType;
	private TextView tvDeviceVersion;
	private TextView tvFirmwareVersion;
	private TextView tvSsid;
	private TextView tvEncryptionType;
	private TextView tvWire;
	private TextView tvWireless;
	
	private LinearLayout layoutBack;
	
	/**
	 * Created in onCreate before the task is started, because the task's onPreExecute shows it and
	 * its onPostExecute cancels it.
	 */
	private ProgressDialog dialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_router_state);
		
		layoutBack = (LinearLayout)findViewById(R.id.ui_router_state_layout_back);
		layoutBack.setOnClickListener(this);
		
		// 获取页面控件
		tvRouterMode = (TextView)findViewById(R.id.ui_router_state_tv_router_mode);
		tvIp = (TextView)findViewById(R.id.ui_router_state_tv_ip);
		tvSubnet = (TextView)findViewById(R.id.ui_router_state_tv_subnet);
		tvGateway = (TextView)findViewById(R.id.ui_router_state_tv_gateway);
		tvDns = (TextView)findViewById(R.id.ui_router_state_tv_dns);
		tvDeviceType = (TextView)findViewById(R.id.ui_router_state_tv_device_type);
		tvDeviceVersion = (TextView)findViewById(R.id.ui_router_state_tv_device_version);
		tvFirmwareVersion = (TextView)findViewById(R.id.ui_router_state_tv_firmware_version);
		tvSsid = (TextView)findViewById(R.id.ui_router_state_tv_ssid);
		tvEncryptionType = (TextView)findViewById(R.id.ui_router_state_tv_encryption_type);
		tvWire = (TextView)findViewById(R.id.ui_router_state_tv_wire);
		tvWireless = (TextView)findViewById(R.id.ui_router_state_tv_wireless);
		
		// 设置进度条
		this.dialog = new ProgressDialog(this);
		this.dialog.setMessage(this.getString(R.string.access_device_loading));
		this.dialog.setCanceledOnTouchOutside(false);
		
		// The empty-string argument is not read by doInBackground; the task works only through
		// HttpUtil.
		new RouterStateTask().execute("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_router_state_layout_back:
			this.finish();
			break;
		}
	}
	
	/**
	 * 获取信息线程
	 */
	class RouterStateTask extends AsyncTask<String, Void, Void> {
		
		/**
		 * Filled in doInBackground and read in onPostExecute; a null result leaves its group of
		 * views as laid out.
		 */
		ModeInfo modeInfo;
		VersionInfo versionInfo;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			// 获取工作模式
			modeInfo = HttpUtil.showMode();
			
			// 获取路由器版本信息
			versionInfo = HttpUtil.showVersion();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(modeInfo != null) {
				tvRouterMode.setText(modeInfo.getProto());
				tvIp.setText(modeInfo.getIpaddr());
				tvSubnet.setText(modeInfo.getNetmask());
				tvGateway.setText(modeInfo.getGwaddr());
				// Only the first DNS address is shown, or an empty string when the list is empty.
				tvDns.setText(modeInfo.getDnsaddrs().size()>=1?modeInfo.getDnsaddrs().get(0):"");
				// Wired shows started only in router mode with proto static, dhcp or pppoe; e.g.
				// mode "router" with proto "pppoe" gives started, while mode "bridge" gives shut
				// down for any proto.
				if(modeInfo.getMode().equals("router") && (modeInfo.getProto().equals("static") || modeInfo.getProto().equals("dhcp") || modeInfo.getProto().equals("pppoe"))) 
					tvWire.setText(R.string.router_state_startup);
				else 
					tvWire.setText(R.string.router_state_shutdown);
				
				// Wireless shows started only for the single pair mode "bridge" and proto "dhcp",
				// so the wired and wireless lines cannot both show started.
				if(modeInfo.getMode().equals("bridge") && modeInfo.getProto().equals("dhcp"))
					tvWireless.setText(R.string.router_state_startup);
				else 
					tvWireless.setText(R.string.router_state_shutdown);
			
				tvSsid.setText(modeInfo.getSsid());
				tvEncryptionType.setText(modeInfo.getEncryption());
				
			}
			
			if(versionInfo != null) {
				tvDeviceType.setText(versionInfo.getHwProduct());
				tvDeviceVersion.setText(versionInfo.getHwRevision());
				tvFirmwareVersion.setText(versionInfo.getRevision());
			}
			
			// Runs after both results are applied, even when both fetches gave null, so the dialog
			// closes once the task completes.
			dialog.cancel();
		}
	}
}
