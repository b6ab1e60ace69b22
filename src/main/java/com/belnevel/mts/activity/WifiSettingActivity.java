/*
 * Shows and edits the router's Wi-Fi name, password and on/off switch. onCreate binds the views,
 * masks the password, builds a loading dialog and starts WifiSettingTask, which fetches the
 * current mode through HttpUtil.showMode off the main thread, then fills the name field, turns the
 * switch on and closes the dialog. onClick handles back, save, the password eye and the switch.
 * Save checks the fields, sends them through HttpUtil.wifiSet in a background task, shows the
 * outcome and finishes. The switch state in wifiVisible is shared by the loader, the switch
 * handler and save.
 */
package com.belnevel.mts.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belnevel.mts.R;
import com.belnevel.mts.util.HttpUtil;
import com.belnevel.mts.util.ModeInfo;

public class WifiSettingActivity extends Activity implements View.OnClickListener {

	private EditText etUserName,etPassword;
	private LinearLayout layoutBack,layoutSave;
	private ImageView viewswitchIv ,viewEye;
	private ProgressDialog dialog=null;
	/**
	 * passwordVisible tracks whether the password shows as plain text; wifiVisible is the switch
	 * state that save sends as the enable flag.
	 */
	private boolean passwordVisible,wifiVisible;
	
	// 初始化UI
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_setting);

		etUserName = (EditText) findViewById(R.id.ui_wifi_setting_logindialog_username);
		etPassword = (EditText) findViewById(R.id.ui_wifi_setting_logindialog_password);
		layoutBack=(LinearLayout)findViewById(R.id.ui_wifi_setting_layout_back);
		layoutSave=(LinearLayout)findViewById(R.id.ui_wifi_setting_layout_save);
		viewswitchIv=(ImageView)findViewById(R.id.ui_wifi_setting_swtich_iv);
		viewEye=(ImageView)findViewById(R.id.ui_wifi_setting_image_eye);
		etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layoutBack.setOnClickListener(this);
		layoutSave.setOnClickListener(this);
		viewswitchIv.setOnClickListener(this);
		viewEye.setOnClickListener(this);
		passwordVisible=false;
		wifiVisible=false;
		// The dialog must exist before the task starts, because onPreExecute shows it and
		// onPostExecute cancels it; an outside tap cannot dismiss it while loading.
		dialog=new ProgressDialog(this);
		dialog.setMessage(getString(R.string.wifi_setting_loading));
		dialog.setCanceledOnTouchOutside(false);
		new WifiSettingTask().execute();
		
		
		
		      
	}

	class WifiSettingTask extends AsyncTask<String, Void, Void>{
		ModeInfo modeInfo;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
		
		@Override
		protected Void doInBackground(String... params) {
			modeInfo=HttpUtil.showMode();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The switch is set on after every load, whether or not modeInfo came back; only the
			// name field depends on it.
			wifiVisible=true;
			viewswitchIv.setImageResource(wifiVisible?R.drawable.my_router_on:R.drawable.my_router_off);
			if(modeInfo!=null){
				etUserName.setText(modeInfo.getSsid());
				// The field is cleared and given a hint, so a new password must be typed to pass
				// the save check.
				etPassword.setText("");
				etPassword.setHint(R.string.wifi_setting_set_pass_code);
			}
			dialog.cancel();
		}
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.ui_wifi_setting_layout_back:						//返回
			setResult(RESULT_CANCELED);
			finish();
			break;
			
		case R.id.ui_wifi_setting_layout_save:						//保存
			
			// The trimmed name must be non-empty and the raw name at most 30 characters; for
			// example, "  " fails as empty and a 31-character name fails as too long.
			if(etUserName.getText().toString().trim().equals("")||(etUserName.getText().toString().length()>30)){
				Toast.makeText(WifiSettingActivity.this, R.string.wifi_setting_input_ssid_lenght, Toast.LENGTH_SHORT).show();
				break;
			}
			else if(etPassword.getText().toString().equals("")||(etPassword.getText().toString().length()<8)||(etPassword.getText().toString().length()>30)){
				Toast.makeText(WifiSettingActivity.this, R.string.wifi_setting_input_number_lenght, Toast.LENGTH_SHORT).show();
				
				break;
			}
			else{
				// Sent with the trimmed SSID but the untrimmed password, so spaces count toward
				// the password length rules above; the switch state is sent as wifiVisible. The
				// request runs in the background, like the load.
				final String ssid=etUserName.getText().toString().trim(), key=etPassword.getText().toString();
				// Copying into finals fixes the values at the moment of the tap, so later switch
				// changes do not alter the request.
				final boolean isEnable=wifiVisible;
				new AsyncTask<Void, Void, Integer>(){
					@Override
					protected Integer doInBackground(Void... params) {
						return HttpUtil.wifiSet(ssid, key, isEnable);
					}
					
					@Override
					protected void onPostExecute(Integer res) {
						if(res==HttpUtil.RES_OK)
						Toast.makeText(getApplicationContext(), R.string.wifi_setting_successful_operation, Toast.LENGTH_SHORT).show();
						else Toast.makeText(getApplicationContext(), R.string.wifi_setting_failure_operation, Toast.LENGTH_SHORT).show();
						
						// Finishes with RESULT_FIRST_USER on success and on failure alike, so the
						// caller can tell a save attempt from back's RESULT_CANCELED.
						setResult(RESULT_FIRST_USER);
						finish();
					}
				}.execute();
			}
			break;
			
		case R.id.ui_wifi_setting_image_eye:						//密码闭眼或睁眼
			if(passwordVisible){
				// Only the hide branch moves the cursor to the end of the text.
				etPassword.setSelection(etPassword.length());
				viewEye.setImageResource(R.drawable.my_router_icon_eye_p);
				etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				passwordVisible=false;
			}else{
				viewEye.setImageResource(R.drawable.my_router_icon_eye_n);
				etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				passwordVisible=true;
			}
			break;
			
		case R.id.ui_wifi_setting_swtich_iv:							//wifi的开关
			// Only the local state and icon change here; nothing is sent until save.
			if(wifiVisible){
				viewswitchIv.setImageResource(R.drawable.my_router_off);
				wifiVisible=false;
				
			}else{
				viewswitchIv.setImageResource(R.drawable.my_router_on);
				wifiVisible=true;
			}		
			break;

		default:
			break;
		}
	}
}
