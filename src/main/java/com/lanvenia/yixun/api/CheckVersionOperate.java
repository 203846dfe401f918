/*
 * Fetches version info from UrlMaker.checkVersion, and reads the reply's code and message plus the
 * "result" object's version, changelog and "url" into version.
 */
package com.lanvenia.yixun.api;

import com.lanvenia.yixun.model.Version;

import org.json.JSONObject;

public class CheckVersionOperate extends BaseOperate {

	private Version version = new Version();

	public Version getVersion() {

		return version;
	}

	@Override
	protected String getUrl() {

		return UrlMaker.checkVersion();
	}

	@Override
	protected void handler(JSONObject jsonObject) {
		parseCodeAndMsg(jsonObject, version);
		JSONObject resultObject = getResultData(jsonObject);
		if (!isNull(resultObject)) {
			parseVersion(resultObject);
		}
	}

	private void parseVersion(JSONObject resultObject) {
		// A missing version number reads as 0.
		version.setVersion(resultObject.optInt("version"));
		version.setChangelog(resultObject.optString("changelog"));
		version.setDownload_url(resultObject.optString("url"));
	}

	@Override
	protected String getDefaultFileName() {

		return null;
	}

}
