/*
 * Holds an entry with id, title, time, text and a picture list. The picture list arrives as one
 * JSON value and is flattened into a String array by plain text replacement. getEntityList builds
 * one entry per array element through the JSON constructor.
 */
package com.elmelor.dyy.friend.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RiziEntity implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String id;
	private String title;
	private String time;
	private String content;
	private String[] pic_list;
	
	
	
	public RiziEntity(){}
	
	public RiziEntity(JSONObject jsonObject)
	{
		try {
			this.id = jsonObject.optString("id");
			this.title = jsonObject.optString("title");
			this.time = jsonObject.optString("time");
		    this.content = jsonObject.optString("content");
			// pic_list is read as text, not as a JSONArray. Example: ["a.jpg","b.jpg"] becomes
			// a.jpg,b.jpg and then {"a.jpg","b.jpg"}, and x\/a.jpg loses its backslash. A missing
			// key gives "", which splits into one empty element, not an empty array. Every comma
			// splits, so entries must not contain commas.
			String pice_lists = jsonObject.optString("pic_list");
			// Prints the raw picture text to standard output before it is split.
			System.out.println("\u670d\u52a1\u5668\u8fd4\u56de\u7684\u6570\u636e\u662f\u662f\u4e8b\u5b9e"+pice_lists);
			// Strip the JSON array brackets, quotes and escapes, then split on commas
			this.pic_list=pice_lists.replace("[", "").replace("\"", "").replace("\\", "").replace("]", "").split(",");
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
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String[] getPic_list() {
		return pic_list;
	}
	
	public void setPic_list(String[] pic_list) {
		this.pic_list = pic_list;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Stops at the first element that is not a JSON object and returns the entries built before
	 * it.
	 */
	public static List<RiziEntity> getEntityList(JSONArray jsonArray)
	{
		List<RiziEntity> list = new ArrayList<>();
		int length = jsonArray.length();
		for(int i = 0;i < length;i++)
		{
			try {
				list.add(new RiziEntity(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
		return list;
	}
	

	
	
	
}
