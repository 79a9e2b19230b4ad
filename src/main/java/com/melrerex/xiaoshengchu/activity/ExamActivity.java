/*
 * Lists the exam subjects for the logged-in user's grade. onCreate loads the token, grade and, for
 * "gaokao", the science id from the stored user, then shows a progress dialog and asks ApiCaller
 * to check grade access. checkGradeAuthHandler either shows a blocking dialog that closes the
 * screen or calls getData, which fills mSubjects. showListview then binds the adapter, and a tap
 * opens SubjectActivity with grade, subject and token extras. One progress dialog and one toast
 * are shared and reused across these steps.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.DataAnalysis;
import com.melrerex.xiaoshengchu.model.Info;
import com.melrerex.xiaoshengchu.model.Subject;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.view.ExamView;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.melrerex.xiaoshengchu.web.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.storm.volley.data.GsonRequest;
import me.storm.volley.data.RequestManager;

public class ExamActivity extends BaseActivity  {
	/**
	 * The activity itself, used by listeners and the adapter for toasts, inflation and starting
	 * activities.
	 */
	private Context context;
	private  Info  mSubjects = new Info();
	private  ListView lv_list;
	private  Map<String, Integer>mImgs = new HashMap<String, Integer>();
	private String token,gradeName;
	/**
	 * gradeid and scienceid stay null when no user is logged in or no record is found. They are
	 * then passed as null to the access check and the URL builder.
	 */
	private String gradeid = null;
	private String scienceid = null;
	private  ProgressDialog progressDialog;//进度框
	private DataAnalysis dataAnalysis;
	/**
	 * Keeping the last toast lets showToast replace it and lets onStop cancel it.
	 */
	private Toast mToast;// 用于释放提示框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// initUser has to run before checkGradeAuth, which reads gradeid.
		initUser();
		// dataAnalysis is optional. It stays null when the extra is absent and is passed to the URL
		// builder as is.
		if(getIntent().hasExtra("DAta")){
	     	dataAnalysis = (DataAnalysis) getIntent().getSerializableExtra("DAta");
	     }
		// The icons of the subject names; getView shows no icon for a name that is not a key here.
		mImgs.put("语文", R.drawable.btn_chain_normal2x);
		mImgs.put("数学", R.drawable.shuxue);
		mImgs.put("英语", R.drawable.yingyu);
		mImgs.put("物理", R.drawable.wuli);
		mImgs.put("化学", R.drawable.huaxue);
		mImgs.put("政治", R.drawable.zhengzhi);
		mImgs.put("历史", R.drawable.lishi);
		mImgs.put("地理", R.drawable.dili);
		mImgs.put("生物", R.drawable.shengwu);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = new ExamView(this, getIntent());
		setContentView(view);
		// The dialog stays up through the access check and is closed by the handler or by the
		// getData callbacks.
		showProgress();
		ApiCaller.checkGradeAuth(Define.PROJECT_TARGET, gradeid, checkGradeAuthHandler);
		Button bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//隐藏键盘
				InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
	    		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				((Activity) context).finish();
			}
		});
	}
	
	/***
	 * 显示加载进度框
	 */
	private void showProgress() {
		// The dialog is created once and reused on later calls.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("正在加载...");
		}
		progressDialog.show();
	}
	/***
	 * 关闭加载进度框
	 */
	private void cancelProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	
	private void initUser() {
		// The token is read even when logged out. The user fields come from the first record
		// stored under the username, and only when logged in.
		token = MSApp.getInstance().appSettings.token;
	    if(MSApp.getInstance().IsLogin()){
			 ArrayList<User> users = LogicControl.getUserWithId(MSApp.getInstance().appSettings.username);
			 if(users!=null && users.size()>0 ){
                gradeid = users.get(0).getGradeid();
                gradeName = users.get(0).getGrade();
                // The science id is read only for the "gaokao" target and stays null otherwise.
                if(Define.PROJECT_TARGET.equals("gaokao")){
                	scienceid = users.get(0).getScienceid();
                }
			}
		 }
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
		if (baseActivityImpl != null) {
			baseActivityImpl.onStop();
		}
		super.onStop();
		//取消显示提示
		cancelToast();
	}

	@Override
	protected void onDestroy() {
		 super.onDestroy();
	}	
	
	
	/**
	 * A null or empty result, or a null error, goes to the plain load path: offline shows the hint
	 * and closes the dialog, online calls getData. With an error whose code is GradeAuth, a dialog
	 * shows result as its message. Any other error code still calls getData.
	 */
	ApiCaller.ResultHandler<String> checkGradeAuthHandler = new ApiCaller.ResultHandler<String>() {


		@Override
		public void doResult(String result, MyError error) {
			Log.e("exam", "result:"+result);
			if (result == null|| "".equals(result) || error == null) {
				if (!MSApp.getInstance().isConnectNet()) {
					View hintView = findViewById(R.id.network_error_hint);
					if (hintView.getVisibility() == View.GONE) {
						hintView.setVisibility(View.VISIBLE);
					}
				// Only the offline branch closes the dialog here. Online, getData's callbacks
				// close it.
				cancelProgress();
				}else
				getData();
			} else {				
				 if (error.getErrorCode().equals(ErrorCode.GradeAuth)) {
					cancelProgress();
					AlertDialog mAlertDialog = new AlertDialog.Builder(context)
					        .setTitle("提示")
							.setMessage(result)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											finish();								
										}
									}).create();
					// Not cancelable, so Back does not dismiss it. Only "确定" closes it, and that
					// also finishes the activity.
					mAlertDialog.setCancelable(false);
					mAlertDialog.show();
				}else{
				   getData();
			   }
			}
	}};
	
	/**
	 * Requests the subject list with the grade, science id and dataAnalysis. Only ret "0" counts as
	 * success. Both callbacks close the progress dialog first.
	 */
	private void getData() {
		// Any of gradeid, scienceid and dataAnalysis may be null here, as set up in onCreate.
		String url = HttpUtil.getExamSubjectsUrl(token, gradeid,scienceid,dataAnalysis);
		System.out.println("这个地址就是去请求获取数据的地址");
		GsonRequest<Info> request = new GsonRequest<Info>(
				url, Info.class,
				new Response.Listener<Info>() {
					@Override
					public void onResponse(Info response) {
						cancelProgress();
						if (response.ret.equals("0")) {
							System.out.println("onResponse有没有执行");
							System.out.println("数据:"+response.toString());
							mSubjects = response;
							showListview();
						}else{
							showToast("获取数据失败");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						cancelProgress();
						// With no network the hint view is shown. Otherwise a failure toast is
						// shown.
						if(!MSApp.getInstance().isConnectNet()){
							View hintView = findViewById(R.id.network_error_hint);
							if (hintView.getVisibility() == View.GONE) {
								hintView.setVisibility(View.VISIBLE);
							}
						}else{
							showToast("获取数据失败");
						}
					}
				});
		RequestManager.addRequest(request, this);
	}
	protected void showListview() {
		// An empty list shows "数据不存在" and leaves the list unbound. A non-empty list binds the
		// adapter and the click listener.
		if(mSubjects.list.size()<=0) {
			showToast("数据不存在");
		}        
		else{
			lv_list = (ListView) findViewById(R.id.lv_list);
			lv_list.setAdapter(mExamAdapter);
							lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
								@Override
								public void onItemClick(AdapterView<?> parent,View view, int position, long id) {		
									
									  Subject subject = mSubjects.list.get(position);
									  Map<String, String> agentMap = new HashMap<String, String>();		  
									  // Logs exam_info under the key "subuject" with the grade
									  // name and subject name.
									  agentMap.put("subuject",gradeName+" "+subject.subjectname);
									  MobclickAgent.onEvent(context, "exam_info", agentMap);
									  // Extras: the token, the grade id and name, the science id
									  // only for "gaokao", the subject name as title, the subject
									  // id, and "id" always "1".
									  Intent intent = new Intent(context,SubjectActivity.class);
									  intent.putExtra("token", token);
									  intent.putExtra("gradeid", gradeid);
									  intent.putExtra("grade_name", gradeName);
									  if(Define.PROJECT_TARGET.equals("gaokao")){
										  intent.putExtra("scienceid", scienceid);
									  }	
									  intent.putExtra("title", subject.subjectname);
									  intent.putExtra("subjectid", subject.subjectid);
									  intent.putExtra("id", "1");
									  context.startActivity(intent); 
										
								}
							});		    
			}
	}
	/**
	 * getItem and getItemId return placeholders, so the click listener reads mSubjects.list by
	 * position. getCount follows the current mSubjects.
	 */
	private BaseAdapter mExamAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mSubjects.list.size();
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.exam_item,	null);
				holder.exam_subject_icon = (ImageView) convertView.findViewById(R.id.exam_subject_icon);
				holder.exam_subject_text = (TextView) convertView.findViewById(R.id.exam_subject_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String subjectname = mSubjects.list.get(position).subjectname;
			// Recycled rows keep their old image, so a subject with no key sets 0 rather than
			// leaving the previous row's icon.
			holder.exam_subject_icon.setImageResource(mImgs.containsKey(subjectname) ? mImgs.get(subjectname) : 0);
			holder.exam_subject_text.setText(subjectname);
			return convertView;
		}

		class ViewHolder {
			public ImageView exam_subject_icon;
			public TextView exam_subject_text;
		}
	};
	
	/**
	 * 取消Toast提示
	 */
	private void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}
	
	/***
	 * 显示提示
	 * @param msg
	 */
	private void showToast(String msg) {
		// The previous toast is cancelled first, so a new message replaces it instead of queuing
		// behind it.
		cancelToast();
		mToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		mToast.show();
	}
	
}
