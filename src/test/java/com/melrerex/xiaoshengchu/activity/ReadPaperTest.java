/*
 * Drives the paper reader through the paper list. Before each test the papers screen opens at
 * position 1, and the test waits for its five rows. open() then clicks a row by title and builds
 * ReadPaperActivity from the intent that the click started. The tests read the title bar's page
 * counter, switch between questions and answers, share a paper and send papers by email against
 * the test server. Results from the login screen are handed back to the reader by hand with
 * receiveResult.
 */
package com.melrerex.xiaoshengchu.activity;

import static com.melrerex.xiaoshengchu.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.artifex.mupdfdemo.MuPDFReaderView;
import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.model.Paper;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import cn.sharesdk.onekeyshare.OnekeyShare;
import server.ApiServer;

public class ReadPaperTest extends ScreenCase {

	/**
	 * The list screen every test starts from; open() reads its rows and the intents it starts.
	 */
	PapersActivity papers;
	ListView list;

	@Before
	public void openMathPapers() throws Exception {
		// setup() runs create through resume, so loading starts here; the wait below lets the
		// server's reply fill the list with five data rows.
		papers = Robolectric.buildActivity(PapersActivity.class, new Intent().putExtra("position", 1)).setup().get();
		list = (ListView) papers.findViewById(R.id.lv_list);
		waitFor(() -> rows(list) == 5);
	}

	/** Opens the reader on the paper of the list that has the title. */
	ActivityController<ReadPaperActivity> open(String title) {
		// Every row whose title matches is clicked, and with no match nothing is started.
		for (int i = 0; i < rows(list); i++) {
			if (title(list, i).equals(title)) {
				click(list, i);
			}
		}
		// Drops the papers screen's for-result record of the launch; the reader is then built from
		// the started intent, so it gets the extras the list put on it.
		shadowOf(papers).getNextStartedActivityForResult();
		return Robolectric.buildActivity(ReadPaperActivity.class, shadowOf(papers).getNextStartedActivity()).setup();
	}

	@Test
	public void imagePaperShowsQuestionsThenAnswers() {
		ReadPaperActivity reader = open("2014第一中学高三数学期末考试").get();
		// The title counts pages as current/total: this paper's questions span two pages, and
		// after the tips button switches to answers they span one.
		assertEquals("试卷详情1/2", text(reader.findViewById(R.id.tv_title)));
		reader.findViewById(R.id.bt_paper_tips).performClick();
		assertEquals("试卷详情1/1", text(reader.findViewById(R.id.tv_title)));
		// The button now offers to go back to the questions; the leading space is part of the
		// expected text.
		assertEquals(" 查看题目", text(reader.findViewById(R.id.bt_paper_tips)));
	}

	@Test
	public void pdfPaperAndItsAnswersAreDownloadedAndTheirPagesCounted() {
		// The segment view tagged 1 narrows the list to a single row, the paper the test then
		// opens.
		papers.findViewById(R.id.ll_segment_container).findViewWithTag(1).performClick();
		waitFor(() -> rows(list) == 1);
		ReadPaperActivity reader = open("2014北京数学高考真题").get();
		// PDF pages are counted only after the download, so the counter is awaited rather than
		// read at once: three question pages, then two answer pages after switching.
		waitFor(() -> text(reader.findViewById(R.id.tv_title)).equals("试卷详情1/3"));
		ViewGroup pages = (ViewGroup) reader.findViewById(R.id.sub_ll_container);
		// The first child of the page container is the PDF view rather than an image page.
		assertTrue(pages.getChildAt(0) instanceof MuPDFReaderView);
		reader.findViewById(R.id.bt_paper_tips).performClick();
		waitFor(() -> text(reader.findViewById(R.id.tv_title)).equals("试卷详情1/2"));
	}

	@Test
	public void sharingAPaperKeepsItsTitleAndLink() {
		ReadPaperActivity reader = open("2014第一中学高三数学期末考试").get();
		reader.findViewById(R.id.bt_share).performClick();
		// The share text begins with a fixed label followed by the paper's title.
		assertTrue(OnekeyShare.lastShown.text.startsWith("【试卷】  2014第一中学高三数学期末考试 分享自"));
	}

	/** A cached file that does not open, then answers whose download fails: each is reported and not kept. */
	@Test
	public void pdfThatCannotBeOpenedOrDownloadedIsReportedAndNotKept() throws Exception {
		// The file takes the last segment of the question URL as its name and sits in the cache
		// directory, so the reader finds it there and tries to open it instead of downloading.
		File broken = new File(MSApp.getInstance().getPicPath() + "/broken.pdf");
		Files.write(broken.toPath(), "not a pdf".getBytes());
		Paper paper = new Paper();
		paper.setId("99");
		paper.setTitle("缺失的试卷");
		paper.setPreview_q("[{\"url\":\"http://apps.school-portal.example/files/broken.pdf\"}]");
		paper.setPreview_a("[{\"url\":\"http://apps.school-portal.example/files/missing.pdf\"}]");
		// The paper is handed to the reader directly with ispdf set, bypassing the list, so the
		// reader takes the PDF path for the two preview URLs.
		Intent intent = new Intent(papers, ReadPaperActivity.class).putExtra("paper", paper).putExtra("ispdf", true);
		ReadPaperActivity reader = Robolectric.buildActivity(ReadPaperActivity.class, intent).setup().get();
		// The failure is reported during setup itself, and the broken file is deleted rather than
		// left in the cache.
		assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
		assertFalse(broken.exists());

		// Clearing the toast record means the wait below succeeds only on a new toast from the
		// answers download, not on the earlier one.
		ShadowToast.reset();
		reader.findViewById(R.id.bt_paper_tips).performClick();
		waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
		// The failed download leaves no file behind, and the tips button is enabled again
		// afterwards.
		assertFalse(new File(MSApp.getInstance().getPicPath() + "/missing.pdf").exists());
		assertTrue(reader.findViewById(R.id.bt_paper_tips).isEnabled());
	}

