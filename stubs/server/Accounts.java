// Stand-in for the app's HTTP API server (apps.school-portal.example): accounts, tokens, captchas, gold,
// feedback and uploads, kept in memory. Error codes are those of the app's ErrorCode.
package server;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import server.ApiServer.Req;

/**
 * Accounts, tokens, captchas, feedback and uploads live only in this JVM's memory, so they are all
 * lost when the process ends, unlike those of the app's real server, which keeps them between
 * runs.
 */
class Accounts {
	/** The key the app encrypts safe_send_captcha's sign with (ApiCaller.sendCaptcha). */
	private static final String DES_KEY = "DES_KEY_PLACEHOLDER";
	private static final long CAPTCHA_SECONDS = 10 * 60;
	/** Papers a user without a bound mobile may have sent by mail (ErrorCode 4003: "下载超出3次"). */
	private static final int PAPERS_WITHOUT_MOBILE = 3;
	private static final SecureRandom RANDOM = new SecureRandom();

	/** A user without a grade has gradeid "0" and scienceid "0", as the app reads them. */
	static class User {
		String email = "", mobile = "", password = "", nickname = "", identity = "", gradeid = "0",
				scienceid = "0", deviceId = "", avatar = "", level = "", goldDay = "";
		int gold;
		final Set<String> papersSent = new HashSet<String>();
	}

	private static class Captcha {
		String code;
		long expires;
	}

	static final List<User> users = new ArrayList<User>();
	private static final Map<String, User> tokens = new HashMap<String, User>();
	/** Captchas by "account|action". */
	private static final Map<String, Captcha> captchas = new HashMap<String, Captcha>();
	static final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	private static int uploadCount;

	static void register() {
		Map<String, java.util.function.Function<Req, Object>> r = ApiServer.ROUTES;
		r.put("/api/user/safe_send_captcha", Accounts::safeSendCaptcha);
		r.put("/api/user/reg_mobile", req -> registerWith(req, req.get("mobile"), "sms"));
		r.put("/api/user/reg_email", req -> registerWith(req, req.get("email"), "email"));
		r.put("/api/user/login", Accounts::login);
		r.put("/api/user/logout", req -> tokens.remove(req.get("token")) == null ? ApiServer.ret(3003) : ApiServer.ret(0));
		r.put("/api/user/get_info", Accounts::getInfo);
		r.put("/api/user/set_info", Accounts::setInfo);
		r.put("/api/user/bind_mobile", Accounts::bindMobile);
		r.put("/api/user/password", Accounts::password);
		r.put("/api/user/get_today_gold", Accounts::todayGold);
		r.put("/api/user/forgot", Accounts::forgot);
		r.put("/api/user/feedback", Accounts::feedback);
		r.put("/api/exam_paper/send_to_email", Accounts::sendPaper);
	}

	/** The user the token belongs to, or null. */
	static User user(String token) {
		return tokens.get(token);
	}

	static User find(String account) {
		if (account.isEmpty()) {
			return null;
		}
		for (User u : users) {
			if (account.equals(u.email) || account.equals(u.mobile)) {
				return u;
			}
		}
		return null;
	}

	static boolean isMobile(String s) {
		return s.matches("1\\d{10}");
	}

