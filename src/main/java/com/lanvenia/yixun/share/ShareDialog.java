/*
 * Dialog that lists the share targets SHARE_FRIEND and SHARE_FRIENDS in a grid and shows itself
 * from the constructor. Each ShareDialogItem pairs a type constant with an icon and a label. A tap
 * dismisses the dialog and calls the ShareHelper method for that type, passing the ShareData given
 * at construction. ShareData only keeps the name, text, web link and bitmap passed to its
 * constructor.
 */
package com.lanvenia.yixun.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lanvenia.yixun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述   :  分享对话框，列出分享目标，选中后交给ShareHelper分享；创建即显示</br>
 */
public class ShareDialog extends Dialog implements AdapterView.OnItemClickListener {

	/** 分享给微信好友 */
	public static final int SHARE_FRIEND = 1;
	/** 分享到微信朋友圈 */
	public static final int SHARE_FRIENDS = 2;

	private Context mContext;
	private ShareData shareData;
	private ShareAdapter adapter;

	public ShareDialog(Context context, ShareData shareData) {
		super(context);
		this.mContext = context;
		this.shareData = shareData;
		// requestWindowFeature must come before setContentView; called afterwards, it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_dialog);
		setCanceledOnTouchOutside(true);

		List<ShareDialogItem> list = new ArrayList<ShareDialogItem>();
		// The grid shows the targets in this list's order.
		list.add(new ShareDialogItem(SHARE_FRIEND, R.drawable.share_icon_friend,
				context.getString(R.string.share_weixin_friend)));
		list.add(new ShareDialogItem(SHARE_FRIENDS, R.drawable.share_icon_friends,
				context.getString(R.string.share_weixin_friends)));
		adapter = new ShareAdapter(context);
		adapter.setData(list);
		GridView gridView = (GridView) findViewById(R.id.share_dialog_grid);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		// Called last, after the grid is set up, so creating a ShareDialog is enough to display
		// it.
		show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dismissed before sharing starts, so the dialog is already gone when the share screen
		// opens.
		dismiss();
		// Chooses by the item's type, not its position, so reordering the list does not change
		// which helper runs.
		switch (adapter.getItem(position).getType()) {
		case SHARE_FRIEND:
			ShareHelper.shareByFriend(mContext, shareData);
			break;
		case SHARE_FRIENDS:
			ShareHelper.shareByFriends(mContext, shareData);
			break;
		default:
			break;
		}
	}

	/**
	 * 分享的内容
	 */
	public static class ShareData {
		private String name;
		private String content;
		private String weburl;
		private Bitmap bitmap;

		public ShareData(String name, String content, String weburl, Bitmap bitmap) {
			this.name = name;
			this.content = content;
			this.weburl = weburl;
			this.bitmap = bitmap;
		}

		public String getName() {
			return name;
		}

		public String getContent() {
			return content;
		}

		public String getWeburl() {
			return weburl;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}
	}

	/**
	 * 一个分享目标
	 */
	public static class ShareDialogItem {
		private int type;
		private int icon;
		private String name;

		public ShareDialogItem(int type, int icon, String name) {
			this.type = type;
			this.icon = icon;
			this.name = name;
		}

		public int getType() {
			return type;
		}

		public int getIcon() {
			return icon;
		}

		public String getName() {
			return name;
		}
	}
}
