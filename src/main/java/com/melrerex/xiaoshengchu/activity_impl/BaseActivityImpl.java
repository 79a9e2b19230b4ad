/*
 * Holds the context, content view and starting intent that a screen's logic works on. Subclasses
 * fill in initViews, initData and loadData and run them from initialize, and the activity forwards
 * its lifecycle through onStart, onStop and onDestroy.
 */
package com.melrerex.xiaoshengchu.activity_impl;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The logic of a screen, working on the screen's content view. Subclass constructors call
 * initialize() themselves once their own fields are set.
 */
public abstract class BaseActivityImpl {

	protected Context context;

	protected Intent intent;

	protected View contentView;

	public BaseActivityImpl(Context context, View contentView, Intent intent) {
		this.context = context;
		this.contentView = contentView;
		this.intent = intent;
	}

	public BaseActivityImpl(Context context, int view_res, Intent intent) {
		// The layout is inflated with no parent, so it is attached nowhere yet, and lookups
		// through findViewById search only this view's tree.
		this(context, LayoutInflater.from(context).inflate(view_res, null), intent);
	}

	public View getContentView() {
		return contentView;
	}

	public View findViewById(int id) {
		return contentView.findViewById(id);
	}

	public Intent getIntent() {
		return intent;
	}

	public abstract void initialize();

	public abstract void initViews();

	public abstract void initData();

	public abstract void loadData();

	public abstract void onStart();

	public abstract void onStop();

	public abstract void onDestroy();
}
