/*
 * Collects a username and password, remembers them in the main shared preferences, and logs in
 * through two chained server requests. initData prefills the fields from the saved
 * SP_MAIN_USERNAME and SP_MAIN_PASSWORD values, and onClick checks the input before calling
 * doLogin. A login response with code 0 stores KEY_USERNAME and KEY_USERID and passes the user id
 * to getChaGang. getChaGang fetches the business license and opens MainActivity with userId and
 * BUSINESSLICENCE extras. Both requests are asynchronous, so every step after sending happens
 * inside the DataCallback bodies.
 */
package com.lornera.passengersystem.view.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.passengersystem.R;
import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.domain.AccountParseBean;
import com.lornera.passengersystem.domain.BusinessLicenseBean;
import com.lornera.passengersystem.view.custom.Utils;

import java.util.LinkedHashMap;

/**
 * 登入界面
 * 
 */

public class LoginActivity extends BaseActivity{
	
	private EditText username,password;
	private Button confirm;
	private CheckBox remember_password;
	private TextView version_tv;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_login);
		confirm = (Button) findViewById(R.id.login_confirm);
		password = (EditText) findViewById(R.id.login_edt_password);
		username = (EditText) findViewById(R.id.login_edt_username);
		remember_password = (CheckBox) findViewById(R.id.remember_password);	
		version_tv = (TextView) findViewById(R.id.version_tv);
		// Refreshes the shared static Utils.logStringCache from Utils.getLogText each time this
		// screen's views are built.
		Utils.logStringCache = Utils.getLogText(getApplicationContext());
	}

	@Override 
	protected void initData() {
		confirm.setOnClickListener(this);
		// getPackageInfo can throw NameNotFoundException, which getVersionName passes up; catching
		// it here leaves the version label unset instead of aborting the rest of initData.
		try {
			version_tv.setText("当前版本号：v" + getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String username_from_sp = Utility.getStringFromMainSP(this, "SP_MAIN_USERNAME");
		username.setText(username_from_sp);
		// The checkbox mirrors whether a password is stored: a saved password is filled in and the
		// box ticked, otherwise the box is cleared, so the next login keeps the password only if
		// the user ticks it.
		if (Utility.isNotNull(Utility.getStringFromMainSP(this, "SP_MAIN_PASSWORD"))) {
			password.setText(Utility.getStringFromMainSP(this, "SP_MAIN_PASSWORD"));
			remember_password.setChecked(true);
		}else {
			remember_password.setChecked(false);
		} 
	}
	
    /** 
     * 获取版本信息字符串
     * @return String 版本字符串 
     * @throws Exception 
     */ 
    private String getVersionName() throws Exception { 
        //获取packagemanager的实例 
        PackageManager packageManager = getPackageManager(); 
        //getPackageName()是你当前类的包名，0代表是获取版本信息 
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0); 
        // Flag 0 asks for no extra package details; only the manifest versionName is used.
        String version = packInfo.versionName; 
        return version; 
    } 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 确定登入
		case R.id.login_confirm:
			// Three outcomes. An empty username clears the stored username and stops. An empty
			// password still stores the typed username so it is prefilled next time. Otherwise the
			// username is stored, the password is stored or removed according to the checkbox, and
			// only then is the request sent.
			if ("".equals(username.getText().toString())) {
				Utility.removeValueFromMainSP(this, "SP_MAIN_USERNAME");
				Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			} else if ("".equals(password.getText().toString())) {
				Utility.saveStringToMainSP(this, "SP_MAIN_USERNAME", username.getText().toString());
				Toast.makeText(this, "密码为空", Toast.LENGTH_SHORT).show();
			} else {
				Utility.saveStringToMainSP(this, "SP_MAIN_USERNAME", username.getText().toString());
				if (remember_password.isChecked()) {
					Utility.saveStringToMainSP(this, "SP_MAIN_PASSWORD", password.getText().toString());
				} else {
					Utility.removeValueFromMainSP(this, "SP_MAIN_PASSWORD");
				} 
				doLogin();
			}
			break; 
		default:
			break;
		}
	}
	
	/**
	 * Requests GetBusinessLicense for the logged-in user id and continues to MainActivity once a
	 * non-null result arrives. It passes the license text, or the string "-1" when
	 * Utility.isNotNull rejects it, which MainActivity treats as no license. A null result leaves
	 * the user on this screen with no message.
	 */
	private void getChaGang(final int userid){
		RequestBean requestBean = new RequestBean();   
		LinkedHashMap<String, Object> hashMap = new LinkedHashMap<String, Object>();
		hashMap.put("userId", userid);
		requestBean.setRequestDataMap(hashMap);
		requestBean.setContext(this);
		requestBean.setRequestUrl("GetBusinessLicense");
		requestBean.setParseClass(BusinessLicenseBean.class);
		requestBean.setNeedEncrypting(false);
		serverDataManager.getDataFromServer(requestBean, new DataCallback<BusinessLicenseBean>() {
			@Override
			public void processData(BusinessLicenseBean result, String rawData, boolean isSuccess) {
				if (result!=null) {
					
					if(Utility.isNotNull(result.getBusinessLicense())){
						
						Intent intent = new Intent(LoginActivity.this, MainActivity.class);
						  intent.putExtra("userId", userid);
						  intent.putExtra("BUSINESSLICENCE", result.getBusinessLicense());
						  startActivity(intent);
						  back();
					}else{
						Intent intent = new Intent(LoginActivity.this, MainActivity.class);
						 intent.putExtra("userId", userid);
						 intent.putExtra("BUSINESSLICENCE", "-1");
						 startActivity(intent);
						 back();
					}
				}	  
			}
		},true);			
	}
	
	/**
	 * 登入
	 */
	private void doLogin() {
		  // Any exception while building or sending the request is only logged with LogTool, so
		  // the user sees no feedback in that case.
		  try {
			RequestBean requestBean = new RequestBean();   
			LinkedHashMap<String, Object> hashMap = new LinkedHashMap<String, Object>();  
			hashMap.put("username", username.getText().toString());
			hashMap.put("password", password.getText().toString());
			requestBean.setRequestDataMap(hashMap);
			requestBean.setContext(this);
			requestBean.setRequestUrl("login");
			requestBean.setParseClass(AccountParseBean.class);
			requestBean.setNeedEncrypting(false);
			serverDataManager.getDataFromServer(requestBean, new DataCallback<AccountParseBean>() {
				public void processData(AccountParseBean result, String rawData,
						boolean isSuccess) {
					try {
						// A null result shows a generic server error, a non-zero code shows the
						// server's own message, and code 0 stores the user and chains to
						// getChaGang.
						if ((result != null)) {
							  if (result.getCode()==0) {
								  // KEY_USERNAME and KEY_USERID are written before the license
								  // request starts, so they are already stored when MainActivity
								  // opens.
								  Utility.saveStringToMainSP(LoginActivity.this, "KEY_USERNAME", username.getText().toString());
								  Utility.saveIntToMainSP(LoginActivity.this, "KEY_USERID", result.getUserId());
		                          getChaGang(result.getUserId());
							  } else {
								  showToastShort(result.getMsg());
						      }	
						}else {
							showToastShort("服务器错误");
						}
					} catch (Exception e) {
						LogTool.e(TAG, e);
					} 
				}
			}, false);			
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}
	 
}
