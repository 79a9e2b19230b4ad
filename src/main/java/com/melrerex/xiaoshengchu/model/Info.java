/*
 * Pairs a ret string with a Subject list; toString writes each entry as subjectid,subjectname
 * followed by a tab, and returns "" for an empty list.
 */
package com.melrerex.xiaoshengchu.model;

import java.util.ArrayList;
import java.util.List;

public class Info {
	public String ret;
	public List<Subject> list = new ArrayList<Subject>();

	public Info() {
	}

	@Override
	public String toString() {
		String rt = "";
		Subject subject = null;
		for (int i = 0; i < list.size(); i++) {
			subject = list.get(i);
			rt += subject.subjectid + "," + subject.subjectname + "\t";
		}
		return rt;
	}

}
