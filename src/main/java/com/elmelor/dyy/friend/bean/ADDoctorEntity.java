/*
 * Parses one doctor object into strings and two 7-slot schedule arrays, and getEntityList maps a
 * JSON array to a list of these. Missing string keys read as empty text and missing schedule keys
 * as 0, because every field goes through optString or optInt.
 */
package com.elmelor.dyy.friend.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A doctor with the follow flag ("0"/"1") and the weekly schedule: morningN/afternoonN is 1 when
 * the doctor works on day N (1-7). The fullest doctor record; MYDoctorEntity is the same record.
 */
public class ADDoctorEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String doctor_id;
	private String true_name;
	private String hospital;
	private String avatar_small;
	private String is_follow;
	private String major;
	private String title;
	private String be_skilled_in;
	/**
	 * Index i holds the value of key morning(i+1), so morning[0] is day 1; getMorning1 to
	 * getMorning7 read slots 0 to 6.
	 */
	private int[] morning = new int[7];
	private int[] afternoon = new int[7];

	/**
	 * A null jsonObject is caught and logged, leaving the strings null and the schedule 0.
	 */
	public ADDoctorEntity(JSONObject jsonObject) {
		// The schedule arrays are allocated at field initialisation, so even when parsing aborts
		// early they exist and hold 0.
		try {
			this.doctor_id = jsonObject.optString("doctor_id");
			this.true_name = jsonObject.optString("true_name");
			this.hospital = jsonObject.optString("hospital");
			this.avatar_small = jsonObject.optString("avatar_small");
			this.is_follow = jsonObject.optString("is_follow");
			this.major = jsonObject.optString("major");
			this.title = jsonObject.optString("title");
			this.be_skilled_in = jsonObject.optString("be_skilled_in");
			// For "morning3": 1 and "afternoon3": 0, the loop at i = 2 sets morning[2] = 1 and
			// afternoon[2] = 0, so getMorning3 returns 1 and getAfternoon3 returns 0.
			for (int i = 0; i < 7; i++) {
				morning[i] = jsonObject.optInt("morning" + (i + 1));
				afternoon[i] = jsonObject.optInt("afternoon" + (i + 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getDoctor_id() {
		return doctor_id;
	}

	public String getTrue_name() {
		return true_name;
	}

	public String getHospital() {
		return hospital;
	}

	public String getAvatar_small() {
		return avatar_small;
	}

	public String getIs_follow() {
		return is_follow;
	}

	public String getMajor() {
		return major;
	}

	public String getTitle() {
		return title;
	}

	public String getBe_skilled_in() {
		return be_skilled_in;
	}

	public int getMorning1() {
		return morning[0];
	}

	public int getMorning2() {
		return morning[1];
	}

	public int getMorning3() {
		return morning[2];
	}

	public int getMorning4() {
		return morning[3];
	}

	public int getMorning5() {
		return morning[4];
	}

	public int getMorning6() {
		return morning[5];
	}

	public int getMorning7() {
		return morning[6];
	}

	public int getAfternoon1() {
		return afternoon[0];
	}

	public int getAfternoon2() {
		return afternoon[1];
	}

	public int getAfternoon3() {
		return afternoon[2];
	}

	public int getAfternoon4() {
		return afternoon[3];
	}

	public int getAfternoon5() {
		return afternoon[4];
	}

	public int getAfternoon6() {
		return afternoon[5];
	}

	public int getAfternoon7() {
		return afternoon[6];
	}

	/**
	 * Stops at the first element that is not a JSON object.
	 */
	public static List<ADDoctorEntity> getEntityList(JSONArray jsonArray) {
		List<ADDoctorEntity> list = new ArrayList<ADDoctorEntity>();
		// Elements parsed before a bad one stay in the returned list; an empty array gives an
		// empty list.
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				list.add(new ADDoctorEntity(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
		return list;
	}
}
