/*
 * Plain holder of three public String fields, serializable through standard Java serialization.
 */
package com.melrerex.xiaoshengchu.model;

import java.io.Serializable;

public class Unit implements Serializable {
	private static final long serialVersionUID = 8537631177824964581L;
	public String unitid;
	public String unitname;
	public String is_exam;

}
