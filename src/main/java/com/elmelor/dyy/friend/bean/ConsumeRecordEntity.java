/*
 * Turns one wallet record object into its msg text and time, and getEntityList maps a JSON array
 * to a list of these records in array order.
 */
package com.elmelor.dyy.friend.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One wallet history row; time is in seconds.
 */
public class ConsumeRecordEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String msg;
	/**
	 * Kept as the text optString returns; a missing key gives an empty string, not null.
	 */
	private String time;

	/**
	 * A null jsonObject is caught and logged, leaving every field null.
	 */
	public ConsumeRecordEntity(JSONObject jsonObject) {
		try {
			this.msg = jsonObject.optString("msg");
			this.time = jsonObject.optString("time");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getMsg() {
		return msg;
	}

	public String getTime() {
		return time;
	}

	/**
	 * Stops at the first element that is not a JSON object.
	 */
	public static List<ConsumeRecordEntity> getEntityList(JSONArray jsonArray) {
		List<ConsumeRecordEntity> list = new ArrayList<ConsumeRecordEntity>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				list.add(new ConsumeRecordEntity(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
				// Records before the first non-object element are still returned.
				break;
			}
		}
		return list;
	}
}
