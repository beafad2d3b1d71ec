/*
 * Represents one top news item as strings (id, title, post time, view count, jump link, cover,
 * content and brief), filled from JSON or by setters, and maps a JSON array of items to a list.
 */
package com.elmelor.dyy.friend.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopNewEntity implements Serializable {
private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String post_time;
	private String view_num;
	/**
	 * Its accessors are named getjump_url and setjump_url, so callers must use those exact
	 * lowercase names.
	 */
	private String jump_url;
	private String cover_url;
	private String content;
	private String brief;
	
	
	public String getBrief() {
		return brief;
	}
	public void setBrief(String brief) {
		this.brief = brief;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCover_url() {
		return cover_url;
	}
	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	public TopNewEntity(){}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getjump_url() {
		return jump_url;
	}
	public void setjump_url(String jump_url) {
		this.jump_url = jump_url;
	}





	/**
	 * Reads each key with optString, so a missing key gives "". A null jsonObject is caught and
	 * printed, leaving every field null.
	 */
	public TopNewEntity(JSONObject jsonObject)
	{
		try {
			this.title = jsonObject.optString("title");
			this.id = jsonObject.optString("id");
			this.post_time = jsonObject.optString("post_time");
			this.view_num = jsonObject.optString("view_num");
			this.jump_url = jsonObject.optString("jump_url");
			this.brief = jsonObject.optString("brief");
			this.content = jsonObject.optString("content");
			this.cover_url = jsonObject.optString("cover_url");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds entries in array order and stops at the first element that is not an object. For
	 * example, [obj, 5, obj] yields one entry. An empty array yields an empty list.
	 */
	public static List<TopNewEntity> getEntityList(JSONArray jsonArray)
	{
		List<TopNewEntity> list = new ArrayList<>();
		int length = jsonArray.length();
		for(int i = 0;i < length;i++)
		{
			try {
				list.add(new TopNewEntity(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
		return list;
	}
	

}
