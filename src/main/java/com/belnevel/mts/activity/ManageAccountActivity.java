/*
 * Lets the user change the router login password. Two password fields have eye icons that flip
 * each field between masked and plain text. The save button checks the input, sends the old and
 * new password through HttpUtil.setManageAccount, and closes the screen with RESULT_FIRST_USER
 * whatever the result code. The back button closes it with RESULT_CANCELED, and MyRouterActivity
 * uses that difference to decide whether to close as well.
 */
package com.belnevel.mts.activity;

import android.app.Activity;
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

public class ManageAccountActivity extends Activity implements View.OnClickListener {
	
	private LinearLayout layoutBack = null;
	private LinearLayout layoutSave = null;
	
	private EditText etOldPassword = null;
	private EditText etNewPassword = null;
	
	private ImageView ivOldPasswordEye = null;
	private ImageView ivNewPasswordEye = null;
	
	/**
	 * Track whether each field currently shows its text; each eye tap reads and flips its flag, so
	 * the flag must stay in step with the field's input type and icon.
	 */
	private boolean oldPasswordVisible = false;
	private boolean newPasswordVisible = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_account);
		
		layoutBack = (LinearLayout)findViewById(R.id.ui_manage_account_layout_back);
		layoutSave = (LinearLayout)findViewById(R.id.ui_manage_account_layout_save);
		
		ivOldPasswordEye = (ImageView)findViewById(R.id.ui_manage_account_old_password_image_eye);
		ivNewPasswordEye = (ImageView)findViewById(R.id.ui_manage_account_new_password_image_eye);
		
		etOldPassword = (EditText)findViewById(R.id.ui_manage_account_old_password);
		etNewPassword = (EditText)findViewById(R.id.ui_manage_account_new_password);
		
		//设置为隐藏的密码输入类型
		etOldPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);		
		
		layoutBack.setOnClickListener(this);
		layoutSave.setOnClickListener(this);
		
		ivOldPasswordEye.setOnClickListener(this);
		ivNewPasswordEye.setOnClickListener(this);
		
		oldPasswordVisible = false;
		newPasswordVisible = false;
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.ui_manage_account_layout_back:
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.ui_manage_account_layout_save:					
				//判断密码是否为空
				if(etOldPassword.getText().toString().trim().equals("") == true)
				{
					Toast.makeText(this, R.string.manage_account_penter_old_password, Toast.LENGTH_SHORT).show();
					break;
				}			
				// The new password is checked untrimmed, so spaces count toward the length:
				// "abc12345" (8 characters) passes, and so does a 30-character value, while 7 or
				// 31 characters are refused.
				if(etNewPassword.getText().toString().equals("") || 
					etNewPassword.getText().toString().length() < 8 || etNewPassword.getText().toString().length() > 30)
				{
					Toast.makeText(this, R.string.manage_account_enter_8_30_new_password, Toast.LENGTH_SHORT).show();
					break;
				}
				
		        // A return of RES_OK is treated as success; any other value is reported as failure. The
		        // request runs in the background.
		        new AsyncTask<String, Void, Integer>()
		        {
		        	@Override
		        	protected Integer doInBackground(String... params)
		        	{
		        		return HttpUtil.setManageAccount(params[0], params[1]);
		        	}
		        	
		        	@Override
		        	protected void onPostExecute(Integer res)
		        	{
				        if(res == HttpUtil.RES_OK)
				        {
				        	Toast.makeText(getApplicationContext(), R.string.manage_account_successful_operation, Toast.LENGTH_SHORT).show();
				        }
				        else
				        {
				        	Toast.makeText(getApplicationContext(), R.string.manage_account_failure_operation, Toast.LENGTH_SHORT).show();
				        }
				        
				        // Set even when the change failed, so the caller sees the same result either
				        // way and closes too.
				        setResult(RESULT_FIRST_USER);
						finish();	
		        	}
		        }.execute(etOldPassword.getText().toString(), etNewPassword.getText().toString());
				break;
			case R.id.ui_manage_account_old_password_image_eye:
				// When the text is visible, switch back to masked input and the eye_p icon;
				// otherwise show plain text with the eye_n icon.
				if(oldPasswordVisible)
				{
					//隐藏密码
					etOldPassword.setSelection(etOldPassword.length());
					ivOldPasswordEye.setImageResource(R.drawable.my_router_icon_eye_p);
					etOldPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					oldPasswordVisible = false;
				}
				else
				{
					//显示密码
					ivOldPasswordEye.setImageResource(R.drawable.my_router_icon_eye_n);
					etOldPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					oldPasswordVisible = true;
				}
				break;
			case R.id.ui_manage_account_new_password_image_eye:
				// Same toggle as for the old password field, driven by newPasswordVisible.
				if(newPasswordVisible)
				{
					//隐藏密码
					etNewPassword.setSelection(etNewPassword.length());
					ivNewPasswordEye.setImageResource(R.drawable.my_router_icon_eye_p);
					etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					newPasswordVisible = false;
				}
				else
				{
					//显示密码
					ivNewPasswordEye.setImageResource(R.drawable.my_router_icon_eye_n);
					etNewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					newPasswordVisible = true;
				}
				break;
		}
	}
}
