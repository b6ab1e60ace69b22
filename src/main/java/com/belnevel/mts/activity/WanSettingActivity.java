/*
 * Edits the router's WAN connection in one of three modes: PPPoE dial-up with account and
 * password, DHCP, or static IP with address, mask, gateway and DNS. On creation WanSettingTask
 * reads the current mode through HttpUtil, fills the matching fields and simulates a click on that
 * mode's button. onClick does the real work: the three mode buttons set connectMode, the button
 * styles and which layout is visible. The save text validates the inputs for the current
 * connectMode and sends them in a background task. Each sent request toasts its outcome, sets
 * RESULT_FIRST_USER and finishes, whether or not it succeeded.
 */
package com.belnevel.mts.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevel.mts.R;
import com.belnevel.mts.util.HttpUtil;
import com.belnevel.mts.util.ModeInfo;

/**
 * WAN口设置界面
 */
public class WanSettingActivity extends Activity implements View.OnClickListener {

	private LinearLayout layoutDial;
	private LinearLayout layoutDhcp;
	private LinearLayout layoutStatic;
	private LinearLayout layoutBack;
	
	private TextView tvSave;
	private ImageView viewEye;
	
	private Button btnDial;
	private Button btnDHCP;
	private Button btnStaticIP;
	
	private EditText etAccount;
	private EditText etPassword;
	private EditText etIpAddr;
	private EditText etMask;
	private EditText etGateWay;
	private EditText etDns;
	
	private TextView tvIpAddr;
	private TextView tvMask;
	private TextView tvGateWay;
	private TextView tvDns;
	
	/**
	 * Tracks whether the password is shown in plain text; it starts false to match the masked
	 * input type set in onCreate.
	 */
	private boolean passwordVisible;
	
	private ProgressDialog dialog = null;
	
	/**
	 * Holds one of the CONNECT_MODE constants; it stays 0 until a mode button is clicked or the
	 * task picks one, and save does nothing while it is 0.
	 */
	private int connectMode;
	
