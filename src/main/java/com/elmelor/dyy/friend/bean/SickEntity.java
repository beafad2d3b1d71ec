/*
 * Maps each object of a JSON array to a SickEntity that keeps only its name; getEntityList builds
 * the list in array order.
 */
package com.elmelor.dyy.friend.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One disease of the selectable list.
 */
public class SickEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	/**
	 * A null jsonObject is caught and logged, leaving every field null.
	 */
	public SickEntity(JSONObject jsonObject) {
		try {
			// A missing name key yields an empty string rather than null, so getName is null only
			// when jsonObject was null.
			this.name = jsonObject.optString("name");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getName() {
		return name;
	}

	/**
	 * Stops at the first element that is not a JSON object.
	 */
	public static List<SickEntity> getEntityList(JSONArray jsonArray) {
		List<SickEntity> list = new ArrayList<SickEntity>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				list.add(new SickEntity(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
				// Entries added before the bad element are still returned.
				break;
			}
		}
		return list;
	}
}
