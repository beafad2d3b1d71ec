/*
 * Represents one article listing as strings (id, title, post time, view count and detail link),
 * built from JSON or with setters, and maps a JSON array to a list.
 */
package com.elmelor.dyy.friend.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WenzhangEntity implements Serializable{
private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String post_time;
	private String view_num;
	private String detail_url;
	
	
	/**
	 * The accessors for detail_url use the lowercase names getdetail_url and setdetail_url.
	 */
	public String getdetail_url() {
		return detail_url;
	}
	public void setdetail_url(String detail_url) {
		this.detail_url = detail_url;
	}
	public WenzhangEntity(){}
	
	
	/**
	 * Reads each key with optString, so missing keys give "". A null jsonObject is caught, leaving
	 * all fields null.
	 */
	public WenzhangEntity(JSONObject jsonObject)
	{
		try {
			this.id = jsonObject.optString("id");
			this.title = jsonObject.optString("title");
			this.post_time = jsonObject.optString("post_time");
			this.view_num = jsonObject.optString("view_num");
			this.detail_url = jsonObject.optString("detail_url");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		
	}
	public String getPost_time() {
		return post_time;
	}
	public void setPost_time(String post_time) {
		this.post_time = post_time;
	}
	public String getView_num() {
		return view_num;
	}
	public void setView_num(String view_num) {
		this.view_num = view_num;
	}
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Builds one article per element in order and stops at the first element that is not an
	 * object, returning those parsed before it.
	 */
	public static List<WenzhangEntity> getEntityList(JSONArray jsonArray)
	{
		List<WenzhangEntity> list = new ArrayList<>();
		int length = jsonArray.length();
		for(int i = 0;i < length;i++)
		{
			try {
				list.add(new WenzhangEntity(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
		return list;
	}
	

	
	
	
}
