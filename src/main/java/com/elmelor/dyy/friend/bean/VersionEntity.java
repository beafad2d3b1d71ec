/*
 * Holds a version number, title, notes and download link parsed from a JSON object. The only
 * constructor takes JSON, so every instance is built from one.
 */
package com.elmelor.dyy.friend.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class VersionEntity implements Serializable {

	private static final long serialVersionUID = 2L;
	private int VersionNum;
	private String VersionTitle;
	private String VersionInfo;
	private String DownloadUrl;

	public int getVersionNum() {
		return VersionNum;
	}

	public void setVersionNum(int versionNum) {
		VersionNum = versionNum;
	}

	public String getVersionTitle() {
		return VersionTitle;
	}

	public void setVersionTitle(String versionTitle) {
		VersionTitle = versionTitle;
	}

	public String getVersionInfo() {
		return VersionInfo;
	}

	public void setVersionInfo(String versionInfo) {
		VersionInfo = versionInfo;
	}

	public String getDownloadUrl() {
		return DownloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		DownloadUrl = downloadUrl;
	}

	/**
	 * Maps the snake_case keys such as version_num onto the fields. A missing version_num gives 0,
	 * and missing strings give "". A null jsonObject is caught and leaves the defaults.
	 */
	public VersionEntity(JSONObject jsonObject) {
		try {
			this.VersionNum = jsonObject.optInt("version_num");
			this.VersionTitle = jsonObject.optString("version_title");
			this.VersionInfo = jsonObject.optString("version_info");
			this.DownloadUrl = jsonObject.optString("download_url");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
