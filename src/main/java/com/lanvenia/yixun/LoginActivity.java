/*
 * Logs the user in with an email and password. checkLogin validates the fields locally, and
 * doLogin sends them through OperateController. A successful UserInfo reply is saved with
 * DataHelper, and the activity then returns RESULT_OK and closes. The register link starts
 * RegisterActivity with request code 100, and a RESULT_OK from it also closes this screen with
 * RESULT_OK, so the caller sees either path the same way.
 */
package com.lanvenia.yixun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lanvenia.yixun.api.FetchEntryListener;
import com.lanvenia.yixun.api.OperateController;
import com.lanvenia.yixun.model.Entry;
import com.lanvenia.yixun.model.UserInfo;
import com.lanvenia.yixun.unit.AnimHelper;
import com.lanvenia.yixun.unit.ConstData;
import com.lanvenia.yixun.unit.DataHelper;

public class LoginActivity extends BaseSecondPageActivity implements View.OnClickListener {
	private EditText emailEdit;
	private EditText psdEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		init();
	}
	
	private void init() {
		initTitleBar(R.string.login);
		initBottomNav();
		
		emailEdit = (EditText)findViewById(R.id.login_email);
		psdEdit  = (EditText)findViewById(R.id.login_password);
		
		findViewById(R.id.register_text).setOnClickListener(this);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.find_psd).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
			case R.id.login_btn:
				if (checkLogin()) {
					doLogin();
				}
				break;
			case R.id.register_text:
				startActivityForResult(new Intent(this, RegisterActivity.class), 100);
				break;
			case R.id.find_psd:
				showFindPsdDialog();
				break;
		}
	}
	
	/**
	 * Checks run in order and stop at the first problem, shaking that field: empty email, then
	 * empty password, then a length outside 6 to 10 characters, which also shows a hint toast.
	 * Example: a 5-character password shakes and returns false, while an 8-character one returns
	 * true.
	 */
	private boolean checkLogin() {
		boolean valid = false;
		if (TextUtils.isEmpty(emailEdit.getText())) {
			AnimHelper.shake(this, emailEdit);
		} else if (TextUtils.isEmpty(psdEdit.getText())) {
			AnimHelper.shake(this, psdEdit);
		}  else {
			String psdStr = psdEdit.getText().toString();
			if (psdStr.length() >= 6 && psdStr.length() <= 10) {
				valid = true;
			} else {
				AnimHelper.shake(this, psdEdit);
				showToast(R.string.psd_hint);
			}
		}
		return valid;
	}
	
	private void doLogin(){
		showLoadingDialog(true);
		OperateController.getInstance(this).login(emailEdit.getText().toString(), psdEdit.getText().toString(), new FetchEntryListener() {
			
			@Override
			public void setData(Entry data, boolean fromHttp) {
				// On failure the dialog is hidden and the screen stays open, with no message shown
				// here.
				showLoadingDialog(false);
				if (ConstData.isSuccess(data) && data instanceof UserInfo) {
					DataHelper.saveUserInfo(mContext, (UserInfo)data);
					showToast(data.getMsg());
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}
	
	private void showFindPsdDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.find_psd_from_pc);
		builder.setNeutralButton(R.string.sure, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(dialog != null)
					dialog.dismiss();
			}
		});
		// An exception thrown while creating or showing the dialog is printed instead of crashing
		// the screen.
		try {
			builder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the register request is acted on; results for any other code are ignored.
		if (resultCode==RESULT_OK && requestCode==100) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public String[] getFragmentTags() {
		return null;
	}

	@Override
	public String getActivityName() {
		return LoginActivity.class.getName();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

}
