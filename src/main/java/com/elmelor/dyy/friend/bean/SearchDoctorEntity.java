/*
 * Describes one doctor search result (id, name, QR code link, hospital, avatar, follow state,
 * title and major), built from a JSON object or through setters. getEntityList converts a JSON
 * array of results into a list in array order. is_follow is kept as the server's string, so checks
 * against it must compare text.
 */
package com.elmelor.dyy.friend.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDoctorEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String doctor_id;
	private String true_name;
	private String qrcode_url;
	private String hospital;
	private String avatar_small;
	private String is_follow;
	private String title;
	private String major;
	
	
	/**
	 * Each key fills the field of the same name through optString, so absent keys give empty
	 * strings. A null jsonObject is printed and leaves all fields null.
	 */
	public SearchDoctorEntity(JSONObject jsonObject)
	{
		try {
			this.doctor_id = jsonObject.optString("doctor_id");
			this.true_name = jsonObject.optString("true_name");
			this.qrcode_url = jsonObject.optString("qrcode_url");
			this.hospital = jsonObject.optString("hospital");
			this.avatar_small=jsonObject.optString("avatar_small");
			this.is_follow=jsonObject.optString("is_follow");
			this.title=jsonObject.optString("title");
			this.major=jsonObject.optString("major");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	public String getIs_follow() {
		return is_follow;
	}







	/**
	 * Changes only this object's copy; nothing here sends the new value anywhere.
	 */
	public void setIs_follow(String is_follow) {
		this.is_follow = is_follow;
	}







	public String getAvatar_small() {
		return avatar_small;
	}







	public void setAvatar_small(String avatar_small) {
		this.avatar_small = avatar_small;
	}







	public String getDoctor_id() {
		return doctor_id;
	}
	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}
	public String getTrue_name() {
		return true_name;
	}
	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}
	public String getQrcode_url() {
		return qrcode_url;
	}
	public void setQrcode_url(String qrcode_url) {
		this.qrcode_url = qrcode_url;
	}
	public String getHospital() {
		return hospital;
	}
	public void setHospital(String hospital) {
		this.hospital = hospital;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMajor() {
		return major;
	}
	public void setMajor(String major) {
		this.major = major;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public SearchDoctorEntity() {
	}
	

	/**
	 * Stops at the first element that is not a JSON object, printing the exception and returning
	 * the doctors parsed before it. An empty array gives an empty list.
	 */
	public static List<SearchDoctorEntity> getEntityList(JSONArray jsonArray)
	{
		List<SearchDoctorEntity> list = new ArrayList<>();
		int length = jsonArray.length();
		for(int i = 0;i < length;i++)
		{
			try {
				list.add(new SearchDoctorEntity(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
		return list;
	}
	
}
