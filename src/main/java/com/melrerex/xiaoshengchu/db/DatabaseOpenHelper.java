/*
 * Creates the app's SQLite schema through ORMLite and hands out one cached DAO per model class.
 * Android calls onCreate when the database file is first made, and it creates seven tables.
 * Callers then reach rows through the getter methods. Each getter asks the ORMLite base class for
 * a DAO on first use and keeps it in a field for later calls. The file name comes from Define, so
 * each build target gets its own database file.
 */
package com.melrerex.xiaoshengchu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.model.Category;
import com.melrerex.xiaoshengchu.model.Filter;
import com.melrerex.xiaoshengchu.model.Filters;
import com.melrerex.xiaoshengchu.model.News;
import com.melrerex.xiaoshengchu.model.Paper;
import com.melrerex.xiaoshengchu.model.Question;
import com.melrerex.xiaoshengchu.model.User;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseOpenHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * PROJECT_NAME and PROJECT_TARGET are the same string, so a target of "gaokao" gives
	 * "gaokao_gaokao.sqlite". Reading them here runs Define's static setup, which needs the MSApp
	 * instance to exist.
	 */
	public final static String DATABASE_NAME = Define.PROJECT_NAME + "_" + Define.PROJECT_TARGET + ".sqlite";
	private final Context context;
	/**
	 * Passed to the base helper; raising it makes Android call onUpgrade on devices that hold a
	 * file with a lower version.
	 */
	private static final int DATABASE_VERSION = 2;

	public DatabaseOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}


	public void openDataBase() throws SQLException {

	}

	public synchronized void close() {
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connect) {
		// Tables are created in this fixed order inside one try. If a createTable call throws, the
		// tables after it are not made, the error is only printed and onCreate returns normally.
		try {
			TableUtils.createTable(connect, Category.class);
			TableUtils.createTable(connect, News.class);
			TableUtils.createTable(connect, Paper.class);
			TableUtils.createTable(connect, Filters.class);
			TableUtils.createTable(connect, Filter.class);
			TableUtils.createTable(connect, User.class);
			TableUtils.createTable(connect, Question.class);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connect, int oldVersion,	int newVersion) {
	}

	public void closeConnection() {

	}
	
	/**
	 * Filled on the first getCategoryDao call and reused afterwards; each DAO field below follows
	 * the same pattern for its own model class.
	 */
	private Dao<Category, String> categoryDao;
	/**
	 * Ids are typed as String, so lookups by id pass the id as text. An SQLException from getDao
	 * reaches the caller and leaves the field null, so the next call tries again.
	 */
	public Dao<Category, String> getCategoryDao() throws SQLException {
		if (null == categoryDao){
			categoryDao = getDao(Category.class);
		}
		return categoryDao;
	}
	
	private Dao<News, String> newsDao;
	public Dao<News, String> getNewsDao() throws SQLException {
		if (null == newsDao){
			newsDao = getDao(News.class);
		}
		return newsDao;
	}
	
	private Dao<Paper, String> paperDao;
	public Dao<Paper, String> getPaperDao() throws SQLException {
		if (null == paperDao){
			paperDao = getDao(Paper.class);
		}
		return paperDao;
	}
	
	private Dao<Filters, String> filtersDao;
	public Dao<Filters, String> getFiltersDao() throws SQLException {
		if (null == filtersDao){
			filtersDao = getDao(Filters.class);
		}
		return filtersDao;
	}
	
	private Dao<Filter, String> filterDao;
	public Dao<Filter, String> getFilterDao() throws SQLException {
		if (null == filterDao){
			filterDao = getDao(Filter.class);
		}
		return filterDao;
	}
	
	private Dao<User, String> userDao;
	public Dao<User, String> getUserDao() throws SQLException {
		if (null == userDao){
			userDao = getDao(User.class);
		}
		return userDao;
	}
	
	private Dao<Question, String> questionDao;
	public Dao<Question, String> getQuestionDao() throws SQLException {
		if (null == questionDao){
			questionDao = getDao(Question.class);
		}
		return questionDao;
	}
	
	

}
