/*
 * Represents one news item as strings (id, title, post time, view count, links, cover, content and
 * brief), filled from JSON or through setters. A static helper maps a JSON array of items to a
 * list. Each key is read with optString, so a missing key gives an empty string.
 */
package com.elmelor.dyy.friend.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewEntity implements Serializable{
private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String post_time;
	/**
	 * view_num is stored as text, so code that sorts or adds counts must parse it first.
	 */
	private String view_num;
	private String detail_url;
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
	
	public NewEntity(){}
	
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
	public String getDetail_url() {
		return detail_url;
	}
	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}





	/**
	 * Keys are read independently, so their order has no effect. A null jsonObject is caught by
	 * the catch-all, which leaves every field null.
	 */
	public NewEntity(JSONObject jsonObject)
	{
		try {
			this.title = jsonObject.optString("title");
			this.id = jsonObject.optString("id");
			this.post_time = jsonObject.optString("post_time");
			this.view_num = jsonObject.optString("view_num");
			this.detail_url = jsonObject.optString("detail_url");
			this.brief = jsonObject.optString("brief");
			this.content = jsonObject.optString("content");
			this.cover_url = jsonObject.optString("cover_url");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds one entry per element in order. The first element that is not an object ends the
	 * loop, so the result holds only the entries before it. An empty array gives an empty list.
	 */
	public static List<NewEntity> getEntityList(JSONArray jsonArray)
	{
		List<NewEntity> list = new ArrayList<>();
		int length = jsonArray.length();
		for(int i = 0;i < length;i++)
		{
			try {
				list.add(new NewEntity(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
		return list;
	}
	
	

	

}
