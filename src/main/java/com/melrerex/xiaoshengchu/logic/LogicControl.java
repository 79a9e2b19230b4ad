/*
 * Static helpers that read and write the app's local Category, News, Paper, Filters, User,
 * Question and Filter records through the DAOs exposed by the inherited dbHelper. Each model has
 * single-row insert, update and delete calls, which report true only when exactly one row changed.
 * Each also has queries that return an ArrayList, or null on SQLException, and an inserOrUpdate
 * method. Each inserOrUpdate looks up stored rows by a key column, deletes every match, then
 * inserts the new object, so replacing a record is delete-then-create rather than an SQL update.
 * No method throws SQLException; failures show only as false or null.
 */
package com.melrerex.xiaoshengchu.logic;

import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.model.Category;
import com.melrerex.xiaoshengchu.model.Filter;
import com.melrerex.xiaoshengchu.model.Filters;
import com.melrerex.xiaoshengchu.model.News;
import com.melrerex.xiaoshengchu.model.Paper;
import com.melrerex.xiaoshengchu.model.Question;
import com.melrerex.xiaoshengchu.model.User;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * <p>
 * 数据库操作控制类
 * </p>
 * 
 *
 */
public class LogicControl extends LogicBase {

	/**
	 * Private so the class is used only through its static methods, which all share the dbHelper
	 * inherited from LogicBase.
	 */
	private LogicControl() {
	}

	/**
	 * 释放资源
	 */
	public static void close() {
		// Every other method here goes through this same dbHelper, so this belongs after the last
		// database call.
		dbHelper.close();
	}
	

	/**
	 * 增加一个指定的Category实例
	 * 
	 * @param element
	 *            待增加的对象实例
	 * @return
	 */
	public static boolean insertCategory(Category element) {
		// Starts false so that a null argument, a swallowed SQLException or a row count other than
		// 1 all report failure; every insert, update and delete below repeats this shape.
		boolean result = false;
		if (null == element) {
			return result;
		}
		try {
			// create returns the number of rows written; only exactly 1 counts as success, so 0 or
			// any other count yields false.
			int nRow = dbHelper.getCategoryDao().create(element);
			if (1 == nRow) {
				result = true;
			}
		} catch (SQLException ex) {

		}
		return result;
	}

	/**
	 * 更新一个指定的Category实例
	 * 
	 * @param element
	 *            待更新的对象实例
	 * @return
	 */
	public static boolean updateCategory(Category element) {
		boolean result = false;
		if (null == element) {
			return result;
		}
		try {
			// ORMLite's update matches the stored row by the object's id field; if no stored row
			// has that id the count is 0 and the method returns false, it does not insert.
			int nRow = dbHelper.getCategoryDao().update(element);
			if (1 == nRow) {
				result = true;
			}
		} catch (SQLException ex) {

		}
		return result;
	}

	/**
	 * 删除一个指定的Category实例
	 * 
	 * @param element
	 *            待删除的对象实例
	 * @return
	 */
	public static boolean deleteCategory(Category element) {
		boolean result = false;
		if (null == element) {
			return result;
		}
		try {
			// Deletion is also by id field, so the passed object need only carry the key of the
			// stored row; a row that is already gone gives 0 and false.
			int nRow = dbHelper.getCategoryDao().delete(element);
			if (1 == nRow) {
				result = true;
			}
		} catch (SQLException ex) {

		}
		return result;
	}

	/**
	 * 获取catid为指定字符串的Category
	 * 
	 * @param content
	 *            待查询的catid
	 * @return 返回查询的ArrayList<Category>实例，失败返回为null
	 */
	public static ArrayList<Category> getCategoryWithId(String content) {
		// Stays null only when the query throws; a query with no matches returns an empty list, so
		// callers must check both null and size, as inserOrUpdateCategroy does.
		ArrayList<Category> arrayData = null;
		try {
			// 构造一个查询对象
			QueryBuilder<Category, String> queryBuilderCategory = dbHelper
					.getCategoryDao().queryBuilder();
			// Exact string match on the catid column; if several rows share a catid, all of them
			// are returned.
			queryBuilderCategory.where().eq("catid", content);
			// 执行查询语句
			arrayData = (ArrayList<Category>) dbHelper.getCategoryDao().query(
					queryBuilderCategory.prepare());
		} catch (SQLException ex) {

		}
		// Only SQLException is caught, so the ArrayList cast above relies on the DAO returning an
		// ArrayList.
		return arrayData;
	}

