/*
 * Tests of classmates' questions, the question detail with its image, writing a question, and the
 * account's own questions and wishes. Accounts come from AccountScreens.login in grade 12. The
 * submit helper posts items straight through ApiCaller and waits for the callback before going on.
 * Rows are compared as "subject content" strings built by the local rows helper, and every list
 * check waits first, because lists load asynchronously.
 */
package com.melrerex.xiaoshengchu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.component.MyIndicator;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.model.Question;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class QuestionsTest extends ScreenCase {

	/** The contents of the list's rows, once the list holds something. */
	private static List<String> rows(Activity activity) {
		final ListView lv_list = (ListView) activity.findViewById(R.id.lv_list);
		// The caller must expect at least one row, since the helper waits for one before reading.
		Screens.waitFor(() -> Screens.rows(lv_list) > 0);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < Screens.rows(lv_list); i++) {
			View row = Screens.row(lv_list, i);
			// Each row becomes its subject and content joined by one space, so a math row reads 数学
			// followed by its text.
			rows.add(((TextView) row.findViewById(R.id.tv_subject)).getText() + " " + ((TextView) row.findViewById(R.id.tv_content)).getText());
		}
		return rows;
	}

	private static void submit(String token, String content, String type) {
		final MyError[] error = new MyError[1];
		// Every submission uses the same fixed "2" and null; only the callback's error is kept, as
		// the sign that the server answered.
		ApiCaller.submitQuestion(token, content, type, "2", null, new ApiCaller.ResultHandler<Integer>() {
			public void doResult(Integer result, MyError e) {
				error[0] = e;
			}
		});
		Screens.waitFor(() -> error[0] != null);
	}

	@Test
	public void classmatesQuestionsAreListedBySubjectAndOpenInDetail() throws Exception {
		AccountScreens.login("12");
		Activity questions = Robolectric.buildActivity(QuestionsActivity.class).setup().get();
		assertTrue(rows(questions).contains("语文 语文作业第5题怎么做？"));
		MyIndicator subjects = (MyIndicator) questions.findViewById(R.id.idc_subjects);
		((ViewGroup) subjects.getChildAt(0)).getChildAt(1).performClick();
		Screens.waitFor(() -> rows(questions).contains("数学 数学作业第1题怎么做？"));
		for (String row : rows(questions)) {
			assertTrue(row, row.startsWith("数学 "));
		}
		ListView lv_list = (ListView) questions.findViewById(R.id.lv_list);
		Screens.click(lv_list, rows(questions).indexOf("数学 数学作业第1题怎么做？"));
		Intent detail = shadowOf(questions).getNextStartedActivity();
		// The clicked row hands the whole Question to the detail screen, and its askid identifies
		// which one.
		assertEquals("501", ((Question) detail.getSerializableExtra("question")).getAskid());
	}

	@Test
	public void detailIsRefreshedWithItsAnswerAndItsImageOpensFullScreen() throws Exception {
		AccountScreens.login("12");
		Question question = new Question();
		question.setAskid("501");
		Activity detail = Robolectric.buildActivity(QuestionDetailActivity.class, new Intent().putExtra("question", question)).setup().get();
		final TextView tv_answer = (TextView) detail.findViewById(R.id.tv_answer);
		// The detail screen reloads the question from the server, so the answer text appears only
		// after that load.
		Screens.waitFor(() -> tv_answer.getText().toString().equals("先列出已知条件，再逐步求解。"));
		assertEquals("数学作业第1题怎么做？", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
		detail.findViewById(R.id.iv_image).performClick();
		Intent browser = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImageBrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertTrue(browser.getStringExtra("url").endsWith("/files/ask1.png"));

		Activity image = Robolectric.buildActivity(ImageBrowserActivity.class, browser).setup().get();
		final ImageView pt_image = (ImageView) image.findViewById(R.id.pt_image);
		Screens.waitFor(() -> pt_image.getDrawable() != null);
		// A tap anywhere on the whole view closes the full-screen image.
		image.findViewById(R.id.ll_whole).performClick();
		assertTrue(image.isFinishing());
	}

	@Test
	public void anEmptyQuestionIsRefusedAndAWrittenOneBecomesMine() throws Exception {
		AccountScreens.login("12");
		Activity write = Robolectric.buildActivity(QuestionWriteActivity.class).setup().get();
		write.findViewById(R.id.bt_submit).performClick();
		// With neither text nor image the screen refuses with a toast and sends no submit2
		// broadcast.
		Screens.waitFor(() -> "提问内容和图片不能同时为空".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "submit2".equals(i.getAction())));

		((EditText) write.findViewById(R.id.et_content)).setText("这道题怎么证明？");
		write.findViewById(R.id.bt_submit).performClick();
		Screens.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful submission is announced with the submit2 broadcast.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "submit2".equals(i.getAction())));

		Activity mine = Robolectric.buildActivity(MyQuestionsActivity.class).setup().get();
		// The new account has only this question, listed under its subject.
		assertEquals(1, rows(mine).size());
		assertEquals("语文 这道题怎么证明？", rows(mine).get(0));
	}

	@Test
	public void myWishesListTheAccountsOwnItems() throws Exception {
		// The first login posts another account's wish; the second switches to a new account whose
		// wish and homework follow, and only its voluntary item may appear.
		submit(AccountScreens.login("12"), "别人的心愿", Define.TYPE_VOLUNTARY);
		String token = AccountScreens.login("12");
		submit(token, "我的心愿", Define.TYPE_VOLUNTARY);
		submit(token, "我的作业", Define.TYPE_HOMEWORK);
		Activity wishes = Robolectric.buildActivity(MyWishesActivity.class).setup().get();
		List<String> rows = rows(wishes);
		assertEquals(1, rows.size());
		assertEquals("数学 我的心愿", rows.get(0));
		ListView lv_list = (ListView) wishes.findViewById(R.id.lv_list);
		Screens.click(lv_list, 0);
		Intent detail = shadowOf(wishes).getNextStartedActivity();
		assertEquals(WishDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("我的心愿", ((Question) detail.getSerializableExtra("question")).getContent());
	}

	@Test
	public void myWishesGoBackToTheFirstPageOnTheTabAndStopListeningWhenClosed() throws Exception {
		String token = AccountScreens.login("12");
		// Eleven wishes fill one page of 10 and leave one for the next page.
		for (int i = 1; i <= 11; i++) {
			submit(token, "心愿" + i, Define.TYPE_VOLUNTARY);
		}
		ActivityController<MyWishesActivity> controller = Robolectric.buildActivity(MyWishesActivity.class).setup();
		ListView lv_list = (ListView) controller.get().findViewById(R.id.lv_list);
		Screens.waitFor(() -> Screens.rows(lv_list) == 10);
		// The footer tagged homeBottom loads the next page, bringing the count to 11.
		lv_list.findViewWithTag("homeBottom").performClick();
		Screens.waitFor(() -> Screens.rows(lv_list) == 11);
		// The tab2_selected broadcast makes the list reload from its first page, back to 10 rows.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("tab2_selected"));
		Screens.waitFor(() -> Screens.rows(lv_list) != 11);
		assertEquals(10, Screens.rows(lv_list));

		// Destroying the screen must unregister its tab2_selected receiver.
		controller.destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("tab2_selected")));
	}

	@Test
	public void aQuestionPostedWithOnlyAnImageUploadsTheImage() throws Exception {
		String token = AccountScreens.login("12");
		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		// The image is copied from the test server's files into the cache directory, giving the
		// upload a file to read.
		Files.copy(Paths.get("stubs/server/files/ask1.png"), image.toPath(), StandardCopyOption.REPLACE_EXISTING);
		final MyError[] error = new MyError[1];
		// Empty text with an image path must still be accepted.
		ApiCaller.postQuestion(token, "2", "", image.getPath(), (result, e) -> error[0] = e);
		Screens.waitFor(() -> error[0] != null);
		assertEquals(ErrorCode.OK, error[0].getErrorCode());
	}
}
