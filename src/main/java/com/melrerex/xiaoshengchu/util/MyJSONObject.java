/*
 * Wraps a JSONObject so that reading an absent key returns a default instead of throwing: an empty
 * string, an empty JSONArray or an empty JSONObject.
 */
package com.melrerex.xiaoshengchu.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJSONObject {
	JSONObject jsonObject=new JSONObject();
	
	public MyJSONObject(JSONObject json){
		jsonObject=json;
	}
	
	public String getString(String key) throws JSONException{
		if(has(key)){
			return jsonObject.getString(key);
		}else{
			return "";
		}
	}
	
	public JSONArray getJSONArray(String key) throws JSONException{
		if(has(key)){
			return jsonObject.getJSONArray(key);
		}else{
			return new JSONArray();
		}
	}
	
	public JSONObject getJSONObject(String key) throws JSONException{
		if(has(key)){
			return jsonObject.getJSONObject(key);
		}else{
			return new JSONObject();
		}
	}
	
	
	/**
	 * A null wrapped object counts as having no keys, so every getter then returns its default; a
	 * present key of the wrong type can still throw JSONException.
	 */
	public boolean has(String key){
		if(jsonObject!=null){
			return jsonObject.has(key);
		}else{
			return false;
		}
		
	}
	
}