	/**
	 * 判断指定的Category记录在数据库是否存在，不存在则插入，否则进行更新操作
	 * 
	 * @param element
	 *            待操作的Category实例
	 * @return
	 */
	public static boolean inserOrUpdateCategroy(Category element) {
		boolean result = false;
		// An empty catid is rejected before any lookup, so nothing is deleted or inserted and
		// false is returned.
		if (null == element || element.getCatid().equals("")) {
			return result;
		}
		// 判断该记录是否在数据库中存在
		ArrayList<Category> arrayElement = getCategoryWithId(element.getCatid());
		// A null list from a failed query is treated the same as no match: nothing is deleted and
		// the insert still runs.
		if (null != arrayElement && arrayElement.size() > 0) {
			// 需要更新该记录
			for (int i = 0; i < arrayElement.size(); i++) {
				// Every stored row with this catid is removed, not just the first, so duplicates
				// collapse to the single inserted row; the delete results are not checked.
				deleteCategory(arrayElement.get(i));
			}
		}
		// 插入该记录到数据库
		result = insertCategory(element);
		return result;
	}
	
	/**
	 * 获取全部Category列表
	 * 
	 */
	public static ArrayList<Category> getCategorys() {
		// No where clause, so every Category row is returned; null on SQLException, an empty list
		// for an empty table.
		ArrayList<Category> arrayData = null;
		try {
			// 构造一个查询对象
			QueryBuilder<Category, String> queryBuilder = dbHelper
					.getCategoryDao().queryBuilder();
			// 执行查询语句
			arrayData = (ArrayList<Category>) dbHelper.getCategoryDao().query(queryBuilder.prepare());
		} catch (SQLException ex) {

		}
		return arrayData;
	}
	
	
	

	/**
	 * 增加一个指定的News实例
	 * 
	 * @param element
	 *            待增加的对象实例
	 * @return
	 */
	public static boolean insertNews(News element) {
		// Same contract as insertCategory, against the News DAO.
		boolean result = false;
		if (null == element) {
			return result;
		}
		try {
			int nRow = dbHelper.getNewsDao().create(element);
			if (1 == nRow) {
				result = true;
			}
		} catch (SQLException ex) {

		}
		return result;
	}

	/**
	 * 更新一个指定的News实例
	 * 
	 * @param element
	 *            待更新的对象实例
	 * @return
	 */
	public static boolean updateNews(News element) {
		boolean result = false;
		if (null == element) {
			return result;
		}
		try {
			// Updates by the News id field; a News never stored returns false rather than being
			// inserted, and inserOrUpdateNews covers that case with delete-and-insert.
			int nRow = dbHelper.getNewsDao().update(element);
			if (1 == nRow) {
				result = true;
			}
		} catch (SQLException ex) {

		}
		return result;
	}

	/**
	 * 删除一个指定的News实例
	 * 
	 * @param element
	 *            待删除的对象实例
	 * @return
	 */
	public static boolean deleteNews(News element) {
		boolean result = false;
		if (null == element) {
			return result;
		}
		try {
			int nRow = dbHelper.getNewsDao().delete(element);
			if (1 == nRow) {
				result = true;
			}
		} catch (SQLException ex) {

		}
		return result;
	}

	/**
	 * 获取id为指定字符串的News
	 * 
	 * @param content
	 *            待查询的id
	 * @return 返回查询的ArrayList<News>实例，失败返回为null
	 */
	public static ArrayList<News> getNewsWithId(String content) {
		ArrayList<News> arrayData = null;
		try {
			// 构造一个查询对象
			QueryBuilder<News, String> queryBuilder = dbHelper
					.getNewsDao().queryBuilder();
			// Key lookup used by inserOrUpdateNews to find the rows to replace.
			queryBuilder.where().eq("id", content);
			// 执行查询语句
			arrayData = (ArrayList<News>) dbHelper.getNewsDao().query(
					queryBuilder.prepare());
		} catch (SQLException ex) {

		}
		return arrayData;
	}

