/*
 * Holds version information: an int version number, a changelog and a download address, as plain
 * fields with getters and setters. The strings start as "" and version as 0.
 */
package com.lanvenia.yixun.model;

/**
 * 描述   :  版本信息</br>
 */
public class Version extends Entry {

	private static final long serialVersionUID = 1L;
	
	private int version;
	private String changelog = "";
	private String download_url = "";
	
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public String getChangelog() {
		return changelog;
	}
	public void setChangelog(String changelog) {
		this.changelog = changelog;
	}
	public String getDownload_url() {
		return download_url;
	}
	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}
	
}
