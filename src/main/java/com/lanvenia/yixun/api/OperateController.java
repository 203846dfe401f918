/*
 * Single entry point the UI uses to start server requests and receive their results. Each public
 * method builds one operation and reads the result object that the operation exposes. It then
 * starts the operation with asyncRequest or asyncRequestByPost. When the callback fires, that
 * object, or null on failure, is posted to a Handler. The Handler may show the server's message as
 * a toast and then passes the result to the listener, together with whether it came from the
 * network. The context from the most recent getInstance call is kept in a static field and used by
 * every request started afterwards.
 */
package com.lanvenia.yixun.api;

import android.content.Context;
import android.os.Handler;

import com.lanvenia.yixun.listener.DataCallBack;
import com.lanvenia.yixun.model.CatIndex;
import com.lanvenia.yixun.model.Entry;
import com.lanvenia.yixun.unit.ConstData;
import com.lanvenia.yixun.unit.RXHelper;

import java.util.Map;

public class OperateController {

	/**
	 * Created lazily inside the synchronized getInstance and never reset afterwards.
	 */
	private static OperateController instance;

	/**
	 * Created together with the first instance, so it is tied to the Looper of the thread that
	 * first calls getInstance. On Android that thread must have a Looper, or the Handler
	 * constructor throws.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Static and overwritten on every getInstance call, so later requests and toasts use the
	 * latest context passed in; the constructor ignores its argument.
	 */
	private static Context mContext;

	private OperateController(Context context) {

	}

	/**
	 * Synchronized so two threads cannot each create an instance; the stored context is replaced
	 * even when the instance already exists.
	 */
	public static synchronized OperateController getInstance(Context context) {
		if (instance == null) {
			instance = new OperateController(context);
		}
		mContext = context;
		return instance;
	}

	/**
	 * Shorthand that keeps error toasts switched on.
	 */
	private void doRequest(BaseOperate op, final Entry entry, final FetchEntryListener listener) {
		doRequest(op, entry, true, listener);
	}

	/**
	 * On failure the listener receives null instead of the entry, so every listener must treat a
	 * null entry as a failed request.
	 */
	private void doRequest(BaseOperate op, final Entry entry, final boolean showErrorToast, final FetchEntryListener listener) {
		op.asyncRequest(mContext, false, new DataCallBack() {

			@Override
			public void callback(boolean succ, boolean fromNetwork) {
				sendMessage(succ ? entry : null, showErrorToast, listener, fromNetwork);
			}
		});
	}

	/**
	 * Counterpart of doRequest that starts the operation with asyncRequestByPost; error toasts are
	 * always on here.
	 */
	private void doPostRequest(BaseOperate op, final Entry entry, final FetchEntryListener listener) {
		op.asyncRequestByPost(mContext, false, new DataCallBack() {

			@Override
			public void callback(boolean succ, boolean fromNetwork) {
				sendMessage(succ ? entry : null, true, listener, fromNetwork);
			}
		});
	}