	/**
	 * 按分类查询新闻
	 * 
	 */
	public static ArrayList<News> getNewsWithCatId(
			String content) {
		ArrayList<News> arrayData = null;
		try {
			// 构造一个查询对象
			QueryBuilder<News, String> queryBuilder = dbHelper
					.getNewsDao().queryBuilder();
			// Selects news by the catid column, the same key that Category rows are stored under.
			queryBuilder.where().eq("catid", content);
			// 执行查询语句
			arrayData = (ArrayList<News>) dbHelper.getNewsDao().query(
					queryBuilder.prepare());
		} catch (SQLException ex) {

		}
		return arrayData;
	}

	/**
	 * 获取全部News列表
	 * 
	 */
	public static ArrayList<News> getNewss() {
		// Returns every stored News row with no filter or ordering clause.
		ArrayList<News> arrayData = null;
		try {
			// 构造一个查询对象
			QueryBuilder<News, String> queryBuilder = dbHelper.getNewsDao()
					.queryBuilder();
			// 执行查询语句
			arrayData = (ArrayList<News>) dbHelper.getNewsDao().query(
					queryBuilder.prepare());
		} catch (SQLException ex) {

		}
		return arrayData;
	}
	

	/** 判断指定的News记录在数据库是否存在，不存在则插入，否则进行更新操作
	 * @param element  待操作的News实例
	 * @param updateAllNewsFlag 是否全部更新，false为只更新列表数据
	 * @return 
	 */
	public static boolean inserOrUpdateNews(News element, boolean updateAllNewsFlag) {
		boolean result = false;
		if (null == element) {
			return result;
		}
		// 判断该记录是否在数据库中存在
		ArrayList<News> arrayElement = getNewsWithId(element.getId());
		if (null != arrayElement && arrayElement.size() > 0) {
			// 需要更新该记录
			for (int i = 0; i < arrayElement.size(); i++) {
				//原新闻内容不为空则保留原内容
				if(!updateAllNewsFlag && !arrayElement.get(i).getContent().equals("")){
					// With updateAllNewsFlag false, a non-empty stored content overwrites the
					// incoming one before the old row is deleted. Example: stored "A", incoming ""
					// and flag false inserts a row with "A"; flag true inserts ""; a stored ""
					// never replaces anything.
					element.setContent(arrayElement.get(i).getContent());
				}
				// Each matching row is deleted, so the insert below does not meet a stored row
				// with the same id.
				deleteNews(arrayElement.get(i));
			}
		}
		// 插入该记录到数据库
		result = insertNews(element);
		// True only if the insert wrote one row; any preserved content is part of that inserted
		// row.
		return result;
	}


	/**
	 * 增加一个指定的Paper实例
	 * 
	 * @param element
	 *            待增加的对象实例
	 * @return
	 */
	public static boolean insertPaper(Paper element) {
		boolean result = false;
		if (null == element) {
			return result;
		}
		try {
			// Same contract as insertCategory, against the Paper DAO.
			int nRow = dbHelper.getPaperDao().create(element);
			if (1 == nRow) {
				result = true;
			}
		} catch (SQLException ex) {

		}
		return result;
	}

	/**
	 * 更新一个指定的Paper实例
	 * 
	 * @param element
	 *            待更新的对象实例
	 * @return
	 */
	public static boolean updatePaper(Paper element) {
		boolean result = false;
		if (null == element) {
			return result;
		}
		try {
			int nRow = dbHelper.getPaperDao().update(element);
			if (1 == nRow) {
				result = true;
			}
		} catch (SQLException ex) {

		}
		return result;
	}


	
	/**
	 * 删除一个指定的Paper实例
	 * 
	 * @param element
	 *            待删除的对象实例
	 * @return
	 */
	public static boolean deletePaper(Paper element) {
		boolean result = false;
		if (null == element) {
			return result;
		}
		try {
			int nRow = dbHelper.getPaperDao().delete(element);
			if (1 == nRow) {
				result = true;
			}
		} catch (SQLException ex) {

		}
		return result;
	}

