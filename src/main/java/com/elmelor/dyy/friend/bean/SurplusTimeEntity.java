/*
 * Carries two integers read from a JSON object, the surplus time and a status code, with no list
 * helper.
 */
package com.elmelor.dyy.friend.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class SurplusTimeEntity  implements Serializable {
private static final long serialVersionUID = 1L;
	private int surplus_time;
	private int statue;
	
	
	
	
	public SurplusTimeEntity()
	{
		
	}
	
	public SurplusTimeEntity(JSONObject jsonObject)
	{
		this.surplus_time=jsonObject.optInt("surplus_time");
		// statue is filled from the key "status". optInt turns missing keys into 0.
		this.statue=jsonObject.optInt("status");
	}
	
	public int getSurplus_time() {
		return surplus_time;
	}
	public void setSurplus_time(int surplus_time) {
		this.surplus_time = surplus_time;
	}
	public int getStatue() {
		return statue;
	}
	public void setStatue(int statue) {
		this.statue = statue;
	}
	
	
}
