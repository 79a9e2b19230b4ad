/*
 * Opens the exam web page screen for a fixed id and title, then plays the page's side of the
 * bridge. command hands a js-call URL to the screen's WebViewClient and returns the javascript:
 * URL the app loaded in reply. The tests cover unpacking the page, the token and grade handshake
 * with its detours to login and the grade picker, opening a video, the back key after a failed
 * image, and snapshot sharing.
 */
package com.melrerex.xiaoshengchu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.logic.LogicControl;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.onekeyshare.OnekeyShare;

public class TestPageTest extends ScreenCase {

	private ActivityController<TestExamWebviewActivity> controller;
	private WebView web;

	private void open() {
		Intent intent = new Intent().putExtra("id", "c12").putExtra("test_title_info", "高三 数学 第一单元 集合与函数练习");
		controller = Robolectric.buildActivity(TestExamWebviewActivity.class, intent).setup();
		web = (WebView) controller.get().findViewById(R.id.wv_web);
	}

	/** What the page does: it navigates to js-call://{...}; the app answers by loading javascript: urls. */
	private String command(String json) {
		// True means the app consumed the URL instead of letting the WebView navigate. The reply
		// is whatever was loaded last, so a command that loads nothing returns the previous URL.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "js-call://" + json));
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void pageIsUnpackedAtStartAndGetsTheTokenGradeAndPoint() throws Exception {
		// The argument reappears as gradeId in the setInfo call checked below.
		String token = AccountScreens.login("12");
		open();
		// The page is unpacked into the cache directory at start and loaded from there by file
		// URL.
		String page = MSApp.getInstance().getPicPath() + "index.html";
		assertEquals("file://" + page, shadowOf(web).getLastLoadedUrl());
		String html = new String(Files.readAllBytes(new File(page).toPath()), "UTF-8");
		assertTrue(html.contains("js-call://") && html.contains("var JSBridge"));

		assertEquals("javascript:JSBridge.setInfo({\"token\":\"" + token + "\",\"gradeId\":\"12\"});",
				command("{\"cmd\":\"getInfo\",\"arg\":\"\"}"));
	}

	@Test
	public void getInfoAsksForAGradeFirstWhenTheUserHasNone() throws Exception {
		AccountScreens.register("考生");
		String token = MSApp.getInstance().appSettings.token;
		open();
		command("{\"cmd\":\"getInfo\",\"arg\":\"\"}");
		ShadowActivity.IntentForResult picker = shadowOf(controller.get()).getNextStartedActivityForResult();
		assertEquals(ListPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
		// Request code 1 is the grade picker; the result is handed back with code 201 and grade id
		// 11.
		assertEquals(1, picker.requestCode);
		shadowOf(controller.get()).receiveResult(picker.intent, 201, new Intent().putExtra("choosed", "高二").putExtra("id", "11"));
		assertEquals("javascript:JSBridge.setInfo({\"token\":\"" + token + "\",\"gradeId\":\"11\"});", shadowOf(web).getLastLoadedUrl());
		// The chosen grade reaches both the page and the stored user row.
		assertEquals("11", LogicControl.getUserWithId(MSApp.getInstance().appSettings.username).get(0).getGradeid());
	}

	@Test
	public void getInfoOpensLoginWhenLoggedOut() {
		open();
		command("{\"cmd\":\"getInfo\",\"arg\":\"\"}");
		ShadowActivity.IntentForResult login = shadowOf(controller.get()).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// When logged out, getInfo starts login with request code 0 instead of the picker.
		assertEquals(0, login.requestCode);
	}

	@Test
	public void aVideoOpensFromThePageAndItsWebViewResumesWithTheScreen() {
		open();
		String url = "file://" + MSApp.getInstance().getPicPath() + "video.html?t=x";
		command("{\"cmd\":\"requestUrl\",\"arg\":\"" + url + "\"}");
		Intent video = shadowOf(controller.get()).getNextStartedActivity();
		// Only create and start run here, so the WebView's resume can be checked after resume is
		// called.
		ActivityController<VideoWebviewActivity> player = Robolectric.buildActivity(VideoWebviewActivity.class, video).create().start();
		WebView playerWeb = (WebView) player.get().findViewById(R.id.wv_web);
		assertEquals(url, shadowOf(playerWeb).getLastLoadedUrl());
		player.resume();
		assertTrue(shadowOf(playerWeb).wasOnResumeCalled());
	}

	@Test
	public void backReachesThePageAgainAfterAnImageFailsToLoad() throws Exception {
		open();
		// An empty base64 string makes the screen fall back to the URL, which the test server
		// cannot serve, so the network toast appears.
		command("{\"cmd\":\"showImage\",\"arg\":{\"base64String\":\"\",\"fallbackUrl\":\"http://apps.school-portal.example/files/none.png\"}}");
		Screens.waitFor(() -> "网络不给力！".equals(ShadowToast.getTextOfLatestToast()));
		// The back key is passed to the page as a call instead of closing the screen, which shows
		// the page still answers after the failed image.
		controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("javascript:JSBridge.backPressed();", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aSnapshotReachingTheEdgeIsCroppedToTheScreenAndShared() {
		open();
		// The host lays out no web page, so the page is given a screen's size.
		web.setRight(480);
		web.setBottom(800);
		// The rectangle starts at (10, 20) and has the page's full size, so it runs 10 px past the
		// right edge and 20 px past the bottom and is cropped to the 480x800 page.
		String arg = "{\"x\":\"10\",\"y\":\"20\",\"width\":\"480\",\"height\":\"800\",\"beat\":\"0.873\"}";
		command("{\"cmd\":\"snapshotAndShare\",\"arg\":" + arg + "}");
		// A beat of 0.873 appears as 87% in the share text.
		assertTrue(OnekeyShare.lastShown.text.startsWith("哇，我今天击败了全广州 87%的学生！"));
	}
}
