/*
 * Copies one appointment-detail object into string fields, plus two arrays of medical-history
 * image URLs cut out of their JSON text by urls. Every field is read with optString, so a missing
 * key becomes an empty string rather than null.
 */
package com.elmelor.dyy.friend.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One appointment in detail (data of /api/appointment/detail). start_time and duration are
 * seconds, treating is "1" while a session is live, earnest and expert_price are decimal texts.
 */
public class DingdanDetailEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String start_time;
	private String expert_name;
	private String order_number;
	private String doctor_name;
	private String branch_name;
	private String branch_code;
	private String condition;
	private String expert_remark;
	private String remark;
	private String doctor_remark;
	private String duration;
	private String conclusion;
	private String treating;
	private String earnest;
	private String expert_price;
	private String pay_expert_number;
	private String pay_doctor_number;
	/**
	 * With no URLs, meaning an empty or missing value or "[]", the array holds a single empty
	 * string.
	 */
	private String[] user_medical_history_urls;
	private String[] doctor_medical_history_urls;

	/**
	 * A null jsonObject is caught and logged, leaving every field null. The URL arrays are read
	 * like RiziEntity.pic_list.
	 */
	public DingdanDetailEntity(JSONObject jsonObject) {
		try {
			this.start_time = jsonObject.optString("start_time");
			this.expert_name = jsonObject.optString("expert_name");
			this.order_number = jsonObject.optString("order_number");
			this.doctor_name = jsonObject.optString("doctor_name");
			this.branch_name = jsonObject.optString("branch_name");
			this.branch_code = jsonObject.optString("branch_code");
			this.condition = jsonObject.optString("condition");
			this.expert_remark = jsonObject.optString("expert_remark");
			this.remark = jsonObject.optString("remark");
			this.doctor_remark = jsonObject.optString("doctor_remark");
			this.duration = jsonObject.optString("duration");
			this.conclusion = jsonObject.optString("conclusion");
			this.treating = jsonObject.optString("treating");
			// earnest and expert_price stay text, so any arithmetic needs a parse first.
			this.earnest = jsonObject.optString("earnest");
			this.expert_price = jsonObject.optString("expert_price");
			this.pay_expert_number = jsonObject.optString("pay_expert_number");
			this.pay_doctor_number = jsonObject.optString("pay_doctor_number");
			// optString on an array value gives its JSON text, which urls then strips and splits.
			this.user_medical_history_urls = urls(jsonObject.optString("user_medical_history_urls"));
			this.doctor_medical_history_urls = urls(jsonObject.optString("doctor_medical_history_urls"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Strips brackets, quotes and backslashes, then splits on commas. The text
	 * ["img\/1.jpg","img\/2.jpg"] becomes img/1.jpg and img/2.jpg, because removing the
	 * backslashes undoes the escaped slashes.
	 */
	private static String[] urls(String json) {
		return json.replace("[", "").replace("\"", "").replace("\\", "").replace("]", "").split(",");
	}

	public String getStart_time() {
		return start_time;
	}

	public String getExpert_name() {
		return expert_name;
	}

	public String getOrder_number() {
		return order_number;
	}

	public String getDoctor_name() {
		return doctor_name;
	}

	public String getBranch_name() {
		return branch_name;
	}

	public String getBranch_code() {
		return branch_code;
	}

	public String getCondition() {
		return condition;
	}

	public String getExpert_remark() {
		return expert_remark;
	}

	public String getRemark() {
		return remark;
	}

	public String getDoctor_remark() {
		return doctor_remark;
	}

	public String getDuration() {
		return duration;
	}

	public String getConclusion() {
		return conclusion;
	}

	public String getTreating() {
		return treating;
	}

	public String getEarnest() {
		return earnest;
	}

	public String getExpert_price() {
		return expert_price;
	}

	public String getPay_expert_number() {
		return pay_expert_number;
	}

	public String getPay_doctor_number() {
		return pay_doctor_number;
	}

	/**
	 * Returns the array itself, so changes a caller makes to it show in this object.
	 */
	public String[] getUser_medical_history_urls() {
		return user_medical_history_urls;
	}

	public String[] getDoctor_medical_history_urls() {
		return doctor_medical_history_urls;
	}
}
