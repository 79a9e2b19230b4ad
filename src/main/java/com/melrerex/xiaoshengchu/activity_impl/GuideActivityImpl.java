/*
 * Shows the guide pictures one at a time in a single ImageView. Each left slide moves to the next
 * picture. A slide on the last picture opens the home screen and closes the guide.
 */
package com.melrerex.xiaoshengchu.activity_impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.activity.HomeActivity;

/**
 * 新手引导：左滑翻页，最后一页之后进入首页。
 */
public class GuideActivityImpl extends BaseActivityImpl {

	/**
	 * Also sets the number of guide pages: with three drawables, page runs from 0 to 2.
	 */
	int[] pages = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };
	int page = 0;
	ImageView iv_guide;

	public GuideActivityImpl(Context context, View contentView, Intent intent) {
		super(context, contentView, intent);
		initialize();
	}

	/**
	 * On page 0 or 1 this advances and redraws. On page 2 it starts HomeActivity and finishes the
	 * guide, which needs the context to be an Activity.
	 */
	public void slideLeft() {
		if (page < pages.length - 1) {
			page++;
			loadData();
		} else {
			context.startActivity(new Intent(context, HomeActivity.class));
			((Activity) context).finish();
		}
	}

	@Override
	public void initialize() {
		initViews();
		initData();
		loadData();
	}

	@Override
	public void initViews() {
		iv_guide = (ImageView) findViewById(R.id.iv_guide);
	}

	@Override
	public void initData() {
	}

	@Override
	public void loadData() {
		iv_guide.setImageResource(pages[page]);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}
}
