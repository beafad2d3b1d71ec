/*
 * Reuses XiaoXiEntity parsing unchanged under its own type, and getEntityList builds a list of
 * that type from a JSON array.
 */
package com.elmelor.dyy.friend.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One chat message with a doctor: the same record as XiaoXiEntity (all fields strings).
 */
public class ChatEntity extends XiaoXiEntity {

	private static final long serialVersionUID = 1L;

	public ChatEntity(JSONObject jsonObject) {
		// All parsing is done by the XiaoXiEntity constructor; nothing is added here.
		super(jsonObject);
	}

	/**
	 * Like XiaoXiEntity.getEntityList, but with ChatEntity elements. The raw List is needed because a static
	 * method of the same signature hides the superclass one; callers take it as List<ChatEntity>.
	 */
	@SuppressWarnings("rawtypes")
	public static List getEntityList(JSONArray jsonArray) {
		List<ChatEntity> list = new ArrayList<ChatEntity>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				list.add(new ChatEntity(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
				// Elements read before the first non-object one are kept; an empty array yields an
				// empty list.
				break;
			}
		}
		return list;
	}
}
