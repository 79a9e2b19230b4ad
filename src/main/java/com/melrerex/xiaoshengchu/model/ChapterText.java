/*
 * Serializable holder for a chapter's name, numeric type and id; toString joins them with
 * full-width commas.
 */
package com.melrerex.xiaoshengchu.model;

import java.io.Serializable;

public class ChapterText implements Serializable {
	private static final long serialVersionUID = 8537631177824964581L;

	public String name;
	/**
	 * 类型
	 */
	public int type;
	public String id;

	@Override
	public String toString() {
		return "name=" + name + "，type=" + type + "，id=" + id;
	}
}
