/*
 * Maps one answer record, with content, image, time and tips strings, onto the ORMLite table named
 * by DB_NAME and builds it from JSON. jsonArray2ModelList passes each array element to
 * jsonObject2Model and keeps the non-null results in array order. Every field starts as an empty
 * string because its column does not allow null.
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
 * 答案<br>
 * 
 */
@DatabaseTable(tableName = Answer.DB_NAME)
public class Answer extends BaseModel {
	/**
	 * 自动生成StringUID
	 */
	private static final long serialVersionUID = -1426494416798276140L;
	
	/**
	 * Each FIELD_ constant is both the column name and the JSON key, so renaming one changes the
	 * schema and the parsing together.
	 */
	public static final String DB_NAME = "answer";
	public static final String FIELD_CONTENT = "content";// 内容
	public static final String FIELD_IMAGE = "image";// 图片
	public static final String FIELD_TIME = "time";// 时长
	public static final String FIELD_TIPS = "tips";// 提示

	/**
	 * Generated row key filled by ORMLite; jsonObject2Model never sets it, so it stays 0 on a
	 * parsed Answer.
	 */
	@DatabaseField(generatedId = true)
	int row;

	/**
	 * 内容
	 */
	@DatabaseField(columnName = Answer.FIELD_CONTENT, canBeNull = false)
	private String content = "";

	/**
	 * 图片
	 */
	@DatabaseField(columnName = Answer.FIELD_IMAGE, canBeNull = false)
	private String image = "";

	/**
	 * 时长
	 */
	@DatabaseField(columnName = Answer.FIELD_TIME, canBeNull = false)
	private String time = "";

	/**
	 * 提示
	 */
	@DatabaseField(columnName = Answer.FIELD_TIPS, canBeNull = false)
	private String tips = "";
	
	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImage() {
		return image;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getTips() {
		return tips;
	}


	/**
	 * 将json对象转换为model
	 * 
	 * @param json
	 * @return
	 */
	public static Answer jsonObject2Model(JSONObject json) {
		Answer obj = null;
		// A JSONException from any of the four reads discards the whole object and returns null,
		// so callers get either a fully read Answer or nothing.
		try {
			MyJSONObject jsonObject = new MyJSONObject(json);
			obj = new Answer();
			obj.setContent(jsonObject.getString(Answer.FIELD_CONTENT));
			obj.setImage(jsonObject.getString(Answer.FIELD_IMAGE));
			obj.setTime(jsonObject.getString(Answer.FIELD_TIME));
			obj.setTips(jsonObject.getString(Answer.FIELD_TIPS));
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
	public static ArrayList<Answer> jsonArray2ModelList(JSONArray jsonArray) {
		// A null or empty array returns null rather than an empty list; failing elements are
		// skipped, so three elements with one bad entry give a list of two.
		if (jsonArray != null && jsonArray.length() > 0) {
			ArrayList<Answer> list = new ArrayList<Answer>();
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					Answer obj = Answer.jsonObject2Model(jsonArray.getJSONObject(i));
					if (obj != null) {
						list.add(obj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return list;
		}
		return null;
	}

}