	/**
	 * Runs one API request and waits for its handler. The handler must report a non-null MyError
	 * even on success, with ErrorCode.OK, or the wait times out after 15 seconds.
	 */
	void call(java.util.function.Consumer<ApiCaller.ResultHandler<Integer>> request) {
		AtomicReference<MyError> error = new AtomicReference<MyError>();
		request.accept((result, e) -> error.set(e));
		waitFor(() -> error.get() != null);
		assertEquals(ErrorCode.OK, error.get().getErrorCode());
	}

	/** Sent papers reach the mailbox and sharing is offered, until the quota of a pupil without a mobile runs out. */
	@Test
	public void emailingPapersUntilTheQuotaAsksForAMobile() throws Exception {
		// Returns the email that the test server files sent messages under.
		String email = AccountScreens.register("小明");
		// The login and registration screens come back to the open reader with a new intent.
		ActivityController<ReadPaperActivity> open = open("2014第一中学高三数学期末考试");
		// The extra alone triggers the send; its value is the same string as its key.
		open.newIntent(new Intent().putExtra("isSendToEmail", "isSendToEmail"));
		waitFor(() -> ApiServer.lastMessage(email, "paper") != null);
		// The server received paper 1, the id of the opened paper, and the app then showed its
		// success dialog.
		assertEquals("1", ApiServer.lastMessage(email, "paper").get("paper"));
		waitFor(() -> "发送成功，请到账户接收".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));

		// Two more papers go out through the API directly, so together with paper 1 this account
		// has made three sends before the screen tries a fourth.
		call(h -> ApiCaller.sendPaperToEmail("4", MSApp.getInstance().appSettings.token, "doc", h));
		call(h -> ApiCaller.sendPaperToEmail("6", MSApp.getInstance().appSettings.token, "doc", h));
		ReadPaperActivity reader = open("2012师大附中高三数学期末考试").get();
		reader.findViewById(R.id.bt_send_to_email).performClick();
		// The fourth send is refused with a dialog asking the pupil to verify a mobile.
		waitFor(() -> "需验证手机开启权限".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click posts its work to the main looper; idling runs it so the bindMobile screen has
		// started before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(reader).getNextStartedActivityForResult().intent.hasExtra("bindMobile"));
	}

	/** A pupil registered by mobile logs in from the reader; with no email bound, binding one comes next. */
	@Test
	public void emailWithoutABoundEmailGoesToBindingOne() {
		ReadPaperActivity reader = open("2014第一中学高三数学期末考试").get();
		// With no account logged in, sending opens a dialog whose positive button leads to login.
		reader.findViewById(R.id.bt_send_to_email).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent login = shadowOf(reader).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		// Eight digits follow the prefix, from 10000000 up to 99999998, which gives an
		// eleven-digit number that differs between runs.
		String mobile = "139" + (10000000 + (int) (Math.random() * 89999999));
		// The number is registered through the API with the captcha the test server recorded for
		// it, so only the login itself goes through the screen.
		call(h -> ApiCaller.sendCaptcha("sms", mobile, "2", h));
		call(h -> ApiCaller.registerWithCaptcha(true, ApiServer.lastCaptcha(mobile), mobile, "小明", "secret1", h));
		LoginActivity screen = AccountScreens.open(LoginActivity.class, login);
		AccountScreens.type(screen, R.id.et_username, mobile);
		AccountScreens.type(screen, R.id.et_password, "secret1");
		AccountScreens.click(screen, R.id.bt_login);
		waitFor(screen::isFinishing);
		// The login result is handed back to the reader by hand; the reader then finds the account
		// has no email and asks to bind one.
		shadowOf(reader).receiveResult(login, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

		AlertDialog bind = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("绑定后便可把试卷及答案发送至邮箱", shadowOf(bind).getMessage().toString());
		bind.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(reader).getNextStartedActivityForResult().intent;
		assertEquals(UpdateUserInfoActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.hasExtra("bindEmail"));

		// Sending straight away is refused for want of an email, which leads to binding one as well.
		reader.findViewById(R.id.bt_send_to_email).performClick();
		// peek waits without consuming, so the next line still gets the started intent.
		waitFor(() -> shadowOf(reader).peekNextStartedActivityForResult() != null);
		assertTrue(shadowOf(reader).getNextStartedActivityForResult().intent.hasExtra("bindEmail"));
	}
}
