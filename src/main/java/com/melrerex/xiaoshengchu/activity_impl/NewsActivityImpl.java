/*
 * Shows a news screen: a row of category tabs above a pull-to-refresh list that pages through the
 * news and supports keyword search. On construction it fills the tabs from stored categories, and
 * the list too when offline, then asks the server for categories. That response requests
 * per-category update times, and the update-time response issues the start-up news request. Tab
 * clicks, search, refresh, load-more and reconnection all go through getCurrentNews, which reads
 * the shared currentIndex, keywords and the pull list's current page. Page 1 responses replace
 * newsList and later pages append. A connectivity receiver registered in initViews toggles a
 * network-error header until onDestroy unregisters it.
 */
package com.melrerex.xiaoshengchu.activity_impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.ContentActivity;
import com.melrerex.xiaoshengchu.component.PullRefreshListViewUtil;
import com.melrerex.xiaoshengchu.component.PullToRefreshListView;
import com.melrerex.xiaoshengchu.component.SearchBar;
import com.melrerex.xiaoshengchu.component.SegmentView;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.Category;
import com.melrerex.xiaoshengchu.model.News;
import com.melrerex.xiaoshengchu.util.DateTools;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Drives views looked up through findViewById on its content view, and uses context as the host
 * Activity, casting it to Activity to close the screen.
 */
public class NewsActivityImpl extends BaseActivityImpl {
	/**
	 * Selected tab position, used as an index into categories, news_titles and ll_is_new, so those
	 * three must line up by position.
	 */
	int currentIndex = 0;

	/**
	 * One "new" marker per tab position; categories past the fourth never get a marker because
	 * updateAtIndex ignores higher indexes.
	 */
	int[] ll_is_new = { R.id.ll_new1, R.id.ll_new2, R.id.ll_new3, R.id.ll_new4 };
	/**
	 * Keyword sent with every news request; the empty string means no search, and cancelSearch
	 * resets it to that.
	 */
	String keywords = "";
	private NetworkStatusBroadcastReceiver myReceiver;
	private View searchResultHintView;
	private View listHeaderNetworkErrorView;

	public NewsActivityImpl(Context context, int view_res, Intent intent) {
		super(context, view_res, intent);
		// Views must exist before initData and loadData, because loadData fills the segment view
		// and attaches the adapter that initData creates; the category request comes last so its
		// handler finds categories already non-null.
		initialize();
	}

	public NewsActivityImpl(Context context, View contentView, Intent intent) {
		super(context, contentView, intent);
		initialize();
	}

	public void initialize() {
		initViews();
		initData();
		loadData();

		ApiCaller.getCategories(categoryHandler);
	}

	TextView tv_title;
	ListView lv_list;
	SegmentView segmentView;
	LinearLayout ll_segment_new_container;
	PullRefreshListViewUtil pullListView;