	/**
	 * Values for connectMode, chosen by the three mode buttons and by WanSettingTask from the
	 * router's reported proto.
	 */
	public static final int CONNECT_MODE_DIAL = 1;
	public static final int CONNECT_MODE_DHCP = 2;
	public static final int CONNECT_MODE_STATIC = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wan_setting);
		
		layoutDial = (LinearLayout)findViewById(R.id.ui_wan_setting_layout_dial);
		layoutDhcp = (LinearLayout)findViewById(R.id.ui_wan_setting_layout_dhcp);
		layoutStatic = (LinearLayout)findViewById(R.id.ui_wan_setting_layout_static);
		layoutBack = (LinearLayout)findViewById(R.id.ui_wan_setting_layout_back);
		tvSave = (TextView)findViewById(R.id.ui_wan_setting_tv_save);
		viewEye = (ImageView)findViewById(R.id.ui_wan_setting_image_eye);
		
		btnDial = (Button)findViewById(R.id.ui_wan_setting_btn_dial);
		btnDHCP = (Button)findViewById(R.id.ui_wan_setting_btn_dhcp);
		btnStaticIP = (Button)findViewById(R.id.ui_wan_setting_btn_staticip);
		
		etAccount = (EditText)findViewById(R.id.ui_wan_setting_et_account);
		etPassword = (EditText)findViewById(R.id.ui_wan_setting_et_password);
		etIpAddr = (EditText)findViewById(R.id.ui_wan_setting_ev_ipaddr);
		etMask = (EditText)findViewById(R.id.ui_wan_setting_ev_vlsm);
		etGateWay = (EditText)findViewById(R.id.ui_wan_setting_ev_gateway);
		etDns = (EditText)findViewById(R.id.ui_wan_setting_ev_dns);
		
		tvIpAddr = (TextView)findViewById(R.id.ui_wan_setting_tv_setipaddr);
		tvMask = (TextView)findViewById(R.id.ui_wan_setting_tv_vlsm);
		tvGateWay = (TextView)findViewById(R.id.ui_wan_setting_tv_gateway);
		tvDns = (TextView)findViewById(R.id.ui_wan_setting_tv_dns);
		
		etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		layoutBack.setOnClickListener(this);
		tvSave.setOnClickListener(this);
		viewEye.setOnClickListener(this);
		
		btnDial.setOnClickListener(this);
		btnDHCP.setOnClickListener(this);
		btnStaticIP.setOnClickListener(this);
		
		// 密码不可见
		passwordVisible = false;
		
		// 设置进度条
		this.dialog = new ProgressDialog(this);
		this.dialog.setMessage(this.getString(R.string.wan_setting_loading));
		this.dialog.setCanceledOnTouchOutside(false);
		
		new WanSettingTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_wan_setting_layout_back:
			this.finish();
			break;
		case R.id.ui_wan_setting_tv_save:
			// Each mode validates and sends only its own fields, so text left in the other layouts
			// is ignored.
			switch (connectMode) {
				case CONNECT_MODE_DIAL:
					// Values are trimmed before the empty checks, so input made only of spaces
					// counts as empty.
					String account = etAccount.getText().toString().trim();
					String password = etPassword.getText().toString().trim();
					if(account==null || account.equals("")) {
						Toast.makeText(this, R.string.wan_setting_account_no_empty, Toast.LENGTH_SHORT).show();
						return;
					}
					if(password==null || password.equals("")) {
						Toast.makeText(this, R.string.wan_setting_password_not_empty, Toast.LENGTH_SHORT).show();
						return;
					}
					// The request runs in the background. RESULT_FIRST_USER is set and the screen
					// closes whether it returned RES_OK or not.
					new AsyncTask<Void, Void, Integer>() {
						@Override
						protected Integer doInBackground(Void... params) {
							// account and password are captured by the anonymous task, so they
							// must stay effectively final locals.
							return HttpUtil.setDialWanSetting(account, password);
						}

						@Override
						protected void onPostExecute(Integer res) {
							if(res == HttpUtil.RES_OK) {
								Toast.makeText(getApplicationContext(), R.string.wan_setting_successful_operation, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), R.string.wan_setting_failure_operation, Toast.LENGTH_SHORT).show();
							}	
							setResult(RESULT_FIRST_USER);
							finish();
						}
					}.execute();
					break;
				case CONNECT_MODE_DHCP:
					// DHCP mode needs no input, so the request is sent at once.
					new AsyncTask<Void, Void, Integer>() {
						@Override
						protected Integer doInBackground(Void... params) {
							return HttpUtil.setDhcpWanSetting();
						}

						@Override
						protected void onPostExecute(Integer res) {
							if(res == HttpUtil.RES_OK) {
								Toast.makeText(getApplicationContext(), R.string.wan_setting_successful_operation, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), R.string.wan_setting_failure_operation, Toast.LENGTH_SHORT).show();
							}	
							setResult(RESULT_FIRST_USER);
							finish();
						}
					}.execute();
					break;
				case CONNECT_MODE_STATIC:	
					String ipAddr = etIpAddr.getText().toString().trim();
					String mask = etMask.getText().toString().trim();
					String gateway = etGateWay.getText().toString().trim();
					String dns = etDns.getText().toString().trim();
					// All four fields are checked for emptiness first, in this order, and only the
					// first empty one is reported.
					if(ipAddr==null || ipAddr.equals("")) {
						Toast.makeText(this, R.string.wan_setting_ipaddr_no_empty, Toast.LENGTH_SHORT).show();
						return;
					}
					if(mask==null || mask.equals("")) {
						Toast.makeText(this, R.string.wan_setting_mask_no_empty, Toast.LENGTH_SHORT).show();
						return;
					}
					if(gateway==null || gateway.equals("")) {
						Toast.makeText(this, R.string.wan_setting_gateway_no_empty, Toast.LENGTH_SHORT).show();
						return;
					}
					if(dns==null || dns.equals("")) {
						Toast.makeText(this, R.string.wan_setting_dns_no_empty, Toast.LENGTH_SHORT).show();
						return;
					}
					
					// Format checks run in the same order; the first field that fails gets focus
					// so the user lands on it, and nothing is sent.
					if(!checkIPAddr(ipAddr)) {
						Toast.makeText(this, R.string.wan_setting_wrong_format, Toast.LENGTH_SHORT).show();
						etIpAddr.setFocusable(true);
						etIpAddr.setFocusableInTouchMode(true);
						etIpAddr.requestFocus();
						return;
					}
					
					if(!checkIPAddr(mask)) {
						Toast.makeText(this, R.string.wan_setting_wrong_format, Toast.LENGTH_SHORT).show();
						etMask.setFocusable(true);
						etMask.setFocusableInTouchMode(true);
						etMask.requestFocus();
						return;
					}
					
					if(!checkIPAddr(gateway)) {
						Toast.makeText(this, R.string.wan_setting_wrong_format, Toast.LENGTH_SHORT).show();
						etGateWay.setFocusable(true);
						etGateWay.setFocusableInTouchMode(true);
						etGateWay.requestFocus();
						return;
					}
					
					if(!checkIPAddr(dns)) {
						Toast.makeText(this, R.string.wan_setting_wrong_format, Toast.LENGTH_SHORT).show();
						etDns.setFocusable(true);
						etDns.setFocusableInTouchMode(true);
						etDns.requestFocus();
						return;
					}
					
					// Reached only when all four fields are non-empty and pass the format check.
					new AsyncTask<Void, Void, Integer>() {
						@Override
						protected Integer doInBackground(Void... params) {
							return HttpUtil.setStaticWanSetting(ipAddr, mask, gateway, dns);
						}

						@Override
						protected void onPostExecute(Integer res) {
							if(res == HttpUtil.RES_OK) {
								Toast.makeText(getApplicationContext(), R.string.wan_setting_successful_operation, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), R.string.wan_setting_failure_operation, Toast.LENGTH_SHORT).show();
							}	
							setResult(RESULT_FIRST_USER);
							finish();
						}
					}.execute();
					break;
				default:
					break;
			}
			break;
		// Each mode button sets connectMode, gives itself the pressed background with white text,
		// gives the other two the normal background with setting_bluer text, and shows only its
		// own layout; dial labels the save text with the dial string, the other two with the
		// finish string.
		case R.id.ui_wan_setting_btn_dial:
			// 设置状态值
			connectMode = CONNECT_MODE_DIAL;
			
			// 调整按钮样式
			tvSave.setText(R.string.wan_setting_dial);	
			
			btnDial.setBackgroundResource(R.drawable.wan_setting_button_left_p);
			btnDial.setTextColor(getResources().getColorStateList(R.color.white));
			
			btnDHCP.setBackgroundResource(R.drawable.wan_setting_bar_wan_dhcp_n);
			btnDHCP.setTextColor(getResources().getColorStateList(R.color.setting_bluer));

			btnStaticIP.setBackgroundResource(R.drawable.wan_setting_bar_wan_static_n);
			btnStaticIP.setTextColor(getResources().getColorStateList(R.color.setting_bluer));
			
			// 调整界面
			layoutDial.setVisibility(View.VISIBLE);
			layoutDhcp.setVisibility(View.GONE) ;
			layoutStatic.setVisibility(View.GONE);
			break;
		case R.id.ui_wan_setting_btn_dhcp:
			// 设置状态值
			connectMode = CONNECT_MODE_DHCP;
			
			// 调整按钮样式
			tvSave.setText(R.string.wan_setting_finish);	
			
			btnDial.setBackgroundResource(R.drawable.wan_setting_button_left_n);
			btnDial.setTextColor(getResources().getColorStateList(R.color.setting_bluer));
			
			btnDHCP.setBackgroundResource(R.drawable.wan_setting_bar_wan_dhcp_p);
			btnDHCP.setTextColor(getResources().getColorStateList(R.color.white));

			btnStaticIP.setBackgroundResource(R.drawable.wan_setting_bar_wan_static_n);
			btnStaticIP.setTextColor(getResources().getColorStateList(R.color.setting_bluer));
			
			// 调整界面
			layoutDhcp.setVisibility(View.VISIBLE) ;
			layoutDial.setVisibility(View.GONE);
			layoutStatic.setVisibility(View.GONE);
			break;
		case R.id.ui_wan_setting_btn_staticip:
			// 设置状态值
			connectMode = CONNECT_MODE_STATIC;
			
			// 调整按钮样式
			tvSave.setText(R.string.wan_setting_finish);	
			
			btnDial.setBackgroundResource(R.drawable.wan_setting_button_left_n);
			btnDial.setTextColor(getResources().getColorStateList(R.color.setting_bluer));
			
			btnDHCP.setBackgroundResource(R.drawable.wan_setting_bar_wan_dhcp_n);
			btnDHCP.setTextColor(getResources().getColorStateList(R.color.setting_bluer));

			btnStaticIP.setBackgroundResource(R.drawable.wan_setting_bar_wan_static_p);
			btnStaticIP.setTextColor(getResources().getColorStateList(R.color.white));
			
			// 调整界面
			layoutStatic.setVisibility(View.VISIBLE);
			layoutDial.setVisibility(View.GONE);
			layoutDhcp.setVisibility(View.GONE) ;
			break;
		// Toggles the password between masked and shown by swapping the input type and the eye
		// icon, and flips passwordVisible to match.
		case R.id.ui_wan_setting_image_eye:
			if(passwordVisible) {
				// Moves the cursor to the end of the password text before it is masked again.
				etPassword.setSelection(etPassword.length());
				viewEye.setImageResource(R.drawable.my_router_icon_eye_p);
				etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				passwordVisible = false;
			} else {
				viewEye.setImageResource(R.drawable.my_router_icon_eye_n);
				etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				passwordVisible = true;
			}
			break;
		}
	}
	
	/**
	 * 检查IP地址格式是否正确
	 */
	private static boolean checkIPAddr(String ipAddrString) {
		// Null is rejected before the match, since calling matches on null would throw.
		if (null == ipAddrString)
			return false;
		String ipRegex = "^((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)$"; 
		// String.matches must match the whole string, as the anchors also require, so extra text
		// after the fourth part fails.
		return ipAddrString.matches(ipRegex);
	}
	
	/**
	 * 获取信息线程
	 */
	class WanSettingTask extends AsyncTask<String, Void, Void> {
		
		/**
		 * Set in doInBackground and read in onPostExecute on the UI thread; null sends the form to
		 * the default empty dial-up state.
		 */
		ModeInfo modeInfo;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			// 获取工作模式
			modeInfo = HttpUtil.showMode();
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Static mode fills the editable fields with the router's current values so the user
			// can change them.
			if(modeInfo != null && modeInfo.getMode().equals("router") && modeInfo.getProto().equals("static")) {
				etIpAddr.setText(modeInfo.getIpaddr());
				etMask.setText(modeInfo.getNetmask());
				etGateWay.setText(modeInfo.getGwaddr());
				etDns.setText(modeInfo.getDnsaddrs().size()>=1?modeInfo.getDnsaddrs().get(0):"");
				
				// performClick runs the same onClick branch as a tap, switching connectMode,
				// styles and the visible layout; the two lines after it set the same text colour
				// and mode again.
				btnStaticIP.performClick();
				btnStaticIP.setTextColor(getResources().getColorStateList(R.color.white));
				connectMode = CONNECT_MODE_STATIC;
			} else if (modeInfo != null && modeInfo.getMode().equals("router") && modeInfo.getProto().equals("dhcp")) {
				// DHCP mode shows the router's addresses in read-only text views, since the DHCP
				// save sends no fields.
				tvIpAddr.setText(modeInfo.getIpaddr());
				tvMask.setText(modeInfo.getNetmask());
				tvGateWay.setText(modeInfo.getGwaddr());
				// Only the first DNS address is shown, or an empty string when the list is empty.
				tvDns.setText(modeInfo.getDnsaddrs().size()>=1?modeInfo.getDnsaddrs().get(0):"");
			
				btnDHCP.performClick();
				btnDHCP.setTextColor(getResources().getColorStateList(R.color.white));
				connectMode = CONNECT_MODE_DHCP;
			}else if (modeInfo != null && modeInfo.getMode().equals("router") && modeInfo.getProto().equals("pppoe")) {
				// For PPPoE the account name is filled, but the password field is cleared and only
				// a hint is shown, so saving requires typing the password again to pass the empty
				// check.
				etAccount.setText(modeInfo.getUserName());
				etPassword.setText("");
				etPassword.setHint(R.string.wan_setting_set_pass_code);
				
				btnDial.performClick();
				btnDial.setTextColor(getResources().getColorStateList(R.color.white));
				connectMode = CONNECT_MODE_DIAL;
			}else {
				// Any other case falls back to an empty dial-up form: no mode info, a non-router
				// mode, or a router proto other than static, dhcp or pppoe.
				etAccount.setText("");
				etPassword.setText("");
				
				etAccount.setHint(R.string.wan_setting_account);
				etPassword.setHint(R.string.wan_setting_set_pass_code);
				
				btnDial.performClick();
				btnDial.setTextColor(getResources().getColorStateList(R.color.white));
				connectMode = CONNECT_MODE_DIAL;
			}
			
			// Closes the progress dialog after the form has been set up, in every branch.
			dialog.cancel();
		}
	}
}
