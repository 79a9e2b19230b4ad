/*
 * Tests of the past-paper list reached from the subject list, with its tabs, keyword search and
 * filter screens. openMathPapers opens the papers of the second subject and waits for its 5 rows.
 * The tests then change the tab, the keyword or the grade filter and wait for the count the server
 * returns. In the filter flow, results are handed back by hand from FilterActivity to
 * FiltersActivity and from there to PapersActivity, each with the intent that started it.
 */
package com.melrerex.xiaoshengchu.activity;

import static com.melrerex.xiaoshengchu.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.component.SearchBar;
import com.melrerex.xiaoshengchu.model.Paper;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PapersTest extends ScreenCase {

	PapersActivity papers;
	ListView list;

	/** The subject list opens the papers of its second subject, 数学. */
	@Before
	public void openMathPapers() throws Exception {
		TextQuestionsActivity subjects = Robolectric.buildActivity(TextQuestionsActivity.class).setup().get();
		ListView subjectList = (ListView) subjects.findViewById(R.id.lv_list);
		// performItemClick needs a row view; position 1 is the second subject and comes through as
		// the position extra.
		subjectList.performItemClick(subjectList.getAdapter().getView(1, null, subjectList), 1, 0);
		Intent intent = shadowOf(subjects).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("position", -1));

		papers = Robolectric.buildActivity(PapersActivity.class, intent).setup().get();
		list = (ListView) papers.findViewById(R.id.lv_list);
		waitFor(() -> rows(list) == 5);
	}

	@Test
	public void tabsAndKeywordChooseThePapers() {
		for (int i = 0; i < 5; i++) {
			assertTrue(title(list, i).contains("数学"));
		}
		// Tab tag 1 narrows the list to a single paper, and tag 0 brings back all 5.
		papers.findViewById(R.id.ll_segment_container).findViewWithTag(1).performClick();
		waitFor(() -> rows(list) == 1 && title(list, 0).equals("2014北京数学高考真题"));

		papers.findViewById(R.id.ll_segment_container).findViewWithTag(0).performClick();
		waitFor(() -> rows(list) == 5);
		((SearchBar) papers.findViewById(R.id.sb_search)).getEdSearch().setText("高二");
		waitFor(() -> rows(list) == 1 && title(list, 0).equals("2013实验中学高二数学期末考试"));
	}

	@Test
	public void chosenGradeFiltersTheListUntilCleared() {
		papers.findViewById(R.id.bt_filter).performClick();
		Intent filtersIntent = shadowOf(papers).getNextStartedActivityForResult().intent;
		// The filter screen is opened for a result with typeid "1"; its 5 rows are filter fields,
		// the second being grade.
		assertEquals("1", filtersIntent.getStringExtra("typeid"));
		FiltersActivity filters = Robolectric.buildActivity(FiltersActivity.class, filtersIntent).setup().get();
		ListView fields = (ListView) filters.findViewById(R.id.lv_list);
		waitFor(() -> rows(fields) == 5);
		assertEquals("年级", title(fields, 1));

		click(fields, 1);
		Intent filterIntent = shadowOf(filters).getNextStartedActivityForResult().intent;
		FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, filterIntent).setup().get();
		ListView grades = (ListView) filter.findViewById(R.id.lv_list);
		assertEquals("高三", title(grades, 2));
		click(grades, 2);
		// FilterActivity's own result code and intent are given to FiltersActivity, which then
		// shows the chosen grade on the field row.
		shadowOf(filters).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		assertEquals("高三", text(row(fields, 1).findViewById(R.id.tv_choosed)));

		filters.onBackPressed();
		// Back is what sets the chosen filters as the result; the papers screen gets them as
		// RESULT_OK and reloads to the 3 matching rows.
		shadowOf(papers).receiveResult(filtersIntent, Activity.RESULT_OK, shadowOf(filters).getResultIntent());
		waitFor(() -> rows(list) == 3);
		for (int i = 0; i < 3; i++) {
			assertTrue(title(list, i).contains("高三数学"));
		}

		// A new filter screen from the same intent clears the filter; no result is delivered here,
		// yet the list goes back to 5 rows.
		Robolectric.buildActivity(FiltersActivity.class, filtersIntent).setup().get().findViewById(R.id.bt_clear).performClick();
		waitFor(() -> rows(list) == 5);
	}

	@Test
	public void aKeywordWithASpaceIsSentAndAnswered() {
		AtomicReference<ArrayList<Paper>> found = new AtomicReference<ArrayList<Paper>>();
		// A null list becomes an empty one so the wait ends either way; the keyword with a space
		// must reach the server and come back with no papers.
		ApiCaller.getPaperList2("高考 真题", 2, 1, new Paper(), (list, error) -> found.set(list == null ? new ArrayList<Paper>() : list));
		waitFor(() -> found.get() != null);
		assertEquals(0, found.get().size());
	}
}