	/**
	 * 获取id为指定字符串的Paper
	 * 
	 * @param content
	 *            待查询的id
	 * @return 返回查询的ArrayList<Paper>实例，失败返回为null
	 */
	public static ArrayList<Paper> getPaperWithId(String content) {
		ArrayList<Paper> arrayData = null;
		try {
			// 构造一个查询对象
			QueryBuilder<Paper, String> queryBuilder = dbHelper
					.getPaperDao().queryBuilder();
			// Lookup by the id column, used by inserOrUpdatePaper to find the rows to replace.
			queryBuilder.where().eq("id", content);
			// 执行查询语句
			arrayData = (ArrayList<Paper>) dbHelper.getPaperDao().query(
					queryBuilder.prepare());
		} catch (SQLException ex) {

		}
		return arrayData;
	}

	/**
	 * 获取全部Paper列表
	 * 
	 */
	public static ArrayList<Paper> getPapers() {
		// All Paper rows, unfiltered; null only on SQLException.
		ArrayList<Paper> arrayData = null;
		try {
			// 构造一个查询对象
			QueryBuilder<Paper, String> queryBuilder = dbHelper.getPaperDao()
					.queryBuilder();
			// 执行查询语句
			arrayData = (ArrayList<Paper>) dbHelper.getPaperDao().query(
					queryBuilder.prepare());
		} catch (SQLException ex) {

		}
		return arrayData;
	}
	

	/** 判断指定的Paper记录在数据库是否存在，不存在则插入，否则进行更新操作
	 * @param element  待操作的Paper实例
	 * @param updateAllPaperFlag 是否全部更新，false为只更新列表数据
	 * @return 
	 */
	public static boolean inserOrUpdatePaper(Paper element, boolean updateAllPaperFlag) {
		boolean result = false;
		if (null == element) {
			return result;
		}
		// 判断该记录是否在数据库中存在
		ArrayList<Paper> arrayElement = getPaperWithId(element.getId());
		// A failed or empty lookup goes straight to the insert, so a new Paper is stored with its
		// own link.
		if (null != arrayElement && arrayElement.size() > 0) {
			// 需要更新该记录
			for (int i = 0; i < arrayElement.size(); i++) {
				//原链接不为空则保留原链接
				if(!updateAllPaperFlag && !arrayElement.get(i).getLink().equals("")){
					// When updateAllPaperFlag is false, a non-empty stored link replaces the
					// incoming one. It is copied before the row is deleted, and with several
					// matches the last non-empty link wins. Other fields always come from element.
					element.setLink(arrayElement.get(i).getLink());
				}
				// Each match is removed so that only the newly built element remains for this id;
				// delete failures are ignored.
				deletePaper(arrayElement.get(i));
			}
		}
		// 插入该记录到数据库
		result = insertPaper(element);
		// The result is the insert's; a link copied above is what gets stored.
		return result;
	}


	/**
	 * 获取subjectid为指定字符串的Paper
	 * 
	 * @param subjectid
	 *            待查询的subjectid
	 * @return 返回查询的ArrayList<Paper>实例，失败返回为null
	 */
	public static ArrayList<Paper> getPapersbySubjectId(String subjectid) {
		ArrayList<Paper> arrayData = null;
		try {
			// 构造一个查询对象
			QueryBuilder<Paper, String> queryBuilder = dbHelper
					.getPaperDao().queryBuilder();
			// Papers whose subjectid column equals the argument; an empty list when the subject
			// has none.
			queryBuilder.where().eq("subjectid", subjectid);
			// 执行查询语句
			arrayData = (ArrayList<Paper>) dbHelper.getPaperDao().query(
					queryBuilder.prepare());
		} catch (SQLException ex) {

		}
		return arrayData;
	}


	/**
	 * 增加一个指定的Filters实例
	 * 
	 * @param element
	 *            待增加的对象实例
	 * @return
	 */
	public static boolean insertFilters(Filters element) {
		boolean result = false;
		if (null == element) {
			return result;
		}
		try {
			// Same contract as insertCategory, against the Filters DAO; Filters and Filter go
			// through separate DAOs.
			int nRow = dbHelper.getFiltersDao().create(element);
			if (1 == nRow) {
				result = true;
			}
		} catch (SQLException ex) {

		}
		return result;
	}

