/*
 * Feedback screen: the user types text and taps the title bar's right button. onClick refuses an
 * empty field and otherwise passes the text to feedback. feedback shows the loading dialog and
 * sends the text through OperateController. Its callback hides the dialog, and only on a success
 * entry toasts the server message and closes the screen.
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
import com.lanvenia.yixun.unit.ConstData;

/**
 * 意见反馈页面
 */
public class FeedBackActivity extends BaseSecondPageActivity {

	// 反馈内容
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		init();
	}

	private void init() {
		initTitleBar(R.string.feedback_title);

		// The nav bar search button is reused as the submit button: its icon is hidden and a text
		// label is shown.
		findViewById(R.id.nav_search).setVisibility(View.VISIBLE);
		findViewById(R.id.nav_search_img).setVisibility(View.GONE);
		TextView tvRight = (TextView) findViewById(R.id.nav_right_text);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(R.string.feedback_submit);
		findViewById(R.id.nav_search).setOnClickListener(this);
		initBottomNav();

		editText = (EditText) findViewById(R.id.feedback_edit);
	}

	private void feedback(String content) {
		showLoadingDialog(true);
		OperateController.getInstance(this).feedback(content, new FetchEntryListener() {

			@Override
			public void setData(Entry entry, boolean fromHttp) {
				// Hidden for both outcomes, before the entry is checked.
				showLoadingDialog(false);
				// On failure the error toast comes from OperateController and the text stays.
				if (ConstData.isSuccess(entry)) {
					showToast(entry.getMsg());
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first; the switch below reacts only to the submit
		// button.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.nav_search:
			// Only an empty field is refused; text made only of spaces is still sent.
			if (TextUtils.isEmpty(editText.getText())) {
				showToast(R.string.enter_info);
				break;
			}
			feedback(editText.getText().toString());
			break;
		default:
			break;
		}
	}

	@Override
	public String[] getFragmentTags() {
		return null;
	}

	@Override
	public String getActivityName() {
		return FeedBackActivity.class.getName();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

}
