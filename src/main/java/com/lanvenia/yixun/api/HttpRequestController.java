/*
 * Runs HTTP requests on background threads and hands the response text to a FetchDataListener, or
 * falls back to the operate's local data. A caller builds a RequestThread with a URL and a
 * BaseOperate, sets the listener and optionally POST mode, params and an image map, then starts it
 * through fetchHttpData. run sends a GET through HttpURLConnection or a multipart POST through
 * HttpClient, both with 20-second timeouts. requestHttp separately fires a GET whose body is
 * discarded.
 */
package com.lanvenia.yixun.api;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenia.yixun.listener.FetchDataListener;
import com.lanvenia.yixun.unit.ParseUtil;
import com.lanvenia.yixun.unit.PrintHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpRequestController {
	public static final int CONNECT_TIMEOUT = 20000;// 连接超时
	public static final int READ_TIMEOUT = 20000;// 读取同连接时间一样，设置同样间隔超时
	public static final int BUFFER_SIZE = 1024;
	/**
	 * Created lazily by getInstance on its first call and kept in this static field afterwards.
	 */
	private static HttpRequestController instance = null;

	private HttpRequestController() {

	}

	public static HttpRequestController getInstance() {
		if (null == instance) {
			instance = new HttpRequestController();
		}
		return instance;
	}

	/**
	 * Only starts the thread; results arrive later on that thread through the listener, not on the
	 * caller's thread.
	 */
	public void fetchHttpData(RequestThread requestThread) {
		requestThread.start();
	}

	/**
	 * An empty or null url is ignored; otherwise a new thread opens the URL, closes the input
	 * stream without reading it, and prints any failure.
	 */
	public void requestHttp(final String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		new Thread() {
			public void run() {
				try {
					new URL(url).openConnection().getInputStream().close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public static class RequestThread extends Thread {
		private FetchDataListener mFetchDataListener;
		private Context context;
		private BaseOperate mOperate;
		/**
		 * Stays null when url is empty or malformed, and run then does nothing, so the listener is
		 * never called.
		 */
		private URL mUrl = null;
		private String url = "";
		private boolean isPost = false;
		private List<NameValuePair> params;
		private Map<String, String> imageMap = new HashMap<String, String>();

		public RequestThread(Context context, String url, BaseOperate operate) {
			this.context = context;
			this.url = TextUtils.isEmpty(url) ? "" : url;
			this.mOperate = operate;
			if (!TextUtils.isEmpty(url)) {
				try {
					mUrl = new URL(url);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Must be set before start, because run calls mFetchDataListener directly on success and
		 * passes it to the operate on fallback.
		 */
		public void setFetchDataListener(FetchDataListener fetchDataListener) {
			this.mFetchDataListener = fetchDataListener;
		}

		protected void setPost(boolean isPost) {
			this.isPost = isPost;
		}

		protected void setPostParams(List<NameValuePair> params) {
			this.params = params;
		}

		protected void setImageMap(Map<String, String> map) {
			this.imageMap = map;
		}

		@Override
		public void run() {
			if (mUrl != null) {
				if (!isPost) {
					HttpURLConnection urlConnection = null;
					try {
						urlConnection = (HttpURLConnection) mUrl
								.openConnection();
						urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
						urlConnection.setReadTimeout(READ_TIMEOUT);
						int responseCode = urlConnection.getResponseCode();

						// Any status other than 200, a null stream, an empty body or an exception
						// ends in fetchLocalDataInBadNet instead of the listener.
						if (responseCode == HttpURLConnection.HTTP_OK) {
							final InputStream in = urlConnection
									.getInputStream();
							if (in == null) {
								fetchLocalDataInBadNet();
								return;
							}

							String response = receiveData(in);
							if (!TextUtils.isEmpty(response)) {
								showToast("from http:" + url);
								mFetchDataListener.fetchData(true, response, true);
								PrintHelper.print("from http:" + url);
							} else {
								fetchLocalDataInBadNet();
							}
						} else {
							fetchLocalDataInBadNet();
						}
					} catch (Exception e) {
						e.printStackTrace();
						fetchLocalDataInBadNet();
					} finally {
						if (urlConnection != null) {
							urlConnection.disconnect();
						}
					}
				} else {
					// 包含文字
					if (ParseUtil.listNotNull(this.params)
							|| ParseUtil.mapNotNull(imageMap)) {
						// Reached only when ParseUtil reports params or imageMap as present; when
						// neither is, run ends without calling the listener or the fallback.
						HttpPost httpPost = null;
						HttpClient httpClient = null;
						// log_url is the URL plus "&name" for each parameter, e.g. a single
						// jsonstr pair gives url + "&jsonstr".
						String log_url = url;
						try {
							String response = null;

							// 构造post请求
							httpPost = new HttpPost(url);

							MultipartEntity multiPart = new MultipartEntity();
							// 包含图片
							if (ParseUtil.mapNotNull(imageMap)) {
								Iterator<String> iterator = imageMap.keySet()
										.iterator();
								// This is an if, not a loop: only the first key the map's iterator
								// yields is attached, always typed image/jpeg, and a path whose
								// file does not exist is silently left out.
								if (iterator.hasNext()) {
									String key = iterator.next();
									File file = new File(imageMap.get(key));
									if (file.exists()) {
										FileBody bin = new FileBody(file,
												"image/jpeg");
										multiPart.addPart(key, bin);
									}
								}
							}

							if (ParseUtil.listNotNull(this.params)) {
								int length = this.params.size();
								for (int i = 0; i < length; i++) {
									NameValuePair nameValuePair = this.params
											.get(i);
									String value = nameValuePair.getValue();
									StringBody sb = new StringBody(value, Charset.forName("UTF-8"));
									multiPart.addPart(nameValuePair.getName(),
											sb);

									// 只记录参数名，参数值可能含有 token
									log_url += "&" + nameValuePair.getName();
								}
							}

							httpPost.setEntity(multiPart);

							// 实例化HttpClient
							httpClient = new DefaultHttpClient();
							// Both values are in milliseconds, 20000 each, i.e. 20 seconds to
							// connect and 20 seconds of read inactivity.
							httpClient.getParams().setParameter(
									CoreConnectionPNames.CONNECTION_TIMEOUT,
									CONNECT_TIMEOUT); // 相当于设置连接超时
							httpClient.getParams().setParameter(
									CoreConnectionPNames.SO_TIMEOUT,
									READ_TIMEOUT);// 设置read time out
							// 发送post请求
							HttpResponse httpResponse = httpClient
									.execute(httpPost);
							// 如果状态码为200,就是正确返回
							if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
								HttpEntity entity = httpResponse.getEntity();
								if (entity == null) {
									response = null;
								} else {
									// Decoded as UTF-8; for any status other than 200, response
									// stays null.
									response = EntityUtils.toString(entity, "UTF-8");
								}
							}

							// A non-200 status, no entity or an empty body falls back to
							// local data.
							if (TextUtils.isEmpty(response)) {
								fetchLocalDataInBadNet();
							} else {
								showToast("from http:" + url);
								mFetchDataListener.fetchData(true, response, true);
								PrintHelper.print("from http:" + log_url);
							}

						} catch (Exception e) {
							// Any exception while building, sending or reading falls back to local
							// data, and only parameter names are logged.
							fetchLocalDataInBadNet();
							PrintHelper.print("from http:" + log_url);
							e.printStackTrace();
						} finally {
							if (httpPost != null) {
								httpPost.abort();
							}
							if (httpClient != null) {
								httpClient.getConnectionManager().shutdown();
							}
						}
					}
				}
			}
		}

		/**
		 * Reads the stream to its end into memory and decodes it with the platform default
		 * charset; both streams are closed in finally even when a read throws.
		 */
		private String receiveData(final InputStream in) throws IOException {
			byte[] result = null;
			ByteArrayOutputStream dataOutPut = new ByteArrayOutputStream();
			try {
				int count = 0;
				byte[] buffer = new byte[BUFFER_SIZE];
				// Reads until end of stream, in chunks of up to BUFFER_SIZE bytes.
				while ((count = in.read(buffer)) != -1) {
					dataOutPut.write(buffer, 0, count);
				}
				result = dataOutPut.toByteArray();
				return result == null ? null : new String(result);
			} finally {
				if (in != null)
					in.close();
				if (dataOutPut != null)
					dataOutPut.close();
			}
		}

		private void showToast(String msg) {
		}

		/**
		 * 网络不稳定时读取缓存数据
		 */
		private void fetchLocalDataInBadNet() {
			// Without an operate the fallback is a no-op and the listener gets no call at all.
			if (mOperate != null)
				mOperate.fetchLocalDataInBadNet(mFetchDataListener);
		}
	}
}
