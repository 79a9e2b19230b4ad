/*
 * Tests of the exam bank screens: subjects, units, chapters and articles, each built from the
 * intent the previous one started. The grade of the logged-in account decides which bank the
 * server returns: grade 12 has a full bank, 11 lists a subject without its own icon, and 10 has
 * none. Sharing is checked through the lastShown field of OnekeyShare and the EVENTS list of
 * MobclickAgent, which record what was shown and logged.
 */
package com.melrerex.xiaoshengchu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.model.ChapterText;
import com.melrerex.xiaoshengchu.model.DataAnalysis;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ExamBankTest extends ScreenCase {

	/**
	 * The exam screen reads a DataAnalysis from its intent under the key "DAta", spelled as it
	 * stands; every field is filled with a fixed value.
	 */
	private static Intent bankIntent() {
		DataAnalysis data = new DataAnalysis();
		data.version = "1.1";
		data.equipment = "robolectric";
		data.lat = "0";
		data.lng = "0";
		return new Intent().putExtra("DAta", data);
	}

	/** Shows the list once it is filled, then taps its row and gives the activity it starts. */
	private static Intent tap(Activity activity, String row) {
		final ListView lv_list = (ListView) activity.findViewById(R.id.lv_list);
		// The list fills asynchronously, so it waits for a first row before searching; rows are
		// matched by their subject text.
		Screens.waitFor(() -> Screens.rows(lv_list) > 0);
		for (int i = 0; i < Screens.rows(lv_list); i++) {
			if (Screens.text(Screens.row(lv_list, i).findViewById(R.id.exam_subject_text)).equals(row)) {
				Screens.click(lv_list, i);
				return shadowOf(activity).getNextStartedActivity();
			}
		}
		// A missing row fails with its name here rather than with a null intent later.
		throw new AssertionError(row + " not listed");
	}

	@Test
	public void bankListsSubjectsUnitsChaptersAndOpensAndSharesAnArticle() throws Exception {
		AccountScreens.login("12");
		Activity exam = Robolectric.buildActivity(ExamActivity.class, bankIntent()).setup().get();
		Intent units = tap(exam, "数学");
		assertEquals("2", units.getStringExtra("subjectid"));

		Activity subject = Robolectric.buildActivity(SubjectActivity.class, units).setup().get();
		assertEquals("数学", Screens.text(subject.findViewById(R.id.tv_title)));
		Intent chapters = tap(subject, "第一单元：集合与函数");

		Activity chapter = Robolectric.buildActivity(ChapterActivity.class, chapters).setup().get();
		assertEquals("第一单元", Screens.text(chapter.findViewById(R.id.tv_title)));
		Intent article = tap(chapter, "集合与函数知识要点");
		assertEquals(ExamContentActivity.class.getName(), article.getComponent().getClassName());
		// The article row hands its ChapterText on, with type 1; the exercise row below goes to
		// TestExamWebviewActivity with its chapter id instead.
		assertEquals(1, ((ChapterText) article.getSerializableExtra("chapter_text")).type);
		Intent test = tap(chapter, "集合与函数练习");
		assertEquals(TestExamWebviewActivity.class.getName(), test.getComponent().getClassName());
		assertEquals("c12", test.getStringExtra("id"));

		// Only create has run, so the article has not been fetched yet; the share press checks
		// that window.
		ActivityController<ExamContentActivity> opening = Robolectric.buildActivity(ExamContentActivity.class, article).create();
		// A tap on share before the article has arrived shares nothing.
		OnekeyShare.lastShown = null;
		opening.get().findViewById(R.id.bt_share).performClick();
		assertNull(OnekeyShare.lastShown);
		// Going on through start, resume and visible lets the screen load the article, and the web
		// view gets its address asynchronously.
		Activity content = opening.start().resume().visible().get();
		final WebView web = (WebView) content.findViewById(R.id.wv_web);
		Screens.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("page/article?id=c11"));

		content.findViewById(R.id.bt_share).performClick();
		assertTrue(OnekeyShare.lastShown.title.endsWith("复习提示"));
		assertTrue(OnekeyShare.lastShown.text.contains("page/article?id=c11&share=1"));
		// Calling the share callback by hand as a finished QQ share makes the screen log an event
		// with the platform, grade, subject, unit and article title.
		OnekeyShare.lastShown.callback.onComplete(new Platform() {
			public String getName() {
				return "QQ";
			}
		}, 0, null);
		assertEquals("exam_info {share=QQ 高三 数学 第一单元 集合与函数知识要点}", MobclickAgent.EVENTS.get(MobclickAgent.EVENTS.size() - 1));
	}

	@Test
	public void aSubjectWithoutItsOwnIconIsListedToo() throws Exception {
		AccountScreens.login("11");
		Activity exam = Robolectric.buildActivity(ExamActivity.class, bankIntent()).setup().get();
		assertEquals("10", tap(exam, "信息技术").getStringExtra("subjectid"));
	}

	@Test
	public void gradeWithoutABankIsToldSoAndLeaves() throws Exception {
		AccountScreens.login("10");
		Activity exam = Robolectric.buildActivity(ExamActivity.class, bankIntent()).setup().get();
		// Waits until the loading dialog has given way to the alert the screen shows for a grade
		// without a bank.
		Screens.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("题库暂未开放"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(() -> exam.isFinishing());
	}
}
