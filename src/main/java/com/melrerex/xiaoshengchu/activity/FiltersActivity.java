/*
 * Lists the filter fields of one paper type together with the value chosen for each. The rows
 * first show the fields stored through LogicControl; these are replaced by the server's answer
 * from ApiCaller.getPaperListFilters, and each returned field is stored. Choices live in
 * choosedList, at most one per field. A choice is matched to its field by comparing the Filter's
 * parent id with the Filters field. onActivityResult replaces the choice for one field, and
 * onBackPressed hands back the whole list.
 */
package com.melrerex.xiaoshengchu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.Filter;
import com.melrerex.xiaoshengchu.model.Filters;
import com.melrerex.xiaoshengchu.view.FiltersView;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.util.ArrayList;

/**
 * The paper filters of one paper type ("typeid"): one row per Filters with the value chosen for
 * it, a row opens FilterActivity to choose the value, "清除" drops every choice and tells the paper
 * list through the "clear" broadcast. Leaving returns the chosen values under "filters".
 */
public class FiltersActivity extends BaseActivity {
	/**
	 * Request code for FilterActivity. A result counts only when it comes with result code 201 and
	 * a "choosed" extra.
	 */
	private static final int CHOOSE_FILTER = 1;

	/**
	 * The rows shown. The adapter reads this list directly, so replacing it must be followed by
	 * notifyDataSetChanged.
	 */
	ArrayList<Filters> filtersList;
	/**
	 * The chosen values, one Filter per field. A field with no entry here shows "全部".
	 */
	ArrayList<Filter> choosedList;
	FiltersAdapter adapter = new FiltersAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = new FiltersView(this);
		setContentView(view);

		// The caller's earlier choices are carried in, so reopening the screen shows them. Without
		// the extra, the list starts empty.
		choosedList = (ArrayList<Filter>) getIntent().getSerializableExtra("filters");
		if (choosedList == null) {
			choosedList = new ArrayList<Filter>();
		}
		// The stored filters show until the server answers.
		filtersList = LogicControl.getFilterss();
		if (filtersList == null) {
			filtersList = new ArrayList<Filters>();
		}

		((TextView) findViewById(R.id.tv_title)).setText("筛选");
		findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.bt_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choosedList.clear();
				adapter.notifyDataSetChanged();
				// Clearing changes only the local list and the broadcast. The "filters" result
				// itself is sent only when the screen is left.
				sendBroadcast(new Intent("clear"));
			}
		});
		ListView lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setAdapter(adapter);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FiltersActivity.this, FilterActivity.class);
				// The tapped row's Filters goes to FilterActivity, which returns the picked Filter
				// as "choosed".
				intent.putExtra("filters", filtersList.get(position));
				startActivityForResult(intent, CHOOSE_FILTER);
			}
		});

		// The "typeid" extra selects which paper type's filters the server returns.
		ApiCaller.getPaperListFilters(getIntent().getStringExtra("typeid"), new ApiCaller.ResultHandler<ArrayList<Filters>>() {
			@Override
			public void doResult(ArrayList<Filters> result, MyError error) {
				// An empty or failed answer keeps the stored rows and only shows a toast. The
				// toast says "网络没有连接" when offline and "没有数据" otherwise.
				if (result != null && result.size() > 0) {
					for (int i = 0; i < result.size(); i++) {
						LogicControl.inserOrUpdateFilters(result.get(i));
					}
					filtersList = result;
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(FiltersActivity.this, MSApp.getInstance().isConnectNet() ? "没有数据" : "网络没有连接",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** The value chosen for a field replaces the one chosen before. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CHOOSE_FILTER && resultCode == 201 && data != null && data.hasExtra("choosed")) {
			Filter choosed = (Filter) data.getSerializableExtra("choosed");
			// Example: if field A already has a choice, picking a new value for A removes the old
			// Filter before adding the new one. The list never holds two values for one field.
			Filter old = getChoosed(choosed.getParentid());
			if (old != null) {
				choosedList.remove(old);
			}
			choosedList.add(choosed);
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// RESULT_OK with the full choice list is returned on every exit, including the title-bar
		// back button, because its click calls onBackPressed.
		Intent intent = new Intent();
		intent.putExtra("filters", choosedList);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	/**
	 * A linear search by parent id that returns the first match or null. The adapter calls it once
	 * per row.
	 */
	Filter getChoosed(String field) {
		for (Filter filter : choosedList) {
			if (filter.getParentid().equals(field)) {
				return filter;
			}
		}
		return null;
	}

	class FiltersAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return filtersList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated once and then reused by the ListView. Each call resets both
				// texts, so a recycled row never shows another field's values.
				convertView = LayoutInflater.from(FiltersActivity.this).inflate(R.layout.filters_item, null);
			}
			Filters filters = filtersList.get(position);
			Filter choosed = getChoosed(filters.getField());
			((TextView) convertView.findViewById(R.id.tv_title)).setText(filters.getName());
			((TextView) convertView.findViewById(R.id.tv_choosed)).setText(choosed == null ? "全部" : choosed.getName());
			return convertView;
		}
	}
}
