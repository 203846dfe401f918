/*
 * Shows the user's profile screen: name, round avatar, gift and score counts, and rows that open
 * account, review, gift, promotion, comment and score screens. refresh() rebuilds the screen from
 * the saved UserInfo and then asks the server for statistics, which come back through a
 * FetchEntryListener callback into setCount. Most rows check login first and otherwise open
 * MainActivity's login screen with a request code for that row. Changing the avatar runs as a
 * chain of activity results: take or pick a photo, crop it, save the crop to the avatar path, then
 * call modifyAvatar and store the UserInfo it returns.
 */
package com.lanvenia.yixun.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenia.yixun.MainActivity;
import com.lanvenia.yixun.PromotionListActivity;
import com.lanvenia.yixun.R;
import com.lanvenia.yixun.RXApplication;
import com.lanvenia.yixun.api.FetchEntryListener;
import com.lanvenia.yixun.api.OperateController;
import com.lanvenia.yixun.listener.ImageDownloadStateListener;
import com.lanvenia.yixun.model.Entry;
import com.lanvenia.yixun.model.UserInfo;
import com.lanvenia.yixun.model.UserStatic;
import com.lanvenia.yixun.unit.ConstData;
import com.lanvenia.yixun.unit.DataHelper;
import com.lanvenia.yixun.unit.FetchPhotoManager;
import com.lanvenia.yixun.unit.FileManager;
import com.lanvenia.yixun.unit.RXHelper;

import java.io.File;

public class FragmentMe extends BaseFragment implements View.OnClickListener
{

	/**
	 * Set from the host activity in onCreate; onClick casts it to MainActivity, so this fragment
	 * must be hosted by MainActivity.
	 */
	private Context mContext;

	private View view;
	private TextView name;
	private ImageView avatar;
	/**
	 * Created on the first init and kept across refreshes; onActivityResult uses it, so it must
	 * exist before any photo result arrives.
	 */
	private FetchPhotoManager manager;
	private View logout;
	/**
	 * Used only as an indicator whose visibility shows whether the activity count is positive; no
	 * number is written to it.
	 */
	private View activityCount;
	private TextView giftCount;
	private TextView scoreCount;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with no parent, so the container's layout params are not applied; refresh then
		// binds everything into this view.
		view = LayoutInflater.from(mContext).inflate(R.layout.me_view, null);
		refresh();

