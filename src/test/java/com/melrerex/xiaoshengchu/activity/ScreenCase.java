/*
 * Base class for every screen test: it runs under Robolectric's runner and calls Screens.start
 * before and Screens.settle after each test, with JUnit running these ahead of a subclass's own
 * @Before methods.
 */
package com.melrerex.xiaoshengchu.activity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screen tests' frame: the server and a fresh database before each test, the replies settled after it. */
@RunWith(RobolectricTestRunner.class)
abstract class ScreenCase {

	@Before
	public void start() throws Exception {
		Screens.start();
	}

	@After
	public void settle() throws Exception {
		Screens.settle();
	}
}