	/**
	 * 更新一个指定的Filters实例
	 * 
	 * @param element
	 *            待更新的对象实例
	 * @return
	 */
	public static boolean updateFilters(Filters element) {
		boolean result = false;
		if (null == element) {
			return result;
		}
		try {
			int nRow = dbHelper.getFiltersDao().update(element);
			if (1 == nRow) {
				result = true;
			}
		} catch (SQLException ex) {

		}
		return result;
	}


	
	/**
	 * 删除一个指定的Filters实例
	 * 
	 * @param element
	 *            待删除的对象实例
	 * @return
	 */
	public static boolean deleteFilters(Filters element) {
		boolean result = false;
		if (null == element) {
			return result;
		}
		try {
			int nRow = dbHelper.getFiltersDao().delete(element);
			if (1 == nRow) {
				result = true;
			}
		} catch (SQLException ex) {

		}
		return result;
	}

	/**
	 * 获取field为指定字符串的Filters
	 * 
	 * @param content
	 *            待查询的field
	 * @return 返回查询的ArrayList<Filters>实例，失败返回为null
	 */
	public static ArrayList<Filters> getFiltersWithId(String content) {
		ArrayList<Filters> arrayData = null;
		try {
			// 构造一个查询对象
			QueryBuilder<Filters, String> queryBuilder = dbHelper
					.getFiltersDao().queryBuilder();
			// This matches the field column, not an id, so inserOrUpdateFilters keys Filters rows
			// by getField().
			queryBuilder.where().eq("field", content);
			// 执行查询语句
			arrayData = (ArrayList<Filters>) dbHelper.getFiltersDao().query(
					queryBuilder.prepare());
		} catch (SQLException ex) {

		}
		return arrayData;
	}

	/**
	 * 获取全部Filters列表
	 * 
	 */
	public static ArrayList<Filters> getFilterss() {
		// Every Filters row; null only on SQLException.
		ArrayList<Filters> arrayData = null;
		try {
			// 构造一个查询对象
			QueryBuilder<Filters, String> queryBuilder = dbHelper.getFiltersDao()
					.queryBuilder();
			// 执行查询语句
			arrayData = (ArrayList<Filters>) dbHelper.getFiltersDao().query(
					queryBuilder.prepare());
		} catch (SQLException ex) {

		}
		return arrayData;
	}
	
	/** 判断指定的Filters记录在数据库是否存在，不存在则插入，否则进行更新操作
	 * @param element  待操作的Filters实例
	 * @return 
	 */
	public static boolean inserOrUpdateFilters(Filters element) {
		boolean result = false;
		if (null == element) {
			return result;
		}
		// 判断该记录是否在数据库中存在
		ArrayList<Filters> arrayElement = getFiltersWithId(element.getField());
		// All Filters rows that share the element's field value are replaced by the single new
		// element.
		if (null != arrayElement && arrayElement.size() > 0) {
			// 需要更新该记录
			for (int i = 0; i < arrayElement.size(); i++) {
				deleteFilters(arrayElement.get(i));
			}
		}
		// 插入该记录到数据库
		result = insertFilters(element);
		return result;
	}


	/**
	 * 增加一个指定的User实例
	 * 
	 * @param element
	 *            待增加的对象实例
	 * @return
	 */
	public static boolean insertUser(User element) {
		boolean result = false;
		if (null == element) {
			return result;
		}
		try {
			// Same contract as insertCategory, against the User DAO.
			int nRow = dbHelper.getUserDao().create(element);
			if (1 == nRow) {
				result = true;
			}
		} catch (SQLException ex) {

		}
		return result;
	}

	/**
	 * 更新一个指定的User实例
	 * 
	 * @param element
	 *            待更新的对象实例
	 * @return
	 */
	public static boolean updateUser(User element) {
		boolean result = false;
		if (null == element) {
			return result;
		}
		try {
			int nRow = dbHelper.getUserDao().update(element);
			if (1 == nRow) {
				result = true;
			}
		} catch (SQLException ex) {

		}
		return result;
	}

