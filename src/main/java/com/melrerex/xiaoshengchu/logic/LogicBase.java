/*
 * Brings an existing local SQLite database up to the current schema and gives subclasses one
 * shared database helper. The first use of the class builds the helper and then runs the upgrade.
 * For each table, the upgrade reads the stored CREATE statement, looks for a column name in its
 * text, and adds the column when it is absent. Each query is closed before the next one, and the
 * connection is closed at the end.
 */
package com.melrerex.xiaoshengchu.logic;

import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.db.DatabaseOpenHelper;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;

import java.sql.SQLException;

public class LogicBase {
	/**
	 * Shared by every subclass; it is declared before the static block because static initializers
	 * run in textual order, so the helper exists when the upgrade runs.
	 */
	protected static DatabaseOpenHelper dbHelper=new DatabaseOpenHelper(MSApp.getInstance());;

	static {
		// Runs once, when the class is initialized, so subclasses query an upgraded schema from
		// their first call.
		updateDatabase();
	}

	protected LogicBase() {
	}
	
	// Adds columns that are missing from tables created by older schemas
	public static void updateDatabase(){
		try {
			StringBuilder sql=new StringBuilder();
			// SQLite keeps each table's CREATE statement in sqlite_master, and the single string
			// column read here is that text.
			sql.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME='news'");
			GenericRawResults<Object[]> rawResults = dbHelper.getNewsDao().queryRaw(sql.toString(), new DataType[]{DataType.STRING});
			Object[] result;
			// The ALTER runs only when the table is present and its stored text lacks the name. A
			// news table created without is_top gets the column once; on later runs the altered
			// text contains it, so the step is skipped.
			if ((rawResults != null)
					&& ((result = rawResults.getFirstResult()) != null)
					&& (result[0] != null)
					&& !((String) result[0]).contains("is_top")) {
				// SQLite will not add a NOT NULL column without a non-null default, so the
				// empty-string default is required, and it also fills the existing rows.
				dbHelper.getNewsDao().executeRaw("ALTER TABLE `news` ADD COLUMN `is_top` VARCHAR(500) NOT NULL DEFAULT \"\";");
			}
			rawResults.close();
			
			StringBuilder sql1=new StringBuilder();
			sql1.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME='user'");
			GenericRawResults<Object[]> rawResults1 = dbHelper.getUserDao().queryRaw(sql1.toString(), new DataType[]{DataType.STRING});
			Object[] result1;
			if ((rawResults1 != null)
					&& ((result1 = rawResults1.getFirstResult()) != null)
					&& (result1[0] != null)
					&& !((String) result1[0]).contains("device_id")) {
				dbHelper.getUserDao().executeRaw("ALTER TABLE `user` ADD COLUMN `device_id` VARCHAR(500) NOT NULL DEFAULT \"\";");
			}
			rawResults1.close();
			
			StringBuilder sql2=new StringBuilder();
			sql2.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME='user'");
			GenericRawResults<Object[]> rawResults2 = dbHelper.getUserDao().queryRaw(sql2.toString(), new DataType[]{DataType.STRING});
			Object[] result2;
			if ((rawResults2 != null)
					&& ((result2 = rawResults2.getFirstResult()) != null)
					&& (result2[0] != null)
					&& !((String) result2[0]).contains("avatar")) {
				dbHelper.getUserDao().executeRaw("ALTER TABLE `user` ADD COLUMN `avatar` VARCHAR(500) NOT NULL DEFAULT \"\";");
			}
			rawResults2.close();
			
			StringBuilder sql3=new StringBuilder();
			sql3.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME='user'");
			GenericRawResults<Object[]> rawResults3 = dbHelper.getUserDao().queryRaw(sql3.toString(), new DataType[]{DataType.STRING});
			Object[] result3;
			if ((rawResults3 != null)
					&& ((result3 = rawResults3.getFirstResult()) != null)
					&& (result3[0] != null)
					&& !((String) result3[0]).contains("gold")) {
				dbHelper.getUserDao().executeRaw("ALTER TABLE `user` ADD COLUMN `gold` VARCHAR(500) NOT NULL DEFAULT \"\";");
			}
			rawResults3.close();
			
			// Reuses the user-table query text from the previous step, this time to test for
			// scienceid.
			GenericRawResults<Object[]> rawResults4 = dbHelper.getUserDao().queryRaw(sql3.toString(), new DataType[]{DataType.STRING});
			Object[] result4;
			if ((rawResults4 != null)
					&& ((result4 = rawResults4.getFirstResult()) != null)
					&& (result4[0] != null)
					&& !((String) result4[0]).contains("scienceid")) {
				dbHelper.getUserDao().executeRaw("ALTER TABLE `user` ADD COLUMN `scienceid` VARCHAR(500) NOT NULL DEFAULT \"\";");
			}
			rawResults4.close();
			
			StringBuilder sql5=new StringBuilder();
			sql5.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME='filter'");
			// The query text alone selects the filter table; the DAO used here only supplies the
			// connection.
			GenericRawResults<Object[]> rawResults5 = dbHelper.getUserDao().queryRaw(sql5.toString(), new DataType[]{DataType.STRING});
			Object[] result5;
			if ((rawResults5 != null)
					&& ((result5 = rawResults5.getFirstResult()) != null)
					&& (result5[0] != null)
					&& !((String) result5[0]).contains("type")) {
				dbHelper.getFilterDao().executeRaw("ALTER TABLE `filter` ADD COLUMN `type` VARCHAR(500) NOT NULL DEFAULT \"\";");
			}
			rawResults5.close();

			StringBuilder sql6=new StringBuilder();
			sql6.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME='question'");
			GenericRawResults<Object[]> rawResults6 = dbHelper.getQuestionDao().queryRaw(sql6.toString(), new DataType[]{DataType.STRING});
			Object[] result6;
			if ((rawResults6 != null)
					&& ((result6 = rawResults6.getFirstResult()) != null)
					&& (result6[0] != null)
					&& !((String) result6[0]).contains("share_link")) {
				dbHelper.getQuestionDao().executeRaw("ALTER TABLE `question` ADD COLUMN `share_link` VARCHAR(500) NOT NULL DEFAULT \"\";");
			}
			rawResults6.close();
		} catch (SQLException e) {
		} finally {
			// An SQLException in any step skips the remaining steps without a report, but this
			// close still runs.
			dbHelper.closeConnection();
		}
	}
}
