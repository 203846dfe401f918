/*
 * Registration screen that takes an email, a password and a confirmation, checks them locally,
 * then sends a register request. checkRegister stops at the first invalid field and shakes it, and
 * doRegister runs only when every check passes. On success the returned UserInfo is saved through
 * DataHelper and the server message is shown. RESULT_OK is then set and the activity finishes so
 * the screen that opened it can react.
 */
package com.lanvenia.yixun;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.lanvenia.yixun.api.FetchEntryListener;
import com.lanvenia.yixun.api.OperateController;
import com.lanvenia.yixun.model.Entry;
import com.lanvenia.yixun.model.UserInfo;
import com.lanvenia.yixun.unit.AnimHelper;
import com.lanvenia.yixun.unit.ConstData;
import com.lanvenia.yixun.unit.DataHelper;

public class RegisterActivity extends BaseSecondPageActivity implements OnClickListener{

	private EditText emailEdit;
	private EditText psdEdit;
	private EditText confirmPsdEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		init();
	}
	
	private void init(){
		initTitleBar(R.string.register);
		initBottomNav();
		
		emailEdit = (EditText)findViewById(R.id.register_email);
		psdEdit = (EditText)findViewById(R.id.register_password);
		confirmPsdEdit = (EditText)findViewById(R.id.register_confirm_password);
		
		findViewById(R.id.register_btn).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The click goes to the base class first; only the register button is handled here.
		super.onClick(v);
		switch(v.getId()){
		case R.id.register_btn:
			if(checkRegister()){
				doRegister();
			}
			break;
		}
	}

	private boolean checkRegister(){
		boolean success = false;
		// Checks run in order (empty email, empty password, empty or mismatched confirmation, then
		// length), and only the first failure is reported.
		if(TextUtils.isEmpty(emailEdit.getText())){
			AnimHelper.shake(this, emailEdit);
		} else if(TextUtils.isEmpty(psdEdit.getText())){
			AnimHelper.shake(this, psdEdit);
		} else if(TextUtils.isEmpty(confirmPsdEdit.getText()) || !TextUtils.equals(psdEdit.getText(), confirmPsdEdit.getText())){
			AnimHelper.shake(this, confirmPsdEdit);
		}  else {
			String psd = psdEdit.getText().toString();
			// The length must be 6 to 10: "abc12" (5) is rejected with a hint, "abcdef" (6) passes
			// and an 11-character password is rejected.
			if(psd.length() < 6 || psd.length() > 10){
				AnimHelper.shake(this, psdEdit);
				showToast(R.string.psd_hint);
			} else {
				success = true;
			}
		}
		return success;
	}
	
	private void doRegister(){
		showLoadingDialog(true);
		// Email and password are sent exactly as typed, with no trimming; the third argument is an
		// empty string.
		OperateController.getInstance(this).register(emailEdit.getText().toString(), psdEdit.getText().toString(), "", new FetchEntryListener() {
			
			@Override
			public void setData(Entry entry, boolean fromHttp) {
				showLoadingDialog(false);
				// On failure the dialog is hidden and the screen stays open, with no message from
				// this code.
				if(ConstData.isSuccess(entry) && entry instanceof UserInfo){
					DataHelper.saveUserInfo(mContext, (UserInfo)entry);
					showToast(entry.getMsg());
					setResult(Activity.RESULT_OK);
					finish();
				}
			}
		});
	}
	
	@Override
	public String[] getFragmentTags() {
		return null;
	}

	@Override
	public String getActivityName() {
		return RegisterActivity.class.getName();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

}
