/*
 * Hosts a ContentView without a title bar and passes the view and the launching intent, which
 * ChapterActivity fills with content_title_info, token and chapter_text, to
 * ExamContentActivityImpl.
 */
package com.melrerex.xiaoshengchu.activity;

import android.os.Bundle;
import android.view.Window;

import com.melrerex.xiaoshengchu.activity_impl.ExamContentActivityImpl;
import com.melrerex.xiaoshengchu.view.ContentView;

public class ExamContentActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = new ContentView(this);
		setContentView(view);
		baseActivityImpl = new ExamContentActivityImpl(this, view, getIntent());
	}
}