	/**
	 * 删除一个指定的User实例
	 * 
	 * @param element
	 *            待删除的对象实例
	 * @return
	 */
	public static boolean deleteUser(User element) {
		boolean result = false;
		if (null == element) {
			return result;
		}
		try {
			int nRow = dbHelper.getUserDao().delete(element);
			if (1 == nRow) {
				result = true;
			}
		} catch (SQLException ex) {

		}
		return result;
	}
	

	/**
	 * 获取手机号或邮箱为指定字符串的User
	 * 
	 * @param username
	 *            待查询的手机号或邮箱
	 * @return 返回查询的ArrayList<User>实例，失败返回为null
	 */
	public static ArrayList<User> getUserWithId(String username) {
		// A null username throws NullPointerException at length(), since only SQLException is
		// caught.
		ArrayList<User> arrayData = null;
		try {
			// 构造一个查询对象
			QueryBuilder<User, String> queryBuilder = dbHelper
					.getUserDao().queryBuilder();
			//判断是邮箱保存还是手机保存
			if(username.length() == 11 && !username.contains("@")){
				//手机号码
				queryBuilder.where().eq("mobile", username);
			}else {
				queryBuilder.where().eq("email", username);
			}
			
			// 执行查询语句
			arrayData = (ArrayList<User>) dbHelper.getUserDao().query(
					queryBuilder.prepare());
		} catch (SQLException ex) {

		}
		return arrayData;
	}
	
	
	/** 判断当前登录用户的User记录在数据库是否存在，不存在则插入，否则进行更新操作
	 * @param element  待操作的User实例
	 * @return 
	 */
	public static boolean inserOrUpdateUser(User element) {
		boolean result = false;
		if (null == element) {
			return result;
		}
		// 判断该记录是否在数据库中存在
		ArrayList<User> arrayElement = getUserWithId(MSApp.getInstance().appSettings.username);
		// The lookup key is the logged-in username from MSApp's appSettings, not any field of
		// element, so the current user's stored rows are the ones removed before element is
		// inserted.
		if (null != arrayElement && arrayElement.size() > 0) {
			// 需要更新该记录
			for (int i = 0; i < arrayElement.size(); i++) {
				// Removes every row matched by mobile or email for that username; if none match,
				// element is simply added and any other User rows stay in place.
				deleteUser(arrayElement.get(i));
			}
		}
		// 插入该记录到数据库
		result = insertUser(element);
		return result;
	}	

	/**
	 * 获取全部User列表
	 * 
	 */
	public static ArrayList<User> getUsers() {
		// Every User row in the table.
		ArrayList<User> arrayData = null;
		try {
			// 构造一个查询对象
			QueryBuilder<User, String> queryBuilder = dbHelper.getUserDao()
					.queryBuilder();
			// 执行查询语句
			arrayData = (ArrayList<User>) dbHelper.getUserDao().query(
					queryBuilder.prepare());
		} catch (SQLException ex) {

		}
		return arrayData;
	}
	

	/**
	 * 增加一个指定的Question实例
	 * 
	 * @param element
	 *            待增加的对象实例
	 * @return
	 */
	public static boolean insertQuestion(Question element) {
		boolean result = false;
		if (null == element) {
			return result;
		}
		try {
			// Same contract as insertCategory, against the Question DAO.
			int nRow = dbHelper.getQuestionDao().create(element);
			if (1 == nRow) {
				result = true;
			}
		} catch (SQLException ex) {

		}
		return result;
	}

	/**
	 * 更新一个指定的Question实例
	 * 
	 * @param element
	 *            待更新的对象实例
	 * @return
	 */
	public static boolean updateQuestion(Question element) {
		boolean result = false;
		if (null == element) {
			return result;
		}
		try {
			int nRow = dbHelper.getQuestionDao().update(element);
			if (1 == nRow) {
				result = true;
			}
		} catch (SQLException ex) {

		}
		return result;
	}


	
	/**
	 * 删除一个指定的Question实例
	 * 
	 * @param element
	 *            待删除的对象实例
	 * @return
	 */
	public static boolean deleteQuestion(Question element) {
		boolean result = false;
		if (null == element) {
			return result;
		}
		try {
			int nRow = dbHelper.getQuestionDao().delete(element);
			if (1 == nRow) {
				result = true;
			}
		} catch (SQLException ex) {

		}
		return result;
	}

