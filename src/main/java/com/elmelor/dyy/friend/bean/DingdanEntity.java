/*
 * Copies one appointment list item into string fields with optString, so missing keys read as
 * empty strings. getEntityList maps a JSON array to a list of these in array order.
 */
package com.elmelor.dyy.friend.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One appointment of the list; status is the code (1-6, 8), times are seconds.
 */
public class DingdanEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Kept as text, so a status test compares strings such as "8" rather than numbers.
	 */
	private String status;
	private String doctor_avatar_small;
	private String doctor_name;
	private String expert_name;
	private String condition;
	private String start_time;
	/**
	 * Like start_time this is text, so it must be parsed before any time arithmetic.
	 */
	private String update_time;

	/**
	 * A null jsonObject is caught and logged, leaving every field null.
	 */
	public DingdanEntity(JSONObject jsonObject) {
		try {
			this.id = jsonObject.optString("id");
			this.status = jsonObject.optString("status");
			this.doctor_avatar_small = jsonObject.optString("doctor_avatar_small");
			this.doctor_name = jsonObject.optString("doctor_name");
			this.expert_name = jsonObject.optString("expert_name");
			this.condition = jsonObject.optString("condition");
			this.start_time = jsonObject.optString("start_time");
			this.update_time = jsonObject.optString("update_time");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getId() {
		return id;
	}

	public String getStatus() {
		return status;
	}

	public String getDoctor_avatar_small() {
		return doctor_avatar_small;
	}

	public String getDoctor_name() {
		return doctor_name;
	}

	public String getExpert_name() {
		return expert_name;
	}

	public String getCondition() {
		return condition;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	/**
	 * Stops at the first element that is not a JSON object.
	 */
	public static List<DingdanEntity> getEntityList(JSONArray jsonArray) {
		List<DingdanEntity> list = new ArrayList<DingdanEntity>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				list.add(new DingdanEntity(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
				// Items parsed before the first non-object element are still returned, so a
				// partial list is possible.
				break;
			}
		}
		return list;
	}
}
