/*
 * Lets the user compare the router's current firmware revision with the latest one offered and
 * start an upgrade. onCreate disables the update button, sets url to empty and starts
 * RouterUpdateTask. That task fetches both version records off the UI thread, shows them, stores
 * the download url and enables the button only when both fetches succeeded. Pressing the button
 * asks for confirmation; a background task then calls HttpUtil.upgrade with the stored url, toasts
 * the outcome, sets RESULT_FIRST_USER and finishes.
 */
package com.belnevel.mts.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevel.mts.R;
import com.belnevel.mts.util.HttpUtil;
import com.belnevel.mts.util.UpdateVersionInfo;
import com.belnevel.mts.util.VersionInfo;

/**
 * 路由器更新界面
 */
public class RouterUpdateActivity extends Activity implements View.OnClickListener {

	private TextView tvOldVersion;
	private TextView tvNewVersion;
	private Button btnUpdate;
	
	private LinearLayout layoutBack;
	
	private ProgressDialog dialog;

	/**
	 * Upgrade target; it stays the empty string unless the latest-version fetch returned data, and
	 * it is read when the confirmed upgrade task starts.
	 */
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_router_update);
		
		layoutBack = (LinearLayout)findViewById(R.id.ui_router_update_layout_back);
		tvOldVersion = (TextView)findViewById(R.id.ui_router_update_oldversion);
		tvNewVersion = (TextView)findViewById(R.id.ui_router_update_newversion);
		btnUpdate = (Button)findViewById(R.id.ui_router_update_bt_update);
		// Kept disabled until RouterUpdateTask has both the current and the latest version, so an
		// upgrade cannot be confirmed before url has been taken from the update info.
		btnUpdate.setEnabled(false);
		
		layoutBack.setOnClickListener(this);
		btnUpdate.setOnClickListener(this);
		
		url = "";
		
		this.dialog = new ProgressDialog(this);
		this.dialog.setMessage(this.getString(R.string.router_update_loading));
		this.dialog.setCanceledOnTouchOutside(false);
		
		new RouterUpdateTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_router_update_layout_back:
			this.finish();
			break;
		case R.id.ui_router_update_bt_update:
			// This local dialog is the confirmation prompt and is separate from the progress
			// dialog field of the same name.
			Dialog dialog = new AlertDialog.Builder(this)
			.setMessage(getString(R.string.operation_upgrade_confirm_message))
			.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
					// The upgrade request runs in the background. If the version fetch gave no
					// update info, url is still the empty string set in onCreate.
					new AsyncTask<String, Void, Integer>() {
						@Override
						protected Integer doInBackground(String... params) {
							return HttpUtil.upgrade(params[0]);
						}

						@Override
						protected void onPostExecute(Integer res) {
							// A return of RES_OK counts as success; any other value shows the failure toast.
							if(res == HttpUtil.RES_OK) {
								Toast.makeText(getApplicationContext(), R.string.router_update_setting_successful_operation, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), R.string.router_update_setting_failure_operation, Toast.LENGTH_SHORT).show();
							}					
							// RESULT_FIRST_USER is set and the screen closes whether the upgrade succeeded or
							// failed.
							setResult(RESULT_FIRST_USER);			
							finish();
						}
					}.execute(url);
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				// No action is needed: the AlertDialog dismisses itself when the negative button
				// is pressed, leaving the screen as it was.
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.create();
			dialog.show();
			break;
		}
	}

	/**
	 * 获取信息线程
	 */
	class RouterUpdateTask extends AsyncTask<String, Void, Void> {
		
		VersionInfo versionInfo;
		/**
		 * Source of both the latest-version text and url; null leaves url empty and the button
		 * disabled.
		 */
		UpdateVersionInfo updateVersionInfo;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			// 获取当前版本信息
			versionInfo = HttpUtil.showVersion();
			// 获取新版本信息
			updateVersionInfo = HttpUtil.showUpdateVersion();
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if(versionInfo != null) {
				tvOldVersion.setText(getString(R.string.router_update_current_version) + versionInfo.getRevision());
			}
			
			if(updateVersionInfo != null) {
				tvNewVersion.setText(getString(R.string.router_update_latest_version) + updateVersionInfo.getLatest());
				url = updateVersionInfo.getUrl();
			}
			
			// Both results are required; with only one of them a version line may still show, but
			// the button stays disabled.
			if(versionInfo != null && updateVersionInfo != null) {
				btnUpdate.setEnabled(true);
			}
			
			dialog.cancel();
		}
	}
}
