/*
 * Drives a paper-listing screen in which the back button, filter button, two-tab segment control,
 * search bar and pull-to-refresh list all end by requesting a page from ApiCaller.getPaperList.
 * Every request uses the same shared query state: keywords, currentType, the criteria held in
 * paper, and the page number kept by pullListView. Responses arrive in paperHandler, which stores
 * each paper through LogicControl, replaces or extends paperList depending on the page, and
 * switches the error and empty-result hints. A broadcast receiver is registered in initialize and
 * unregistered in onDestroy; it resets filters on "clear" and follows connectivity changes.
 * initialize runs initViews, initData, loadData and then the first request, because each step uses
 * objects the previous one created.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.FiltersActivity;
import com.melrerex.xiaoshengchu.activity.ReadPaperActivity;
import com.melrerex.xiaoshengchu.component.PullRefreshListViewUtil;
import com.melrerex.xiaoshengchu.component.PullToRefreshListView;
import com.melrerex.xiaoshengchu.component.SearchBar;
import com.melrerex.xiaoshengchu.component.SegmentView;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.Filter;
import com.melrerex.xiaoshengchu.model.Paper;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds a paper screen's views and query state and is built around a context, content view and
 * launching intent supplied by its owner.
 */
public class PapersActivityImpl extends BaseActivityImpl {

	SearchBar searchbar;
	ArrayList<Paper> paperList;
	PullRefreshListViewUtil pullListView;
	ListView lv_list;
	PaperAdapter adpter;
	private SegmentView segmentView;

	String keywords = "";
	/**
	 * Query criteria rather than a list item: its subject, area, grade, school and year ids are
	 * sent with every request.
	 */
	Paper paper = null;
	/**
	 * One-based tab type, computed as segment index + 1, and sent both as the request type and as
	 * the "typeid" extra for the filter screen.
	 */
	private int currentType = 1;

	ArrayList<Filter> subjectList;
	/**
	 * Index from the launching intent that picks the starting subject out of subjectList.
	 */
	private int position;

	/**
	 * Full-screen error hint in the content view, used only for a failed first page that is not a
	 * search.
	 */
	private View networkErrorView;

	/**
	 * Error row inside the list header, used when some content can stay visible.
	 */
	private View listHeaderNetworkErrorView;
	private View searchResultHintView;

	private View subPaperView;
	private Button bt_filter;
	private MyBroacastReceivier myReceiver;
	/**
	 * Set by beginSearch and cleared by cancelSearch; while true an offline first page shows the
	 * header error row instead of the full-screen one.
	 */
	private boolean isSearching = false;

	/**
	 * Sent to the filter screen and replaced by its result; emptied on a tab switch or a "clear"
	 * broadcast.
	 */
	ArrayList<Filter> filtersChoosedList;
	ProgressDialog dialog;

	public PapersActivityImpl(Context context, View contentView, Intent intent) {
		super(context, contentView, intent);
		initialize();
	}

	/**
	 * true shows the header error row, hides the search hint and makes the filter button INVISIBLE
	 * so it keeps its layout space; false reverses this. Each branch acts only when the row is in
	 * the opposite state, so repeated connectivity broadcasts do nothing twice.
	 */
	private void changeNetworkErrorViewToShow(boolean status) {
		if (status) {
			// 其他情况显示出网络错误提示界面
			if (listHeaderNetworkErrorView.getVisibility() == View.GONE) {
				if (searchResultHintView.getVisibility() == View.VISIBLE) {
					searchResultHintView.setVisibility(View.GONE);
				}
				listHeaderNetworkErrorView.setVisibility(View.VISIBLE);
				if (bt_filter.getVisibility() == View.VISIBLE) {
					bt_filter.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			// 其他情况隐藏出网络错误提示界面
			if (listHeaderNetworkErrorView.getVisibility() == View.VISIBLE) {
				listHeaderNetworkErrorView.setVisibility(View.GONE);
				if (bt_filter.getVisibility() == View.INVISIBLE) {
					bt_filter.setVisibility(View.VISIBLE);
				}
				// 重新加载当前条件的试卷列表
				if (paperList.size() == 0) {
					// Reloads only when nothing is shown, so pages already on screen are kept
					// after the connection returns.
					getCurrentPapers();
				}

			}
		}
	}

	@Override
	public void initialize() {
		initViews();
		initData();
		loadData();
		getCurrentPapers();
		// 设置接受广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("clear");
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		myReceiver = new MyBroacastReceivier();
		// Paired with unregisterReceiver in onDestroy.
		context.registerReceiver(myReceiver, intentFilter);
	}

	@Override
	public void initViews() {

		// 回退键
		Button bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard before finishing so it does not remain open over the
				// previous screen.
				imm.hideSoftInputFromWindow(getContentView().getWindowToken(),
						0);
				((Activity) context).finish();
			}
		});

