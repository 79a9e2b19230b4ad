/*
 * Maps a news item onto an ORMLite table and builds it from JSON. Its columns hold the source,
 * content, id, status, editor, title, summary, link, thumbnail, category id, publish time and top
 * flag. jsonObject2Model reads every column except the status. jsonArray2ModelList converts an
 * array element by element and keeps the successes in order. Every column defaults to "" because
 * none may be null.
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
 * 新闻<br>
 * 
 */
@DatabaseTable(tableName = News.DB_NAME)
public class News extends BaseModel {
	/**
	 * 自动生成StringUID
	 */
	private static final long serialVersionUID = -4394259824786406802L;

	/**
	 * Each FIELD_ constant names both the column and the JSON key, so one rename changes storage
	 * and parsing together; FIELD_RET is used here only as a column name.
	 */
	public static final String DB_NAME = "news";
	public static final String FIELD_COPYFROM = "copyfrom";// 来源
	public static final String FIELD_CONTENT = "content";// 内容
	public static final String FIELD_ID = "id";// ID
	public static final String FIELD_RET = "ret";// 状态
	public static final String FIELD_EDITOR = "editor";// 作者
	public static final String FIELD_TITLE = "title";// 标题
	public static final String FIELD_DESCRIPTION = "description";// 简介
	public static final String FIELD_LINK = "link";// 连接
	public static final String FIELD_THUMB = "thumb";// 缩略图
	public static final String FIELD_CATID = "catid";// 栏目ID
	public static final String FIELD_INPUTTIME = "inputtime";// 发布时间
	/**
	 * is_top is stored as a string; nothing here interprets its value.
	 */
	public static final String FIELD_IS_TOP = "is_top";// 是否置顶标识

	/**
	 * Generated row key filled by ORMLite; jsonObject2Model leaves it at 0.
	 */
	@DatabaseField(generatedId = true)
	int row;

	/**
	 * 来源
	 */
	@DatabaseField(columnName = News.FIELD_COPYFROM, canBeNull = false)
	private String copyfrom = "";

	/**
	 * 内容
	 */
	@DatabaseField(columnName = News.FIELD_CONTENT, canBeNull = false)
	private String content = "";

	/**
	 * ID
	 */
	@DatabaseField(columnName = News.FIELD_ID, canBeNull = false)
	private String id = "";

	/**
	 * 状态
	 */
	@DatabaseField(columnName = News.FIELD_RET, canBeNull = false)
	private String ret = "";

	/**
	 * 作者
	 */
	@DatabaseField(columnName = News.FIELD_EDITOR, canBeNull = false)
	private String editor = "";

	/**
	 * 标题
	 */
	@DatabaseField(columnName = News.FIELD_TITLE, canBeNull = false)
	private String title = "";

	/**
	 * 简介
	 */
	@DatabaseField(columnName = News.FIELD_DESCRIPTION, canBeNull = false)
	private String description = "";

	/**
	 * 连接
	 */
	@DatabaseField(columnName = News.FIELD_LINK, canBeNull = false)
	private String link = "";

	/**
	 * 缩略图
	 */
	@DatabaseField(columnName = News.FIELD_THUMB, canBeNull = false)
	private String thumb = "";

	/**
	 * 栏目ID
	 */
	@DatabaseField(columnName = News.FIELD_CATID, canBeNull = false)
	private String catid = "";

	/**
	 * 发布时间
	 */
	@DatabaseField(columnName = News.FIELD_INPUTTIME, canBeNull = false)
	private String inputtime = "";

	/**
	 * 是否置顶标识
	 */
	@DatabaseField(columnName = News.FIELD_IS_TOP, canBeNull = false)
	private String is_top = "";

	public void setCopyfrom(String copyfrom) {
		this.copyfrom = copyfrom;
	}

	public String getCopyfrom() {
		return copyfrom;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * ret is the only column jsonObject2Model never sets, so it stays "" unless assigned here.
	 */
	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getRet() {
		return ret;
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}

	public String getEditor() {
		return editor;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLink() {
		return link;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getThumb() {
		return thumb;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getCatid() {
		return catid;
	}

	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}

	public String getInputtime() {
		return inputtime;
	}

	public String getIs_top() {
		return is_top;
	}

	public void setIs_top(String is_top) {
		this.is_top = is_top;
	}

	/**
	 * 将json对象转换为model
	 * 
	 * @param json
	 * @return
	 */
	public static News jsonObject2Model(JSONObject json) {
		// The News is created before the try; if any of the eleven reads throws a JSONException,
		// the partly filled object is discarded and null is returned.
		News obj = new News();
		try {
			MyJSONObject jsonObject = new MyJSONObject(json);
			// Reads run in a fixed order; a throw at the title key, for example, leaves the later
			// fields unread, but the object is dropped anyway.
			obj.setCopyfrom(jsonObject.getString(News.FIELD_COPYFROM));
			obj.setContent(jsonObject.getString(News.FIELD_CONTENT));
			obj.setId(jsonObject.getString(News.FIELD_ID));
			obj.setEditor(jsonObject.getString(News.FIELD_EDITOR));
			obj.setTitle(jsonObject.getString(News.FIELD_TITLE));
			obj.setDescription(jsonObject.getString(News.FIELD_DESCRIPTION));
			obj.setLink(jsonObject.getString(News.FIELD_LINK));
			obj.setThumb(jsonObject.getString(News.FIELD_THUMB));
			obj.setCatid(jsonObject.getString(News.FIELD_CATID));
			obj.setInputtime(jsonObject.getString(News.FIELD_INPUTTIME));
			obj.setIs_top(jsonObject.getString(News.FIELD_IS_TOP));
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
	public static ArrayList<News> jsonArray2ModelList(JSONArray jsonArray) {
		// A null or empty array returns null. An element that is not a JSON object, or that fails
		// to parse, is skipped, so a five-element array with two bad entries yields a list of
		// three.
		if (jsonArray != null && jsonArray.length() > 0) {
			ArrayList<News> list = new ArrayList<News>();
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					News obj = News.jsonObject2Model(jsonArray.getJSONObject(i));
					if (obj != null) {
						list.add(obj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The returned list can be empty when no element parsed.
			return list;
		}
		return null;
	}

}
