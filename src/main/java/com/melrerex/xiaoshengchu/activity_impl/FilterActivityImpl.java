/*
 * Lets the user pick one Filter from the Filters object passed in the "filters" extra. The
 * constructor reads the extra before initialize, so initData can take its list; it falls back to
 * an empty list when the extra or the list is absent. FilterAdapter draws each entry of
 * filtersList as a FilterItemView row. Tapping a row returns that Filter under the "choosed" extra
 * with result code 201 and finishes. Cancel finishes without setting a result.
 */
package com.melrerex.xiaoshengchu.activity_impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.model.Filter;
import com.melrerex.xiaoshengchu.model.Filters;

import java.util.ArrayList;

public class FilterActivityImpl extends BaseActivityImpl {

	Filters filters;
	ArrayList<Filter> filtersList;
	FilterAdapter adpter;

	// UI
	ListView lv_list;
	TextView tv_title;

	public FilterActivityImpl(Context context, View contentView, Intent intent) {
		super(context, contentView, intent);
		// Checks for the key first, so a missing extra leaves filters null instead of casting a
		// null value.
		if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("filters")) {
			filters = (Filters) intent.getSerializableExtra("filters");
		}
		initialize();
	}

	@Override
	public void initialize() {
		initViews();
		initData();
		loadData();
	}

	@Override
	public void initViews() {
		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped position indexes filtersList directly, matching the adapter's
				// getCount.
				Filter filter = filtersList.get(position);
				Intent intent = new Intent();
				intent.putExtra("choosed", filter);
				((Activity) context).setResult(201,
						intent);
				((Activity) context).finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		Button bt_cancle = (Button) findViewById(R.id.bt_cancle);
		// Finishes without setResult, so the caller gets no chosen Filter.
		bt_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});
	}

	@Override
	public void initData() {
		// The adapter reads filtersList only when the list asks for rows, so it can be built
		// before the list is set.
		adpter = new FilterAdapter();
		if (filters != null) {
			filtersList = filters.getFilters();
		}

		// Guarantees a non-null list, so getCount returns 0 instead of failing when no filters
		// were passed or getFilters returned null.
		if (filtersList == null) {
			filtersList = new ArrayList<Filter>();
		}
	}

	@Override
	public void loadData() {
		// Setting the adapter draws the rows; the title is set only when filters were passed.
		lv_list.setAdapter(adpter);
		if (filters != null) {
			tv_title.setText(filters.getName());
		}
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

	class FilterAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return filtersList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are looked up directly in filtersList, so getItem and getItemId are not used
			// for selection.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Only FilterItemView rows are ever created, so a reused convertView can be cast to it
			// below.
			if (view == null) {
				view = new FilterItemView(context);
			}
			Filter filter = filtersList.get(position);
			((FilterItemView) view).setFilter(filter);
			return view;
		}
	}

	class FilterItemView extends LinearLayout {

		TextView tv_title;

		public FilterItemView(Context context) {
			super(context);
			// Inflates the filters_item layout and adds it at full width inside this LinearLayout.
			View view = LayoutInflater.from(context).inflate(
					R.layout.filters_item, null);
			addView(view, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			tv_title = (TextView) findViewById(R.id.tv_title);
		}

		public void setFilter(Filter filter) {
			// A null filter leaves the row's previous text, which may come from a reused view.
			if (filter != null) {
				tv_title.setText(filter.getName());
			}

		}

	}

}
