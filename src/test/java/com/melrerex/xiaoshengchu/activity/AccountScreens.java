/*
 * Helpers the screen tests share: they build activities through Robolectric, drive views by id,
 * read the intents an activity started, and create accounts on the test ApiServer. register chains
 * three asynchronous ApiCaller calls and blocks with Screens.waitFor until the last callback
 * reports. login builds on register, and profile reads back the user whose username the settings
 * hold. All state lives in the MSApp singleton and the local user store, so each helper acts on
 * the account stored last.
 */
package com.melrerex.xiaoshengchu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ApiServer;

/** For the screen tests: the screens driven through their views, and new accounts. */
class AccountScreens {

	/**
	 * setup runs create, start, resume and visible, so the returned activity has laid-out views
	 * that accept clicks.
	 */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Takes the next screen that the activity started and checks its class. */
	static Intent assertStarted(Class<?> type, Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Comparing class names lets a missing intent fail as null against the expected name
		// instead of throwing.
		assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
		return intent;
	}

	/** Presses a button of the dialog shown last; the dialog delivers the press through the looper. */
	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling the main looper runs the posted click handler before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** A new email account registered with its captcha, logged in and stored as the app does. */
	static String register(String nickname) throws InterruptedException {
		// The nanosecond time makes every address new, so repeated calls never meet an existing
		// account.
		final String email = "kid" + System.nanoTime() + "@example.com";
		// The one-element array is a holder the lambdas can write to; the test thread polls it
		// until the last callback sets it.
		final MyError[] error = new MyError[1];
		ApiCaller.sendCaptcha("email", email, "2", (r, e) -> ApiCaller.registerWithCaptcha(false,
				ApiServer.lastCaptcha(email), email, nickname, "secret1",
				(r2, e2) -> ApiCaller.getUserInfo(MSApp.getInstance().appSettings.token, (user, e3) -> {
					// The user is stored locally only on success, but any error is still recorded
					// so the wait ends.
					if (e3.getErrorCode() == ErrorCode.OK) {
						LogicControl.inserOrUpdateUser(user);
					}
					error[0] = e3;
				})));
		Screens.waitFor(() -> error[0] != null);
		// The server's message becomes the assertion text, so a failed registration shows why.
		assertEquals(error[0].getMessage(), ErrorCode.OK, error[0].getErrorCode());
		return email;
	}

	/** A new account as register gives it, put in the grade (stored locally as the app does); its token. */
	static String login(String gradeid) throws InterruptedException {
		// register leaves the new account logged in with its token and username in the settings,
		// which profile and the returned token read.
		register("考生");
		User user = profile();
		user.setGradeid(gradeid);
		user.setGrade("高三");
		user.setScienceid("0");
		LogicControl.inserOrUpdateUser(user);
		return MSApp.getInstance().appSettings.token;
	}

	static void logout() {
		// Loading first keeps every other setting and drops only the login fields before saving
		// back.
		MSApp.getInstance().persistLoad();
		MSApp.getInstance().appSettings.login = "false";
		MSApp.getInstance().appSettings.token = "";
		MSApp.getInstance().appSettings.username = "";
		MSApp.getInstance().persistSave();
	}

	static User profile() {
		// The username stored at login keys the local user table; get(0) needs register or login
		// to have stored that user.
		return LogicControl.getUserWithId(MSApp.getInstance().appSettings.username).get(0);
	}
}
