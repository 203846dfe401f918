package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): the share request, holding the
 * fields the app sets.
 */
public class SendMessageToWX {

	public static class Req {

		/**
		 * 会话(好友),the default scene.
		 */
		public static final int WXSceneSession = 0;

		/**
		 * 朋友圈
		 */
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene = WXSceneSession;
	}
}
