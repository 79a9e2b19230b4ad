/*
 * Field names must match the server's JSON keys, since Gson fills fields by name.
 */
package com.melrerex.xiaoshengchu.model;

/**
 * A subject of the question bank, filled by Gson from /api/exam_site/get_subjects.
 */
public class Subject {
	public String subjectid;
	public String subjectname;
}
