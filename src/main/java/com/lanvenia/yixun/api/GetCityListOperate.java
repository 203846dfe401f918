/*
 * Fetches the city list. The constructor wraps the stored user's id and token in a "checklogin"
 * JSON string and passes it as the single "jsonstr" request parameter. handler then copies the
 * reply's code, message and list entries into cityList.
 */
package com.lanvenia.yixun.api;

import android.content.Context;

import com.lanvenia.yixun.model.CityList;
import com.lanvenia.yixun.model.UserInfo;
import com.lanvenia.yixun.unit.DataHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取城市列表
 */
public class GetCityListOperate extends BaseOperate {
    /**
     * Filled by handler, and read by the caller through getCityList after the request.
     */
    private CityList cityList;

    public CityList getCityList() {
        return cityList;
    }

    @Override
    protected String getDefaultFileName() {
        return ApiFileName.CITY_LIST;
    }

    public GetCityListOperate(Context context) {
        cityList = new CityList();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        JSONObject json = new JSONObject();
        try {
            json.put("action", "checklogin");
            JSONObject param = new JSONObject();
            UserInfo info = DataHelper.getUserInfo(context);
            // With no stored user the param object stays empty, and the request is still sent with
            // action "checklogin".
            if (info != null) {
                addParam(param, "user_id", info.getUser_id());
                addParam(param, "token", info.getToken());
            }
            json.put("param", param);
            params.add(new BasicNameValuePair("jsonstr", json.toString()));
            // Reached only if every put succeeds; on a JSONException no params are set and the
            // trace is printed.
            setParams(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return UrlMaker.getcitylist();
    }

    @Override
    protected void handler(JSONObject jsonObject) {
        parseCodeAndMsg(jsonObject, cityList);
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
     * Entries that are not objects are skipped. A missing city_id becomes 0 and a missing
     * city_name becomes "".
     */
    private void parseList(JSONArray jarrList) {
        int num = jarrList.length();
        for (int i = 0; i < num; i++) {
            JSONObject job = jarrList.optJSONObject(i);
            if (isNull(job)) {
                continue;
            }
            CityList.CityItem item = new CityList.CityItem();
            item.setCity_id(job.optInt("city_id"));
            item.setCity_name(job.optString("city_name"));
            cityList.getList().add(item);
        }
    }
}