	/**
	 * 获取askid为指定字符串的Question
	 * 
	 * @param content
	 *            待查询的askid
	 * @return 返回查询的ArrayList<Question>实例，失败返回为null
	 */
	public static ArrayList<Question> getQuestionWithId(String content) {
		ArrayList<Question> arrayData = null;
		try {
			// 构造一个查询对象
			QueryBuilder<Question, String> queryBuilder = dbHelper
					.getQuestionDao().queryBuilder();
			// Matches on askid, the key inserOrUpdateQuestion uses to find rows to replace.
			queryBuilder.where().eq("askid", content);
			// 执行查询语句
			arrayData = (ArrayList<Question>) dbHelper.getQuestionDao().query(
					queryBuilder.prepare());
		} catch (SQLException ex) {

		}
		return arrayData;
	}
	
	/**
	 * 获取subjectid为指定字符串的Question
	 * 
	 * @param subjectid
	 *            待查询的subjectid
	 * @return 返回查询的ArrayList<Question>实例，失败返回为null
	 */
	public static ArrayList<Question> getQuestionWithSubjectId(String subjectid) {
		ArrayList<Question> arrayData = null;
		try {
			// 构造一个查询对象
			QueryBuilder<Question, String> queryBuilder = dbHelper
					.getQuestionDao().queryBuilder();
			// Questions whose subjectid equals the argument, the Question counterpart of
			// getPapersbySubjectId.
			queryBuilder.where().eq("subjectid", subjectid);
			// 执行查询语句
			arrayData = (ArrayList<Question>) dbHelper.getQuestionDao().query(
					queryBuilder.prepare());
		} catch (SQLException ex) {

		}
		return arrayData;
	}

	/**
	 * 获取全部Question列表
	 * 
	 */
	public static ArrayList<Question> getQuestions() {
		// All Question rows, unfiltered.
		ArrayList<Question> arrayData = null;
		try {
			// 构造一个查询对象
			QueryBuilder<Question, String> queryBuilder = dbHelper.getQuestionDao()
					.queryBuilder();
			// 执行查询语句
			arrayData = (ArrayList<Question>) dbHelper.getQuestionDao().query(
					queryBuilder.prepare());
		} catch (SQLException ex) {

		}
		return arrayData;
	}
	

	/** 判断指定的Question记录在数据库是否存在，不存在则插入，否则进行更新操作
	 * @param element  待操作的Question实例
	 * @param updateAllQuestionFlag 是否全部更新，false为只更新列表数据
	 * @return 
	 */
	public static boolean inserOrUpdateQuestion(Question element, boolean updateAllQuestionFlag) {
		boolean result = false;
		if (null == element) {
			return result;
		}
		// 判断该记录是否在数据库中存在
		ArrayList<Question> arrayElement = getQuestionWithId(element.getAskid());
		// A null result from a failed lookup skips both the content carry-over and the deletion.
		if (null != arrayElement && arrayElement.size() > 0) {
			// 需要更新该记录
			for (int i = 0; i < arrayElement.size(); i++) {
				//原问题内容不为空则保留原内容
				if(!updateAllQuestionFlag && !arrayElement.get(i).getContent().equals("")){
					// Same rule as inserOrUpdateNews: with the flag false, non-empty stored
					// content replaces the incoming content. With several matching rows the last
					// non-empty one wins, e.g. stored "A" then "B" leaves "B".
					element.setContent(arrayElement.get(i).getContent());
				}
				// Every match is deleted regardless of the flag; only the content copy depends on
				// it.
				deleteQuestion(arrayElement.get(i));
			}
		}
		// 插入该记录到数据库
		result = insertQuestion(element);
		return result;
	}

	
	/**
	 * 增加一个指定的Filter实例
	 * 
	 * @param element
	 *            待增加的对象实例
	 * @return
	 */
	public static boolean insertFilter(Filter element) {
		boolean result = false;
		if (null == element) {
			return result;
		}
		try {
			// Same contract as insertCategory, against the Filter DAO.
			int nRow = dbHelper.getFilterDao().create(element);
			if (1 == nRow) {
				result = true;
			}
		} catch (SQLException ex) {

		}
		return result;
	}

