/*
 * Pairs a ret string with a ChapterText list; toString writes each chapter as id:name followed by
 * a tab, and returns "" for an empty list.
 */
package com.melrerex.xiaoshengchu.model;

import java.util.ArrayList;
import java.util.List;

public class InfoChapter {
	public String ret;
	public List<ChapterText> list = new ArrayList<ChapterText>();

	public InfoChapter() {
	}

	@Override
	public String toString() {
		String rt = "";
		ChapterText chapter = null;
		for (int i = 0; i < list.size(); i++) {
			chapter = list.get(i);
			rt += chapter.id + ":" + chapter.name + "\t";
		}
		return rt;
	}
}
