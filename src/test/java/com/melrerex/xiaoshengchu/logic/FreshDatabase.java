/*
 * Rebinds LogicBase's static dbHelper to a new DatabaseOpenHelper on the current MSApp; the
 * earlier helper is simply replaced, and nothing here closes it.
 */
package com.melrerex.xiaoshengchu.logic;

import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.db.DatabaseOpenHelper;

/**
 * Robolectric makes a new application for each test but keeps static fields, so LogicBase's
 * helper would still point at an earlier test's closed database. Tests that use the database call
 * open() first (e.g. in @Before) to point it at this test's application.
 */
public class FreshDatabase {

	public static void open() {
		LogicBase.dbHelper = new DatabaseOpenHelper(MSApp.getInstance());
	}
}
