/*
 * Shows the settings screen and routes each row tap through onClick to a small helper: clearing
 * cache files, toggling the push subscription, checking for an update, and opening feedback, about
 * or the scan screen. The push state is kept in DataHelper's Parse flag and mirrored by the radio
 * image, which init reads when the view is created. refresh and showView are empty, so after
 * creation only clicks change the screen.
 */
package com.lanvenia.yixun.main.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvenia.yixun.AboutActivity;
import com.lanvenia.yixun.ContactActivity;
import com.lanvenia.yixun.FeedBackActivity;
import com.lanvenia.yixun.R;
import com.lanvenia.yixun.RXApplication;
import com.lanvenia.yixun.unit.DataHelper;
import com.lanvenia.yixun.unit.FileManager;
import com.lanvenia.yixun.unit.RXHelper;
import com.lanvenia.yixun.unit.UpdateManager;

public class FragmentMore extends BaseFragment implements View.OnClickListener
{
	private Context mContext;
	/**
	 * Mirrors the stored push flag; only init and clickPush set its image.
	 */
	private ImageView radio;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = LayoutInflater.from(mContext).inflate(R.layout.more_view, null);
		init(view);
		return view;
	}

	private void init(View view)
	{
		radio = (ImageView) view.findViewById(R.id.more_push_radio);
		view.findViewById(R.id.more_clear_frame).setOnClickListener(this);
		radio.setOnClickListener(this);
		view.findViewById(R.id.more_version_frame).setOnClickListener(this);
		view.findViewById(R.id.more_feedback_frame).setOnClickListener(this);
		view.findViewById(R.id.more_about_frame).setOnClickListener(this);
		view.findViewById(R.id.more_scan_frame).setOnClickListener(this);
		if (DataHelper.getParse(mContext))
		{
			radio.setImageResource(R.drawable.radio_checked);
		}
		else
		{
			radio.setImageResource(R.drawable.radio);
		}
	}

	@Override
	public void refresh()
	{
	}

	@Override
	public void showView(boolean show)
	{
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.more_clear_frame:
			clearCache();
			break;
		case R.id.more_push_radio:
			clickPush();
			break;
		case R.id.more_version_frame:
			checkVersion();
			break;
		case R.id.more_feedback_frame:
			feedBack();
			break;
		case R.id.more_about_frame:
			about();
			break;
		case R.id.more_scan_frame:
			scan();
			break;
		default:
			break;
		}
	}

	private void clearCache()
	{
		// Deletes the internal and external caches off the main thread; the toast is requested
		// from this worker thread after both deletions return.
		new Thread()
		{
			@Override
			public void run()
			{
				FileManager.deleteCache(mContext);
				FileManager.deleteSdCache(mContext);
				RXHelper.showToast(mContext, R.string.clear_cache_success);
			}
		}.start();
	}

	/**
	 * Flips the subscription, the stored flag and the icon together. For example, when the flag is
	 * true, the service is unsubscribed, false is saved and the plain radio is shown.
	 */
	private void clickPush()
	{
		if (DataHelper.getParse(mContext))
		{
			RXApplication.unsubscribeParseService();
			DataHelper.setParse(mContext, false);
			radio.setImageResource(R.drawable.radio);
		}
		else
		{
			RXApplication.subscribeParseService();
			DataHelper.setParse(mContext, true);
			radio.setImageResource(R.drawable.radio_checked);
		}
	}

	private void checkVersion()
	{
		// Builds a new UpdateManager on each tap, so no state carries over between checks.
		new UpdateManager(mContext).checkVersion();
	}

	private void feedBack()
	{
		startActivity(new Intent(mContext, FeedBackActivity.class));
	}

	private void about()
	{
		startActivity(new Intent(mContext, AboutActivity.class));
	}

	@SuppressWarnings("unused")
	private void contact()
	{
		Intent intent = new Intent(mContext, ContactActivity.class);
		intent.putExtra("type", 1);
		startActivity(intent);
	}

	/**
	 * ContactActivity serves two screens chosen by the "type" extra: 1 from contact() and 2 from
	 * scan().
	 */
	private void scan()
	{
		Intent intent = new Intent(mContext, ContactActivity.class);
		intent.putExtra("type", 2);
		startActivity(intent);
	}

}