	public void initViews() {
		Button bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard, which the search bar may have opened, before finishing
				// the host Activity.
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getContentView().getWindowToken(), 0);
				((Activity) context).finish();
			}
		});

		tv_title = (TextView) findViewById(R.id.tv_title);
		LinearLayout ll_segment_container = (LinearLayout) findViewById(R.id.ll_segment_container);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ll_segment_container.getLayoutParams();
		// 10 density-independent units converted to pixels, e.g. 20 px at a density of 2.
		params.leftMargin = (int) (10 * Define.DENSITY);
		params.rightMargin = (int) (10 * Define.DENSITY);
		params.topMargin = (int) (10 * Define.DENSITY);
		params.bottomMargin = (int) (10 * Define.DENSITY);
		ll_segment_container.setLayoutParams(params);

		segmentView = new SegmentView(context);
		// Four drawable slots for up to four tabs; the fourth slot reuses the left-edge images.
		segmentView.setNormal(new int[] { R.drawable.tab_empty_left_news, R.drawable.tab_empty_mid_news, R.drawable.tab_empty_right_news, R.drawable.tab_empty_left_news });

		segmentView.setHigh(new int[] { R.drawable.tab_full_left_news, R.drawable.tab_full_mid_news, R.drawable.tab_full_right_news, R.drawable.tab_full_left_news });
		if (Define.PROJECT_TARGET.equals(Define.GAOKAO)) {
			segmentView.setFontNomal(context.getResources().getColor(R.color.news_color2));
		} else {
			segmentView.setFontNomal(context.getResources().getColor(com.viewpagerindicator.R.color.news_color));

		}
		segmentView.setFonthigh(context.getResources().getColor(R.color.white));

		ll_segment_container.addView(segmentView);
		segmentView.setCallback(new SegmentView.SegmentViewCallback() {
			@Override
			public void onItemClick(int index) {
				// The dialog is shown in a posted runnable, so it appears on a later UI pass while
				// the request below starts at once.
				getContentView().post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null && !dialog.isShowing()) {
							dialog.show();
						}
					}
				});
				// A tab switch restarts at page 1 so the response replaces newsList instead of
				// appending to it.
				pullListView.setCurrentPage(1);
				currentIndex = index;
				getCurrentNews();
				sendMobclickAgent();
			}
		});

		ll_segment_new_container = (LinearLayout) findViewById(R.id.ll_segment_new_container);

		// 下拉刷新的部分
		pullListView = new PullRefreshListViewUtil(context);
		pullListView.setLoadMore(true);

		PullToRefreshListView lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		lv_list.onRefreshComplete();
		lv_list.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Load-more only runs when the list holds at least one page: with a page size of
				// 20 and 12 items listed, nothing is requested.
				if (newsList != null && newsList.size() >= pullListView.getPageSize()) {
					pullListView.loadMore();
				}
			}

		});

		lv_list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				MSApp.getInstance().isConnectNet();
				pullListView.setCurrentPage(1);
				pullListView.loadCurrent();
			}
		});

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions count header rows, so with one header, position 1 maps to
				// newsList index 0.
				int index = position - NewsActivityImpl.this.lv_list.getHeaderViewsCount();
				// header rows have no news item behind them
				if (index < 0 || index >= newsList.size()) {
					return;
				}
				Intent intent = new Intent(context, ContentActivity.class);
				News news = newsList.get(index);
				intent.putExtra("news", news);
				// Relies on news_titles having been filled by loadData or by the category
				// response.
				intent.putExtra("title", news_titles[currentIndex]);
				context.startActivity(intent);
			}
		});

		pullListView.setListView(lv_list);
		// The local lv_list shadows this field; the field is set here so the item-click listener
		// and loadData can reach the list.
		this.lv_list = lv_list;
		// The header holds two hints: one shown when a page-1 request returns nothing, one shown
		// while the network is down.
		View headerView = LayoutInflater.from(context).inflate(R.layout.paper_list_header, null);

		searchResultHintView = headerView.findViewById(R.id.search_result_hint);
		listHeaderNetworkErrorView = headerView.findViewById(R.id.network_error_hint);

		lv_list.addHeaderView(headerView);
		SearchBar searchbar = (SearchBar) findViewById(R.id.sb_search);
		searchbar.setCallBack(new SearchBar.SearchBarCallback() {
			@Override
			public void doSearch(final String keyword) {
				// An empty keyword sends no request and only shows a toast saying the keyword
				// cannot be empty.
				if (!keyword.equals("")) {
					getContentView().post(new Runnable() {
						@Override
						public void run() {
							if (dialog != null && !dialog.isShowing()) {
								dialog.show();
							}
							// keywords changes inside the posted runnable, so the new keyword
							// takes effect only when the runnable runs.
							keywords = keyword;
							pullListView.setCurrentPage(1);
							getCurrentNews();
						}
					});
				} else {
					Toast.makeText(context, "关键字不能为空", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void cancelSearch() {
				Logger.getLogger().d("cancelSearch ");
				keywords = "";
				pullListView.setCurrentPage(1);
				getCurrentNews();
			}

			@Override
			public void beginSearch() {
				Logger.getLogger().d("beginSearch ");
			}
		});

		// Refresh and load-more both end here; the page number and size are not taken from the
		// arguments but read back from pullListView inside getCurrentNews.
		pullListView.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
			@Override
			public void execute(int currentpage, int pagesize, boolean refresh) {
				getCurrentNews();
			}
		});

		initProgressDialog();

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		myReceiver = new NetworkStatusBroadcastReceiver();
		// Paired with unregisterReceiver in onDestroy.
		context.registerReceiver(myReceiver, filter);

	}

	private void sendMobclickAgent() {
		Map<String, String> map = new HashMap<String, String>();
		String value = "";
		// Labels the analytics event by tab position; any position outside 0 to 3 is reported with
		// the first label.
		switch (currentIndex) {
		case 0:
			value = "报考快讯";
			break;
		case 1:
			value = "杯赛动态";
			break;
		case 2:
			value = "家长必看";
			break;
		case 3:
			value = "名校录取";
			break;
		default:
			value = "报考快讯";
			break;
		}
		map.put("news_category", value);
		MobclickAgent.onEvent(context, "news_info", map);
	}

	void getCurrentNews() {
		// categories can be empty until the first category response arrives; in that case the
		// request is skipped, and the refresh and a search's dialog end.
		if (categories != null && currentIndex < categories.size()) {
			Category category = categories.get(currentIndex);
			// Results go to newsHandler, which uses the current page number to decide between
			// replacing and appending.
			ApiCaller.getNewsList(category.getCatid(), keywords, pullListView.getCurrentPage(), pullListView.getPageSize(), newsHandler);

		} else {
			// With no category to request, the refresh ends with no further pages, and the dialog
			// closes whether or not the network is up.
			if (!MSApp.getInstance().isConnectNet()) {
				if (!MSApp.getInstance().isConnectNet()) {
					Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
				}
				pullListView.onRefreshComplete(false);
			} else
				pullListView.onRefreshComplete(false);
			if (dialog != null) {
				dialog.dismiss();
			}
		}

	}

	ArrayList<Category> categories;
	ProgressDialog dialog;
	private String[] news_titles;
	ApiCaller.ResultHandler<ArrayList<Category>> categoryHandler = new ApiCaller.ResultHandler<ArrayList<Category>>() {
		@Override
		public void doResult(ArrayList<Category> result, MyError error) {
			// A null or empty result leaves categories, titles and tabs as they were.
			if (result != null && result.size() > 0) {
				news_titles = new String[result.size()];
				for (int i = 0; i < result.size(); i++) {
					Category category = result.get(i);
					// Stored update times carry over by list position, not by catid, so the new
					// entry at index i inherits the old entry i's time.
					if (i < categories.size()) {
						category.setUpdatetime(categories.get(i).getUpdatetime());
					}
					LogicControl.inserOrUpdateCategroy(result.get(i));
					news_titles[i] = result.get(i).getCatname();
				}
				categories = result;
				// Update times are requested only after categories is replaced, because that
				// handler compares against these entries.
				ApiCaller.getAllNewsUpdateTime(newsUpdateTimeHandler);

				segmentView.setData(news_titles);
				// Measuring with unspecified specs gives the segment view its natural width, which
				// then sizes the marker container to match.
				segmentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				ll_segment_new_container.getLayoutParams().width = segmentView.getMeasuredWidth();
				ll_segment_new_container.setVisibility(View.VISIBLE);
			} else {
				// Offline, the error hint replaces the news area; online, an empty category list
				// only shows a "no data" toast.
				if (!MSApp.getInstance().isConnectNet()) {
					View networkErrorView = findViewById(R.id.network_error_hint);
					if (networkErrorView.getVisibility() == View.GONE) {
						networkErrorView.setVisibility(View.VISIBLE);
					}
					View sub_news_layout = findViewById(R.id.sub_news_layout);
					if (sub_news_layout.getVisibility() == View.VISIBLE) {
						sub_news_layout.setVisibility(View.INVISIBLE);
					}

				} else {
					Toast.makeText(context, "没有数据", Toast.LENGTH_LONG).show();
				}

			}
		}
	};

	private void initProgressDialog() {
		dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
	}

	ApiCaller.ResultHandler<ArrayList<HashMap<String, String>>> newsUpdateTimeHandler = new ApiCaller.ResultHandler<ArrayList<HashMap<String, String>>>() {
		@Override
		public void doResult(ArrayList<HashMap<String, String>> result, MyError error) {
			// Markers are compared only when the error object carries OK; otherwise they stay
			// unchanged, but news is still fetched below.
			if (error != null && error.getErrorCode().equals(ErrorCode.OK)) {
				for (int i = 0; i < result.size(); i++) {
					HashMap<String, String> map = result.get(i);
					if (categories != null && i < categories.size()) {
						Category category = categories.get(i);
						// Both times must parse as long: stored 100 and server 120 lights marker
						// i, equal times clear it, and the server value is then stored.
						long this_time = Long.parseLong(category.getUpdatetime());
						long going_times = Long.parseLong(map.get("updatetime"));
						if (this_time < going_times) {
							updateAtIndex(i, true);
						} else {
							updateAtIndex(i, false);
						}
						category.setUpdatetime(map.get("updatetime"));
					}
				}
			}

			// Runs on every outcome, so the start-up news request always follows the category and
			// update-time responses.
			getCurrentNews();

			sendMobclickAgent();
		}
	};
	ArrayList<News> newsList; // news 是当前分类下的新闻列表
	ApiCaller.ResultHandler<ArrayList<News>> newsHandler = new ApiCaller.ResultHandler<ArrayList<News>>() {

		@Override
		public void doResult(ArrayList<News> result, MyError error) {
			if (result != null && result.size() > 0) {
				for (int i = 0; i < result.size(); i++) {
					LogicControl.inserOrUpdateNews(result.get(i), false);
				}
				if (searchResultHintView.getVisibility() == View.VISIBLE) {
					searchResultHintView.setVisibility(View.GONE);
				}
				// Page 1 resets state: the category time is raised, the list replaced and the
				// tab's marker cleared.
				if (pullListView.getCurrentPage() == 1) {
					// Keeps the larger of the stored time and the first item's input time: stored
					// 100 and item 120 stores 120, stored 130 keeps 130.
					String updateTime = result.get(0).getInputtime();
					long newUpdateTime = Long.parseLong(updateTime);
					Category category = categories.get(currentIndex);
					long categoryUpdateTime = Long.parseLong(category.getUpdatetime());
					if (newUpdateTime > categoryUpdateTime) {
						category.setUpdatetime(newUpdateTime + "");
					}
					LogicControl.updateCategory(category);

					newsList = result;
					updateAtIndex(currentIndex, false);
				} else {
					newsList.addAll(result);
				}

				// Only a short first page ends paging: page size 20 with 12 results passes false,
				// while a short later page still passes true.
				if (result.size() < pullListView.getPageSize() && pullListView.getCurrentPage() == 1) {
					pullListView.onRefreshComplete(false);
				} else {
					pullListView.onRefreshComplete(true);
				}
				newsAdapter.notifyDataSetChanged();

			} else {
				if (!MSApp.getInstance().isConnectNet()) {
					pullListView.onRefreshComplete(false);
				} else {
					// An online, empty page-1 result, such as a search with no hits, clears the
					// list and shows the no-result hint.
					if (pullListView.getCurrentPage() == 1) {
						if (searchResultHintView.getVisibility() == View.GONE) {
							searchResultHintView.setVisibility(View.VISIBLE);
						}
						newsList = new ArrayList<News>();
						pullListView.onRefreshComplete(false);
						newsAdapter.notifyDataSetChanged();
					} else {
						pullListView.onRefreshComplete(false);
					}
				}
			}
			// Closes the dialog 300 ms later on every outcome, whether a tab click or a search
			// opened it.
			getContentView().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}, 300);
		}
	};
	NewsAdapter newsAdapter;

	class NewsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// newsList is never null here: initData creates it and the handlers only assign
			// non-null lists.
			return newsList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null and 0; the item-click listener reads newsList directly instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Reuses the row view when one is passed in, so setNews must reset every field it
			// shows.
			if (view == null) {
				view = new NewsItemView(context);
			}
			News news = newsList.get(position);
			((NewsItemView) view).setNews(news);
			return view;
		}
	}

	class NewsItemView extends LinearLayout {
		public NewsItemView(Context context) {
			super(context);
			View view = LayoutInflater.from(context).inflate(R.layout.news_item, null);
			addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			// These fields shadow the outer tv_title; findViewById here searches this row's
			// inflated layout.
			tv_title = (TextView) findViewById(R.id.tv_title);
			if (Define.PROJECT_TARGET.equals(Define.GAOKAO)) {
				tv_title.setTextColor(context.getResources().getColor(R.color.news_color3));
			}
			tv_content = (TextView) findViewById(R.id.tv_content);
			tv_time = (TextView) findViewById(R.id.tv_time);
			iv_top = (ImageView) findViewById(R.id.iv_top);
		}

		TextView tv_title;
		TextView tv_content;
		ImageView iv_top;
		TextView tv_time;

		public void setNews(News news) {
			if (news != null) {
				tv_title.setText(news.getTitle());
				tv_content.setText(news.getDescription());
				setTime(news.getInputtime());
				// Only the string "1" shows the top icon; any other value hides it, which matters
				// for recycled rows.
				if (news.getIs_top().equals("1")) {
					iv_top.setVisibility(View.VISIBLE);
				} else {
					iv_top.setVisibility(View.GONE);
				}
			}
		}

		public void setTime(String time) {
			if (time != null && !time.equals("")) {
				// If the value does not parse, the exception is swallowed and the raw string is
				// shown unchanged.
				try {
					// Input is in seconds: "1700000000" becomes 1700000000000 ms.
					long millisecond = Long.parseLong(time) * 1000;
					time = DateTools.timestampToStr(millisecond, "yyyy-MM-dd");
					// Today's and yesterday's items show a relative label instead of the formatted
					// date.
					if (DateTools.isToday(millisecond)) {
						time = "今天";
					} else if (DateTools.isNDaysAgo(millisecond, 1)) {
						time = "昨天";
					}
				} catch (Exception e) {

				}
			}
			tv_time.setText(time);
		}
	}

	public void initData() {
		newsAdapter = new NewsAdapter();
		// Starts from locally stored categories, falling back to an empty list so later code can
		// call size() safely.
		categories = LogicControl.getCategorys();
		if (categories == null) {
			categories = new ArrayList<Category>();
		}

		// Stored news is loaded only when offline, and only for the first category, matching
		// currentIndex 0; online the list starts empty.
		if (categories != null && categories.size() > 0 && !MSApp.getInstance().isConnectNet()) {
			newsList = LogicControl.getNewsWithCatId(categories.get(0).getCatid());
		}

		if (newsList == null) {
			newsList = new ArrayList<News>();
		}
	}

	@Override
	public void loadData() {
		if (Define.PROJECT_TARGET.equals(Define.XIAOSHENGCHU)) {
			tv_title.setText("学生帮");
		} else if (Define.PROJECT_TARGET.equals(Define.ZHONGKAO)) {
			tv_title.setText("学生帮");
		} else if (Define.PROJECT_TARGET.equals(Define.GAOKAO)) {
			tv_title.setText("学生帮");
		}

		if (categories.size() > 0) {
			// Also fills news_titles, so item clicks have a title before the server answers.
			String[] texts = news_titles = new String[categories.size()];
			for (int i = 0; i < categories.size(); i++) {
				texts[i] = categories.get(i).getCatname();
			}
			segmentView.setData(texts);
			segmentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			ll_segment_new_container.getLayoutParams().width = segmentView.getMeasuredWidth();
			ll_segment_new_container.setVisibility(View.VISIBLE);
		} else {
			ll_segment_new_container.setVisibility(View.GONE);
		}

		// All markers start hidden; updateAtIndex shows them once update times arrive.
		for (int i = 0; i < ll_is_new.length; i++) {
			findViewById(ll_is_new[i]).setVisibility(View.INVISIBLE);
		}

		lv_list.setAdapter(newsAdapter);

	}

	/**
	 * The parameter shadows the currentIndex field; indexes of 4 or more are ignored.
	 */
	public void updateAtIndex(int currentIndex, boolean hasnew) {
		if (ll_is_new.length > currentIndex) {
			View view = findViewById(ll_is_new[currentIndex]);
			if (hasnew) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.INVISIBLE);
			}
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
		// Releases the receiver registered in initViews.
		if (myReceiver != null) {
			context.unregisterReceiver(myReceiver);
		}
	}

	private void changeNetworkErrorViewToShow(boolean status) {
		if (status) {
			// Acts only on a change of state, so repeated broadcasts with the same status do
			// nothing.
			if (listHeaderNetworkErrorView.getVisibility() == View.GONE) {
				if (searchResultHintView.getVisibility() == View.VISIBLE) {
					searchResultHintView.setVisibility(View.GONE);
				}
				listHeaderNetworkErrorView.setVisibility(View.VISIBLE);
			}
		} else {
			if (listHeaderNetworkErrorView.getVisibility() == View.VISIBLE) {
				listHeaderNetworkErrorView.setVisibility(View.GONE);
				// On reconnection, an empty list is fetched again for the current tab and page.
				if (newsList.size() == 0) {
					getCurrentNews();
				}
			}
		}
	}

	/**
	 * 网络状态改变监听
	 * 
	 */
	class NetworkStatusBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo info = connManager.getActiveNetworkInfo();
				// No active network, or one not available, counts as offline and shows the error
				// header.
				if (info != null && info.isAvailable()) {
					changeNetworkErrorViewToShow(false);
				} else {
					changeNetworkErrorViewToShow(true);
				}
			}
		}
	}

}
