/*
 * Holds one banner entry (ids, title, image, link and share image), built from JSON or by setters,
 * and converts a JSON array of banners into a list in array order.
 */
package com.elmelor.dyy.friend.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserADEntity implements Serializable{
private static final long serialVersionUID = 1L;

	private String title;
	private String img;
    /**
     * banner_id and default_address_id are ints read with optInt, so a missing or non-numeric
     * value becomes 0. src_id stays a string.
     */
    private int  banner_id;
	private String src_id;
	private String share_img_url;
	private int  default_address_id;


	private String href;
	
	
	public String getSrc_id() {
		return src_id;
	}

	public void setSrc_id(String src_id) {
		this.src_id = src_id;
	}

	public String getShare_img_url() {
		return share_img_url;
	}

	public void setShare_img_url(String share_img_url) {
		this.share_img_url = share_img_url;
	}

	public UserADEntity(){
		
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public int getBanner_id() {
		return banner_id;
	}

	public void setBanner_id(int banner_id) {
		this.banner_id = banner_id;
	}

	public int getDefault_address_id() {
		return default_address_id;
	}

	public void setDefault_address_id(int default_address_id) {
		this.default_address_id = default_address_id;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Reads the int keys with optInt and the rest with optString. A null jsonObject is caught,
	 * which leaves the ints at 0 and the strings null.
	 */
	public UserADEntity(JSONObject jsonObject)
	{
		try {

			this.banner_id = jsonObject.optInt("banner_id");
			this.title = jsonObject.optString("title");
			this.img = jsonObject.optString("img");
			this.src_id=jsonObject.optString("src_id");
			this.share_img_url=jsonObject.optString("share_img_url");
			this.default_address_id=jsonObject.optInt("default_address_id");

			this.href = jsonObject.optString("href");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stops at the first element that is not a JSON object and returns the banners before it. For
	 * example, [obj, null, obj] yields one banner. The exception is printed, not rethrown.
	 */
	public static List<UserADEntity> getEntityList(JSONArray jsonArray)
	{
		List<UserADEntity> list = new ArrayList<>();
		int length = jsonArray.length();
		for(int i = 0;i < length;i++)
		{
			try {
				list.add(new UserADEntity(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
		return list;
	}
	
}