	static boolean isEmail(String s) {
		return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	static long now() {
		return Instant.now().getEpochSecond();
	}

	/** The sign is "account=..&action=..&level=..&siteid=..&type=sms|email", DES-encrypted as the app's DESUtil does. */
	private static Object safeSendCaptcha(Req req) {
		Map<String, String> fields = new HashMap<String, String>();
		try {
			String sign = req.get("sign").replace(' ', '+');
			Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
			des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
			String plain = new String(des.doFinal(Base64.getMimeDecoder().decode(sign)), StandardCharsets.UTF_8);
			for (String pair : plain.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					fields.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		} catch (Exception e) {
			return ApiServer.ret(2);
		}
		String type = fields.getOrDefault("type", "");
		if (!type.equals("sms") && !type.equals("email")) {
			return ApiServer.ret(2);
		}
		return sendCaptcha(type, fields.getOrDefault("account", ""), fields.getOrDefault("action", ""));
	}

	/** Action 2 registers a new account, which must not exist yet; action 1 binds one. */
	private static Object sendCaptcha(String type, String account, String action) {
		boolean sms = type.equals("sms");
		if (sms ? !isMobile(account) : !isEmail(account)) {
			return ApiServer.ret(sms ? 3001 : 3015);
		}
		if (!action.equals("1") && !action.equals("2")) {
			return ApiServer.ret(2);
		}
		if (action.equals("2") && find(account) != null) {
			return ApiServer.ret(sms ? 3005 : 3004);
		}
		Captcha c = new Captcha();
		c.code = String.format("%06d", RANDOM.nextInt(1000000));
		c.expires = now() + CAPTCHA_SECONDS;
		captchas.put(account + "|" + action, c);
		// A captcha goes only into ApiServer's outbox, where it is printed and where a caller in
		// the same JVM can read it (ApiServer.lastCaptcha), rather than being delivered by SMS or
		// mail as the real server does.
		ApiServer.send(account, type, "验证码 " + c.code + "，" + (CAPTCHA_SECONDS / 60) + "分钟内有效。", "code", c.code,
				"action", action);
		return ApiServer.ret(0);
	}

	/** 0 when the code is the one sent to the account for the action (and uses it up), else wrong or 3018 expired. */
	private static int checkCaptcha(String account, String action, String code, int wrong) {
		Captcha c = captchas.get(account + "|" + action);
		if (c == null || code.isEmpty()) {
			return wrong;
		}
		if (c.expires < now()) {
			return 3018;
		}
		if (!c.code.equals(code)) {
			return wrong;
		}
		captchas.remove(account + "|" + action);
		return 0;
	}

	/** 0 when the account is a mobile (sms) or an email in its right form that no user holds yet, else the code why not. */
	private static int newAccount(String account, boolean sms) {
		if (sms ? !isMobile(account) : !isEmail(account)) {
			return sms ? 3001 : 3015;
		}
		return find(account) == null ? 0 : sms ? 3005 : 3004;
	}

	private static Object registerWith(Req req, String account, String type) {
		boolean sms = type.equals("sms");
		int error = newAccount(account, sms);
		if (error != 0) {
			return ApiServer.ret(error);
		}
		if (req.get("password").isEmpty()) {
			return ApiServer.ret(3014);
		}
		int captcha = checkCaptcha(account, "2", req.get("captcha"), sms ? 3007 : 3002);
		if (captcha != 0) {
			return ApiServer.ret(captcha);
		}
		User u = create(req, account);
		u.nickname = req.get("nickname");
		u.deviceId = req.get("device_id");
		return withToken(u);
	}

	private static User create(Req req, String account) {
		User u = new User();
		if (isMobile(account)) {
			u.mobile = account;
		} else {
			u.email = account;
		}
		u.password = req.get("password");
		u.level = req.get("level");
		u.gold = 3; // the app shows "+3" after registering
		users.add(u);
		return u;
	}

	private static Object withToken(User u) {
		byte[] bytes = new byte[16];
		RANDOM.nextBytes(bytes);
		String token = String.format("%032x", new java.math.BigInteger(1, bytes));
		tokens.put(token, u);
		Map<String, Object> m = ApiServer.ret(0);
		m.put("token", token);
		return m;
	}

	private static Object login(Req req) {
		User u = find(req.get("account"));
		if (u == null) {
			return ApiServer.ret(3017);
		}
		if (!u.password.equals(req.get("password"))) {
			return ApiServer.ret(3006);
		}
		if (!req.get("device_id").isEmpty()) {
			u.deviceId = req.get("device_id");
		}
		return withToken(u);
	}

	private static Object getInfo(Req req) {
		User u = user(req.get("token"));
		if (u == null) {
			return ApiServer.ret(3003);
		}
		Map<String, Object> m = ApiServer.ret(0);
		m.put("identity", u.identity);
		m.put("grade", Content.gradeName(u.gradeid));
		m.put("gradeid", u.gradeid);
		m.put("email", u.email);
		m.put("nickname", u.nickname);
		m.put("mobile", u.mobile);
		m.put("device_id", u.deviceId);
		m.put("avatar", u.avatar);
		m.put("gold", String.valueOf(u.gold));
		m.put("scienceid", u.scienceid);
		return m;
	}

	/** Changes only the fields sent; an email is bound with its captcha (action 1). */
	private static Object setInfo(Req req) {
		User u = user(req.get("token"));
		if (u == null) {
			return ApiServer.ret(3003);
		}
		String gradeid = req.get("gradeid");
		if (!gradeid.isEmpty() && !gradeid.equals("0") && Content.gradeName(gradeid).isEmpty()) {
			return ApiServer.ret(2);
		}
		String scienceid = req.get("scienceid");
		if (!scienceid.isEmpty() && !scienceid.matches("[012]")) {
			return ApiServer.ret(2);
		}
		String mobile = req.get("mobile");
		int error = mobile.isEmpty() || mobile.equals(u.mobile) ? 0 : newAccount(mobile, true);
		if (error != 0) {
			return ApiServer.ret(error);
		}
		String email = req.get("email");
		if (!email.isEmpty() && !email.equals(u.email)) {
			error = newAccount(email, false);
			if (error == 0) {
				error = checkCaptcha(email, "1", req.get("captcha_email"), 3002);
			}
			if (error != 0) {
				return ApiServer.ret(error);
			}
			u.email = email;
		}
		if (!mobile.isEmpty()) {
			u.mobile = mobile;
		}
		if (!gradeid.isEmpty()) {
			u.gradeid = gradeid;
		}
		if (!scienceid.isEmpty()) {
			u.scienceid = scienceid;
		}
		if (!req.get("identity").isEmpty()) {
			u.identity = req.get("identity");
		}
		if (!req.get("nickname").isEmpty()) {
			u.nickname = req.get("nickname");
		}
		return ApiServer.ret(0);
	}

	private static Object bindMobile(Req req) {
		User u = user(req.get("token"));
		if (u == null) {
			return ApiServer.ret(3003);
		}
		String mobile = req.get("mobile");
		if (!isMobile(mobile)) {
			return ApiServer.ret(3001);
		}
		User owner = find(mobile);
		if (owner != null && owner != u) {
			return ApiServer.ret(3005);
		}
		int captcha = checkCaptcha(mobile, "1", req.get("captcha"), 3007);
		if (captcha != 0) {
			return ApiServer.ret(captcha);
		}
		u.mobile = mobile;
		return ApiServer.ret(0);
	}

	private static Object password(Req req) {
		User u = user(req.get("token"));
		if (u == null) {
			return ApiServer.ret(3003);
		}
		if (!u.password.equals(req.get("old_password"))) {
			return ApiServer.ret(3008);
		}
		if (req.get("new_password").isEmpty()) {
			return ApiServer.ret(3014);
		}
		u.password = req.get("new_password");
		return ApiServer.ret(0);
	}

	/** The first call of a day awards that day's gold (data.json "daily_gold"); later calls that day give 0. */
	private static Object todayGold(Req req) {
		User u = user(req.get("token"));
		if (u == null) {
			return ApiServer.ret(3003);
		}
		int gold = 0;
		String today = LocalDate.now().toString();
		if (!today.equals(u.goldDay)) {
			u.goldDay = today;
			gold = Content.dailyGold();
			u.gold += gold;
		}
		Map<String, Object> m = ApiServer.ret(0);
		m.put("gold", String.valueOf(gold));
		return m;
	}

	/** Mails a new password to the account's email. */
	private static Object forgot(Req req) {
		String email = req.get("email");
		User u = email.isEmpty() ? null : find(email);
		if (u == null || !email.equals(u.email)) {
			return ApiServer.ret(3010);
		}
		u.password = String.format("%08d", RANDOM.nextInt(100000000));
		// The new password, like every mail here, only lands in the outbox, so a caller in the
		// same JVM can read it with ApiServer.lastMessage(email, "password").
		ApiServer.send(email, "email", "您的新密码是 " + u.password + "，请登录后修改。", "password", u.password);
		return ApiServer.ret(0);
	}

	private static Object feedback(Req req) {
		String token = req.get("token");
		User u = token.isEmpty() ? null : user(token);
		if (!token.isEmpty() && u == null) {
			return ApiServer.ret(3003);
		}
		if (req.get("content").isEmpty()) {
			return ApiServer.ret(5001);
		}
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("account", u == null ? "" : (u.mobile.isEmpty() ? u.email : u.mobile));
		f.put("content", req.get("content"));
		f.put("time", String.valueOf(now()));
		feedback.add(f);
		return ApiServer.ret(0);
	}

	/** Keeps an uploaded file, served at /upload/NAME; returns its URL. */
	static String keep(Req req, ApiServer.Upload up) {
		String name = up.filename == null ? "" : up.filename;
		int dot = name.lastIndexOf('.');
		String file = "u" + (++uploadCount) + (dot < 0 ? ".png" : name.substring(dot));
		ApiServer.ROUTES.put("/upload/" + file, r -> new ApiServer.Raw(ApiServer.typeOf(file), up.data));
		return req.base() + "upload/" + file;
	}

	/** Mails the paper's files to the user's email; without a bound mobile only a few papers may be sent. */
	private static Object sendPaper(Req req) {
		User u = user(req.get("token"));
		if (u == null) {
			return ApiServer.ret(3003);
		}
		com.google.gson.JsonObject paper = Content.paper(req, req.get("id"));
		if (paper == null) {
			return ApiServer.ret(4001);
		}
		if (u.email.isEmpty()) {
			return ApiServer.ret(4002);
		}
		String id = req.get("id");
		if (u.mobile.isEmpty() && !u.papersSent.contains(id) && u.papersSent.size() >= PAPERS_WITHOUT_MOBILE) {
			return ApiServer.ret(4003);
		}
		u.papersSent.add(id);
		String type = req.get("type").equals("doc") ? "doc" : "pdf";
		StringBuilder text = new StringBuilder("试卷《" + Content.str(paper, "title") + "》(" + type + ")：");
		for (com.google.gson.JsonElement preview : paper.getAsJsonArray("preview_q")) {
			text.append(' ').append(Content.str(preview.getAsJsonObject(), "url"));
		}
		// The mail carries only the paper's preview URLs as text, not attached files, and, like
		// every mail here, it goes only to the outbox.
		ApiServer.send(u.email, "email", text.toString(), "paper", id, "type", type);
		return ApiServer.ret(0);
	}
}