		return view;
	}

	/**
	 * Looks up views and rebinds listeners on every call, and does nothing until onCreateView has
	 * set view.
	 */
	private void init()
	{
		if (view != null)
		{
			if (null == manager)
			{
				manager = new FetchPhotoManager(mContext);
			}
			View loginBg = view.findViewById(R.id.me_login_bg);
			name = (TextView) view.findViewById(R.id.me_name);
			avatar = (ImageView) view.findViewById(R.id.me_avatar);
			logout = view.findViewById(R.id.me_logout);
			giftCount = (TextView) view.findViewById(R.id.gift_count);
			scoreCount = (TextView) view.findViewById(R.id.score_count);
			activityCount = view.findViewById(R.id.activity_count);

			view.findViewById(R.id.me_edit_frame).setOnClickListener(this);
			view.findViewById(R.id.me_review_frame).setOnClickListener(this);
			view.findViewById(R.id.me_score_frame).setOnClickListener(this);
			view.findViewById(R.id.me_activity_frame).setOnClickListener(this);
			view.findViewById(R.id.me_gift_frame).setOnClickListener(this);
			view.findViewById(R.id.me_comment_frame).setOnClickListener(this);
			logout.setOnClickListener(this);
			avatar.setOnClickListener(this);

			// Keeps the header at 16:9 of the screen width; for example, a width of 1080 gives
			// 1080 * 9 / 16 = 607 after integer division.
			loginBg.getLayoutParams().height = RXApplication.width * 9 / 16;
			setImageForAvatar("");
			UserInfo info = DataHelper.getUserInfo(mContext);
			if (null != info)
			{
				// Falls back to the email when the user name is null or empty.
				if (!TextUtils.isEmpty(info.getUser_name()))
				{
					name.setText(info.getUser_name());
				}
				else
				{
					name.setText(info.getUser_email());
				}
				setImageForAvatar(info.getAvatar());
				logout.setVisibility(View.VISIBLE);
			}
			else
			{
				logout.setVisibility(View.GONE);
				name.setText("");
				setImageForAvatar("");
			}
			// Zeroes the counters before the request, so values from an earlier account stay
			// hidden if the server call fails or is skipped.
			setCount(new UserStatic());
			getUserStatic();
		}
	}

	/**
	 * A null or empty url uses the bundled placeholder. Otherwise the image is fetched through the
	 * app-wide finalBitmap and made circular only in loadOk, so a failed load leaves the current
	 * image in place.
	 */
	private void setImageForAvatar(String url)
	{
		if (TextUtils.isEmpty(url))
		{
			RXHelper.transformCircleBitmap(BitmapFactory.decodeResource(this.getResources(),
					R.drawable.avatar_placeholder), avatar);
		}
		else
		{
			RXApplication.finalBitmap.display(url, new ImageDownloadStateListener()
			{

				@Override
				public void loading()
				{

				}

				@Override
				public void loadOk(Bitmap bitmap)
				{
					RXHelper.transformCircleBitmap(bitmap, avatar);
				}

				@Override
				public void loadError()
				{
				}
			});
		}
	}

	@Override
	public void refresh()
	{
		init();
	}

	/**
	 * The loading indicator is hidden for every reply. Only a successful UserInfo reply is saved,
	 * toasted and shown as the new avatar.
	 */
	private void uploadAvatar()
	{
		RXHelper.showLoading(mContext, true);
		OperateController.getInstance(mContext).modifyAvatar(new FetchEntryListener()
		{
			@Override
			public void setData(Entry entry, boolean fromHttp)
			{
				//隐藏等待dialog
				RXHelper.showLoading(mContext, false);
				if (ConstData.isSuccess(entry) && entry instanceof UserInfo)
				{
					//修改成功
					UserInfo info = (UserInfo) entry;
					DataHelper.saveUserInfo(mContext, info);
					RXHelper.showToast(mContext, entry.getMsg());
					//更新头像
					setImageForAvatar(info.getAvatar());
				}
			}
		});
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
		// Login request codes differ per entry; both avatar and edit use LOGIN_REQUEST.
		case R.id.me_avatar:
			//判断是否登录了
			if (RXHelper.checkIsLogin(mContext))
			{
				//调用修改头像
				manager.doFetchPhoto();
			}
			else
			{
				//还没有登录去登录
				((MainActivity) mContext).gotoLoginActivity(MainActivity.LOGIN_REQUEST);
			}
			break;
		case R.id.me_edit_frame:
			//判断是否登录了
			if (RXHelper.checkIsLogin(mContext))
			{
				((MainActivity) mContext).gotoAccountManageActivity();
			}
			else
			{
				((MainActivity) mContext).gotoLoginActivity(MainActivity.LOGIN_REQUEST);
			}
			break;
		case R.id.me_review_frame:
			//判断是否登录了
			if (RXHelper.checkIsLogin(mContext))
			{
				((MainActivity) mContext).gotoReviewListActivity();
			}
			else
			{
				//还没有登录去登录
				((MainActivity) mContext).gotoLoginActivity(MainActivity.REVIEW_REQUEST);
			}
			break;
		case R.id.me_gift_frame:
			//判断是否登录了
			if (RXHelper.checkIsLogin(mContext))
			{
				((MainActivity) mContext).gotoGiftListActivity();
			}
			else
			{
				//还没有登录去登录
				((MainActivity) mContext).gotoLoginActivity(MainActivity.GIFT_REQUEST);
			}
			break;
		// Opens the promotion list with no login check, unlike the other rows.
		case R.id.me_activity_frame:
			mContext.startActivity(new Intent(mContext, PromotionListActivity.class));
			break;
		case R.id.me_comment_frame:
			//判断是否登录了
			if (RXHelper.checkIsLogin(mContext))
			{
				((MainActivity) mContext).gotoMovieCommentListActivity();
			}
			else
			{
				//还没有登录去登录
				((MainActivity) mContext).gotoLoginActivity(MainActivity.MOVIE_COMMENT_REQUEST);
			}
			break;
		case R.id.me_score_frame:
			//判断是否登录了
			if (RXHelper.checkIsLogin(mContext))
			{
				((MainActivity) mContext).gotoScoreListActivity();
			}
			else
			{
				//还没有登录去登录
				((MainActivity) mContext).gotoLoginActivity(MainActivity.SCORE_REQUEST);
			}
			break;
		case R.id.me_logout:
			// Logout stores an empty UserInfo, resets the counters, then rebuilds the screen from
			// whatever getUserInfo returns.
			DataHelper.saveUserInfo(mContext, new UserInfo());
			setCount(new UserStatic());
			refresh();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the request only when logged in. Non-success replies and entries of other types are
	 * ignored, so the current counts stay.
	 */
	public void getUserStatic()
	{
		if (RXHelper.checkIsLogin(mContext))
		{
			OperateController.getInstance(mContext).getUserStatic(new FetchEntryListener()
			{

				@Override
				public void setData(Entry entry, boolean fromHttp)
				{
					if (ConstData.isSuccess(entry))
					{
						if (entry instanceof UserStatic)
						{
							setCount((UserStatic) entry);
						}
					}
				}
			});
		}
	}

	/**
	 * Gift count shows its number only when positive. The score is always shown with the 分 suffix;
	 * for example, 12 becomes "12分".
	 */
	private void setCount(UserStatic userStatic)
	{
		activityCount.setVisibility(userStatic.getActivity() > 0 ? View.VISIBLE : View.GONE);
		if (userStatic.getGifs() > 0)
		{
			giftCount.setVisibility(View.VISIBLE);
			giftCount.setText(userStatic.getGifs() + "");
		}
		else
		{
			giftCount.setVisibility(View.GONE);
		}
		scoreCount.setText(userStatic.getScore() + "" + "分");
	}

	/**
	 * Handles the three steps of the photo flow. A camera shot is read back from the fixed avatar
	 * file and a gallery pick from the returned Uri; both go to zoomPhoto for cropping, and the
	 * crop comes back as a bitmap in the "data" extra.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == FetchPhotoManager.TAKE_PHOTO)
		{
			manager.zoomPhoto(Uri.fromFile(new File(FileManager.getAvatarPath())));
		}
		else if (requestCode == FetchPhotoManager.PICK_PHOTO)
		{
			// A cancelled gallery pick can return null data, and then nothing is cropped.
			if (data != null)
			{
				manager.zoomPhoto(data.getData());
			}
		}
		else if (requestCode == FetchPhotoManager.ZOOM_PHOTO)
		{
			if (data != null && data.getExtras() != null)
			{
				Bitmap bitmap = data.getExtras().getParcelable("data");

				// The cropped bitmap is written to the avatar path before upload, and recycled
				// only after uploadAvatar has been started.
				FileManager.saveAvatar(bitmap, FileManager.getAvatarPath());
				if (null != bitmap)
				{
					uploadAvatar();
					bitmap.recycle();
				}
			}
		}
	}

}
