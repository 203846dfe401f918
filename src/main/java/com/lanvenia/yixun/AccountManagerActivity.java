/*
 * Lets a signed-in user change their nickname and, optionally, their password. On creation it
 * reads the stored user and leaves at once if there is none; otherwise it shows the email and
 * fills in the current nickname. A tap on the submit button runs local validation first, and only
 * input that passes is sent to the server. A successful reply replaces the stored user and returns
 * RESULT_OK to the caller.
 */
package com.lanvenia.yixun;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvenia.yixun.api.FetchEntryListener;
import com.lanvenia.yixun.api.OperateController;
import com.lanvenia.yixun.model.Entry;
import com.lanvenia.yixun.model.UserInfo;
import com.lanvenia.yixun.unit.AnimHelper;
import com.lanvenia.yixun.unit.ConstData;
import com.lanvenia.yixun.unit.DataHelper;

public class AccountManagerActivity extends BaseSecondPageActivity
		implements View.OnClickListener {
	private EditText nickEdit;
	/**
	 * The password and confirmation fields may both be left empty; the password is only checked
	 * when the first one has text.
	 */
	private EditText psdEdit;
	private EditText confirmPsdEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manager_activity);

		init();
	}

	private void init() {
		initTitleBar(R.string.manage_account);
		initBottomNav();

		nickEdit = (EditText) findViewById(R.id.account_nick_name);
		psdEdit = (EditText) findViewById(R.id.account_password);
		confirmPsdEdit = (EditText) findViewById(R.id.account_confirm_password);
		// With no stored user there is no one to edit, so the page closes before the button
		// listener is attached.
		UserInfo info = DataHelper.getUserInfo(mContext);
		if (info == null) {
			finish();
		} else {
			findViewById(R.id.account_btn).setOnClickListener(this);
			((TextView) findViewById(R.id.account_email)).setText(info
					.getUser_email());
			nickEdit.setText(info.getUser_name());
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles the bottom tabs and the back frame; only the submit button is
		// handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.account_btn:
			if (checkInfo()) {
				modifyUser();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The rules are checked in order and stop at the first failure, which shakes the field at
	 * fault: the nickname must not be empty; a non-empty password must equal the confirmation; and
	 * its length must be 6 to 10. For example, "abc12" matches its confirmation but has length 5,
	 * so the password field shakes and a hint toast is shown.
	 */
	private boolean checkInfo() {
		boolean valid = false;
		if (TextUtils.isEmpty(nickEdit.getText())) {
			AnimHelper.shake(this, nickEdit);
		} else if (!TextUtils.isEmpty(psdEdit.getText())
				&& !TextUtils.equals(psdEdit.getText(),
						confirmPsdEdit.getText().toString())) {
			AnimHelper.shake(this, confirmPsdEdit);
		} else {
			if (!TextUtils.isEmpty(psdEdit.getText())) {
				String psd = psdEdit.getText().toString();
				if (psd.length() < 6 || psd.length() > 10) {
					AnimHelper.shake(this, psdEdit);
					showToast(R.string.psd_hint);
					return valid;
				}
			}

			valid = true;
		}

		return valid;
	}

	/*
	 * 发送并更新用户信息
	 */
	private void modifyUser() {
		showLoadingDialog(true);
		// The password text is sent as typed, even when it is empty.
		OperateController.getInstance(this).modifyUser(
				nickEdit.getText().toString(), "",
				psdEdit.getText().toString(), new FetchEntryListener() {

					@Override
					public void setData(Entry entry, boolean fromHttp) {
						showLoadingDialog(false);
						// On any failed or unexpected reply only the dialog is hidden, and the
						// page stays open for another try.
						if (ConstData.isSuccess(entry)
								&& (entry instanceof UserInfo)) {

							DataHelper.saveUserInfo(mContext, (UserInfo) entry);
							showToast(entry.getMsg());
							setResult(RESULT_OK);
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
		return AccountManagerActivity.class.getName();
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
