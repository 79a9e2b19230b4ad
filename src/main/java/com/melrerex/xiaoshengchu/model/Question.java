/*
 * Maps a question record between JSON, an ORMLite table named question, and Java fields. The
 * fields are NOT NULL String columns defaulting to empty, plus a generated row key, with static
 * converters for one object and for an array. askid falls back to the id key when its own value is
 * empty. The answer column holds JSON text that getAnswerModel turns into an Answer through
 * Answer.jsonObject2Model. answerModel has no column annotation, so only the answer text is
 * stored.
 */
package com.melrerex.xiaoshengchu.model;

import com.melrerex.xiaoshengchu.util.MyJSONObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "question")
public class Question extends BaseModel {
	public static final String DB_NAME = "question";
	public static final String FIELD_CONTENT = "content";
	public static final String FIELD_RET = "ret";
	public static final String FIELD_STATUS = "status";
	public static final String FIELD_SUBJECT = "subject";
	public static final String FIELD_ASKID = "askid";
	public static final String FIELD_ANSWER = "answer";
	public static final String FIELD_IMAGE = "image";
	public static final String FIELD_SUBJECTID = "subjectid";
	public static final String FIELD_INPUTTIME = "inputtime";
	public static final String FIELD_SHARE_LINK = "share_link";
	private static final long serialVersionUID = 343797402765758113L;

	@DatabaseField(generatedId = true)
	int row;
	@DatabaseField(canBeNull = false, columnName = FIELD_CONTENT)
	private String content = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_RET)
	private String ret = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_STATUS)
	private String status = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_SUBJECT)
	private String subject = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_ASKID)
	private String askid = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_ANSWER)
	private String answer = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_IMAGE)
	private String image = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_SUBJECTID)
	private String subjectid = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_INPUTTIME)
	private String inputtime = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_SHARE_LINK)
	private String share_link = "";

	/**
	 * Cache for the parsed answer; getAnswerModel overwrites it from the answer text when parsing
	 * succeeds.
	 */
	Answer answerModel = new Answer();

	public Question() {
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return this.content;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getRet() {
		return this.ret;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return this.status;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubject() {
		return this.subject;
	}

	public void setAskid(String askid) {
		this.askid = askid;
	}

	public String getAskid() {
		return this.askid;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnswer() {
		return this.answer;
	}

	public String getShare_link() {
		return share_link;
	}

	public void setShare_link(String share_link) {
		this.share_link = share_link;
	}

	/**
	 * Parses answer as a JSON object on each call. If parsing throws, the previous cached value is
	 * kept, so a model from setAnswerModel or an earlier call is returned. If the cache ends up
	 * null either way, a new empty Answer replaces it, so the result is never null.
	 */
	public Answer getAnswerModel() {
		try {
			answerModel = Answer.jsonObject2Model(new JSONObject(answer));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (answerModel == null) {
			answerModel = new Answer();
		}
		return answerModel;
	}

	public void setAnswerModel(Answer answerModel) {
		this.answerModel = answerModel;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImage() {
		return this.image;
	}

	public void setSubjectid(String subjectid) {
		this.subjectid = subjectid;
	}

	public String getSubjectid() {
		return this.subjectid;
	}

	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}

	public String getInputtime() {
		return this.inputtime;
	}

	/**
	 * JSONObject转Model
	 */
	public static Question jsonObject2Model(JSONObject jObj) {
		// Starts as null so that a JSONException from any read returns null instead of a
		// half-filled Question.
		Question question = null;
		try {
			MyJSONObject jsonObject = new MyJSONObject(jObj);
			question = new Question();
			question.setContent(jsonObject.getString(FIELD_CONTENT));
			question.setRet(jsonObject.getString(FIELD_RET));
			question.setStatus(jsonObject.getString(FIELD_STATUS));
			question.setSubject(jsonObject.getString(FIELD_SUBJECT));
			// When the askid value read is the empty string, the id key is read instead: askid ""
			// with id "42" gives askid "42", while askid "7" keeps "7" whatever id holds.
			question.setAskid(jsonObject.getString(FIELD_ASKID).equals("") ? jsonObject.getString("id") : jsonObject.getString(FIELD_ASKID));
			question.setAnswer(jsonObject.getString(FIELD_ANSWER));
			question.setImage(jsonObject.getString(FIELD_IMAGE));
			question.setSubjectid(jsonObject.getString(FIELD_SUBJECTID));
			question.setInputtime(jsonObject.getString(FIELD_INPUTTIME));
			question.setShare_link(jsonObject.getString(FIELD_SHARE_LINK));

		} catch (JSONException e) {
			question = null;
			e.printStackTrace();
		}
		return question;
	}

	/**
	 * jsonArray转ModelList
	 */
	public static ArrayList<Question> jsonArray2ModelList(JSONArray jArray) {
		// Null or empty input returns null rather than an empty list; elements that fail to
		// convert are logged and left out, so the list can be shorter than the array.
		if (jArray != null && jArray.length() > 0) {
			ArrayList<Question> questionList = new ArrayList<Question>();
			for (int i = 0; i < jArray.length(); i++) {
				try {
					Question question = jsonObject2Model(jArray.getJSONObject(i));
					if (question != null) {
						questionList.add(question);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return questionList;
		} else {
			return null;
		}
	}
}
