/*
 * Requests one page of a category listing and parses the JSON reply into a CatIndex, which can be
 * passed in from an earlier page so results build up across pages. The constructor chooses the URL
 * from category id, sort type, page and optional area id. handler reads the reply's type tabs,
 * items and banners into the index. For ids 3 and 5 items are also grouped by district in the
 * index's cinema map and district list. Only page 1 is written to the cache file or read back from
 * it when the network fails.
 */
package com.lanvenia.yixun.api;

import android.text.TextUtils;

import com.lanvenia.yixun.listener.FetchDataListener;
import com.lanvenia.yixun.model.CatIndex;
import com.lanvenia.yixun.model.CatItem;
import com.lanvenia.yixun.unit.ParseUtil;
import com.lanvenia.yixun.unit.PrintHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCatIndexOperate extends BaseOperate {

    /**
     * Shared with the caller and with later page requests; each request adds to its item list,
     * banner list and cinema map.
     */
    protected CatIndex index;
    protected String url = "";
    /**
     * -1 means no area was given; parseList then uses the category and district rules instead of
     * the area rule.
     */
    protected int area_id = -1;
    protected int id;
    protected int type;
    protected int page;
    private String hgimg = "";
    /**
     * Filled in the constructor from the index's existing district list, so a district added on an
     * earlier page gets no second DistrictInfo.
     */
    private List<String> districtList = new ArrayList<String>(); // 区域缓存用于判断区域是否已添加
    /**
     * True only for category ids 3 and 5; parseList then drops items without a district and groups
     * the rest by district.
     */
    protected boolean orderByArea = false;

    public CatIndex getIndex() {
        return index;
    }

    /**
     * Leaves url empty and id, type and page at 0, so a subclass using this constructor must set
     * url and page itself.
     */
    public GetCatIndexOperate() {
        index = new CatIndex();
    }

    /**
     * @param id    分类ID
     * @param type  排序方式
     * @param page  分页ID
     */
    public GetCatIndexOperate(CatIndex index, int id, int type, int page) {
        // Reusing the caller's index lets page 2 append to page 1's items; a null index starts an
        // empty one.
        this.index = (index == null) ? new CatIndex() : index;
        this.id = id;
        this.type = type;
        this.page = page;

        url = UrlMaker.getindex(id, type, page);

        if (id == 3 || id == 5) {
            orderByArea = true;
        }

        // Only the type list is cleared, because handler adds every type from each reply again.
        // The other lists keep earlier pages' entries.
        this.index.getTypeList().clear();
        for (CatIndex.DistrictInfo info : this.index.getCinemaDistrictList()) {
            districtList.add(info.getDistrict());
        }
    }

    public GetCatIndexOperate(CatIndex index, int id, int type, int page,
                              int area_id) {
        // The category id stays the items' cid; the URL is replaced below by the area's one.
        this(index, id, type, page);
        // Set after this(...) so parseList takes the area branch; the URL from the four-argument
        // constructor is replaced on the next line.
        this.area_id = area_id;
        url = UrlMaker.getktvindex(id, type, page, area_id);
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected void saveDataToFile(String result) {
        // Later pages are not saved, so the cached file always holds the first page for this id
        // and sort type.
        if (page == 1) {
            super.saveDataToFile(result);
        }
    }

    @Override
    protected String getDefaultFileName() {
        return ApiFileName.getCatIndexListFileName(id, type);
    }

    @Override
    protected void fetchLocalDataInBadNet(FetchDataListener mFetchDataListener) {
        // Only page 1 has a cached copy. Other pages report failure straight away through
        // fetchData(false, null, false).
        if (page == 1) {
            super.fetchLocalDataInBadNet(mFetchDataListener);
        } else {
            PrintHelper.print("net error:" + getUrl());
            mFetchDataListener.fetchData(false, null, false);
        }
    }

    @Override
    protected void handler(JSONObject jsonObject) {
        // Code and message are stored before the data block is checked, so the index keeps them
        // even when the reply has no data.
        parseCodeAndMsg(jsonObject, index);
        index.setPublish_url(jsonObject.optString("publish_url"));
        // Must run before parseList, because parseItem copies hgimg into every item; for any id
        // other than 4 items get an empty string.
        hgimg = (id == 4) ? jsonObject.optString("hgimg") : "";
        JSONObject jobData = getResultData(jsonObject);
        if (isNull(jobData)) {
            return;
        }
        JSONArray jarrType = jobData.optJSONArray("type");
        if (!isNull(jarrType)) {
            parseType(jarrType);
        }
        JSONArray jarrList = jobData.optJSONArray("list");
        if (!isNull(jarrList)) {
            parseList(jarrList);
        }
        JSONArray jarrBanner = jobData.optJSONArray("banner");
        if (!isNull(jarrBanner)) {
            parseBanner(jarrBanner);
        }
    }

    protected void parseType(JSONArray jarrType) {
        int num = jarrType.length();
        for (int i = 0; i < num; i++) {
            JSONObject job = jarrType.optJSONObject(i);
            if (isNull(job)) {
                continue;
            }
            CatIndex.Type type = new CatIndex.Type();
            type.setId(job.optInt("id"));
            type.setTitle(job.optString("title"));
            index.getTypeList().add(type);
        }
    }

    protected void parseList(JSONArray jarrList) {
        int num = jarrList.length();
        for (int i = 0; i < num; i++) {
            JSONObject job = jarrList.optJSONObject(i);
            if (isNull(job)) {
                continue;
            }
            CatItem item = parseItem(job);
            // With an area id, items skip the district rules, and an item whose area_id is 0 or
            // missing takes the request's area: area_id 7 turns item area 0 into 7.
            if (area_id != -1) {
                if (item.getArea_id() == 0) {
                    item.setArea_id(area_id);
                }
                index.getCatItemList().add(item);
                continue;
            }
            // In grouped categories an item with an empty district is dropped from every list.
            if (orderByArea && TextUtils.isEmpty(item.getDistrict())) {
                continue;
            }
            if (!orderByArea) {
                index.getCatItemList().add(item);
                continue;
            }
            String district = item.getDistrict();
            // Only the first item of a district gets a title bar. The map lives in the index, so a
            // district begun on page 1 gets no second bar on page 2.
            if (!ParseUtil.mapContainsKey(index.getCinemaMap(), district)) {
                index.getCinemaMap().put(district, new ArrayList<CatItem>());
                item.setShowTitleBar(true);
            }
            index.getCinemaMap().get(district).add(item);
            // Each new district is recorded once, with its district_order taken from the first
            // item seen in it.
            if (!districtList.contains(district)) {
                districtList.add(district);
                CatIndex.DistrictInfo info = new CatIndex.DistrictInfo();
                info.setDistrict(district);
                info.setDistrict_order(job.optInt("district_order"));
                index.getCinemaDistrictList().add(info);
            }
            // Grouped items also go into the flat list, in reply order.
            index.getCatItemList().add(item);
        }
    }

    /**
     * Missing keys fall back to org.json defaults: 0 for ints and longs, "" for strings, NaN for
     * lat and lon. cid is the request's category id, not a value from the item.
     * GetDataByIdsOperate overrides this to index items by id.
     */
    protected CatItem parseItem(JSONObject job) {
        CatItem item = new CatItem();
        item.setId(job.optInt("id"));
        item.setCid(id);
        item.setImg(job.optString("img"));
        item.setTitle(job.optString("title"));
        item.setContent(job.optString("content"));
        item.setNum(job.optString("num"));
        item.setScore(job.optString("score"));
        item.setPeopleNum(job.optInt("peopleNum"));
        item.setUri(job.optString("uri"));
        item.setDistrict(job.optString("district"));
        item.setAddress(job.optString("address"));
        item.setDistance(job.optString("distance"));
        item.setStartTime(job.optLong("startTime"));
        item.setEndTime(job.optLong("endTime"));
        item.setPrice(job.optString("price"));
        item.setStatus(job.optInt("status"));
        item.setStadium(job.optString("stadium"));
        item.setNickname(job.optString("nickname"));
        item.setDate(job.optString("playdate"));
        item.setType(job.optString("type"));
        item.setArea_id(job.optInt("area_id"));
        item.setLat(job.optDouble("lat"));
        item.setLon(job.optDouble("lon"));
        item.setIs_recommend(job.optInt("is_recommend"));
        item.setTicket_num(job.optInt("ticket_num"));
        item.setAvatar(job.optString("avatar"));
        item.setHgimg(hgimg);
        parsePlayTime(job.optJSONArray("playtime"), item);
        parsePrice(job.optJSONArray("ticket_price"), item);
        parseInfo(job.optJSONArray("showinfo"), item);
        return item;
    }

    /**
     * Entries are appended in reply order, and a missing array leaves the list untouched;
     * parsePrice does the same for ticket_price.
     */
    private void parsePlayTime(JSONArray jsonArray, CatItem item) {
        if (isNull(jsonArray)) {
            return;
        }
        int num = jsonArray.length();
        for (int i = 0; i < num; i++) {
            item.getPlayTimeList().add(jsonArray.optString(i));
        }
    }

    private void parsePrice(JSONArray jsonArray, CatItem item) {
        if (isNull(jsonArray)) {
            return;
        }
        int num = jsonArray.length();
        for (int i = 0; i < num; i++) {
            item.getPriceList().add(jsonArray.optString(i));
        }
    }

    /**
     * Entries that are not objects are skipped.
     */
    private void parseInfo(JSONArray jsonArray, CatItem item) {
        if (isNull(jsonArray)) {
            return;
        }
        int num = jsonArray.length();
        for (int i = 0; i < num; i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (isNull(jsonObject)) {
                continue;
            }
            CatItem.ShowInfo info = new CatItem.ShowInfo();
            info.setText(jsonObject.optString("text"));
            info.setImg(jsonObject.optString("img"));
            info.setTitle(jsonObject.optString("title"));
            item.getShowInfoList().add(info);
        }
    }

    /**
     * Banner items carry only title, image and uri; other CatItem fields stay at their defaults.
     */
    private void parseBanner(JSONArray jarrBanner) {
        int num = jarrBanner.length();
        for (int i = 0; i < num; i++) {
            JSONObject job = jarrBanner.optJSONObject(i);
            if (isNull(job)) {
                continue;
            }
            CatItem item = new CatItem();
            item.setTitle(job.optString("title"));
            item.setImg(job.optString("img"));
            item.setUri(job.optString("uri"));
            index.getBannerList().add(item);
        }
    }

}
