package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): a web page to share.
 */
public class WXWebpageObject {

	public String webpageUrl;
}
