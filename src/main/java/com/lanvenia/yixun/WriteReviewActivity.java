/*
 * Screen for writing a review of the item whose id arrives in the intent, with a five-star rating
 * and a text field. Star taps set the score and redraw the stars, and the navigation bar's search
 * button is reused as a publish button. Publishing requires a score and non-empty text, then sends
 * both through OperateController.addComment; on success it returns RESULT_OK to the caller and
 * closes.
 */
package com.lanvenia.yixun;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenia.yixun.api.FetchEntryListener;
import com.lanvenia.yixun.api.OperateController;
import com.lanvenia.yixun.model.Entry;
import com.lanvenia.yixun.unit.ConstData;

/**
 * 写评论页面
 *
 */
public class WriteReviewActivity extends BaseSecondPageActivity {

	// 星星
	private ImageView star1, star2, star3, star4, star5;
	// 评论内容
	private EditText editText;

	/**
	 * Id of the item under review, read from the extras under DetailReviewListActivity.DID and
	 * sent with the comment.
	 */
	private String did;
	private String title;
	/**
	 * Score sent to the server. It is twice the number of stars tapped, so 2 to 10, and 0 means no
	 * star has been chosen yet.
	 */
	private int score;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_review_activity);
		if (getIntent() != null && getIntent().getExtras() != null) {
			did = getIntent().getExtras().getString(DetailReviewListActivity.DID);
			title = getIntent().getExtras().getString(DetailReviewListActivity.TITLE);
		}
		init();
	}

	private void init() {
		// Without a title extra, the title bar keeps what the layout gives it.
		if(!TextUtils.isEmpty(title)){
			initTitleBar(title);
		}

		// The search slot becomes the publish button: its icon is hidden, a text label is shown,
		// and its clicks go to onClick's nav_search case.
		findViewById(R.id.nav_search).setVisibility(View.VISIBLE);
		findViewById(R.id.nav_search_img).setVisibility(View.GONE);
		TextView tvRight = (TextView)findViewById(R.id.nav_right_text);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText("发表");
		findViewById(R.id.nav_search).setOnClickListener(this);
		initBottomNav();
		star1 = (ImageView) findViewById(R.id.star1);
		star2 = (ImageView) findViewById(R.id.star2);
		star3 = (ImageView) findViewById(R.id.star3);
		star4 = (ImageView) findViewById(R.id.star4);
		star5 = (ImageView) findViewById(R.id.star5);

		editText = (EditText) findViewById(R.id.write_review_edit);

		star1.setOnClickListener(this);
		star2.setOnClickListener(this);
		star3.setOnClickListener(this);
		star4.setOnClickListener(this);
		star5.setOnClickListener(this);
	}

	private void addComment(String star, String content){
		showLoadingDialog(true);
		// The star value arrives already converted to a string by onClick.
		OperateController.getInstance(this).addComment(did, star, content, new FetchEntryListener() {
			
			@Override
			public void setData(Entry entry, boolean fromHttp) {
				showLoadingDialog(false);
				// On failure the dialog is hidden but the screen stays open with the text kept, so
				// the user can retry.
				if (ConstData.isSuccess(entry)) {
					showToast(entry.getMsg());
					// Tells the launching screen that a review was posted.
					setResult(Activity.RESULT_OK);
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.star1:
			clickStar(1);
			break;
		case R.id.star2:
			clickStar(2);
			break;
		case R.id.star3:
			clickStar(3);
			break;
		case R.id.star4:
			clickStar(4);
			break;
		case R.id.star5:
			clickStar(5);
			break;
		case R.id.nav_search:
			// The checks run in order, so a missing rating is reported before empty text.
			if(score == 0){
				showToast("请打分!");
				break;
			}
			if(TextUtils.isEmpty(editText.getText())){
				showToast(R.string.enter_info);
				break;
			}
			addComment(score+"", 
					editText.getText().toString());
			break;
		default:
			break;
		}
	}

	private void clickStar(int num) {
		// Tapping the third star gives score 6, fills stars one to three, and empties stars four
		// and five.
		score = num*2;
		// The first star is always filled, since num is at least 1.
		star1.setImageResource(R.drawable.star_select);
		star2.setImageResource(num>1?R.drawable.star_select:R.drawable.star);
		star3.setImageResource(num>2?R.drawable.star_select:R.drawable.star);
		star4.setImageResource(num>3?R.drawable.star_select:R.drawable.star);
		star5.setImageResource(num>4?R.drawable.star_select:R.drawable.star);
	}

	@Override
	public String[] getFragmentTags() {
		return null;
	}

	@Override
	public String getActivityName() {
		return WriteReviewActivity.class.getName();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

}
