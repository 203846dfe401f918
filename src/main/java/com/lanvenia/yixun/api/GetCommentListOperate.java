/*
 * Fetches one page of comments for a detail id and parses the reply into a Review. The stored
 * user's id is part of the URL. There is no cache file name and no paging cache, unlike the
 * category list.
 */
package com.lanvenia.yixun.api;

import android.content.Context;

import com.lanvenia.yixun.model.Review;
import com.lanvenia.yixun.model.UserInfo;
import com.lanvenia.yixun.unit.DataHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论列表
 */
public class GetCommentListOperate extends BaseOperate {

    /**
     * Built once in the constructor; getUrl returns it unchanged.
     */
    private String url = "";
    private Review review = new Review();

    public Review getReview() {
        return review;
    }

    @Override
    protected String getDefaultFileName() {
        return null;
    }

    /**
     * @param did      详情ID
     * @param page     页码
     */
    public GetCommentListOperate(Context context, String did, int page) {
        // With no stored user the id passed to the URL is an empty string, not null.
        UserInfo info = DataHelper.getUserInfo(context);
        String strUserId = "";
        if (info != null) {
            strUserId = info.getUser_id();
        }
        url = UrlMaker.getcommentlist(did, strUserId, page);
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected void handler(JSONObject jsonObject) {
        parseCodeAndMsg(jsonObject, review);
        JSONObject jobData = getResultData(jsonObject);
        if (isNull(jobData)) {
            return;
        }
        JSONArray jarrList = jobData.optJSONArray("list");
        if (!isNull(jarrList)) {
            parseList(jarrList);
        }
    }

    /**
     * Each non-object entry is skipped. The avatar is read from the "img" key, not "avatar".
     */
    private void parseList(JSONArray jarrList) {
        int num = jarrList.length();
        for (int i = 0; i < num; i++) {
            JSONObject job = jarrList.optJSONObject(i);
            if (isNull(job)) {
                continue;
            }
            Review.ReviewItem item = new Review.ReviewItem();
            item.setId(job.optInt("id"));
            item.setNickname(job.optString("nickname"));
            item.setAvatar(job.optString("img"));
            item.setContent(job.optString("content"));
            item.setCreate_at(job.optString("create_at"));
            review.getList().add(item);
        }
    }

}
