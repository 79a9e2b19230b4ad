/*
 * Drives page-by-page loading for a ListView. A footer inflated from R.layout.home_bottom acts as
 * a load-more button, and loadCurrent, loadMore, loadback and footer taps adjust currentPage and
 * ask the registered callback to fetch that page. The loadingMore flag is set before each request
 * and cleared only by onRefreshComplete or setLoadMore, so any request made while one is pending
 * is ignored. setListView must run before onRefreshComplete or refreshLoadMore, because both use
 * the footer it creates.
 */
package com.melrerex.xiaoshengchu.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;

public class PullRefreshListViewUtil {

	/**
	 * Receives each page request; refresh is true only from loadCurrent and false for next-page
	 * and previous-page loads.
	 */
	public interface PullRefreshListViewUtilCallback {
		public abstract void execute(int currentPage, int currentPageSize,
				boolean refresh);
	}

	public PullRefreshListViewUtil(Context context) {
		this.context = context;
		noloadmore = false;
		initialize();
	}

	public PullRefreshListViewUtil(Context context, boolean noloadmore) {
		this.context = context;
		this.noloadmore = noloadmore;
		initialize();
	}

	public void initialize() {

	}

	/**
	 * The footer is built even when noloadmore is true; it is then not attached to the list, but
	 * onRefreshComplete still updates it.
	 */
	public void setListView(ListView list) {
		this.lv_list = list;
		lv_list.setDivider(null);
		lv_list.setSelector(R.color.transparent);
		/* 上拉加载更多 */
		homeBottom = LayoutInflater.from(context).inflate(
				R.layout.home_bottom, null);
		homeBottom.setTag("homeBottom");
		homeBottom.setVisibility(View.VISIBLE);
		if (!noloadmore) {
			lv_list.addFooterView(homeBottom);
		}
		// Tapping the footer, including its failure row, behaves exactly like loadMore.
		homeBottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!loadingMore) {
					currentPage++;
					loadingMore = true;
					if (callback != null)
						callback.execute(getCurrentPage(), getPageSize(), false);
				}
			}
		});

	}

	/* 刷新当前数据 */
	public void loadCurrent() {
		// Re-requests the same page with refresh true. The flag is set even without a callback, so
		// nothing more loads until onRefreshComplete or setLoadMore(false).
		if (!loadingMore) {
			loadingMore = true;
			if (callback != null)
				callback.execute(getCurrentPage(), getPageSize(), true);
		}
	}

	/* 加载下一页数据 */
	public void loadMore() {
		if (!loadingMore) {
			currentPage++;
			loadingMore = true;
			if (callback != null)
				callback.execute(getCurrentPage(), getPageSize(), false);
		}
	}
	
	/* 加载上一页数据 */
	public void loadback() {
		if (!loadingMore) {
			// Steps back one page but never below 1, so from page 1 the same page 1 is requested
			// again.
			currentPage--;
			if(currentPage<1) {
				currentPage=1;
			}
			loadingMore = true;
			if (callback != null)
				callback.execute(getCurrentPage(), getPageSize(), false);
		}
	}

	/**
	 * haveData picks the footer state: true shows the loading row, false shows the failure row,
	 * whose text refreshLoadMore picks from the network state; the footer is made visible either
	 * way and currentPage is left unchanged.
	 */
	public void onRefreshComplete(boolean haveData) {
		if (haveData){
			refreshLoadMore(true);
			homeBottom.setVisibility(View.VISIBLE);
		}else {
			if(!MSApp.getInstance().isConnectNet()){
				homeBottom.setVisibility(View.VISIBLE);
				refreshLoadMore(false);				
			}else{
				refreshLoadMore(false);
				homeBottom.setVisibility(View.VISIBLE);
			}
		}
		loadingMore = false;

		// Also ends the pull gesture when the list is a PullToRefreshListView.
		if (lv_list instanceof PullToRefreshListView) {
			((PullToRefreshListView) lv_list).onRefreshComplete();
		}

	}

	/* 判断是否正在读取数据 */
	boolean loadingMore;

	public void setLoadMore(boolean loadingMore) {
		this.loadingMore = loadingMore;
	}

	/* PullRefreshListView的每页大小 */

	int currentPageSize = 10;

	public void setPageSize(int currentPagesize) {
		this.currentPageSize = currentPagesize;
	}

	public int getPageSize() {
		return this.currentPageSize;
	}

	/* 当前PullRefreshListView的页数 默认值为1 */
	int currentPage = 1;

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getCurrentPage() {
		return this.currentPage;
	}

	/* PullRefreshListView */
	ListView lv_list;

	public ListView getListView() {
		return lv_list;
	}

	/* Acitivity 的上下文对象 */
	Context context;

	/* 是否加载更多数据的按钮 一直会有 */
	View homeBottom;

	PullRefreshListViewUtilCallback callback;
 

	boolean noloadmore;

	/**
	 * True shows ll_loading and hides ll_loading_fail. False does the reverse and sets tv_fail to
	 * "network not connected, tap to retry" or "no more data, tap to retry", depending on MSApp's
	 * connectivity check.
	 */
	public void refreshLoadMore(boolean connect) {
		if (connect) {
			View loading = homeBottom.findViewById(R.id.ll_loading);
			View loading_fail = homeBottom.findViewById(R.id.ll_loading_fail);
			loading.setVisibility(View.VISIBLE);
			loading_fail.setVisibility(View.GONE);
		} else{
			View loading = homeBottom.findViewById(R.id.ll_loading);
			View loading_fail = homeBottom.findViewById(R.id.ll_loading_fail);
			TextView tv_fail=(TextView)homeBottom.findViewById(R.id.tv_fail);
			if(!MSApp.getInstance().isConnectNet()){
				tv_fail.setText("网络没有连接,点击重试");				
			}else {
				tv_fail.setText("没有更多数据,点击重试");
			}
			loading.setVisibility(View.GONE);
			loading_fail.setVisibility(View.VISIBLE);
		}
	}

	public void setPullRefreshListViewUtilCallback(PullRefreshListViewUtilCallback callback) {
		
		this.callback = callback;
	}

}
