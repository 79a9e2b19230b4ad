/*
 * Walks the start-up path and the home screens. The splash picks an image and leads to the guide
 * or to home, the guide turns pages on swipes built from raw touch events, and the home screens
 * open their tiles. Launches are checked through assertStarted, which returns the started intent
 * so its extras can be read.
 */
package com.melrerex.xiaoshengchu.activity;

import static com.melrerex.xiaoshengchu.activity.AccountScreens.assertStarted;
import static com.melrerex.xiaoshengchu.activity.Screens.waitFor;
import static com.melrerex.xiaoshengchu.activity.AccountScreens.click;
import static com.melrerex.xiaoshengchu.activity.AccountScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;

import org.junit.Test;

/** WelcomeActivity, GuideActivity, HomeActivity (and HomeActivity1) and the web pages home opens. */
public class StartTest extends ScreenCase {

	@Test
	public void splashLeadsToTheGuideOnTheFirstRunAndHomeAfter() throws Exception {
		WelcomeActivity first = open(WelcomeActivity.class, null);
		// the splash image is the one whose width:height is nearest the screen's (9:16 here)
		assertEquals("drawable://2130837643", first.getSplashBySizeIndex(0, first.min(first.sizes, 1080f / 1920)));
		// Ties the literal id above to the splash_9x16 resource, so a change in resource numbering
		// fails here rather than showing up as a wrong splash.
		assertEquals(R.drawable.splash_9x16, 2130837643);
		waitFor(first::isFinishing);
		assertStarted(GuideActivity.class, first);
		// The second launch in the same test goes home, so the first run changed what the splash
		// does next.
		WelcomeActivity second = open(WelcomeActivity.class, null);
		waitFor(second::isFinishing);
		assertStarted(HomeActivity.class, second);
	}

	static void fling(GuideActivity guide, float fromX, float toX) {
		// Sends a down, a move to the midpoint and an up, 10 ms apart, at y 300; for example, 400
		// to 50 is a 350 px leftward slide through 225.
		long t = SystemClock.uptimeMillis();
		guide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		guide.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		guide.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@Test
	public void guideTurnsItsPagesOnLeftSlidesThenOpensHome() {
		GuideActivity guide = open(GuideActivity.class, null);
		ImageView page = guide.findViewById(R.id.iv_guide);
		fling(guide, 400, 50);
		// A rightward slide does not turn back a page, so guide_2 is still shown.
		fling(guide, 50, 400);
		assertEquals(R.drawable.guide_2, shadowOf(page.getDrawable()).getCreatedFromResId());
		fling(guide, 400, 50);
		assertEquals(R.drawable.guide_3, shadowOf(page.getDrawable()).getCreatedFromResId());
		fling(guide, 400, 50);
		// A left slide on the last page leaves the guide for home and finishes the guide.
		assertStarted(HomeActivity.class, guide);
		assertTrue(guide.isFinishing());
	}

	@Test
	public void homeShowsTheNicknameTodaysGoldAndOpensTheTiles() throws Exception {
		AccountScreens.register("小明");
		HomeActivity home = open(HomeActivity.class, null);
		assertEquals("小明", ((TextView) home.findViewById(R.id.tv_nickname)).getText().toString());
		assertEquals(View.GONE, home.findViewById(R.id.ll_nologin).getVisibility());
		TextView gold = (TextView) ((android.view.ViewGroup) home.findViewById(R.id.ll_gold_container)).getChildAt(0);
		// The gold count arrives from the server, so the first child of the container is awaited
		// until visible; its text is a plus sign and a positive number, such as +5.
		waitFor(() -> gold.getVisibility() == View.VISIBLE);
		assertTrue(gold.getText().toString().matches("\\+[1-9]\\d*"));

		click(home, R.id.ll_setting);
		assertStarted(SettingActivity.class, home);
		Thread.sleep(900); // Home ignores a tap within 800 ms of the last one
		click(home, R.id.ll_wish_item);
		Intent lectures = assertStarted(AskWebviewActivity.class, home);
		assertEquals("免费讲座", lectures.getStringExtra("title"));
		// The lecture URL carries the logged-in token as its last parameter.
		assertTrue(lectures.getStringExtra("url").endsWith("&token=" + MSApp.getInstance().appSettings.token));

		AskWebviewActivity page = AccountScreens.open(AskWebviewActivity.class, lectures);
		assertEquals("免费讲座", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(lectures.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.wv_web)).getLastLoadedUrl());
	}

	@Test
	public void theOtherHomeShowsTheNicknameAndOpensTheLectures() throws Exception {
		AccountScreens.register("小明");
		HomeActivity1 home = open(HomeActivity1.class, null);
		assertEquals("小明", ((TextView) home.findViewById(R.id.tv_nickname)).getText().toString());
		click(home, R.id.ll_wish_item);
		assertEquals("免费讲座", assertStarted(AskWebviewActivity.class, home).getStringExtra("title"));
		click(home, R.id.ll_nologin);
		// Tapping the nologin view starts login with FromTo set to Home_Activity, even while
		// logged in.
		assertEquals("Home_Activity", assertStarted(LoginActivity.class, home).getStringExtra("FromTo"));
	}

	@Test
	public void questionBankAsksALoggedOutUserToLogIn() throws Exception {
		AccountScreens.logout();
		HomeActivity home = open(HomeActivity.class, null);
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_nologin).getVisibility());
		click(home, R.id.ll_question_item);
		// The question tile asks first; the positive button starts login for result, and its
		// FromTo value is Setting_Activity here.
		AccountScreens.press(android.content.DialogInterface.BUTTON_POSITIVE);
		Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("Setting_Activity", login.getStringExtra("FromTo"));
	}

	@Test
	public void aTestQuestionPushOpensTheQuestionBankWithTheDeviceData() {
		HomeActivity home = open(HomeActivity.class, new Intent().putExtra("test_question", true));
		// The test_question extra alone sends home on to ExamActivity, carrying a serializable
		// under the key DAta.
		assertNotNull(assertStarted(ExamActivity.class, home).getSerializableExtra("DAta"));
	}
}