	/**
	 * Moves the reporting onto the handler's thread, so the toast and the listener call run there
	 * whatever thread the callback arrived on.
	 */
	private void sendMessage(final Entry entry, final boolean showErrorToast, final FetchEntryListener listener, final boolean fromNetwork) {
		synchronized (mHandler) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// The instanceof test is false for null, so a failed request never shows a
					// toast. When succ was true but ConstData does not accept the entry's code,
					// the server message is shown and the listener still receives that entry.
					if (entry instanceof Entry && !ConstData.isSuccess(entry) && showErrorToast) {
						RXHelper.showToast(mContext, entry.getMsg());
					}
					if (listener != null) {
						listener.setData(entry, fromNetwork);
					}
				}
			});
		}
	}

	public void getHomePage(FetchEntryListener listener) {
		GetHomePageOperate op = new GetHomePageOperate(mContext);
		// The entry is read from the operation before the request starts. The listener later
		// receives this same object, in whatever state the operation has left it.
		Entry entry = op.getHome();
		doRequest(op, entry, listener);
	}

	public void getFindList(int page, int catId, FetchEntryListener listener) {
		GetFindListOperate op = new GetFindListOperate(page, catId);
		Entry entry = op.getFind();
		doRequest(op, entry, listener);
	}

	public void getCatIndexList(int id, int type, int page, FetchEntryListener listener) {
		// Same call as the cinema variant but with no CatIndex passed in.
		GetCatIndexOperate op = new GetCatIndexOperate(null, id, type, page);
		Entry entry = op.getIndex();
		doRequest(op, entry, listener);
	}

	public void getCinemaCatIndexList(CatIndex catIndex, int id, int type, int page, FetchEntryListener listener) {
		// 影院影片接口
		GetCatIndexOperate op = new GetCatIndexOperate(catIndex, id, type, page);
		Entry entry = op.getIndex();
		doRequest(op, entry, listener);
	}

	public void getKtvCatIndexList(int id, int type, int page, int areaId, FetchEntryListener listener) {
		// ktv影片接口
		GetCatIndexOperate op = new GetCatIndexOperate(null, id, type, page, areaId);
		Entry entry = op.getIndex();
		doRequest(op, entry, listener);
	}

	/**
	 * @param did 详情id
	 * @param cat_id 分类id
	 * @param movie_id 影院id（影院和演出有关）
	 * @param listener 获取详情信息回调接口
	 */
	public void getDetail(String did, String cat_id, String movie_id, FetchEntryListener listener) {
		GetDetailOperate op = new GetDetailOperate(mContext, did, cat_id, movie_id);
		Entry entry = op.getDetail();
		doRequest(op, entry, listener);
	}

	/**
	 * 注册
	 * 
	 * @param email
	 * @param pwd
	 * @param mobile
	 * @param listener
	 */
	public void register(String email, String pwd, String mobile, FetchEntryListener listener) {
		RegisterOperate op = new RegisterOperate(email, pwd, mobile);
		Entry entry = op.getUserInfo();
		// The account calls (register, login, modifyUser, modifyAvatar) all go through
		// doPostRequest, so any rejected code is shown as a toast.
		doPostRequest(op, entry, listener);
	}

	/**
	 * 登录
	 * 
	 * @param email
	 * @param pwd
	 * @param listener
	 */
	public void login(String email, String pwd, FetchEntryListener listener) {
		LoginOperate op = new LoginOperate(email, pwd);
		Entry entry = op.getUserInfo();
		doPostRequest(op, entry, listener);
	}

	/**
	 * 修改用户
	 * 
	 * @param name
	 * @param mobile
	 * @param pwd
	 * @param listener
	 */
	public void modifyUser(String name, String mobile, String pwd, FetchEntryListener listener) {
		ModifyUserOperate op = new ModifyUserOperate(mContext, name, mobile, pwd);
		Entry entry = op.getUserInfo();
		doPostRequest(op, entry, listener);
	}

	/**
	 * 修改头像
	 * 
	 * @param listener
	 */
	public void modifyAvatar(FetchEntryListener listener) {
		// If no user is saved, ModifyAvatarOperate sets no parameters, yet the request is still
		// started here.
		ModifyAvatarOperate op = new ModifyAvatarOperate(mContext);
		Entry entry = op.getUserInfo();
		doPostRequest(op, entry, listener);
	}

	/**
	 * 意见反馈
	 * 
	 * @param msg
	 * @param listener
	 */
	public void feedback(String msg, FetchEntryListener listener) {
		FeedbackOperate op = new FeedbackOperate(mContext, msg);
		Entry entry = op.getEntry();
		doPostRequest(op, entry, listener);
	}

	/**
	 * 排序
	 * 
	 * @param map
	 * @param listener
	 */
	public void setOrder(Map<String, Integer> map, FetchEntryListener listener) {
		SetOrderOperate op = new SetOrderOperate(mContext, map);
		// SetOrderOperate extends GetHomePageOperate, so the result read here is the home-page
		// object inherited from it.
		Entry entry = op.getHome();
		doPostRequest(op, entry, listener);
	}

	/**
	 * 添加评论
	 * 
	 * @param info_id 影片id
	 * @param score 评分
	 * @param msg 评论内容
	 * @param listener
	 */
	public void addComment(String info_id, String score, String msg, FetchEntryListener listener) {
		AddCommentOperate op = new AddCommentOperate(mContext, info_id, score, msg);
		Entry entry = op.getEntry();
		doPostRequest(op, entry, listener);
	}

	/**
	 * 检查版本更新
	 * 
	 * @param listener
	 */
	public void checkVersion(FetchEntryListener listener) {
		CheckVersionOperate op = new CheckVersionOperate();
		Entry entry = op.getVersion();
		doRequest(op, entry, listener);
	}

	public void getReviewList(int page, FetchEntryListener listener) {
		GetReviewListOperate op = new GetReviewListOperate(mContext, page);
		Entry entry = op.getReview();
		doPostRequest(op, entry, listener);
	}

	public void getScoreList(int page, FetchEntryListener listener) {
		GetScoreListOperate op = new GetScoreListOperate(mContext, page);
		Entry entry = op.getScore();
		doPostRequest(op, entry, listener);
	}

	public void getCityList(FetchEntryListener listener) {
		GetCityListOperate op = new GetCityListOperate(mContext);
		Entry entry = op.getCityList();
		doPostRequest(op, entry, listener);
	}

	public void search(String keyword, int page, FetchEntryListener listener) {
		SearchOperate op = new SearchOperate(keyword, page);
		// Search results arrive in the CatIndex that SearchOperate.handler fills, which is the
		// same object handed to the listener.
		Entry entry = op.getCatIndex();
		doRequest(op, entry, listener);
	}

	public void getHotSearchList(FetchEntryListener listener) {
		GetHotSearchListOperate op = new GetHotSearchListOperate();
		Entry entry = op.getSearch();
		doRequest(op, entry, listener);
	}

	public void getPromotionList(int page, FetchEntryListener listener) {
		GetPromotionListOperate op = new GetPromotionListOperate(mContext, page);
		Entry entry = op.getCatIndex();
		doPostRequest(op, entry, listener);
	}

	public void getDataByIds(String ids, FetchEntryListener listener) {
		GetDataByIdsOperate op = new GetDataByIdsOperate(ids);
		Entry entry = op.getIndex();
		doRequest(op, entry, listener);
	}

	public void getUserGiftList(int page, FetchEntryListener listener) {
		GetUserGiftListOperate op = new GetUserGiftListOperate(mContext, page);
		Entry entry = op.getReview();
		doPostRequest(op, entry, listener);
	}

	public void getMovieCommentList(int page, FetchEntryListener listener) {
		GetMovieCommentListOperate op = new GetMovieCommentListOperate(mContext, page);
		Entry entry = op.getReview();
		doPostRequest(op, entry, listener);
	}

	public void getUserStatic(FetchEntryListener listener) {
		GetUserStaticOperate op = new GetUserStaticOperate(mContext);
		Entry entry = op.getUserStatic();
		doPostRequest(op, entry, listener);
	}

	/**
	 * 获取电影评论列表
	 * 
	 * @param did 电影id
	 * @param page 页数
	 * @param listener
	 */
	public void getCommentList(String did, int page, FetchEntryListener listener) {
		GetCommentListOperate op = new GetCommentListOperate(mContext, did, page);
		Entry entry = op.getReview();
		// Unlike the user's own review, score and gift lists, which use doPostRequest, a film's
		// comment list goes through doRequest.
		doRequest(op, entry, listener);
	}

	/**
	 * 获取发现分类列表
	 * 
	 * @param listener
	 */
	public void getFindCat(FetchEntryListener listener) {
		GetFindCatOperate op = new GetFindCatOperate();
		Entry entry = op.getFindCat();
		doRequest(op, entry, listener);
	}

}
