/*
 * Maps one JSON doctor record onto a serializable bean of ten String fields. It also converts a
 * JSONArray of such records into a list, element by element, through the JSONObject constructor.
 * Fields are set either by that constructor or by the setters; the no-argument constructor leaves
 * them null.
 */
package com.elmelor.dyy.friend.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhuanjiaEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	private String doctor_id;
	private String true_name;
	private String qrcode_url;
	private String hospital;
	private String avatar_small;
	private String title;
	private String major;
	/**
	 * Kept as the raw string from the JSON, so any arithmetic on the price must parse it first; a
	 * missing key gives an empty string.
	 */
	private String appointment_price;
	private String price_desc;
	
	
	
	public String getBe_skilled_in() {
		return be_skilled_in;
	}
	public void setBe_skilled_in(String be_skilled_in) {
		this.be_skilled_in = be_skilled_in;
	}
	
	/**
	 * Declared after its accessors, but filled in the JSON constructor like the other fields, from
	 * the be_skilled_in key.
	 */
	private String be_skilled_in;
	public String getAppointment_price() {
		return appointment_price;
	}
	public void setAppointment_price(String appointment_price) {
		this.appointment_price = appointment_price;
	}
	public String getPrice_desc() {
		return price_desc;
	}
	public void setPrice_desc(String price_desc) {
		this.price_desc = price_desc;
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
	
	public ZhuanjiaEntity() {
		
	}
	public ZhuanjiaEntity(JSONObject obj){
		try {
			// Each missing key becomes an empty string through optString, while a null obj jumps
			// to the catch and leaves every field null.
			this.doctor_id = obj.optString("doctor_id");
			this.true_name = obj.optString("true_name");
			this.qrcode_url = obj.optString("qrcode_url");
			this.hospital = obj.optString("hospital");
			this.avatar_small = obj.optString("avatar_small");
			this.title = obj.optString("title");
			this.major = obj.optString("major");
			this.appointment_price = obj.optString("appointment_price");
			this.price_desc = obj.optString("price_desc");
			this.be_skilled_in = obj.optString("be_skilled_in");
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
	public static  List<ZhuanjiaEntity> getEntityList(JSONArray arr){
		List<ZhuanjiaEntity>list = new ArrayList<ZhuanjiaEntity>();
		try {
			int l = arr.length();
			for(int i = 0 ;i < l;i++){
				// A non-object element throws JSONException, which ends the whole loop since the
				// catch is outside it; elements already parsed stay in the returned list.
				ZhuanjiaEntity entity = new ZhuanjiaEntity(arr.getJSONObject(i));
				list.add(entity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Always a list, possibly empty; a null arr is not caught here because only JSONException
		// is handled.
		return list;
	}
	
}
