// Stand-in for the app's HTTP API server (apps.school-portal.example): news, papers, grades, the exam bank
// and questions, read from data.json beside it; new questions are kept in memory.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;

import server.ApiServer.NotFound;
import server.ApiServer.Req;

class Content {
	private static JsonObject data;
	/** Questions asked through publish, newest last, and who asked each. */
	private static final List<JsonObject> asked = new ArrayList<JsonObject>();
	private static final Map<String, Accounts.User> askedBy = new HashMap<String, Accounts.User>();

	static void load(Path file) throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
		Map<String, Function<Req, Object>> r = ApiServer.ROUTES;
		r.put("/api/content/get_categories", req -> ApiServer.list(items("categories")));
		r.put("/api/content/get_update", Content::newsUpdate);
		r.put("/api/content/get_list", Content::newsList);
		r.put("/api/content/get_detail", req -> news(req, find("news", "id", req.get("id"))));
		r.put("/api/exam_paper/get_list", Content::paperList);
		r.put("/api/exam_paper/get_detail", Content::paperAsked);
		r.put("/api/exam_paper/get_filter", Content::paperFilter);
		r.put("/api/common/get_grades", req -> ApiServer.list(grades(req.get("level"))));
		r.put("/api/common/check_grade_auth", Content::checkGradeAuth);
		r.put("/api/exam_site/get_subjects", Content::examSubjects);
		r.put("/api/exam_site/get_units", Content::examUnits);
		r.put("/api/exam_site/get_unit_data", Content::examChapters);
		r.put("/api/exam_site/get_article", Content::examArticle);
		r.put("/api/ask/get_suggestion_list", Content::questionList);
		r.put("/api/ask/get_my_list", Content::myQuestionList);
		r.put("/api/ask/get_detail", Content::questionDetail);
		r.put("/api/ask/publish", Content::publish);
		r.put("/page/news", req -> {
			JsonObject n = find("news", "id", req.get("id"));
			return ApiServer.page(str(n, "title"), str(n, "content"));
		});
		r.put("/page/paper", req -> {
			JsonObject p = paperAsked(req);
			return ApiServer.page(str(p, "title"), str(p, "area") + " " + str(p, "school") + " " + str(p, "grade")
					+ " " + str(p, "subject") + " " + str(p, "year"));
		});
		r.put("/page/article", req -> {
			JsonObject a = find(data.getAsJsonObject("exam").getAsJsonArray("articles"), "articleid", req.get("id"));
			return ApiServer.page(str(a, "title"), str(a, "content"));
		});
		r.put("/branch/index", req -> sitePage("branch", ""));
		r.put("/course", req -> {
			Accounts.User u = Accounts.user(req.get("token"));
			return sitePage("course", u == null ? "" : "欢迎，" + u.nickname + "\n");
		});
	}

	static int dailyGold() {
		return data.get("daily_gold").getAsInt();
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static List<JsonObject> items(String key) {
		return items(data.getAsJsonArray(key));
	}

	private static List<JsonObject> items(JsonArray array) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : array) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	private static JsonObject find(String key, String field, String value) {
		return find(data.getAsJsonArray(key), field, value);
	}

	private static JsonObject find(JsonArray array, String field, String value) {
		for (JsonObject o : items(array)) {
			if (str(o, field).equals(value)) {
				return o;
			}
		}
		throw new NotFound(field + " " + value);
	}

	/** The name under "name" of the item with that id in data's list, "" if none. */
	private static String name(String key, String id) {
		for (JsonObject o : items(key)) {
			if (str(o, "id").equals(id)) {
				return str(o, "name");
			}
		}
		return "";
	}

	private static boolean contains(String text, String keyword) {
		return text.toLowerCase().contains(keyword.toLowerCase());
	}

	private static Comparator<JsonObject> newestFirst() {
		return Comparator.comparingLong((JsonObject o) -> Long.parseLong(str(o, "inputtime"))).reversed();
	}

	private static Object sitePage(String key, String greeting) {
		JsonObject p = data.getAsJsonObject("pages").getAsJsonObject(key);
		return ApiServer.page(str(p, "title"), greeting + str(p, "content"));
	}

	// ---- news ----

	private static JsonObject news(Req req, JsonObject n) {
		JsonObject o = n.deepCopy();
		o.addProperty("link", req.base() + "page/news?catid=" + str(n, "catid") + "&id=" + str(n, "id"));
		return o;
	}

	/** The newest inputtime of each category's news, in the categories' order. */
	private static Object newsUpdate(Req req) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (JsonObject c : items("categories")) {
			long newest = 0;
			for (JsonObject n : items("news")) {
				if (str(n, "catid").equals(str(c, "catid"))) {
					newest = Math.max(newest, Long.parseLong(str(n, "inputtime")));
				}
			}
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("catid", str(c, "catid"));
			m.put("updatetime", String.valueOf(newest));
			list.add(m);
		}
		return ApiServer.list(list);
	}

	private static Object newsList(Req req) {
		String keyword = req.get("keyword");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject n : items("news")) {
			if (str(n, "catid").equals(req.get("catid"))
					&& (contains(str(n, "title"), keyword) || contains(str(n, "description"), keyword))) {
				found.add(news(req, n));
			}
		}
		found.sort(newestFirst());
		return ApiServer.list(ApiServer.page(found, req));
	}

	// ---- papers ----

	private static JsonArray files(Req req, JsonElement names) {
		JsonArray urls = new JsonArray();
		if (names != null) {
			for (JsonElement name : names.getAsJsonArray()) {
				JsonObject url = new JsonObject();
				url.addProperty("url", req.base() + "files/" + name.getAsString());
				urls.add(url);
			}
		}
		return urls;
	}

	/** The paper as the app reads it (names looked up, preview urls on this server), or null. */
	static JsonObject paper(Req req, String id) {
		for (JsonObject p : items("papers")) {
			if (str(p, "id").equals(id)) {
				JsonObject o = p.deepCopy();
				o.addProperty("subject", name("subjects", str(p, "subjectid")));
				o.addProperty("area", name("areas", str(p, "areaid")));
				o.addProperty("school", name("schools", str(p, "schoolid")));
				o.addProperty("grade", gradeName(str(p, "gradeid")));
				o.add("preview_q", files(req, p.get("preview_q")));
				o.add("preview_a", files(req, p.get("preview_a")));
				String link = req.base() + "page/paper?id=" + id;
				o.addProperty("link", link);
				o.addProperty("share_link", link + "&share=1");
				return o;
			}
		}
		return null;
	}

	/** The paper the request's id names; a 404 when there is none. */
	private static JsonObject paperAsked(Req req) {
		JsonObject p = paper(req, req.get("id"));
		if (p == null) {
			throw new NotFound("paper " + req.get("id"));
		}
		return p;
	}

	/** Filters by typeid and by each of keyword, areaid, gradeid, subjectids (comma separated), schoolid, year sent. */
	private static Object paperList(Req req) {
		String subjects = req.get("subjectids").isEmpty() ? req.get("subjectid") : req.get("subjectids");
		List<String> subjectIds = Arrays.asList(subjects.split(","));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject p : items("papers")) {
			boolean match = same(p, "typeid", req) && contains(str(p, "title"), req.get("keyword"))
					&& same(p, "areaid", req) && same(p, "gradeid", req) && same(p, "schoolid", req)
					&& same(p, "year", req) && (subjects.isEmpty() || subjectIds.contains(str(p, "subjectid")));
			if (match) {
				found.add(paper(req, str(p, "id")));
			}
		}
		found.sort(newestFirst());
		return ApiServer.list(ApiServer.page(found, req));
	}

	/** True when the parameter was not sent or equals the item's field. */
	private static boolean same(JsonObject o, String field, Req req) {
		return req.get(field).isEmpty() || req.get(field).equals(str(o, field));
	}

	/** For the papers of the typeid: each field the papers are filtered by, with the values they hold. */
	private static Object paperFilter(Req req) {
		Map<String, Map<String, String>> values = new LinkedHashMap<String, Map<String, String>>();
		String[][] fields = { { "areaid", "areas" }, { "gradeid", "" }, { "subjectid", "subjects" },
				{ "schoolid", "schools" }, { "year", "" } };
		for (String[] f : fields) {
			values.put(f[0], new TreeMap<String, String>(Comparator.comparingLong(Long::parseLong)));
		}
		for (JsonObject p : items("papers")) {
			if (!same(p, "typeid", req)) {
				continue;
			}
			for (String[] f : fields) {
				String id = str(p, f[0]);
				if (!id.isEmpty()) {
					values.get(f[0]).put(id, f[0].equals("year") ? id
							: f[0].equals("gradeid") ? gradeName(id) : name(f[1], id));
				}
			}
		}
		String[] names = { "地区", "年级", "科目", "学校", "年份" };
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < fields.length; i++) {
			List<Map<String, String>> items = new ArrayList<Map<String, String>>();
			for (Map.Entry<String, String> e : values.get(fields[i][0]).entrySet()) {
				Map<String, String> item = new LinkedHashMap<String, String>();
				item.put("id", e.getKey());
				item.put("name", e.getValue());
				items.add(item);
			}
			if (fields[i][0].equals("year")) {
				java.util.Collections.reverse(items);
			}
			if (!items.isEmpty()) {
				Map<String, Object> group = new LinkedHashMap<String, Object>();
				group.put("field", fields[i][0]);
				group.put("name", names[i]);
				group.put("items", items);
				list.add(group);
			}
		}
		return ApiServer.list(list);
	}

	// ---- grades and the exam bank ----

	private static List<JsonObject> grades(String level) {
		JsonArray g = data.getAsJsonObject("grades").getAsJsonArray(level);
		return g == null ? new ArrayList<JsonObject>() : items(g);
	}

	/** The name of a grade of any level, "" if there is none. */
	static String gradeName(String gradeid) {
		for (String level : data.getAsJsonObject("grades").keySet()) {
			for (JsonObject g : grades(level)) {
				if (str(g, "gradeid").equals(gradeid)) {
					return str(g, "name");
				}
			}
		}
		return "";
	}

	/** A unit matches the science stream asked for unless either side gives none ("", "0"). */
	private static boolean science(JsonObject unit, String scienceid) {
		String own = str(unit, "scienceid");
		return own.isEmpty() || scienceid.isEmpty() || scienceid.equals("0") || scienceid.equals("null")
				|| own.equals(scienceid);
	}

	private static List<JsonObject> units(Predicate<JsonObject> match) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject u : items(data.getAsJsonObject("exam").getAsJsonArray("units"))) {
			if (match.test(u)) {
				found.add(u);
			}
		}
		return found;
	}

	/** type is the level: 0 when it has exam content for the grade, else 8003 with a message. */
	private static Object checkGradeAuth(Req req) {
		String gradeid = req.get("gradeid");
		boolean ofLevel = false;
		for (JsonObject g : grades(req.get("type"))) {
			ofLevel |= str(g, "gradeid").equals(gradeid);
		}
		Map<String, Object> m;
		if (ofLevel && !units(u -> str(u, "gradeid").equals(gradeid)).isEmpty()) {
			m = ApiServer.ret(0);
			m.put("msg", "");
		} else {
			m = ApiServer.ret(8003);
			String grade = gradeName(gradeid);
			m.put("msg", (grade.isEmpty() ? "请先选择年级，" : grade + "的") + "题库暂未开放");
		}
		return m;
	}

	private static Map<String, Object> examReply(List<?> list) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("ret", "0");
		m.put("list", list);
		return m;
	}

	/** The subjects of the grade's units (ordered by id), named from the nine subjects the app knows. */
	private static Object examSubjects(Req req) {
		String gradeid = req.get("gradeid").isEmpty() ? req.get("gradeId") : req.get("gradeid");
		TreeMap<Integer, String> ids = new TreeMap<Integer, String>();
		for (JsonObject u : units(u -> str(u, "gradeid").equals(gradeid) && science(u, req.get("scienceid")))) {
			ids.put(Integer.parseInt(str(u, "subjectid")), str(u, "subjectid"));
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (String id : ids.values()) {
			Map<String, String> s = new LinkedHashMap<String, String>();
			s.put("subjectid", id);
			s.put("subjectname", name("subjects", id));
			list.add(s);
		}
		return examReply(list);
	}

	private static Object examUnits(Req req) {
		String gradeid = req.get("gradeId").isEmpty() ? req.get("gradeid") : req.get("gradeId");
		String termid = req.get("termid");
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (JsonObject u : units(u -> str(u, "gradeid").equals(gradeid)
				&& str(u, "subjectid").equals(req.get("subjectid")) && science(u, req.get("scienceid"))
				&& (termid.isEmpty() || termid.equals(str(u, "termid"))))) {
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("unitid", str(u, "unitid"));
			m.put("unitname", str(u, "unitname"));
			m.put("is_exam", str(u, "is_exam").equals("1") ? "1" : "0");
			list.add(m);
		}
		return examReply(list);
	}

	private static Object examChapters(Req req) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (JsonObject c : items(data.getAsJsonObject("exam").getAsJsonArray("chapters"))) {
			if (str(c, "unitid").equals(req.get("unitid"))) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("id", str(c, "id"));
				m.put("name", str(c, "name"));
				m.put("type", c.get("type").getAsInt());
				list.add(m);
			}
		}
		return examReply(list);
	}

	private static Object examArticle(Req req) {
		String id = req.get("articleid");
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (JsonObject a : items(data.getAsJsonObject("exam").getAsJsonArray("articles"))) {
			if (str(a, "articleid").equals(id)) {
				m.put("ret", "0");
				for (String key : new String[] { "articleid", "title", "time", "content", "editor", "copyfrom" }) {
					m.put(key, str(a, key));
				}
				m.put("link", req.base() + "page/article?id=" + id);
				m.put("shareLink", req.base() + "page/article?id=" + id + "&share=1");
				return m;
			}
		}
		m.put("ret", "2");
		m.put("title", "");
		m.put("link", "");
		return m;
	}

	// ---- questions ----

	private static JsonObject questionById(String askid) {
		for (JsonObject q : asked) {
			if (str(q, "askid").equals(askid)) {
				return q;
			}
		}
		return find("questions", "askid", askid);
	}

	/** The question as the app reads it: subject named, images as urls on this server. */
	private static JsonObject question(Req req, JsonObject q) {
		JsonObject o = q.deepCopy();
		o.addProperty("subject", name("subjects", str(q, "subjectid")));
		if (!str(q, "image").isEmpty() && !str(q, "image").startsWith("http")) {
			o.addProperty("image", req.base() + "files/" + str(q, "image"));
		}
		if (q.has("answer") && q.get("answer").isJsonObject()) {
			JsonObject answer = o.getAsJsonObject("answer");
			if (!str(answer, "image").isEmpty()) {
				answer.addProperty("image", req.base() + "files/" + str(answer, "image"));
			}
		} else {
			o.addProperty("answer", "");
		}
		return o;
	}

	private static List<JsonObject> questions(Req req, Predicate<JsonObject> match) {
		List<JsonObject> all = items("questions");
		all.addAll(asked);
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject q : all) {
			if (match.test(q) && same(q, "type", req)) {
				found.add(question(req, q));
			}
		}
		found.sort(newestFirst());
		return ApiServer.page(found, req);
	}

	private static Object questionList(Req req) {
		return ApiServer.list(questions(req, q -> same(q, "subjectid", req)));
	}

	private static Object myQuestionList(Req req) {
		Accounts.User u = Accounts.user(req.get("token"));
		if (u == null) {
			return ApiServer.ret(3003);
		}
		return ApiServer.list(questions(req, q -> askedBy.get(str(q, "askid")) == u));
	}

	private static Object questionDetail(Req req) {
		JsonObject q;
		try {
			q = question(req, questionById(req.get("askid")));
		} catch (NotFound e) {
			return ApiServer.ret(6002);
		}
		q.addProperty("ret", 0);
		return q;
	}

	/** Stores a question (content and/or an uploaded image) for the token's user; it waits for an answer. */
	private static Object publish(Req req) {
		Accounts.User u = Accounts.user(req.get("token"));
		if (u == null) {
			return ApiServer.ret(3003);
		}
		ApiServer.Upload image = req.files.get("image");
		boolean hasImage = image != null && image.data.length > 0;
		if (req.get("content").isEmpty() && !hasImage) {
			return ApiServer.ret(6001);
		}
		JsonObject q = new JsonObject();
		q.addProperty("askid", "a" + (asked.size() + 1));
		q.addProperty("type", req.get("type").isEmpty() ? "homework" : req.get("type"));
		q.addProperty("subjectid", req.get("subjectid"));
		q.addProperty("content", req.get("content"));
		q.addProperty("image", hasImage ? Accounts.keep(req, image) : "");
		q.addProperty("inputtime", String.valueOf(Accounts.now()));
		q.addProperty("status", "0");
		asked.add(q);
		askedBy.put(str(q, "askid"), u);
		return ApiServer.ret(0);
	}
}