		// 筛选按钮
		bt_filter = (Button) findViewById(R.id.bt_filter);
		bt_filter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FiltersActivity.class);
				// Request code 101 is the only one onActivityResult accepts.
				intent.putExtra("typeid", "" + (currentType));
				intent.putExtra("filters", filtersChoosedList);
				((Activity) context).startActivityForResult(intent, 101);
			}
		});

		LinearLayout ll_segment_container = (LinearLayout) findViewById(R.id.ll_segment_container);
		segmentView = new SegmentView(context);
		ll_segment_container.addView(segmentView);
		segmentView.setNormal(new int[] {
				R.drawable.tab_empty_left_double,
				R.drawable.tab_empty_left_double,
				R.drawable.tab_empty_righ_double,
				R.drawable.tab_empty_left_double });

		segmentView.setHigh(new int[] {
				R.drawable.tab_full_left_double,
				R.drawable.tab_full_left_double,
				R.drawable.tab_full_righ_double,
				R.drawable.tab_full_left_double });

		segmentView.setFontNomal(context.getResources()
				.getColor(R.color.white));

		// The selected-tab text color depends on the build target.
		if (Define.PROJECT_TARGET.equals(Define.GAOKAO)) {
			segmentView.setFonthigh(context.getResources().getColor(
					R.color.news_color2));
		} else {
			segmentView.setFonthigh(context.getResources().getColor(
					com.viewpagerindicator.R.color.news_color));
		}

		segmentView.setCallback(new SegmentView.SegmentViewCallback() {
			@Override
			public void onItemClick(int index) {
				// The dialog is shown through post so it appears after the click is handled;
				// paperHandler dismisses it 300 ms after the response.
				getContentView().post(new Runnable() {

					@Override
					public void run() {
						if (dialog != null && !dialog.isShowing()) {
							dialog.show();
						}
					}
				});
				// Page 1 makes paperHandler replace the list instead of appending to it.
				pullListView.setCurrentPage(1);
				// 点击切换标签时要获取“清除”按钮点击前的科目id

				currentType = index + 1;

				// index 0 起
				// currentType 1起
				filtersChoosedList = new ArrayList<Filter>();
				// Only the subject id survives a tab switch; area, grade, school and year are
				// dropped along with the chosen filters.
				Paper tempPaper = new Paper();
				tempPaper.setSubjectid(paper.getSubjectid());
				paper = new Paper();
				paper.setSubjectid(tempPaper.getSubjectid());
				getCurrentPapers();
			}
		});

		networkErrorView = findViewById(R.id.network_error_hint);
		subPaperView = contentView.findViewById(R.id.papers_sub_layout);

		pullListView = new PullRefreshListViewUtil(context);
		final PullToRefreshListView lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);

		lv_list.onRefreshComplete();
		pullListView.setLoadMore(true);
		lv_list.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Loads more only when at least one full page is present; with a page size of 10
				// and 7 papers nothing is requested.
				if (paperList != null
						&& paperList.size() >= pullListView.getPageSize()) {
					pullListView.loadMore();
				}
			}
		});

		lv_list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				MSApp.getInstance().isConnectNet();
				// Pull-to-refresh restarts at page 1 and reloads through the callback set below.
				pullListView.setCurrentPage(1);
				pullListView.loadCurrent();
			}
		});
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表位置减去头部视图数量得到数据下标
				position = position - lv_list.getHeaderViewsCount();
				if (position < 0 || position >= paperList.size()) {
					return;
				}
				Intent intent = new Intent(context, ReadPaperActivity.class);

				Paper paper = paperList.get(position);
				ArrayList<HashMap<String, String>> pArrayList = paper
						.getPreview_qArrayList();
				if (pArrayList != null) {
					if (pArrayList.size() > 0) {
						String url = pArrayList.get(0).get("url");
						Log.e("QPapers", "url" + pArrayList.get(0));
						// ispdf is true when the first preview url contains ".pdf" and false
						// otherwise; with no preview or a null url the extra is not set.
						if (url != null && !(url.indexOf(".pdf") == -1)) {
							intent.putExtra("ispdf", true);
						} else if (url != null && (url.indexOf(".pdf") == -1)) {
							intent.putExtra("ispdf", false);
						}
					}
				}

				intent.putExtra("paper", paper);
				context.startActivity(intent);
			}
		});
		pullListView.setListView(lv_list);
		this.lv_list = lv_list;
		View headerView = LayoutInflater.from(context).inflate(
				R.layout.paper_list_header, null);
		listHeaderNetworkErrorView = headerView
				.findViewById(R.id.network_error_hint);
		searchResultHintView = headerView.findViewById(R.id.search_result_hint);
		lv_list.addHeaderView(headerView);
		// The callback ignores its arguments and reads the page from pullListView, so it sends the
		// same query as getCurrentPapers.
		pullListView.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {

			@Override
			public void execute(int currentpage, int pagesize,
					boolean isLoadMore) {
				ApiCaller.getPaperList(keywords, currentType,
						pullListView.getCurrentPage(),
						pullListView.getPageSize(), paper, paperHandler);
			}

		});

		// Search Bar
		searchbar = (SearchBar) findViewById(R.id.sb_search);
		searchbar.getEdSearch().setHint("请输入关键字");
		searchbar.setCallBack(new SearchBar.SearchBarCallback() {

			@Override
			public void doSearch(String keyword) {
				Logger.getLogger().d("keyword " + keyword);
				// An empty keyword is rejected with a toast and the previous keywords stay in
				// effect.
				if (!keyword.equals("")) {
					keywords = keyword;
					pullListView.setCurrentPage(1);
					getCurrentPapers();
				} else {
					Toast.makeText(context, "关键字不能为空", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void cancelSearch() {
				Logger.getLogger().d("cancelSearch ");
				// Cancelling clears the keyword and reloads page 1 of the unfiltered-by-keyword
				// list.
				isSearching = false;
				keywords = "";
				pullListView.setCurrentPage(1);
				getCurrentPapers();
			}

			@Override
			public void beginSearch() {
				Logger.getLogger().d("beginSearch ");
				isSearching = true;
			}
		});
		initProgressDialog();
	}

	private void initProgressDialog() {
		dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
	}

	@Override
	public void initData() {
		position = getIntent().getIntExtra("position", 0);

		// When offline at start, the list is seeded from LogicControl.getPapers so something can
		// be shown before any response.
		if (!MSApp.getInstance().isConnectNet()) {
			paperList = LogicControl.getPapers();
		}
		if (paperList == null) {
			paperList = new ArrayList<Paper>();
		}
		adpter = new PaperAdapter();

		subjectList = Define.getSubjects(Define.PROJECT_TARGET);

		if (subjectList == null) {
			subjectList = new ArrayList<Filter>();
		}
		paper = new Paper();
		// position must be a valid index into subjectList.
		paper.setSubjectid(subjectList.get(position).getId());
	}

	@Override
	public void loadData() {

		// Two labels: tab 0 gives currentType 1 and tab 1 gives currentType 2.
		String[] texts = { "名校考卷", "统考真题" };
		segmentView.setData(texts);
		lv_list.setAdapter(adpter);
	}

	ApiCaller.ResultHandler<ArrayList<Paper>> paperHandler = new ApiCaller.ResultHandler<ArrayList<Paper>>() {

		@Override
		public void doResult(ArrayList<Paper> result, MyError error) {
			if (result != null && result.size() > 0) {
				for (int i = 0; i < result.size(); i++) {
					// Each returned paper is passed to LogicControl.inserOrUpdatePaper with false
					// before the list is updated.
					LogicControl.inserOrUpdatePaper(result.get(i), false);
				}
				if (searchResultHintView.getVisibility() == View.VISIBLE) {
					searchResultHintView.setVisibility(View.GONE);
				}
				if (networkErrorView.getVisibility() == View.VISIBLE) {
					networkErrorView.setVisibility(View.GONE);
				}
				if (subPaperView.getVisibility() == View.INVISIBLE) {
					subPaperView.setVisibility(View.VISIBLE);
				}
				if (bt_filter.getVisibility() == View.INVISIBLE) {
					bt_filter.setVisibility(View.VISIBLE);
				}
				// 当前请求的第一页： 替换列表集合
				if (pullListView.getCurrentPage() == 1) {
					paperList = result;
				}
				// 当前请求的不是第一页：追加到列表集合
				else {
					paperList.addAll(result);
				}
				// 若请求的列表大小小于设定页大小，则当做无分页处理
				if (result.size() < pullListView.getPageSize()
						&& pullListView.getCurrentPage() == 1) {
					pullListView.onRefreshComplete(false);
				} else {
					pullListView.onRefreshComplete(true);
				}
				adpter.notifyDataSetChanged();
			} else {
				// A null or empty result is read as a connection error when offline, and as no
				// matching papers when online.
				boolean netConnected = MSApp.getInstance().isConnectNet();
				if (!netConnected) {
					// 若当前请求的是第一页，且不是在搜索
					if (pullListView.getCurrentPage() == 1 && !isSearching) {
						// 则显示出网络错误提示界面
						if (networkErrorView.getVisibility() == View.GONE) {
							networkErrorView.setVisibility(View.VISIBLE);
						}
						if (subPaperView.getVisibility() == View.VISIBLE) {
							subPaperView.setVisibility(View.INVISIBLE);
						}
						if (bt_filter.getVisibility() == View.VISIBLE) {
							bt_filter.setVisibility(View.INVISIBLE);
						}
					}
					// 其他情况显示列表头部的网络错误提示
					else {
						changeNetworkErrorViewToShow(true);
					}
					// Ends the refresh without more paging in every offline case.
					pullListView.onRefreshComplete(false);
				} else {
					if (pullListView.getCurrentPage() == 1) {
						// Online and empty on page 1 means nothing matched: the list is cleared
						// and the search-result hint is shown.
						paperList = new ArrayList<Paper>();
						pullListView.onRefreshComplete(false);
						adpter.notifyDataSetChanged();
						if (searchResultHintView.getVisibility() == View.GONE) {
							searchResultHintView.setVisibility(View.VISIBLE);
						}
					} else {
						pullListView.onRefreshComplete(false);
					}
				}
			}
			// Runs after every response, with or without results, so the loading dialog always
			// closes.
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

	void getCurrentPapers() {

		// The caller must set the page number first; every trigger resets it to 1 before calling.
		ApiCaller.getPaperList(keywords, currentType,
				pullListView.getCurrentPage(), pullListView.getPageSize(),
				paper, paperHandler);
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {
		if (myReceiver != null) {
			context.unregisterReceiver(myReceiver);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes, cancelled results and results without a "filters" extra leave the
		// query unchanged.
		if (requestCode != 101 || data == null || data.getExtras() == null
				|| !data.getExtras().containsKey("filters")) {
			return;
		}
		filtersChoosedList = (ArrayList<Filter>) data
				.getSerializableExtra("filters");
		if (filtersChoosedList == null) {
			filtersChoosedList = new ArrayList<Filter>();
		}

		for (int i = 0; i < filtersChoosedList.size(); i++) {
			Logger.getLogger().d(
					"filters: " + filtersChoosedList.get(i).getId().toString());
			Logger.getLogger().d(
					"filters: " + filtersChoosedList.get(i).getName().toString());
			Logger.getLogger().d(
					"filters: "
							+ filtersChoosedList.get(i).getParentid().toString());

			// Parent ids are matched by substring, and a later filter in the list overwrites an
			// earlier one for the same field.
			if (filtersChoosedList.get(i).getParentid().contains("areaid")) {
				paper.setAreaid(filtersChoosedList.get(i).getId());
			}

			if (filtersChoosedList.get(i).getParentid().contains("gradeid")) {
				paper.setGradeid(filtersChoosedList.get(i).getId());
			}

			if (filtersChoosedList.get(i).getParentid().contains("subjectid")) {
				paper.setSubjectid(filtersChoosedList.get(i).getId());
			}

			if (filtersChoosedList.get(i).getParentid().contains("schoolid")) {
				paper.setSchoolid(filtersChoosedList.get(i).getId());
			}

			// 也传入年份
			if (filtersChoosedList.get(i).getParentid().contains("year")) {
				paper.setYear(filtersChoosedList.get(i).getId());
			}

		}

		// New criteria restart at page 1 so the handler replaces the current list.
		pullListView.setCurrentPage(1);
		getCurrentPapers();
	}

	public class MyBroacastReceivier extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction() != null) {
				if (intent.getAction().equals("clear")) {
					// 清除
					Paper tempPaper = new Paper();
					tempPaper.setSubjectid(paper.getSubjectid());
					filtersChoosedList = new ArrayList<Filter>();
					paper = new Paper();
					paper.setSubjectid(tempPaper.getSubjectid());
					MSApp.getInstance().isConnectNet();
					pullListView.setCurrentPage(1);
					pullListView.loadCurrent();

				} else if (intent.getAction().equals(
						ConnectivityManager.CONNECTIVITY_ACTION)) {
					// 监听网络连接，包括wifi和移动数据的打开和关闭,以及连接上可用的连接都会接到监听
					ConnectivityManager manager = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
					// A present and available active network hides the header error row and may
					// reload an empty list; otherwise the row is shown.
					if (activeNetwork != null && activeNetwork.isAvailable()) {
						// connected to the internet
						changeNetworkErrorViewToShow(false);
					} else {
						changeNetworkErrorViewToShow(true);
					}
				}
			}
		}
	}

	class PaperAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count follows paperList, which the handler may replace with a new list, so
			// notifyDataSetChanged must follow each change.
			return paperList.size();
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
		public View getView(int index, View convertView, ViewGroup parent) {
			View view = convertView;
			// Only PaperItemView instances are created, so a recycled view can be cast and reused.
			if (view == null) {
				view = new PaperItemView(context);
			}
			Paper paper = paperList.get(index);
			((PaperItemView) view).setPaper(paper);
			return view;
		}

	}

	class PaperItemView extends LinearLayout {

		TextView tv_title;
		RatingBar rt_difficult;
		ImageView iv_new;
		ImageView iv_hot;

		public PaperItemView(Context context) {
			super(context);

			View view = LayoutInflater.from(context).inflate(
					R.layout.paper_item, null);
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));

			tv_title = (TextView) findViewById(R.id.tv_title);

			if (Define.PROJECT_TARGET.equals(Define.GAOKAO)) {
				tv_title.setTextColor(context.getResources().getColor(
						R.color.news_color3));
			}

			rt_difficult = (RatingBar) findViewById(R.id.rt_difficult);
			iv_new = (ImageView) findViewById(R.id.iv_new);
			iv_hot = (ImageView) findViewById(R.id.iv_hot);

		}

		public void setPaper(Paper paper) {
			if (paper != null) {
				tv_title.setText(paper.getTitle());
				// Difficulty is a numeric string used directly as the star rating.
				rt_difficult.setRating(Float.parseFloat(paper.getDifficulty()));
				// Only "1" shows the hot badge; resetting visibility each time keeps recycled
				// views from showing a previous paper's badges.
				if (paper.getIs_hot().equals("1")) {
					iv_hot.setVisibility(View.VISIBLE);
				} else {
					iv_hot.setVisibility(View.GONE);
				}

				if (paper.getIs_new().equals("1")) {
					iv_new.setVisibility(View.VISIBLE);
				} else {
					iv_new.setVisibility(View.GONE);
				}
			}
		}
	}

}
