/*
 * Holds one message between two users, filled either through setters or from a JSON object, and
 * turns a JSON array of such objects into a list. The JSON constructor reads every key leniently:
 * a missing number becomes 0 and a missing string becomes empty, so a parse never fails.
 * getEntityList is the only place that can hit a parse failure, and it does so only on array
 * elements that are not objects. Fields are public and also have getters and setters, so callers
 * may use either.
 */
package com.elmelor.dyy.friend.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	/**
	 * The ids and time are read with optLong, so a value that is absent or not numeric becomes 0.
	 */
	public long id;
	public long user_id;
	public String true_name;
	public String avatar_small;
	public long to_user_id;
	public String to_true_name;
	public String to_avatar_small;
	public String content;
	public long time;
	public int msg_type;
	public String msg_func;
	/**
	 * money and the price and pay fields are kept as the strings received, with no numeric
	 * parsing.
	 */
	public String money;
	public String price_desc;
	public String pay_renew_id;
	public String pay_renew_number;

	public String getPrice_desc() {
		return price_desc;
	}

	public void setPrice_desc(String price_desc) {
		this.price_desc = price_desc;
	}

	public String getPay_renew_id() {
		return pay_renew_id;
	}

	public void setPay_renew_id(String pay_renew_id) {
		this.pay_renew_id = pay_renew_id;
	}

	public String getPay_renew_number() {
		return pay_renew_number;
	}

	public void setPay_renew_number(String pay_renew_number) {
		this.pay_renew_number = pay_renew_number;
	}

	public MsgEntity() {

	}

	/**
	 * There is no try block here, so a null jsonObject throws NullPointerException out of the
	 * constructor. msg_type comes from optInt, so a message without a type gets 0.
	 */
	public MsgEntity(JSONObject jsonObject) {
		this.id = jsonObject.optLong("id");
		this.user_id = jsonObject.optLong("user_id");
		this.true_name = jsonObject.optString("true_name");
		this.avatar_small = jsonObject.optString("avatar_small");
		this.to_user_id = jsonObject.optLong("to_user_id");
		this.to_true_name = jsonObject.optString("to_true_name");
		this.to_avatar_small = jsonObject.optString("to_avatar_small");
		this.content = jsonObject.optString("content");
		this.money = jsonObject.optString("money");
		this.price_desc = jsonObject.optString("price_desc");
		this.pay_renew_id = jsonObject.optString("pay_renew_id");
		this.pay_renew_number = jsonObject.optString("pay_renew_number");
		this.time = jsonObject.optLong("time");
		this.msg_type = jsonObject.optInt("msg_type");
		this.msg_func = jsonObject.optString("msg_func");
	}

	/**
	 * Converts elements in order. When an element is not a JSON object, getJSONObject throws, the
	 * trace is printed and the loop stops, so the list holds only the earlier elements. For
	 * example, three elements whose second is a number yield a one-entry list. An empty array
	 * gives an empty list.
	 */
	public static List<MsgEntity> getEntityList(JSONArray jsonArray) {
		List<MsgEntity> list = new ArrayList<>();
		int length = jsonArray.length();
		for (int i = 0; i < length; i++) {
			try {
				list.add(new MsgEntity(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
		return list;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public String getTrue_name() {
		return true_name;
	}

	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}

	public String getAvatar_small() {
		return avatar_small;
	}

	public void setAvatar_small(String avatar_small) {
		this.avatar_small = avatar_small;
	}

	public long getTo_user_id() {
		return to_user_id;
	}

	public void setTo_user_id(long to_user_id) {
		this.to_user_id = to_user_id;
	}

	public String getTo_true_name() {
		return to_true_name;
	}

	public void setTo_true_name(String to_true_name) {
		this.to_true_name = to_true_name;
	}

	public String getTo_avatar_small() {
		return to_avatar_small;
	}

	public void setTo_avatar_small(String to_avatar_small) {
		this.to_avatar_small = to_avatar_small;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}

	public String getMsg_func() {
		return msg_func;
	}

	public void setMsg_func(String msg_func) {
		this.msg_func = msg_func;
	}

}
