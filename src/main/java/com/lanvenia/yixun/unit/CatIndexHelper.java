/*
 * Loads a CatIndex for an id, typeId and page, serving a fresh first page from the shared
 * two-level cache in RXApplication.catMap when it holds one, and otherwise requesting it through
 * OperateController. fetchData records the request fields, getCatIndexList snapshots them and
 * picks the cinema request when id is 3, and afterFetchData hides the loading indicator, keeps a
 * copy of a successful CatIndex and caches page-one network replies before passing the result on.
 * mCatIndex is handed back into the cinema request, so that call receives the last successful
 * result.
 */
package com.lanvenia.yixun.unit;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lanvenia.yixun.RXApplication;
import com.lanvenia.yixun.api.FetchEntryListener;
import com.lanvenia.yixun.api.OperateController;
import com.lanvenia.yixun.model.CatIndex;
import com.lanvenia.yixun.model.Entry;

import java.util.HashMap;
import java.util.Map;

public class CatIndexHelper {
    private Context mContext;
    private CatIndex mCatIndex;

    private int id;
    private int typeId;
    private int page;

    public CatIndexHelper(Context context) {
        mContext = context;
    }

    public void fetchData(int id, int typeId, final int page, final boolean loadMore, boolean showLoad, final FetchEntryListener listener) {
        this.id = id;
        this.typeId = typeId;
        this.page = page;
        // The cache is read only for page 1 outside load-more; e.g. fetchData(3, 2, 1, false, ...)
        // with catMap holding {3: {2: x}} hands x to the listener and makes no request.
        if (page == 1 && !loadMore && ParseUtil.mapContainsKey(RXApplication.catMap, id)) {
            Map<Integer, CatIndex> map = RXApplication.catMap.get(id);
            if (ParseUtil.mapContainsKey(map, typeId)) {
                // mCatIndex gets a copy, while the listener receives the cached instance itself,
                // flagged as not coming from the network.
                mCatIndex = map.get(typeId).copy();
                if (listener != null) {
                    listener.setData(map.get(typeId), false);
                }
                return;
            }
        }

        // A cache hit returns before this point, so it never shows the indicator. afterFetchData
        // hides it whenever loadMore is false, even if showLoad was false.
        if (!loadMore && showLoad) {
            RXHelper.showLoading(mContext, true);
        }

        getCatIndexList(loadMore, listener);
    }

    private void getCatIndexList(final boolean loadMore, final FetchEntryListener listener) {
        // The reply is cached under the keys of its own request, not those of a newer call.
        final int id = this.id, typeId = this.typeId, page = this.page;
        // Only the cinema request also receives mCatIndex, the result of the previous successful
        // load.
        if (isCinema()) {
            OperateController.getInstance(mContext).getCinemaCatIndexList(mCatIndex, id, typeId, page, new FetchEntryListener() {

                @Override
                public void setData(Entry data, boolean isHttpData) {
                    afterFetchData(data, loadMore, listener, isHttpData, id, typeId, page);
                }
            });
        } else {
            OperateController.getInstance(mContext).getCatIndexList(id, typeId, page, new FetchEntryListener() {

                @Override
                public void setData(Entry data, boolean isHttpData) {
                    afterFetchData(data, loadMore, listener, isHttpData, id, typeId, page);
                }
            });
        }
    }

    private void afterFetchData(Entry data, boolean loadMore, FetchEntryListener listener, boolean isHttpData,
            int id, int typeId, int page) {
        if (!loadMore) {
            RXHelper.showLoading(mContext, false);
        }

        // A failed reply or one that is not a CatIndex leaves mCatIndex as it was, but the
        // listener below is still called with it.
        if (ConstData.isSuccess(data) && data instanceof CatIndex) {
            mCatIndex = ((CatIndex) data).copy();
            // Only network replies for page 1 outside load-more are stored, so every cache entry
            // is a first page.
            if (isHttpData && page == 1 && !loadMore) {
                addDataToMap((CatIndex) data, id, typeId);
            }
        }

        if (listener != null) {
            listener.setData(data, isHttpData);
        }
    }

    /**
     * Creates the inner map for an id on first use; a later reply for the same id and typeId
     * replaces the earlier entry.
     */
    @SuppressLint("UseSparseArrays")
    private void addDataToMap(CatIndex data, int id, int typeId) {
        if (!ParseUtil.mapContainsKey(RXApplication.catMap, id)) {
            RXApplication.catMap.put(id, new HashMap<Integer, CatIndex>());
        }

        RXApplication.catMap.get(id).put(typeId, data);
    }

    /**
     * Reads the id of the most recent fetchData call, so it is false before any fetch, when id is
     * still 0.
     */
    public boolean isCinema() {
        return id == 3;
    }

    public boolean isKtv() {
        return id == 5;
    }
}
