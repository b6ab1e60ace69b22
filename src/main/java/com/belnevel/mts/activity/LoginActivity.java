/*
 * The app's start: asks for the account and the admin password, checks the password in the
 * background with HttpUtil.checkPassword, which remembers it for the admin calls of every other
 * screen, and on success opens the router menu with the account and password extras it reads.
 */
package com.belnevel.mts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belnevel.mts.R;
import com.belnevel.mts.util.HttpUtil;

public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText etAccount = null;
	private EditText etPassword = null;
	private Button btnLogin = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		etAccount = (EditText)findViewById(R.id.ui_login_et_account);
		etPassword = (EditText)findViewById(R.id.ui_login_et_password);
		btnLogin = (Button)findViewById(R.id.ui_login_btn_login);

		btnLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_login_btn_login:
			final String password = etPassword.getText().toString();
			new AsyncTask<Void, Void, Integer>() {
				@Override
				protected Integer doInBackground(Void... params) {
					return HttpUtil.checkPassword(password);
				}

				@Override
				protected void onPostExecute(Integer res) {
					if (res == HttpUtil.RES_OK) {
						Intent intent = new Intent(LoginActivity.this, MyRouterActivity.class);
						intent.putExtra("account", etAccount.getText().toString());
						intent.putExtra("password", password);
						startActivity(intent);
					} else {
						Toast.makeText(LoginActivity.this, R.string.login_failure, Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
			break;
		}
	}
}
