/*
 * Turns JSON message records into serializable beans. The JSONObject constructor copies eleven
 * string keys into matching fields, and getEntityList applies that constructor to each element of
 * a JSONArray in order. The no-argument constructor leaves every field null for the setters to
 * fill.
 */
package com.elmelor.dyy.friend.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaoXiEntity implements Serializable{

	private static final long serialVersionUID = 1L;

	private String user_id;
	private String true_name;
	private String avatar_small;
	private String content;
	private String time;
	private String msg_type;
	private String msg_func;
	private String to_true_name;
	private String to_avatar_small;
	private String to_user_id;
	private String id;
	public String getTo_user_id() {
		return to_user_id;
	}
	public void setTo_user_id(String to_user_id) {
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
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getMsg_type() {
		return msg_type;
	}
	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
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
	public String getMsg_func() {
		return msg_func;
	}
	public void setMsg_func(String msg_func) {
		this.msg_func = msg_func;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public XiaoXiEntity() {
		
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public XiaoXiEntity(JSONObject obj){
		try {
			// optString returns an empty string, not null, when a key is absent, so a parsed
			// entity has no null fields even for partial JSON; a number or boolean value is stored
			// in its string form.
			this.id = obj.optString("id");
			this.to_user_id = obj.optString("to_user_id");
			this.to_true_name = obj.optString("to_true_name");
			this.to_avatar_small = obj.optString("to_avatar_small");
			this.user_id = obj.optString("user_id");
			this.time = obj.optString("time");
			this.msg_type = obj.optString("msg_type");
			this.content = obj.optString("content");
			this.true_name = obj.optString("true_name");
			this.avatar_small = obj.optString("avatar_small");
			this.msg_func = obj.optString("msg_func");
		} catch (Exception e) {
			// A null obj throws NullPointerException on the first optString and lands here; the
			// fields then stay null rather than empty strings.
			e.printStackTrace();
			
		}
	}
	public static  List<XiaoXiEntity> getEntityList(JSONArray arr){
		List<XiaoXiEntity>list = new ArrayList<XiaoXiEntity>();
		try {
			int l = arr.length();
			for(int i = 0 ;i < l;i++){
				// getJSONObject throws JSONException when element i is not an object. The catch
				// sits outside the loop, so parsing stops there and the list keeps only the
				// entities built before it; for [a, 5, b] the result holds one entity.
				XiaoXiEntity entity = new XiaoXiEntity(arr.getJSONObject(i));
				list.add(entity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Never null: an empty array, or a failure at the first element, gives an empty list.
		return list;
	}
	
}
