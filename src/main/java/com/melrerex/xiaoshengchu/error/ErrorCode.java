/*
 * Lists the app's error codes, each pairing a numeric code with a Chinese message for the user,
 * and offers two lookups that scan the constants in declaration order for a matching number.
 */
package com.melrerex.xiaoshengchu.error;

public enum ErrorCode {

	//common
	OK(0, "成功"),
	Error(2, "失败"),
	NetWorkError(3, "网络出错"),

	MobileError(3001, "手机号码有误"),
	CaptchaError(3002, "验证码有误"),
	TokenExpire(3003, "未登录或token过期"), //token过期或未登录
	EmailExitst(3004, "邮箱已经存在"),
	MobileExitst(3005, "手机号码已经存在"),
	PasswordError(3006, "帐户或者密码有误"),
	CaptchaError2(3007, "短信验证码有误"),
	OldPasswordError(3008, "原密码错误"),
	DeviceIdEmpty(3009, "设备标识不能为空"),
	CannotFindEmail(3010, "找不到该邮箱地址"),
	AvatarEmpty(3011, "上传的头像不能为空"),
	DeviceIdEmpty2(3012, "设备标识不能为空"),
	PasswordError2(3014, "密码有误"),
	EmailError2(3015, "邮箱有误"),
	YesExist(3016, "帐户已存在"),
	NotExist(3017, "帐户不存在"),
	CaptchaOverdue(3018, "验证码过期"),
	PaperNotEXIST(4001, "试卷不存在"),
	EmailError(4002, "接收试卷的邮箱地址有误"),
	NeedGranted(4003, "下载超出3次,需要完善个人信息"),
	FeedbackContentEmpty(5001, "反馈内容不能为空"),
	QuestionEmpty(6001, "提问内容和图片不能同时为空"),
	QuestionNotEXIST(6002, "提问不存在"),
	GradeAuth(8003, "年级限制")
	;
	private int code;
	private String message;

	private ErrorCode(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	/**
	 * Ignores this constant's own values: scans every constant for the given code and returns the
	 * first match's message, or null when none has it, e.g. getMessage(3017) gives NotExist's
	 * message.
	 */
	public String getMessage(int code) {
		String message = null;
		for (ErrorCode c : ErrorCode.values()) {
			if (c.getCode() == code) {
				message = c.message;
				break;
			}
		}
		return message;
	}

	/**
	 * Same scan, returning the constant itself: 3003 yields TokenExpire, while an unused code such
	 * as 1 yields null, so callers must check the result.
	 */
	public static ErrorCode getErrorCode(int code) {
		ErrorCode errorCodes = null;
		for (ErrorCode c : ErrorCode.values()) {
			if (c.getCode() == code) {
				errorCodes = c;
				break;
			}
		}
		return errorCodes;
	}
}
