/*
 * Shows the chapters of one exam unit and opens the chosen chapter. onCreate reads the grade,
 * subject, unit and token extras, cuts the unit name at its first colon, builds the ExamView and
 * sets the title, then calls getData to fetch the chapter list by unit id. When the response
 * succeeds it replaces mInfoChapter and showListview binds mExamAdapter, which reads
 * mInfoChapter.list directly. A tap logs an analytics event and opens ExamContentActivity for type
 * 1 chapters or TestExamWebviewActivity for others, unless isLoadingArticle is set.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.model.ChapterText;
import com.melrerex.xiaoshengchu.model.InfoArticle;
import com.melrerex.xiaoshengchu.model.InfoChapter;
import com.melrerex.xiaoshengchu.model.Unit;
import com.melrerex.xiaoshengchu.view.ExamView;
import com.melrerex.xiaoshengchu.web.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import me.storm.volley.data.GsonRequest;
import me.storm.volley.data.RequestManager;

//章节页面
public class ChapterActivity extends BaseActivity {
	/**
	 * Holds the activity itself, so the anonymous listeners can start activities, show toasts and
	 * reach system services.
	 */
	private Context context;
	private TextView tv_title;
	private Unit mUnit;
	private  Intent mIntent;
	private  ListView lv_list;
	private  InfoArticle mInfoArticle;
	private  InfoChapter  mInfoChapter = new InfoChapter();
	private ProgressDialog progressDialog;// 进度框
	private boolean isLoadingArticle = false;
	private String token,gradeName,subjectName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		mIntent = this.getIntent();
		gradeName = mIntent.getStringExtra("grade_name");
		subjectName = mIntent.getStringExtra("subject_name");
		// The Unit arrives as a Serializable extra under "unit_name", and its unitname field is
		// overwritten in place below.
		mUnit = (Unit)mIntent.getSerializableExtra("unit_name");
		token = mIntent.getStringExtra("token");
		String name = mUnit.unitname;		
		// The name is cut at the first ASCII colon. Only when there is none is it cut at the first
		// full-width colon, e.g. "第一单元：分数" becomes "第一单元".
		int i = name.indexOf(":");
		if(i!=-1){
				name = name.substring(0,i);
				mUnit.unitname = name;
		}else{
				 i = name.indexOf("：");
			if(i!=-1){
					name = name.substring(0,i);
					mUnit.unitname = name;
			}
		}
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ExamView supplies the tv_title, bt_back, lv_list and network_error_hint views found by
		// id below.
		view = new ExamView(this,getIntent());
		setContentView(view);
		tv_title = (TextView) findViewById(R.id.tv_title);
		String unitname = mUnit.unitname;
		// Only names that contain "单元" are cut further: at the first space, else at a full-width
		// colon, else at an ASCII colon. For example "第一单元 分数" shows "第一单元". Any other name is
		// shown whole.
		if(unitname.contains(" ")&&(unitname.contains("单元"))){
			unitname = unitname.substring(0,unitname.indexOf(" "));
			tv_title.setText(unitname);
		}else if(unitname.contains("：")&&(unitname.contains("单元"))){
			unitname = unitname.substring(0,unitname.indexOf("："));
			tv_title.setText(unitname);
		}else if(unitname.contains(":")&&(unitname.contains("单元"))){
			unitname = unitname.substring(0,unitname.indexOf(":"));
			tv_title.setText(unitname);
		}else{
			tv_title.setText(unitname);	
		}
				
		// The request is asynchronous, so the back button is wired before any data arrives.
		getData();
		Button bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//隐藏键盘
				InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
	    		// Hides the soft keyboard through the content view's window token before closing
	    		// the screen.
	    		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				((Activity) context).finish();
			}
		});
	}
	private void getData() {
		// The chapter list is fetched by the token and the unit's id only.
		String url = HttpUtil.getExamChapterUrl(token, mUnit.unitid);
		// A new dialog is made for each call, and both callbacks dismiss it.
		progressDialog = new ProgressDialog(this);
		progressDialog.show();
		
		System.out.println("这个地址就是去请求获取数据的地址");
		GsonRequest<InfoChapter> request = new GsonRequest<InfoChapter>(
				url, InfoChapter.class,
				new Response.Listener<InfoChapter>() {
					@Override
					public void onResponse(InfoChapter response) {
						progressDialog.dismiss();
						// Only ret "0" counts as success. Any other code shows a toast and leaves
						// the list unbound.
						if (response.ret.equals("0")) {
							System.out.println("onResponse有没有执行");
							mInfoChapter = response;
							System.out.println("数据:"+response.toString());
							showListview();
						}else{
							Toast.makeText(context, "获取数据失败", Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						System.out.println("onErrorResponse有没有执行");
						// With no network the hint view is made visible instead of a toast.
						// Nothing here hides it again.
						if(!MSApp.getInstance().isConnectNet()){
							View hintView = findViewById(R.id.network_error_hint);
							if (hintView.getVisibility() == View.GONE) {
								hintView.setVisibility(View.VISIBLE);
							}
						}else{
							Toast.makeText(context, "获取数据失败", Toast.LENGTH_LONG).show();
						}
						progressDialog.dismiss();
					}
				});
		RequestManager.addRequest(request, this);
	}
	protected void showListview() {
			// The list view is looked up and bound only after a successful response, so an empty
			// screen stays unbound.
			lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setAdapter(mExamAdapter);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					
		 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// Rows are looked up by position in mInfoChapter.list, the same order the
					// adapter draws them in.
					ChapterText mChapterText = mInfoChapter.list.get(position);
				
					// Taps are ignored while isLoadingArticle is true. Only loadArticleAndOpen sets the
					// flag, and both of its callbacks clear it.
					if(!isLoadingArticle){
						  Map<String, String> agentMap = new HashMap<String, String>();
						  // Grade, subject, the title on screen and the chapter name, joined by
						  // spaces. The string is both the analytics "chapter" value and the title
						  // extra of the next screen.
						  String info = gradeName+" "+subjectName+" "+tv_title.getText().toString()+" "+mChapterText.name;
							 agentMap.put("chapter",info);
							 MobclickAgent.onEvent(context, "exam_info",agentMap);
						  // Type 1 passes the whole ChapterText and the token. Any other type
						  // passes only the chapter id to the web view screen.
						  if(mChapterText.type==1){
							  
							  Intent intent = new Intent(context,ExamContentActivity.class);
							  intent.putExtra("content_title_info", info);
							  intent.putExtra("token", token);
							  intent.putExtra("chapter_text", mChapterText);
							  context.startActivity(intent);
							 
						
						  }else{
							  Intent intent = new Intent(context,TestExamWebviewActivity.class);
							  intent.putExtra("test_title_info", info);
							  intent.putExtra("id", mChapterText.id);
							  System.out.println("双选ID："+mChapterText.id);
							  context.startActivity(intent);
						  }	
					}			
				}	
			});
	}
	
	/**
	 * getItem and getItemId return placeholders, so the click listener reads rows by position
	 * itself. getCount follows whatever mInfoChapter holds at the time.
	 */
	private BaseAdapter mExamAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mInfoChapter.list.size();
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
			ViewHolder holder;
			// A new row inflates exam_item_min and keeps its holder in the tag. A recycled row
			// reuses that holder, so only the text is set each time.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.exam_item_min,	null);
				holder.exam_subject_text = (TextView) convertView.findViewById(R.id.exam_subject_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		
			holder.exam_subject_text.setText(mInfoChapter.list.get(position).name);
			return convertView;
		}

		class ViewHolder {
			public TextView exam_subject_text;
		}
	};
	
	
	/**
	 * Sets isLoadingArticle, fetches the chapter's InfoArticle, then opens the same two screens as
	 * the tap handler. Here type 1 receives the article instead of the token and chapter, and the
	 * info string uses mUnit.unitname rather than the title on screen.
	 */
	private void loadArticleAndOpen(ChapterText mChapterText) {
		isLoadingArticle = true;
		String url = HttpUtil.getExamChapterUrl(token,mChapterText);	
		System.out.println("这个地址就是去请求获取数据的地址2");
		GsonRequest<InfoArticle> request = new GsonRequest<InfoArticle>(
				url, InfoArticle.class,
				new Response.Listener<InfoArticle>() {
					@Override
					public void onResponse(InfoArticle response) {
						System.out.println("onResponse有没有执行");						
							System.out.println("数据:"+response.toString());
							mInfoArticle = response;						
							
					
							System.out.println("type的类型"+mChapterText.type);
							  Map<String, String> agentMap = new HashMap<String, String>();
							  String info = gradeName+" "+subjectName+" "+mUnit.unitname+" "+mChapterText.name;
							 agentMap.put("chapter",info);
							 MobclickAgent.onEvent(context, "exam_info",agentMap);  							
								if(mChapterText.type==1){
									Intent intent = new Intent(context,ExamContentActivity.class);
									intent.putExtra("content_title_info", info);
									intent.putExtra("mInfoArticle", mInfoArticle);
									context.startActivity(intent);									
								}else{
									Intent intent = new Intent(context,TestExamWebviewActivity.class);
									intent.putExtra("test_title_info", info);
									intent.putExtra("id", mChapterText.id);
									System.out.println("双选ID："+mChapterText.id);
									context.startActivity(intent);
								}	
								// The flag is cleared only after the next activity has been
								// started.
								isLoadingArticle = false;							
					
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toast.makeText(context, "获取内容失败",Toast.LENGTH_SHORT).show();
						System.out.println("onErrorResponse有没有执行");
						// Clearing the flag on error lets the list accept taps again.
						isLoadingArticle = false;				
					}
				});
		RequestManager.addRequest(request, this);
	}
		
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		// Forwards onStop to the helper only when one has been set; this activity does not assign
		// it itself.
		if (baseActivityImpl != null) {
			baseActivityImpl.onStop();
		}
		
		
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		 super.onDestroy();
	}
}
