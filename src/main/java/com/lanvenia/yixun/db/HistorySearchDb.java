/*
 * Search history kept in one SQLite table behind a single shared helper. addSearch deletes any row
 * with the same category and keyword, then inserts the item so it gets the highest id, then trims
 * the category through deleteOldest. deleteOldest reads that category's full list through the
 * private getSearch and deletes what lies past the fifth entry. The public getSearch returns the
 * five newest entries. Every read and write catches and prints its exceptions rather than throwing
 * them.
 */
package com.lanvenia.yixun.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lanvenia.yixun.model.Search;

/**
 * Stores recent search keywords per category, newest first by descending id, at most five kept per
 * category.
 */
public class HistorySearchDb extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "history_search.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "history_search";
	private static final String ID = "id";
	private static final String CAT_ID = "cat_id";
	private static final String KEY_WORD = "key_word";

	private HistorySearchDb(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * getInstance shares this until close clears it; it is built with whichever Context the first
	 * call passes.
	 */
	private static HistorySearchDb instance = null;

	public static synchronized HistorySearchDb getInstance(Context context) {

		if (instance == null) {
			instance = new HistorySearchDb(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order set here must match cursor indexes 1 and 2 read in getSearch.
		MyDBHelper helper = new MyDBHelper(TABLE_NAME);
		helper.addColumn(ID, "INTEGER PRIMARY KEY");
		helper.addColumn(CAT_ID, "INTEGER");
		helper.addColumn(KEY_WORD, "TEXT");
		db.execSQL(helper.getSql());
	}


	public void addSearch(Search.SearchItem searchItem) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			final ContentValues cv = new ContentValues();
			cv.put(CAT_ID, searchItem.getCatId());
			cv.put(KEY_WORD, searchItem.getKeyWord());
			// Deleting the old copy first makes a repeated keyword move to the top instead of
			// appearing twice.
			db.delete(TABLE_NAME, getWhere(searchItem.getCatId(), searchItem.getKeyWord()),null);
			db.insert(TABLE_NAME, null, cv);
			deleteOldest(searchItem.getCatId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void deleteOldest(int catId) {
		Search search= getSearch(catId,"");

		if(search.getList().size()>5){
			// Example: with seven entries sorted newest first, indices 5 and 6 are deleted, which
			// are the two oldest.
			for(int i=5;i<search.getList().size();i++) {
				deleteItem(search.getList().get(i));
			}
		}
	}

	public Search getSearch(int catId) {
		return getSearch(catId,"5");
	}

	private Search getSearch(int catId,String limit) {
		Search search=new Search();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor=null;
		try {
			cursor = db.query(TABLE_NAME, null, getWhere(catId,""), null,
					null, null, ID+" desc", limit);

			while (cursor != null && cursor.moveToNext()) {
				Search.SearchItem searchItem=new Search.SearchItem();
				// A null projection returns columns in table order, so index 1 is cat_id and index
				// 2 is key_word.
				searchItem.setCatId(cursor.getInt(1));
				searchItem.setKeyWord(cursor.getString(2));

				search.getList().add(searchItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return search;
	}

	public void deleteItem(Search.SearchItem searchItem) {
		if(searchItem==null){
			return;
		}
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.delete(TABLE_NAME, getWhere(searchItem.getCatId(), searchItem.getKeyWord()), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getWhere(int catId, String keyWord) {
		String where = CAT_ID + " = " + catId;
		// A null or empty keyword leaves only the category filter, which is how getSearch lists a
		// whole category; sqlEscapeString quotes the keyword and doubles any single quote.
		if (!TextUtils.isEmpty(keyWord)) {
			where += " and " + KEY_WORD + " = " + DatabaseUtils.sqlEscapeString(keyWord);
		}
		return where;
	}


	public void close() {
		if (instance != null) {
			// With the singleton cleared, the next getInstance builds a new helper.
			instance = null;
		}
		super.close();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			// Any upgrade drops all stored history and rebuilds an empty table.
			db.execSQL("drop table if exists " + TABLE_NAME);
			onCreate(db);
		}
	}
}
