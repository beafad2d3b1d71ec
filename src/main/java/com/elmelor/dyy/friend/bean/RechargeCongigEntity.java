/*
 * Turns a JSON array of top-up options into RechargeCongigEntity objects, each keeping id and
 * money exactly as text, with no parsing of the amount.
 */
package com.elmelor.dyy.friend.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One top-up option: id (sent back as type_id) and money.
 */
public class RechargeCongigEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String money;

	/**
	 * A null jsonObject is caught and logged, leaving every field null.
	 */
	public RechargeCongigEntity(JSONObject jsonObject) {
		try {
			// optString gives an empty string, not null, for a missing key, and a number such as
			// 50 comes back as the text "50".
			this.id = jsonObject.optString("id");
			this.money = jsonObject.optString("money");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getId() {
		return id;
	}

	public String getMoney() {
		return money;
	}

	/**
	 * Stops at the first element that is not a JSON object.
	 */
	public static List<RechargeCongigEntity> getEntityList(JSONArray jsonArray) {
		List<RechargeCongigEntity> list = new ArrayList<RechargeCongigEntity>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				list.add(new RechargeCongigEntity(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
				// For [obj, "x", obj] the result holds one entry; the later object is never read.
				break;
			}
		}
		return list;
	}
}
