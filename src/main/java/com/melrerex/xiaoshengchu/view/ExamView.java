/*
 * Screen view built from the exam_activity layout, inflated once in the constructor and stretched
 * to fill the view.
 */
package com.melrerex.xiaoshengchu.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melrerex.beijinggaokao.R;

public class ExamView extends BaseView {

	public ExamView(Context context, Intent intent) {
		super(context);
		// With a null parent the inflated root carries no layout params, so addView supplies
		// fill-parent ones.
		View view = LayoutInflater.from(context).inflate(
				R.layout.exam_activity, null);
		addView(view, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}
}
