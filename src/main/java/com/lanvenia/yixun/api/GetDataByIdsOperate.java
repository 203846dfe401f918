/*
 * Fetches items for a comma-separated id list and returns them in the order of that list. It
 * reuses the category parser through the no-argument parent constructor, so the district and area
 * rules never apply. handler then rebuilds the flat item list from an id map.
 */
package com.lanvenia.yixun.api;

import android.text.TextUtils;

import com.lanvenia.yixun.model.CatItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 按ID 批量获取数据(去重，排除批量获取影院逻辑时，解析ID乱序问题)
 */
public class GetDataByIdsOperate extends GetCatIndexOperate {

    /**
     * Keyed by item id as a string. A later reply item with the same id replaces the earlier one,
     * so each id maps to one item.
     */
    private Map<String, CatItem> map = new HashMap<String, CatItem>();
    private String[] idsArr;

    /**
     * @param ids    多个ID用“,”分隔
     */
    public GetDataByIdsOperate(String ids) {
        url = UrlMaker.getdatabyids(ids);
        if (!TextUtils.isEmpty(ids)) {
            idsArr = ids.split(",");
        }
        // Set to 1 so the parent's page-1-only caching and bad-network fallback apply.
        page = 1;
    }

    @Override
    protected String getDefaultFileName() {
        return ApiFileName.IDS_DATA;
    }

    @Override
    protected void handler(JSONObject jsonObject) {
        super.handler(jsonObject);
        // Clearing after super.handler drops the reply-order list that parseList built. It is
        // refilled in request order: ids "2,1" give [item 2, item 1], and ids missing from the
        // reply are skipped.
        index.getCatItemList().clear();
        if (idsArr == null || idsArr.length <= 0 || index == null) {
            return;
        }
        for (String id : idsArr) {
            if (map.containsKey(id)) {
                index.getCatItemList().add(map.get(id));
            }
        }
    }

    @Override
    protected CatItem parseItem(JSONObject job) {
        CatItem item = super.parseItem(job);
        // The key must match the split tokens exactly, so "1, 2" yields the token " 2", which
        // matches no item.
        map.put(item.getId() + "", item);
        return item;
    }

}
