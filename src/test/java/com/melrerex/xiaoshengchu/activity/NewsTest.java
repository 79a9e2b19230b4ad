/*
 * Tests of the news list: paging, pull-to-refresh, search, the article view and offline mode. Each
 * test starts from a fresh NewsActivity whose first page of 10 rows has loaded. The server's first
 * category holds 13 items, so one more page adds 3 and a third request finds nothing. Scrolling
 * and dragging are fed to the PullToRefreshListView as explicit calls and touch events.
 */
package com.melrerex.xiaoshengchu.activity;

import static com.melrerex.xiaoshengchu.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.webkit.WebView;
import android.widget.TextView;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.component.PullToRefreshListView;
import com.melrerex.xiaoshengchu.component.SearchBar;
import com.melrerex.xiaoshengchu.model.News;
import com.melrerex.xiaoshengchu.model.Paper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.onekeyshare.OnekeyShare;

public class NewsTest extends ScreenCase {

	NewsActivity news;
	PullToRefreshListView list;

	@Before
	public void openNews() throws Exception {
		news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		list = (PullToRefreshListView) news.findViewById(R.id.lv_list);
		waitFor(() -> rows(list) == 10);
	}

	void scrollToEnd() {
		// Selecting the last row and then reporting an idle scroll state is what the list takes as
		// reaching the end, which asks for the next page.
		list.setSelection(list.getCount() - 1);
		// Layout runs on the looper, so the wait lets the last row actually become visible before
		// idle is reported.
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void firstCategoryPagesOnToTheEnd() {
		View firstTab = news.findViewById(R.id.ll_segment_container).findViewWithTag(0);
		assertEquals("报考快讯", text(firstTab.findViewById(R.id.tv_text)));

		scrollToEnd();
		waitFor(() -> rows(list) == 13);
		scrollToEnd();
		TextView footer = (TextView) news.findViewById(R.id.tv_fail);
		// The third request gets nothing, so the footer shows the no-more-data text and the count
		// stays at 13.
		waitFor(() -> footer.isShown() && text(footer).equals("没有更多数据,点击重试"));
		assertEquals(13, rows(list));
	}

	void touch(int action, float y) {
		// Down time and meta state are 0, and x is fixed at 100, so only y changes between events.
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100, y, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void pullingDownReloadsTheFirstPage() {
		scrollToEnd();
		waitFor(() -> rows(list) == 13);
		// A pull starts only while the top of the list is showing.
		list.setSelection(0);
		waitFor(() -> list.getFirstVisiblePosition() <= 1);
		// Dragging from y 10 to 500 in two moves and releasing makes the list refresh, which
		// replaces the 13 rows with the first page of 10.
		touch(MotionEvent.ACTION_DOWN, 10);
		touch(MotionEvent.ACTION_MOVE, 200);
		touch(MotionEvent.ACTION_MOVE, 500);
		touch(MotionEvent.ACTION_UP, 500);
		waitFor(() -> rows(list) == 10);
	}

	@Test
	public void keywordNarrowsTheListAndMustNotBeEmpty() {
		SearchBar search = (SearchBar) news.findViewById(R.id.sb_search);
		search.getEdSearch().setText("模考");
		// Typing searches without a submit; two items match, and a keyword with no match empties
		// the list and shows the hint.
		waitFor(() -> rows(list) == 2);
		assertTrue(title(list, 0).contains("模考") && title(list, 1).contains("模考"));

		search.getEdSearch().setText("没有这样的新闻");
		waitFor(() -> rows(list) == 0);
		assertTrue(news.findViewById(R.id.search_result_hint).isShown());

		search.getEdSearch().setText("");
		// An empty keyword is refused with a toast when the search action is sent.
		search.getEdSearch().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void articleOpensWithItsCategoryAndShares() {
		String title = title(list, 0);
		click(list, 0);
		Intent intent = shadowOf(news).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());

		ContentActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
		// The article screen's title is the category the news was listed under.
		assertEquals("报考快讯", text(content.findViewById(R.id.tv_title)));
		String link = ((News) intent.getSerializableExtra("news")).getLink();
		assertEquals(link, shadowOf((WebView) content.findViewById(R.id.wv_web)).getLastLoadedUrl());
		content.findViewById(R.id.bt_share).performClick();
		// The shared text is the news label, two spaces, the title, two spaces and the source
		// phrase.
		assertTrue(OnekeyShare.lastShown.text.startsWith("【资讯】  " + title + "  分享自"));
	}

	@Test
	public void offlineTheStoredNewsOpenWithTheirStoredCategory() {
		ConnectivityManager connectivity = (ConnectivityManager) news.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With both Wi-Fi and mobile info removed the device has no connection, so the new screen
		// lists the stored news.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		NewsActivity offline = Robolectric.buildActivity(NewsActivity.class).create().get();
		PullToRefreshListView stored = (PullToRefreshListView) offline.findViewById(R.id.lv_list);
		click(stored, 0);
		// Stored news keep their category, passed on as the title extra.
		assertEquals("报考快讯", shadowOf(offline).getNextStartedActivity().getStringExtra("title"));
	}

	@Test
	public void aPaperOpenedAsAnArticleOffersNoShare() {
		Paper paper = new Paper();
		paper.setId("1");
		paper.setLink("http://apps.school-portal.example/page/paper?id=1");
		ContentActivity content = Robolectric.buildActivity(ContentActivity.class, new Intent().putExtra("paper", paper)).setup().get();
		// A paper opened in the content screen hides the share button that news shows.
		assertFalse(content.findViewById(R.id.bt_share).isShown());
	}
}
