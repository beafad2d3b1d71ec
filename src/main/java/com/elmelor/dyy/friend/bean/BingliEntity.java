/*
 * Wraps RiziEntity parsing unchanged under its own type, and getEntityList builds a list of that
 * type from a JSON array.
 */
package com.elmelor.dyy.friend.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A medical record: the same shape as a diary entry (RiziEntity), pic_list included.
 */
public class BingliEntity extends RiziEntity {

	private static final long serialVersionUID = 1L;

	public BingliEntity(JSONObject jsonObject) {
		// All parsing is done by the RiziEntity constructor; nothing is added here.
		super(jsonObject);
	}

	/**
	 * Like RiziEntity.getEntityList, but with BingliEntity elements. The raw List is needed because a static
	 * method of the same signature hides the superclass one; callers take it as List<BingliEntity>.
	 */
	@SuppressWarnings("rawtypes")
	public static List getEntityList(JSONArray jsonArray) {
		List<BingliEntity> list = new ArrayList<BingliEntity>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				list.add(new BingliEntity(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
				// Elements read before the first non-object one are kept.
				break;
			}
		}
		return list;
	}
}
