/*
 * Lists the exam units for the grade, subject and other ids passed in the launching Intent.
 * onCreate sets the title from the "title" extra, then getData sends a GsonRequest for an
 * InfoUnit. When the response's ret is "0", it is stored in mInfoUnit and showListview binds
 * mExamAdapter, which reads mInfoUnit.list. Tapping a unit records an analytics event and opens
 * ChapterActivity with the grade name, subject name, Unit and token. On a failed request, the
 * screen shows a network hint view when offline and a toast otherwise.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.melrerex.xiaoshengchu.model.InfoUnit;
import com.melrerex.xiaoshengchu.model.Unit;
import com.melrerex.xiaoshengchu.view.ExamView;
import com.melrerex.xiaoshengchu.web.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import me.storm.volley.data.GsonRequest;
import me.storm.volley.data.RequestManager;

public class SubjectActivity extends BaseActivity {
	private Context context;
	/**
	 * Starts as an empty InfoUnit and is replaced by a successful response; both the adapter and
	 * the click handler index into its list.
	 */
	private InfoUnit mInfoUnit = new InfoUnit();
	private ListView lv_list;
	private Intent mIntent;
	private TextView tv_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
        mIntent = getIntent();
        String title = mIntent.getStringExtra("title");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = new ExamView(this,getIntent());
    	setContentView(view);
    	
    	//更改activity的标题
    	tv_title = (TextView)findViewById(R.id.tv_title);
    	tv_title.setText(title);
    	
    	getData();
    	
    	// 返回
       Button bt_back = (Button)findViewById(R.id.bt_back);
       bt_back.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			((Activity)context).finish();
		}
       });

	}
	private ProgressDialog progressDialog;
	private String gradeName;

	
	/**
	 * The progress dialog is shown before the request and dismissed on both the success and the
	 * error path.
	 */
	private void getData() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("正在加载...");
		progressDialog.show();
		// The token is kept in a field so the item click handler can pass it on to
		// ChapterActivity.
		token = mIntent.getStringExtra("token");
		String url = HttpUtil.getExamUnitsUrl(token, mIntent.getStringExtra("gradeid"), mIntent.getStringExtra("subjectid"), mIntent.getStringExtra("scienceid"), mIntent.getStringExtra("id"));
		gradeName = mIntent.getStringExtra("grade_name");
		GsonRequest<InfoUnit> request = new GsonRequest<InfoUnit>(url, InfoUnit.class,new Response.Listener<InfoUnit>() {

			@Override
			public void onResponse(InfoUnit response) {
				progressDialog.dismiss();
				// A ret of "0" means success; any other value shows a toast and leaves the list
				// unbound.
				if (response.ret.equals("0")) {
					System.out.println("onResponse有没有执行");
					mInfoUnit = response;
					System.out.println("数据:"+response.toString());
					showListview();
				} else {
					Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// When offline, the layout's network_error_hint view is made visible instead of
				// showing a toast.
				if(!MSApp.getInstance().isConnectNet()){
					View hintView = findViewById(R.id.network_error_hint);
					if(hintView.getVisibility() == View.GONE){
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
		// Looks up the title view again and resets its text from the "title" extra before binding
		// the list.
		tv_title = (TextView)findViewById(R.id.tv_title);
    	tv_title.setText(mIntent.getStringExtra("title"));
    	lv_list = (ListView)findViewById(R.id.lv_list);
    	lv_list.setAdapter(mExamAdapter);
    	/**
    	 * 列表点击事件监听器
    	 */
    	lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SubjectActivity.this.context,ChapterActivity.class);
				// The position is used directly as the index into mInfoUnit.list, because this
				// ListView has no header views added here.
				Unit unit = mInfoUnit.list.get(position);
				String subjectStr = tv_title.getText().toString();
				Map<String,String> map = new HashMap<String, String>();
				// The event value joins the grade, subject and unit names, each preceded by a
				// space.
				map.put("unit", " "+gradeName+" "+subjectStr+" "+unit.unitname);
				MobclickAgent.onEvent(context, "exam_info", map);
				intent.putExtra("grade_name", gradeName);
				intent.putExtra("subject_name", subjectStr);
				// The Unit is sent as an extra, so its type must be Serializable or Parcelable for
				// putExtra to accept it.
				intent.putExtra("unit_name", unit);
				intent.putExtra("token", token);
				context.startActivity(intent);
			}
		});
	}

	private String token;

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
		// Does anything only if baseActivityImpl has been set elsewhere, because this class never
		// assigns it.
		if(baseActivityImpl != null){
			baseActivityImpl.onStop();
		}
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
    private BaseAdapter mExamAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// 把layout转换成view对象
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.exam_item_min,null);
				holder.exam_subject_text = (TextView) convertView.findViewById(R.id.exam_subject_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Unit unit = mInfoUnit.list.get(position);
			holder.exam_subject_text.setText(unit.unitname);	
			// Units whose is_exam is "1" are drawn in red. The colour is set in both branches
			// because reused rows would otherwise keep a previous row's colour.
			if(unit.is_exam.equals("1")){
				holder.exam_subject_text.setTextColor(Color.RED);
			}else{
				holder.exam_subject_text.setTextColor(Color.BLACK);
			}
			return convertView;
		}


		class ViewHolder {
			public TextView exam_subject_text;
		}

		@Override
		public int getCount() {
			// The row count comes from mInfoUnit.list; getItem and getItemId are not used, because
			// the click handler reads the list directly.
			return mInfoUnit.list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	};
}
