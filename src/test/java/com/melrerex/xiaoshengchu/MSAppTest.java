/*
 * Robolectric tests of the application object's startup and its persisted settings. The first test
 * relies on the runner having created and started MSApp, and checks the singleton, the default
 * settings, the created folders and the page unzipped into the picture folder. The second writes
 * settings, swaps in a fresh in-memory AppSettings to show they come back from storage, then
 * clears them and expects every default again.
 */
package com.melrerex.xiaoshengchu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melrerex.xiaoshengchu.define.AppSettings;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MSAppTest {

	@Test
	public void startLoadsSettingsMakesFoldersAndUnzipsTheTestPage() throws Exception {
		// The runner builds the application from the manifest, so the object it holds must be the
		// same one getInstance returns.
		MSApp app = (MSApp) RuntimeEnvironment.getApplication();
		assertSame(app, MSApp.getInstance());
		assertEquals("1", app.getAppSettings().push);
		assertEquals("true", app.getAppSettings().appfirstrun);
		assertFalse(app.IsLogin());
		for (String path : new String[] { app.getLogPath(), app.getCachePath(), app.getTmpPath(), app.getPicPath() }) {
			assertTrue(path, new File(path).isDirectory());
		}
		assertTrue(new File(app.getPicPath(), "index.html").isFile());
	}

	@Test
	public void settingsSurviveSaveAndClearRestoresDefaults() {
		MSApp app = MSApp.getInstance();
		app.appSettings.login = "true";
		app.appSettings.token = "t1";
		app.appSettings.username = "13800000000";
		app.appSettings.push = "0";
		app.appSettings.appfirstrun = "false";
		app.appSettings.newsUpdateTime = 5;
		app.persistSave();

		// A fresh AppSettings carries defaults; the assertions after IsLogin pass only if that
		// call reloads the saved values into appSettings.
		app.appSettings = new AppSettings();
		assertTrue(app.IsLogin());
		assertEquals("13800000000", app.appSettings.username);
		assertEquals("0", app.appSettings.push);
		assertEquals("false", app.appSettings.appfirstrun);
		assertEquals(5, app.appSettings.newsUpdateTime);

		// Clearing must reset both storage and the in-memory object: empty token, push "1", first
		// run "true" and update time 0.
		app.persistClear();
		assertFalse(app.IsLogin());
		assertEquals("", app.appSettings.token);
		assertEquals("1", app.appSettings.push);
		assertEquals("true", app.appSettings.appfirstrun);
		assertEquals(0, app.appSettings.newsUpdateTime);
	}
}
