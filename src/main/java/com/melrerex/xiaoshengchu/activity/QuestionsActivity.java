/*
 * Shows a paged list of homework-type questions for one subject, with a subject indicator above
 * the list. onCreate calls initialize, which runs initViews, initData, loadData and
 * getCurrentQuestions in that order: views must exist before data is bound, and subjectList and
 * subjectid must be set before the first request. Pull-to-refresh, load-more and subject selection
 * each set the page in pullListView and then call getCurrentQuestions. Its single questionHandler
 * caches every returned question through LogicControl, replaces the list on page 1 or appends on
 * later pages, and refreshes the adapter. When offline, initData first fills the list from
 * LogicControl.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.adapter.QuestionAdapter;
import com.melrerex.xiaoshengchu.component.MyIndicator;
import com.melrerex.xiaoshengchu.component.PullRefreshListViewUtil;
import com.melrerex.xiaoshengchu.component.PullToRefreshListView;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.Filter;
import com.melrerex.xiaoshengchu.model.Question;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.util.ArrayList;

public class QuestionsActivity extends BaseActivity {

	/**
	 * Shared by the adapter, the item click handler and the load-more check; questionHandler
	 * replaces it with a new list whenever page 1 is loaded.
	 */
	ArrayList<Question> questionList;
	QuestionAdapter adpter;
	ListView lv_list;
	ProgressDialog dialog;
	Context context;
	MyIndicator idc_subjects;
	ArrayList<Filter> subjectList;
	String keywords = "";
	/**
	 * Subject id sent with every request; it starts as the first subject's id, or empty when there
	 * are no subjects.
	 */
	String subjectid = "";
	PullRefreshListViewUtil pullListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.questions);
		initialize();
	}

	
	/**
	 * The order matters: loadData reads subjectList from initData and lv_list from initViews.
	 */
	public void initialize() {
		initViews();
		initData();
		loadData();
		getCurrentQuestions();
	}

	public void initViews() {
		Button bt_back = (Button)findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the soft keyboard before finishing, so it does not stay open over the
				// previous screen.
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(getContentView().getWindowToken(), 0);
				((Activity)context).finish();
			}
		});
		
		pullListView = new PullRefreshListViewUtil(context);		
	    final PullToRefreshListView lv_list = (PullToRefreshListView)findViewById(R.id.lv_list);
	    lv_list.onRefreshComplete();
        pullListView.setLoadMore(true);
	    lv_list.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
	    	@Override
	    	public void onLoadMore() {
	    		// Loads more only when the list holds at least one full page. For example, with a
	    		// page size of 10 and 7 items loaded, the last page was already reached and no
	    		// request is made.
	    		if (questionList==null || questionList.size()<pullListView.getPageSize()) {
	    			return;
	    		}
	    		pullListView.loadMore();
	    	}
	    });
	    lv_list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
	    	@Override
	    	public void onRefresh() {
	            MSApp.getInstance().isConnectNet();
	            // A refresh goes back to page 1, so questionHandler replaces the list instead of
	            // appending to it.
	            pullListView.setCurrentPage(1);
	            pullListView.loadCurrent();
	    	}
	    });
	    lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		   @Override
		   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			   // Clicked positions include the pull-to-refresh header rows, so those are
			   // subtracted. With one header, position 1 becomes list index 0.
			   position=position-lv_list.getHeaderViewsCount();
			   Intent intent = new Intent(context, QuestionDetailActivity.class);
			   Question question = questionList.get(position);
			   intent.putExtra("question", question);
			   context.startActivity(intent);
		   }
	   });
		this.pullListView.setListView(lv_list);
		this.lv_list = lv_list;
		// Runs for both loadMore and loadCurrent; the arguments are not read because
		// getCurrentQuestions takes the page and page size from pullListView.
		this.pullListView.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
			@Override
			public void execute(int currentpage, int pagesize, boolean refresh) {
				getCurrentQuestions();
			}
		});
		
		idc_subjects = (MyIndicator)findViewById(R.id.idc_subjects);
		idc_subjects.setCallback(new MyIndicator.MyIndicatorCallback() {
			
			@Override
			public void onSelected(int index) {
				// Posting to the content view shows the dialog from the UI message queue;
				// questionHandler dismisses it after the response arrives.
				getContentView().post(new Runnable() {
					
					@Override
					public void run() {
						if (dialog != null && !dialog.isShowing()) {
							dialog.show();
						}
					}
				});
				
				Logger.getLogger().d("onSelected " + index);
				// The index matches subjectList because loadData builds the indicator titles in
				// the same order.
				Filter filter = subjectList.get(index);
				subjectid = filter.getId();
				// Switching subjects starts again at page 1, so the old subject's rows are
				// replaced.
				pullListView.setCurrentPage(1);
				getCurrentQuestions();
				return;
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
	
	public void initData() {
		// The local cache is used only when offline; when online, the list starts empty until the
		// first response arrives.
		if (!MSApp.getInstance().isConnectNet()) {
			questionList = LogicControl.getQuestions();
		}
		if (questionList==null) {
			questionList = new ArrayList<Question>();
		}
		adpter = new QuestionAdapter(context,questionList,false,true);
		subjectList = Define.getSubjects(Define.PROJECT_TARGET);
		if (subjectList==null) {
			subjectList = new ArrayList<Filter>();
		}
		
		if (subjectList!=null && subjectList.size()>0) {
			Filter filter = subjectList.get(0);
			subjectid = filter.getId();
		} else {
			subjectid = "";
		}
	}

	public void loadData() {
		ArrayList<String> titles = new ArrayList<String>();
		for (int i=0;i<subjectList.size();i++) {
			Filter filter = subjectList.get(i);
			titles.add(filter.getName());
		}
		idc_subjects.setData(titles);
		lv_list.setAdapter(adpter);
	}
	
    void getCurrentQuestions() {
    	// The token is read from appSettings after persistLoad. The call returns without waiting,
    	// and results arrive in questionHandler.
    	MSApp.getInstance().persistLoad();
    	String token = MSApp.getInstance().appSettings.token;
    	ApiCaller.getQuestionList(token, subjectid, Define.TYPE_HOMEWORK, pullListView.getCurrentPage(), pullListView.getPageSize(), questionHandler);
    }
    
	View getContentView() {
		return findViewById(R.id.ll_content_view);
	}
	
	ApiCaller.ResultHandler<ArrayList<Question>> questionHandler = new ApiCaller.ResultHandler<ArrayList<Question>>() {

		@Override
		public void doResult(ArrayList<Question> result, MyError error) {
			if (result!=null && result.size()>0) {
				for (int i=0;i<result.size();i++) {
					Question question = result.get(i);
					LogicControl.inserOrUpdateQuestion(question, false);
				}
				
				// Page 1 replaces the list and later pages are appended to it.
				if (pullListView.getCurrentPage()==1) {
					questionList = result;
				} else {
					questionList.addAll(result);
				}
				// The has-more flag is false only when page 1 comes back short. With a page size
				// of 10, 6 results on page 1 give false, while 6 results on page 3 give true.
				if (result.size()<pullListView.getPageSize() && pullListView.getCurrentPage()==1) {
					pullListView.onRefreshComplete(false);
				} else {
					pullListView.onRefreshComplete(true);
				}
				adpter.setQuestionList(questionList);
				adpter.notifyDataSetChanged();
			} else {
				// A null or empty result while offline shows a toast and keeps the rows already
				// loaded.
				if (!MSApp.getInstance().isConnectNet()) {
					Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
					pullListView.onRefreshComplete(false);
				} else {
					// Online with no results: page 1 clears the list, while later pages keep what
					// is already shown.
					if (pullListView.getCurrentPage()==1) {
						questionList = new ArrayList<Question>();
						pullListView.onRefreshComplete(false);
						adpter.setQuestionList(questionList);
						adpter.notifyDataSetChanged();
					} else {
						pullListView.onRefreshComplete(false);
					}
				}
				
			}
			
			// Dismisses the loading dialog 300 ms later, whatever the outcome.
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
}
