/*
 * Builds a row of TextViews inside a horizontal scroll view from a list of titles. The chosen
 * title is highlighted by the selected state and the news colour. Clicks select the title and then
 * call the callback with its index. setData rebuilds the whole row each time.
 */
package com.melrerex.xiaoshengchu.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.beijinggaokao.R;

import java.util.ArrayList;

/**
 * A scrollable strip of titles. Tapping a title selects it and tells the callback; setData selects
 * item 0 without telling it, since the screen loads its first page itself.
 */
public class MyIndicator extends HorizontalScrollView {

	public interface MyIndicatorCallback {
		void onSelected(int index);
	}

	private LinearLayout ll_items;
	private MyIndicatorCallback callback;

	public MyIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		ll_items = new LinearLayout(context);
		addView(ll_items);
	}

	public void setCallback(MyIndicatorCallback callback) {
		this.callback = callback;
	}

	public void setData(ArrayList<String> titles) {
		ll_items.removeAllViews();
		// 12dp converted to pixels. At density 2 that gives 24px at the sides and 12px above and
		// below each title.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < titles.size(); i++) {
			// Copied into a final local so each click listener keeps its own index.
			final int index = i;
			TextView tv_item = new TextView(getContext());
			tv_item.setText(titles.get(i));
			tv_item.setGravity(Gravity.CENTER);
			tv_item.setPadding(padding, padding / 2, padding, padding / 2);
			tv_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index);
					if (callback != null) {
						callback.onSelected(index);
					}
				}
			});
			ll_items.addView(tv_item);
		}
		// With an empty list there are no children and nothing is selected.
		select(0);
	}

	/**
	 * Walks all titles so that exactly one is highlighted. An index out of range leaves them all
	 * in normal colour.
	 */
	private void select(int index) {
		for (int i = 0; i < ll_items.getChildCount(); i++) {
			TextView tv_item = (TextView) ll_items.getChildAt(i);
			tv_item.setSelected(i == index);
			tv_item.setTextColor(getResources().getColor(i == index ? R.color.news_color : R.color.normal));
		}
	}
}
