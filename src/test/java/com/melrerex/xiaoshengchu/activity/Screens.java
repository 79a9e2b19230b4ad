/*
 * Shared helpers for the screen tests. start boots the test server and rebinds the database,
 * settle drains replies at the end, and waitFor turns the main looper until a condition holds. The
 * list helpers all add the header count, so callers pass data-row indexes starting at 0.
 */
package com.melrerex.xiaoshengchu.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.logic.FreshDatabase;

import com.android.volley.RequestQueue;
import com.loopj.android.http.AsyncHttpClient;
import com.melrerex.xiaoshengchu.web.HttpUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import me.storm.volley.data.RequestManager;

/** Helpers for the news and paper screen tests: waiting for server replies and reading list rows. */
class Screens {

	static void start() throws Exception {
		// The server must be up before any screen sends a request, and the database helper must
		// point at this test's application before any query.
		server.ApiServer.start();
		FreshDatabase.open();
	}

	/**
	 * Lets the loopj replies still on their way reach this test's screens and drops the Volley ones, so that
	 * none lands in the next test.
	 */
	static void settle() throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) field(HttpUtil.class, "client")).getThreadPool();
		waitFor(() -> pool.getActiveCount() == 0);
		// Idling after the pool is empty runs the callbacks that the finished requests posted to
		// the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		((RequestQueue) field(RequestManager.class, "requestQueue")).cancelAll(request -> true);
	}

	private static Object field(Class<?> type, String name) throws Exception {
		// Only static fields can be read this way, since the target passed to get is null.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	/**
	 * Runs the main looper (where loopj delivers replies), its clock too for the screens' delayed steps,
	 * until the condition holds.
	 */
	static void waitFor(BooleanSupplier condition) {
		// The limit is fifteen seconds of wall time, not of the looper's clock, which idleFor
		// advances by 100 ms on each loop.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				// The short real sleep lets the network threads make progress between looper
				// turns.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The list's data rows, headers and footers left out. */
	static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static View row(ListView list, int i) {
		// Builds a new view on each call from the adapter, with no recycled view, so it reflects
		// the current data; for example, with one header, data row 0 is adapter position 1.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	static String title(ListView list, int i) {
		return ((TextView) row(list, i).findViewById(R.id.tv_title)).getText().toString();
	}

	static void click(ListView list, int i) {
		int position = list.getHeaderViewsCount() + i;
		list.performItemClick(row(list, i), position, 0);
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
