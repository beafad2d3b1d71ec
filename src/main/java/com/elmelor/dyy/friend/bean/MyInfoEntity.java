/*
 * Holds a user's own profile, built either empty for setters or from a JSON object, and maps a
 * JSON array to a list of profiles by calling the JSON constructor once per element. Every field
 * is a string, including age and user_id, so numbers from the server keep their text form and
 * callers must parse them themselves.
 */
package com.elmelor.dyy.friend.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoEntity implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String user_id;
	private String is_avil;
	private String true_name;
	private String gender;
	private String address;
	private String birthday;
	private String avatar_small;
	/**
	 * age is stored as received and is not computed from birthday; the two fields are filled
	 * independently.
	 */
	private String age;
	private String medical_history;
	private String family_history;
	private String mobile_phone;
	
	
	
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getIs_avil() {
		return is_avil;
	}
	public void setIs_avil(String is_avil) {
		this.is_avil = is_avil;
	}
	public String getTrue_name() {
		return true_name;
	}
	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getAvatar_small() {
		return avatar_small;
	}
	public void setAvatar_small(String avatar_small) {
		this.avatar_small = avatar_small;
	}
	public String getMedical_history() {
		return medical_history;
	}
	public void setMedical_history(String medical_history) {
		this.medical_history = medical_history;
	}
	
	public String getFamily_history() {
		return family_history;
	}
	public void setFamily_history(String family_history) {
		this.family_history = family_history;
	}
	
	public String getMobile_phone() {
		return mobile_phone;
	}
	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}
	/**
	 * Returns the class constant 1L and does not depend on any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	
	public MyInfoEntity(){}
	
	/**
	 * Missing keys become empty strings through optString. The try block catches any Exception, so
	 * a null jsonObject prints a trace instead of throwing, and every field stays null. Callers
	 * then see null where a parsed object would give "".
	 */
	public MyInfoEntity(JSONObject jsonObject)
	{
		try {
			this.user_id = jsonObject.optString("user_id");
			this.is_avil = jsonObject.optString("is_avil");
			this.true_name = jsonObject.optString("true_name");
			this.gender = jsonObject.optString("gender");
			this.address = jsonObject.optString("address");
			this.birthday = jsonObject.optString("birthday");
			this.avatar_small=jsonObject.optString("avatar_small");
			this.age=jsonObject.optString("age");
			this.medical_history=jsonObject.optString("medical_history");
			this.family_history=jsonObject.optString("family_history");
			this.mobile_phone=jsonObject.optString("mobile_phone");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses elements in order and stops at the first one that is not a JSON object, returning the
	 * profiles built before it. For example, [obj, obj, "x", obj] yields two entries. The
	 * JSONException is printed, not rethrown.
	 */
	public static List<MyInfoEntity> getEntityList(JSONArray jsonArray)
	{
		List<MyInfoEntity> list = new ArrayList<>();
		int length = jsonArray.length();
		for(int i = 0;i < length;i++)
		{
			try {
				list.add(new MyInfoEntity(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
		return list;
	}
	
	

}
