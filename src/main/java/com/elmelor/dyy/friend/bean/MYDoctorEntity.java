/*
 * Gives followed doctors their own element type while reusing ADDoctorEntity's parsing; the
 * constructor only forwards to it.
 */
package com.elmelor.dyy.friend.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One of my (followed) doctors: the same record as ADDoctorEntity.
 */
public class MYDoctorEntity extends ADDoctorEntity {

	private static final long serialVersionUID = 1L;

	public MYDoctorEntity(JSONObject jsonObject) {
		super(jsonObject);
	}

	/**
	 * Like ADDoctorEntity.getEntityList, but with MYDoctorEntity elements. The raw List is needed because a static
	 * method of the same signature hides the superclass one; callers take it as List<MYDoctorEntity>.
	 */
	@SuppressWarnings("rawtypes")
	public static List getEntityList(JSONArray jsonArray) {
		List<MYDoctorEntity> list = new ArrayList<MYDoctorEntity>();
		// A null jsonArray is not handled here; the call to length() throws NullPointerException.
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				list.add(new MYDoctorEntity(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
				// A non-object element ends the loop, so only the elements before it are kept; for
				// [obj, 5, obj] the list has one entry.
				break;
			}
		}
		return list;
	}
}