	/**
	 * 更新一个指定的Filter实例
	 * 
	 * @param element
	 *            待更新的对象实例
	 * @return
	 */
	public static boolean updateFilter(Filter element) {
		boolean result = false;
		if (null == element) {
			return result;
		}
		try {
			int nRow = dbHelper.getFilterDao().update(element);
			if (1 == nRow) {
				result = true;
			}
		} catch (SQLException ex) {

		}
		return result;
	}


	
	/**
	 * 删除一个指定的Filter实例
	 * 
	 * @param element
	 *            待删除的对象实例
	 * @return
	 */
	public static boolean deleteFilter(Filter element) {
		boolean result = false;
		if (null == element) {
			return result;
		}
		try {
			int nRow = dbHelper.getFilterDao().delete(element);
			if (1 == nRow) {
				result = true;
			}
		} catch (SQLException ex) {

		}
		return result;
	}

	/**
	 * 获取id为指定字符串的Filter
	 * 
	 * @param content
	 *            待查询的id
	 * @return 返回查询的ArrayList<Filter>实例，失败返回为null
	 */
	public static ArrayList<Filter> getFilterWithId(String content) {
		ArrayList<Filter> arrayData = null;
		try {
			// 构造一个查询对象
			QueryBuilder<Filter, String> queryBuilder = dbHelper
					.getFilterDao().queryBuilder();
			// Filter rows are keyed by id, unlike Filters, which uses the field column.
			queryBuilder.where().eq("id", content);
			// 执行查询语句
			arrayData = (ArrayList<Filter>) dbHelper.getFilterDao().query(
					queryBuilder.prepare());
		} catch (SQLException ex) {

		}
		return arrayData;
	}

	/**
	 * 获取全部Filter列表
	 * 
	 */
	public static ArrayList<Filter> getFilters() {
		// All Filter rows, whatever their type.
		ArrayList<Filter> arrayData = null;
		try {
			// 构造一个查询对象
			QueryBuilder<Filter, String> queryBuilder = dbHelper.getFilterDao()
					.queryBuilder();
			// 执行查询语句
			arrayData = (ArrayList<Filter>) dbHelper.getFilterDao().query(
					queryBuilder.prepare());
		} catch (SQLException ex) {

		}
		return arrayData;
	}


	/**
	 * 获取type为指定字符串的Filter列表
	 * 
	 */
	public static ArrayList<Filter> getFiltersWithType(String type) {
		ArrayList<Filter> arrayData = null;
		try {
			// 构造一个查询对象
			QueryBuilder<Filter, String> queryBuilder = dbHelper
					.getFilterDao().queryBuilder();
			// Restricts to rows whose type column equals the argument, giving one group of Filter
			// rows.
			queryBuilder.where().eq("type", type);
			// 执行查询语句
			arrayData = (ArrayList<Filter>) dbHelper.getFilterDao().query(
					queryBuilder.prepare());
		} catch (SQLException ex) {

		}
		return arrayData;
	}
	

	/** 判断指定的Filter记录在数据库是否存在，不存在则插入，否则进行更新操作
	 * @param element  待操作的Filter实例
	 * @return
	 */
	public static boolean inserOrUpdateFilter(Filter element) {
		boolean result = false;
		if (null == element) {
			return result;
		}
		// 判断该记录是否在数据库中存在
		ArrayList<Filter> arrayElement = getFilterWithId(element.getId());
		// No field is carried over here: the new element fully replaces every stored row with the
		// same id.
		if (null != arrayElement && arrayElement.size() > 0) {
			// 需要更新该记录
			for (int i = 0; i < arrayElement.size(); i++) {
				deleteFilter(arrayElement.get(i));
			}
		}
		// 插入该记录到数据库
		result = insertFilter(element);
		// True when the single insert succeeds, whatever happened to the deletes.
		return result;
	}

}
