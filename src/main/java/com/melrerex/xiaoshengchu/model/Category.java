/*
 * Maps a content category, with an id, a name and a cache update time, onto an ORMLite table and
 * builds it from JSON. jsonArray2ModelList turns each array element into a Category through
 * jsonObject2Model and drops the elements that fail.
 */
package com.melrerex.xiaoshengchu.model;

import com.melrerex.xiaoshengchu.util.MyJSONObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 栏目分类<br>
 * 
 */
@DatabaseTable(tableName = Category.DB_NAME)
public class Category extends BaseModel {
	/**
	 * 自动生成StringUID
	 */
	private static final long serialVersionUID = 9053236664648357470L;
	
	public static final String DB_NAME = "category";
	public static final String FIELD_CATID = "catid";// 栏目ID
	public static final String FIELD_CATNAME = "catname";// 栏目名称
	/**
	 * Only catid and catname are read from JSON; updatetime is never parsed, so it keeps its "0"
	 * default until setUpdatetime is called.
	 */
	public static final String FIELD_UPDATETIME = "updatetime";// 栏目缓存更新时间

	/**
	 * Generated row key filled by ORMLite, not read from JSON.
	 */
	@DatabaseField(generatedId = true)
	int row;

	/**
	 * 栏目ID
	 */
	@DatabaseField(columnName = Category.FIELD_CATID, canBeNull = false)
	private String catid = "";

	/**
	 * 栏目名称
	 */
	@DatabaseField(columnName = Category.FIELD_CATNAME, canBeNull = false)
	private String catname = "";
	
	/**
	 * 栏目缓存更新时间
	 */
	@DatabaseField(columnName = Category.FIELD_UPDATETIME, canBeNull = false)
	private String updatetime = "0";
	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}

	public String getCatname() {
		return catname;
	}
	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

/**
	 * 将json对象转换为model
	 * 
	 * @param json
	 * @return
	 */
	public static Category jsonObject2Model(JSONObject json) {
		// The object is created before the try, but a JSONException from either read still
		// replaces it with null.
		Category obj = new Category();
		try {
			MyJSONObject jsonObject = new MyJSONObject(json);
			obj.setCatid(jsonObject.getString(Category.FIELD_CATID));
			obj.setCatname(jsonObject.getString(Category.FIELD_CATNAME));
		} catch (JSONException e) {
			e.printStackTrace();
			obj = null;
		}

		return obj;
	}

	/**
	 * 将json数组转换为model列表
	 * 
	 * @param jsonArray
	 * @return
	 */
	public static ArrayList<Category> jsonArray2ModelList(JSONArray jsonArray) {
		// A null or empty array gives null, not an empty list. Elements that cannot be read as
		// JSON objects, or as categories, are skipped.
		if (jsonArray != null && jsonArray.length() > 0) {
			ArrayList<Category> list = new ArrayList<Category>();
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					Category obj = Category.jsonObject2Model(jsonArray.getJSONObject(i));
					if (obj != null) {
						list.add(obj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The list can be empty even for a non-empty array, when every element failed.
			return list;
		}
		return null;
	}

}
