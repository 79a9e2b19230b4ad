/*
 * Pairs a ret string with a Unit list; toString writes each unit as unitid,unitname followed by a
 * tab.
 */
package com.melrerex.xiaoshengchu.model;

import java.util.ArrayList;
import java.util.List;

public class InfoUnit {
	public String ret;
	public List<Unit> list = new ArrayList<Unit>();

	public InfoUnit() {
	}

	@Override
	public String toString() {
		String rt = "";
		Unit unit = null;
		for (int i = 0; i < list.size(); i++) {
			unit = list.get(i);
			rt += unit.unitid + "," + unit.unitname + "\t";
		}
		return rt;
	}
}
