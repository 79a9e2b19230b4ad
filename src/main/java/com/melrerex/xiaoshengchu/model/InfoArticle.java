/*
 * Serializable article record of public strings: ret, id, title, time, content, editor, link,
 * source and share link. toString joins all nine with commas in declaration order and prints
 * "null" for unset fields.
 */
package com.melrerex.xiaoshengchu.model;

import java.io.Serializable;

public class InfoArticle implements Serializable {
	private static final long serialVersionUID = -957930519477039057L;

	public String ret;
	public String articleid;
	public String title;
	public String time;
	public String content;
	public String editor;
	public String link;
	public String copyfrom;
	public String shareLink;// 分享链接

	public InfoArticle() {
	}

	@Override
	public String toString() {
		return ret + "," + articleid + "," + title + "," + time + "," + content + "," + editor + "," + link + ","
				+ copyfrom + "," + shareLink;
	}
}
