/*
 * Maps a paper record between JSON, an ORMLite table named paper, and Java fields. Every column
 * except the generated row id is a non-null String that defaults to empty. jsonObject2Model fills
 * each column from the JSON key of the same name, so the FIELD_ constants serve as both JSON keys
 * and column names. The two preview columns hold JSON text, which the list getters parse with Gson
 * when called. jsonArray2ModelList runs jsonObject2Model over each array element and keeps only
 * those that convert; year and the two list fields have no column annotation and are not read from
 * JSON here.
 */
package com.melrerex.xiaoshengchu.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.xiaoshengchu.util.MyJSONObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
@DatabaseTable(tableName = "paper")
public class Paper extends BaseModel {
	/**
	 * Same text as the tableName given to DatabaseTable above, so code that names the table
	 * through this constant matches the mapping only while the two agree.
	 */
	public static final String DB_NAME = "paper";
	public static final String FIELD_SCHOOLID = "schoolid";
	public static final String FIELD_SUBJECT = "subject";
	public static final String FIELD_LINK = "link";
	public static final String FIELD_AREAID = "areaid";
	public static final String FIELD_DIFFICULTY = "difficulty";
	public static final String FIELD_PREVIEW_Q = "preview_q";
	public static final String FIELD_INPUTTIME = "inputtime";
	public static final String FIELD_ID = "id";
	public static final String FIELD_IS_NEW = "is_new";
	public static final String FIELD_TITLE = "title";
	public static final String FIELD_SHARE_LINK = "share_link";
	public static final String FIELD_SCHOOL = "school";
	public static final String FIELD_AREA = "area";
	public static final String FIELD_GRADE = "grade";
	public static final String FIELD_IS_HOT = "is_hot";
	public static final String FIELD_GRADEID = "gradeid";
	public static final String FIELD_VIEW_COUNT = "view_count";
	public static final String FIELD_PREVIEW_A = "preview_a";
	public static final String FIELD_SUBJECTID = "subjectid";

	/**
	 * Local primary key that ORMLite assigns on insert; it is not read from JSON, so objects built
	 * by jsonObject2Model keep the int default of 0 here.
	 */
	@DatabaseField(generatedId = true)
	int row;
	/**
	 * Each column below is declared NOT NULL; the empty default lets a fresh Paper be stored
	 * before any setter runs, while passing null to a setter would make the insert fail.
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_SCHOOLID)
	private String schoolid = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_SUBJECT)
	private String subject = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_LINK)
	private String link = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_AREAID)
	private String areaid = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_DIFFICULTY)
	private String difficulty = "";
	/**
	 * Holds JSON text that getPreview_qArrayList decodes into a list of string maps; the setter
	 * stores the text as given, unchecked.
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_PREVIEW_Q)
	private String preview_q = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_INPUTTIME)
	private String inputtime = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_ID)
	private String id = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_IS_NEW)
	private String is_new = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_TITLE)
	private String title = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_SHARE_LINK)
	private String share_link = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_SCHOOL)
	private String school = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_AREA)
	private String area = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_GRADE)
	private String grade = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_IS_HOT)
	private String is_hot = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_GRADEID)
	private String gradeid = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_VIEW_COUNT)
	private String view_count = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_PREVIEW_A)
	private String preview_a = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_SUBJECTID)
	private String subjectid = "";

	/**
	 * Not columns; the getters rebuild these lists from preview_a and preview_q and overwrite them
	 * on every call.
	 */
	ArrayList<HashMap<String, String>> preview_aArrayList = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> preview_qArrayList = new ArrayList<HashMap<String, String>>();

