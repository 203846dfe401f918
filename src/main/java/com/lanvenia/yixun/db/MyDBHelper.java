package com.lanvenia.yixun.db;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the create-table SQL of one table from its columns, kept in the order they are added.
 * Example: table "t" with ("id", "INTEGER PRIMARY KEY") and ("name", "TEXT") gives
 * "CREATE TABLE IF NOT EXISTS t (id INTEGER PRIMARY KEY, name TEXT)".
 */
public class MyDBHelper {

	private String tableName;
	private List<String> columns = new ArrayList<String>();

	public MyDBHelper(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * @param name 列名
	 * @param type 类型及约束，如 "INTEGER PRIMARY KEY"
	 */
	public void addColumn(String name, String type) {
		// Names and types are joined as given, with no quoting and no check for duplicates.
		columns.add(name + " " + type);
	}

	public String getSql() {
		// IF NOT EXISTS leaves an existing table untouched, even if its columns differ from these.
		return "CREATE TABLE IF NOT EXISTS " + tableName + " (" + TextUtils.join(", ", columns) + ")";
	}
}
