/*
 * Signs the user in, with the fields prefilled from the credentials LoginViewModel stored last
 * time. The click handler btnlick runs doLogin on a background thread behind a progress dialog
 * that cannot be cancelled. On success it stores the returned name, password and time, sets
 * GlobalSpace.UserID and opens MainTabActivity. On failure it shows the error text.
 */
package com.brimeza.elapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brimeza.elapp.model.LoginModel;
import com.brimeza.elapp.model.StoredDataModel;
import com.brimeza.elapp.util.ComponentListUtil;
import com.brimeza.elapp.util.GlobalSpace;
import com.brimeza.elapp.util.SaveContext;
import com.brimeza.elapp.viewmodel.LoginViewModel;

import java.util.Date;

public class LoginActivity extends Activity {

	private EditText etUserName;
	private EditText etPassword;
	private ProgressDialog dialog;
	private LoginViewModel loginViewModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		ComponentListUtil.addContext(this);
		SaveContext.setContext(this);
		loginViewModel=LoginViewModel.getInstance(this);		
		// Created once and reused for every attempt; it cannot be cancelled, so the user waits for
		// the reply.
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在登陆...");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		initView();

	}

	private void initView() {
		etUserName = (EditText) findViewById(R.id.txtUserName);
		etPassword = (EditText) findViewById(R.id.txtPassword);
		StoredDataModel data=loginViewModel.get();
		if(data!=null){
		etUserName.setText(data.getUserName());
		etPassword.setText(data.getPassword());
		}
	}

	public void btnlick(View v) {
		try{
		dialog.show();
		v.requestFocus();
               final LoginModel data=new LoginModel();
               // Only the user name is trimmed, so ' bob ' becomes 'bob'; the password is sent as
               // typed.
               data.setUserName(etUserName.getText().toString().trim());
               data.setPassword(etPassword.getText().toString());
        new Thread(new Runnable(){

			@Override
			public void run() {
				final LoginModel info =
					   loginViewModel.doLogin(data);
				// A null or empty error means the login succeeded.
				if (info.getError() == null || info.getError().isEmpty()) {
					StoredDataModel storeData=new StoredDataModel();
					storeData.setUserName(info.getUserName());
					storeData.setPassword(info.getPassword());
					storeData.setStoreTime(new Date());
					loginViewModel.save(storeData);
					// Set before MainTabActivity starts, because its tabs build their page URLs
					// from GlobalSpace.UserID.
					GlobalSpace.UserID=info.getUserID();
					runOnUiThread(new Runnable(){

						@Override
						public void run() {								
							dialog.dismiss();
							Intent intent=new Intent(LoginActivity.this,MainTabActivity.class);
				               startActivity(intent);
								}});
				} else {
					
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							 dialog.dismiss();
							Toast.makeText(LoginActivity.this,info.getError(),
									Toast.LENGTH_SHORT).show();
						}
					});
				}

			}}).start();
		}
		catch(Exception ex){
			// Only exceptions thrown while starting the work reach this block; anything thrown
			// inside the background thread is not caught here.
			dialog.dismiss();
			Toast.makeText(this, ex.getMessage(),Toast.LENGTH_SHORT).show();
		}
	}

}
