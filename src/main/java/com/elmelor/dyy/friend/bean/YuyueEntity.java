/*
 * Captures the server's reply for a new appointment as ten read-only text fields; there are no
 * setters, so nothing changes them after the constructor.
 */
package com.elmelor.dyy.friend.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An appointment just made (data of /api/appointment/add); earnest is a decimal text.
 */
public class YuyueEntity implements Serializable {

	/**
	 * Kept at 1 so a serialized instance still reads back after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	private String earnest;
	private String branch_name;
	private String branch_code;
	private String doctor_name;
	private String expert_name;
	private String condition;
	private String order_number;
	private String remark;
	private String medical_history_num;
	private String pay_doctor_number;

	/**
	 * A null jsonObject is caught and logged, leaving every field null.
	 */
	public YuyueEntity(JSONObject jsonObject) {
		try {
			// Each field goes through optString, so an absent key becomes an empty string and a
			// numeric value becomes its text, e.g. earnest 20.5 becomes "20.5"; callers must parse
			// earnest themselves before doing arithmetic.
			this.earnest = jsonObject.optString("earnest");
			this.branch_name = jsonObject.optString("branch_name");
			this.branch_code = jsonObject.optString("branch_code");
			this.doctor_name = jsonObject.optString("doctor_name");
			this.expert_name = jsonObject.optString("expert_name");
			this.condition = jsonObject.optString("condition");
			this.order_number = jsonObject.optString("order_number");
			this.remark = jsonObject.optString("remark");
			this.medical_history_num = jsonObject.optString("medical_history_num");
			this.pay_doctor_number = jsonObject.optString("pay_doctor_number");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the text as received; an empty string means the key was absent, null means
	 * construction failed.
	 */
	public String getEarnest() {
		return earnest;
	}

	public String getBranch_name() {
		return branch_name;
	}

	public String getBranch_code() {
		return branch_code;
	}

	public String getDoctor_name() {
		return doctor_name;
	}

	public String getExpert_name() {
		return expert_name;
	}

	public String getCondition() {
		return condition;
	}

	public String getOrder_number() {
		return order_number;
	}

	public String getRemark() {
		return remark;
	}

	public String getMedical_history_num() {
		return medical_history_num;
	}

	public String getPay_doctor_number() {
		return pay_doctor_number;
	}
}
