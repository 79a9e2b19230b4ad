/*
 * Runs a paged list of the user's questions whose pages are filled by server replies and reloaded
 * on a broadcast. initialize() needs a fixed order: initViews creates pullListView and lv_list,
 * then initData builds the adapter and loadData binds it, and only then is the first page
 * requested. Page requests from the first load, pull-down, load-more or the broadcast all go
 * through getCurrentQuestions, which reads the page number from pullListView. questionHandler
 * receives each reply. It writes the questions to local storage and replaces or extends
 * questionList depending on whether page 1 was loaded. It then updates the adapter and the
 * empty-state text.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.adapter.QuestionAdapter;
import com.melrerex.xiaoshengchu.component.PullRefreshListViewUtil;
import com.melrerex.xiaoshengchu.component.PullToRefreshListView;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.Question;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.util.ArrayList;

/**
 * Shows the user's own questions of type Define.TYPE_VOLUNTARY as a paged pull-to-refresh list. It
 * reloads the first page whenever a "tab2_selected" broadcast arrives.
 */
public class MyWishesActivity extends BaseActivity{

    /**
     * Set to this activity in onCreate; used for services, intents, toasts and receiver
     * registration.
     */
    Context context;
    ProgressDialog dialog;
    
    /**
     * Shared between the handler, which replaces or extends it, and the item click listener, which
     * indexes into it; the adapter is handed each new list.
     */
    ArrayList<Question> questionList;
    QuestionAdapter adpter;
    ListView lv_list;
    TextView tv_empty;
    
    PullRefreshListViewUtil pullListView;
    /**
     * Registered in initialize and unregistered in onDestroy, so the two must stay paired.
     */
    MyReceiver receiver = new MyReceiver();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wishes_me);
        initialize();
    }

    public void initialize(){
        initViews();
        initData();
        loadData();
        getCurrentQuestions();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("tab2_selected");
        // QuestionActivity sends this action when its tab at index 2 becomes current.
        context.registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    public void initViews(){
        Button bt_back = (Button) findViewById(R.id.bt_back);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // used for close keyboard.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The window token comes from the ll_content_view layout, not from a text field.
                imm.hideSoftInputFromWindow(getContentView().getWindowToken(), 0);
                ((Activity)context).finish();
            }
        });
        
        // 实现自定义上提加载更多
        pullListView = new PullRefreshListViewUtil(context);
        final PullToRefreshListView lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
        lv_list.onRefreshComplete();
        pullListView.setLoadMore(true);
        lv_list.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Fewer items than a page means the last page is already loaded: with page size 10
                // and 7 items, load-more does nothing.
                if (questionList == null ||questionList.size() < pullListView.getPageSize())
                    return;
                pullListView.loadMore();
            }
        });
        // 实现下拉刷新
        lv_list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MSApp.getInstance().isConnectNet();
                // The page is reset to 1 so that the handler replaces the list instead of
                // appending to it.
                pullListView.setCurrentPage(1);
                pullListView.loadCurrent();
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // ListView positions count header views, so with one header a tap at position 1
                // opens questionList[0].
                index = index - lv_list.getHeaderViewsCount();
                Intent intent = new Intent(context, WishDetailActivity.class);
                Question question = questionList.get(index);
                intent.putExtra("question", question);
                context.startActivity(intent);
            }
        });
        pullListView.setListView(lv_list);
        this.lv_list = lv_list;
        pullListView.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {

            @Override
            public void execute(int currentpage, int pagesize, boolean refresh) {
                // The page arguments are ignored; getCurrentQuestions reads the page and size from
                // pullListView itself.
                getCurrentQuestions();
            }
        });
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        initProgressDialog();
    }
    
    private void initProgressDialog() {
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
    }
    
    
    public void initData(){
        // Offline, the list starts from locally stored questions; online, it starts empty and
        // waits for the server reply.
        if (!MSApp.getInstance().isConnectNet()) {
            questionList = LogicControl.getQuestions();
        }
        if (questionList == null) {
            questionList = new ArrayList<Question>();
        }
        adpter = new QuestionAdapter(context, questionList, true, false);
    }
    
    public void loadData(){
        lv_list.setAdapter(adpter);
    }
    
    /**
     * 加载指定页数数据
     */
    void getCurrentQuestions() {
        // appSettings is loaded here just before its token is read for the request.
        MSApp.getInstance().persistLoad();
        ApiCaller.getMyQuestionList(
                MSApp.getInstance().appSettings.token, 
                Define.TYPE_VOLUNTARY, 
                pullListView.getCurrentPage(), 
                pullListView.getPageSize(), 
                questionHandler);
    }
    
    /**
     * callback handler
     */
    ApiCaller.ResultHandler<ArrayList<Question>> questionHandler = new ApiCaller.ResultHandler<ArrayList<Question>>() {
        @Override
        public void doResult(ArrayList<Question> result, final MyError error) {
            if (result != null && result.size() > 0) {
                // 将获得的问题存储到数据库中
                for (int i = 0; i < result.size(); i++) {
                    // Every question received is written to local storage, which initData reads
                    // when the device is offline.
                    LogicControl.inserOrUpdateQuestion(result.get(i), false);
                }
                if (pullListView.getCurrentPage() == 1) {
                    // Page 1 replaces the list, so a refresh drops older pages; later pages are
                    // appended.
                    questionList = result;
                } else {
                    questionList.addAll(result);
                }
                // With page size 10, a first page of 6 passes false; a second page of 6 passes
                // true because the short-page test applies only to page 1.
                if (result.size() < pullListView.getPageSize()
                        && pullListView.getCurrentPage() == 1) {
                    pullListView.onRefreshComplete(false);
                } else {
                    pullListView.onRefreshComplete(true);
                }
                adpter.setQuestionList(questionList);
                adpter.notifyDataSetChanged();
                tv_empty.setVisibility(View.GONE);
            } else {
                // An empty or null reply is handled three ways. Offline, a toast is shown and the
                // list is kept. Online on page 1, the list is cleared and the empty text is shown.
                // Online on later pages, only paging stops.
                boolean isOk = MSApp.getInstance().isConnectNet();
                if (!isOk) {
                    Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
                    pullListView.onRefreshComplete(false);
                } else {
                    if (pullListView.getCurrentPage() == 1) {
                        // 获取不到第一页数据
                        questionList = new ArrayList<Question>();
                        pullListView.onRefreshComplete(false);
                        adpter.setQuestionList(questionList);
                        tv_empty.setVisibility(View.VISIBLE);
                        adpter.notifyDataSetChanged();
                    }else{
                        pullListView.onRefreshComplete(false);
                    }
                }
            }
            // The dialog is closed 300 ms after every reply, whichever branch ran, if it is
            // showing.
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
    
    View getContentView() {
        return findViewById(R.id.ll_content_view);
    }
    
    private class MyReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resetting to page 1 first makes the reply replace the list rather than extend it.
            pullListView.setCurrentPage(1);
            getCurrentQuestions();
        }
    }
}
