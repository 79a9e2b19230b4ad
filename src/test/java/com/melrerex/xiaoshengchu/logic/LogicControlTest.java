/*
 * Checks LogicControl's upserts on a fresh database for each test. Categories, news and users are
 * written twice with the same key, then the stored rows are counted and read back. The helpers
 * build bare model objects with only the fields the checks need.
 */
package com.melrerex.xiaoshengchu.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.model.Category;
import com.melrerex.xiaoshengchu.model.News;
import com.melrerex.xiaoshengchu.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogicControlTest {

	@Before
	public void openDatabase() {
		FreshDatabase.open();
	}

	private static Category category(String catid, String name) {
		Category category = new Category();
		category.setCatid(catid);
		category.setCatname(name);
		return category;
	}

	private static News news(String id, String content) {
		News news = new News();
		news.setId(id);
		news.setContent(content);
		return news;
	}

	@Test
	public void insertOrUpdateReplacesEveryRowWithTheSameId() {
		LogicControl.insertCategory(category("c2", "a"));
		// insertCategory adds a second row with the same id, so the upsert below must replace both
		// rows and leave one.
		LogicControl.insertCategory(category("c2", "b"));
		assertTrue(LogicControl.inserOrUpdateCategroy(category("c2", "c")));
		assertEquals(1, LogicControl.getCategoryWithId("c2").size());
		assertEquals("c", LogicControl.getCategoryWithId("c2").get(0).getCatname());
		// An empty catid is refused and reported as false.
		assertFalse(LogicControl.inserOrUpdateCategroy(category("", "d")));
	}

	@Test
	public void newsListUpdateKeepsStoredContentFullUpdateReplacesIt() {
		LogicControl.inserOrUpdateNews(news("n1", "body"), true);
		// With false, the empty new content leaves the stored body in place; with true, below, the
		// content is replaced and there is still one row.
		LogicControl.inserOrUpdateNews(news("n1", ""), false);
		assertEquals("body", LogicControl.getNewsWithId("n1").get(0).getContent());
		LogicControl.inserOrUpdateNews(news("n1", "new body"), true);
		assertEquals(1, LogicControl.getNewsWithId("n1").size());
		assertEquals("new body", LogicControl.getNewsWithId("n1").get(0).getContent());
	}

	@Test
	public void userIsFoundByMobileOrEmailOfTheLoggedInAccount() {
		// The logged-in username is set before each upsert and lookup, and user rows are matched
		// by the mobile or email equal to it.
		MSApp.getInstance().appSettings.username = "13800000000";
		User user = new User();
		user.setMobile("13800000000");
		user.setNickname("a");
		LogicControl.inserOrUpdateUser(user);
		user = new User();
		user.setMobile("13800000000");
		user.setNickname("b");
		LogicControl.inserOrUpdateUser(user);
		assertEquals(1, LogicControl.getUserWithId("13800000000").size());
		assertEquals("b", LogicControl.getUserWithId("13800000000").get(0).getNickname());

		MSApp.getInstance().appSettings.username = "pupil@example.com";
		user = new User();
		user.setEmail("pupil@example.com");
		LogicControl.inserOrUpdateUser(user);
		assertEquals(1, LogicControl.getUserWithId("pupil@example.com").size());
		// The mobile account and the email account remain as two separate rows.
		assertEquals(2, LogicControl.getUsers().size());
	}
}
