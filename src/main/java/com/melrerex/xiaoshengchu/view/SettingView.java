/*
 * Settings screen that inflates the setting layout and adds it as its single child.
 */
package com.melrerex.xiaoshengchu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melrerex.beijinggaokao.R;

/**
 * 系统设置页面
 */
public class SettingView extends BaseView {
	public SettingView(Context context) {
		super(context);

		// Inflated without a parent, so the fill-parent params passed to addView set its size.
		View view = LayoutInflater.from(context).inflate(R.layout.setting,
				null);
		addView(view, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}
}