	/**
	 * Not a column and not filled by jsonObject2Model, so it stays empty unless setYear is called.
	 */
	String year = "";

	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}

	public String getSchoolid() {
		return this.schoolid;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubject() {
		return this.subject;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLink() {
		return this.link;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getAreaid() {
		return this.areaid;
	}

	public void setDifficulty(String difficulty) {
		this.difficulty = difficulty;
	}

	public String getDifficulty() {
		return this.difficulty;
	}

	public void setPreview_q(String preview_q) {
		this.preview_q = preview_q;
	}

	public String getPreview_q() {
		return this.preview_q;
	}

	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}

	public String getInputtime() {
		return this.inputtime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return this.id;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	public String getIs_new() {
		return this.is_new;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public void setShare_link(String share_link) {
		this.share_link = share_link;
	}

	public String getShare_link() {
		return this.share_link;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getSchool() {
		return this.school;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getArea() {
		return this.area;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getGrade() {
		return this.grade;
	}

	public void setIs_hot(String is_hot) {
		this.is_hot = is_hot;
	}

	public String getIs_hot() {
		return this.is_hot;
	}

	public void setGradeid(String gradeid) {
		this.gradeid = gradeid;
	}

	public String getGradeid() {
		return this.gradeid;
	}

	public void setView_count(String view_count) {
		this.view_count = view_count;
	}

	public String getView_count() {
		return this.view_count;
	}

	public void setPreview_a(String preview_a) {
		this.preview_a = preview_a;
	}

	public String getPreview_a() {
		return this.preview_a;
	}

	public void setSubjectid(String subjectid) {
		this.subjectid = subjectid;
	}

	public String getSubjectid() {
		return this.subjectid;
	}

	/**
	 * Reparses preview_q with Gson on every call and replaces the cached list, so a list from
	 * setPreview_qArrayList or an earlier call is not what comes back. Text such as [{"k":"v"}]
	 * yields one map with key k; malformed text raises Gson's unchecked JsonSyntaxException, which
	 * is not caught here.
	 */
	public ArrayList<HashMap<String, String>> getPreview_qArrayList() {
		Gson gson = new Gson();
		preview_qArrayList = gson.fromJson(preview_q,
				new TypeToken<ArrayList<HashMap<String, String>>>() {
				}.getType());
		// Gson returns null for null input, and this turns that case into an empty list so callers
		// get a non-null result.
		if (preview_qArrayList == null) {
			preview_qArrayList = new ArrayList<HashMap<String, String>>();
		}
		return preview_qArrayList;
	}

	/**
	 * Only replaces the cached list; preview_q is left unchanged, and the next
	 * getPreview_qArrayList call overwrites this value.
	 */
	public void setPreview_qArrayList(
			ArrayList<HashMap<String, String>> preview_qArrayList) {
		this.preview_qArrayList = preview_qArrayList;
	}

	/**
	 * Works the same way as getPreview_qArrayList, but reads preview_a instead.
	 */
	public ArrayList<HashMap<String, String>> getPreview_aArrayList() {
		Gson gson = new Gson();
		preview_aArrayList = gson.fromJson(preview_a,
				new TypeToken<ArrayList<HashMap<String, String>>>() {
				}.getType());
		if (preview_aArrayList == null) {
			preview_aArrayList = new ArrayList<HashMap<String, String>>();
		}
		return preview_aArrayList;
	}

	public void setPreview_aArrayList(
			ArrayList<HashMap<String, String>> preview_aArrayList) {
		this.preview_aArrayList = preview_aArrayList;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	/**
	 * JSONObject转Model
	 */
	public static Paper jsonObject2Model(JSONObject jObj) {
		// Starts as null so that a JSONException from any read discards the partly filled object;
		// callers must handle a null result.
		Paper paper = null;
		try {
			// Reads go through the MyJSONObject wrapper, not jObj directly; each value fetched by
			// its FIELD_ key goes straight into the setter of the same name.
			MyJSONObject jsonObject = new MyJSONObject(jObj);
			paper = new Paper();
			paper.setSchoolid(jsonObject.getString(FIELD_SCHOOLID));
			paper.setSubject(jsonObject.getString(FIELD_SUBJECT));
			paper.setLink(jsonObject.getString(FIELD_LINK));
			paper.setAreaid(jsonObject.getString(FIELD_AREAID));
			paper.setDifficulty(jsonObject.getString(FIELD_DIFFICULTY));
			paper.setPreview_q(jsonObject.getString(FIELD_PREVIEW_Q));
			paper.setInputtime(jsonObject.getString(FIELD_INPUTTIME));
			paper.setId(jsonObject.getString(FIELD_ID));
			paper.setIs_new(jsonObject.getString(FIELD_IS_NEW));
			paper.setTitle(jsonObject.getString(FIELD_TITLE));
			paper.setShare_link(jsonObject.getString(FIELD_SHARE_LINK));
			paper.setSchool(jsonObject.getString(FIELD_SCHOOL));
			paper.setArea(jsonObject.getString(FIELD_AREA));
			paper.setGrade(jsonObject.getString(FIELD_GRADE));
			paper.setIs_hot(jsonObject.getString(FIELD_IS_HOT));
			paper.setGradeid(jsonObject.getString(FIELD_GRADEID));
			paper.setView_count(jsonObject.getString(FIELD_VIEW_COUNT));
			paper.setPreview_a(jsonObject.getString(FIELD_PREVIEW_A));
			paper.setSubjectid(jsonObject.getString(FIELD_SUBJECTID));
		} catch (JSONException e) {
			paper = null;
			e.printStackTrace();
		}
		return paper;
	}

	/**
	 * jsonArray转ModelList
	 */
	public static ArrayList<Paper> jsonArray2ModelList(JSONArray jArray) {
		// A null or empty array returns null, not an empty list, so callers must check for null
		// before iterating.
		if (jArray != null && jArray.length() > 0) {
			ArrayList<Paper> paperList = new ArrayList<Paper>();
			for (int i = 0; i < jArray.length(); i++) {
				// A failure on one element is logged and skipped, so the result can be shorter
				// than the input: for three elements where the second is not an object, two papers
				// come back.
				try {
					Paper paper = jsonObject2Model(jArray.getJSONObject(i));
					if (paper != null) {
						paperList.add(paper);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return paperList;
		} else {
			return null;
		}
	}

}
