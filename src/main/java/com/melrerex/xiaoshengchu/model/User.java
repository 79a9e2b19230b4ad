/*
 * Maps a user record between JSON, an ORMLite table named user, and Java fields: each field is a
 * NOT NULL String column defaulting to empty, beside a generated row key. jsonObject2Model copies
 * each FIELD_ key from the JSON into the setter of the same name and returns null if any read
 * throws. jsonArray2ModelList applies it to every array element. getGold is the only accessor that
 * changes its value on the way out.
 */
package com.melrerex.xiaoshengchu.model;

import com.melrerex.xiaoshengchu.util.MyJSONObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "user")
public class User extends BaseModel {
	public static final String DB_NAME = "user";
	public static final String FIELD_IDENTITY = "identity";
	public static final String FIELD_GRADE = "grade";
	public static final String FIELD_GRADEID = "gradeid";
	public static final String FIELD_EMAIL = "email";
	public static final String FIELD_NICKNAME = "nickname";
	public static final String FIELD_MOBILE = "mobile";
	public static final String FIELD_DEVICE_ID = "device_id";
	public static final String FIELD_AVATAR = "avatar";
	public static final String FIELD_GOLD = "gold";
	public static final String FIELD_SCIENCEID = "scienceid";
	private static final long serialVersionUID = 2288091066156565441L;

	/**
	 * Local key that ORMLite assigns on insert; objects from jsonObject2Model keep 0 here.
	 */
	@DatabaseField(generatedId = true)
	int row;

	@DatabaseField(canBeNull = false, columnName = FIELD_IDENTITY)
	private String identity = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_GRADE)
	private String grade = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_GRADEID)
	private String gradeid = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_EMAIL)
	private String email = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_NICKNAME)
	private String nickname = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_MOBILE)
	private String mobile = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_DEVICE_ID)
	private String device_id = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_AVATAR)
	private String avatar = "";
	/**
	 * Stored as text, not as a number; getGold normalises it only when it is read.
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_GOLD)
	private String gold = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_SCIENCEID)
	private String scienceid = "";

	public User() {
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getIdentity() {
		return this.identity;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getGrade() {
		return this.grade;
	}

	public void setGradeid(String gradeid) {
		this.gradeid = gradeid;
	}

	public String getGradeid() {
		return this.gradeid;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return this.email;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return this.nickname;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return this.mobile;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * Returns the trimmed value, or "0" when the field is null or only whitespace: "  15 " gives
	 * "15" and "   " gives "0". The field itself keeps the raw text.
	 */
	public String getGold() {
		if (gold != null && !gold.trim().equals("")) {
			return gold.trim();
		} else {
			return "0";
		}
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public String getScienceid() {
		return scienceid;
	}

	public void setScienceid(String scienceid) {
		this.scienceid = scienceid;
	}

	/**
	 * JSONObject转Model
	 */
	public static User jsonObject2Model(JSONObject jObj) {
		// Starts as null so that a JSONException from any read returns null rather than a partly
		// filled User.
		User user = null;
		try {
			MyJSONObject jsonObject = new MyJSONObject(jObj);
			user = new User();
			user.setIdentity(jsonObject.getString(FIELD_IDENTITY));
			user.setGrade(jsonObject.getString(FIELD_GRADE));
			user.setGradeid(jsonObject.getString(FIELD_GRADEID));
			user.setEmail(jsonObject.getString(FIELD_EMAIL));
			user.setNickname(jsonObject.getString(FIELD_NICKNAME));
			user.setMobile(jsonObject.getString(FIELD_MOBILE));
			user.setDevice_id(jsonObject.getString(FIELD_DEVICE_ID));
			user.setAvatar(jsonObject.getString(FIELD_AVATAR));
			user.setGold(jsonObject.getString(FIELD_GOLD));
			user.setScienceid(jsonObject.getString(FIELD_SCIENCEID));
		} catch (JSONException e) {
			user = null;
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * jsonArray转ModelList
	 */
	public static ArrayList<User> jsonArray2ModelList(JSONArray jArray) {
		// A null or empty array gives null, not an empty list. An element that throws is logged
		// and skipped, so two valid objects out of three inputs give a list of two.
		if (jArray != null && jArray.length() > 0) {
			ArrayList<User> userList = new ArrayList<User>();
			for (int i = 0; i < jArray.length(); i++) {
				try {
					User user = jsonObject2Model(jArray.getJSONObject(i));
					if (user != null) {
						userList.add(user);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return userList;
		} else {
			return null;
		}
	}
}
