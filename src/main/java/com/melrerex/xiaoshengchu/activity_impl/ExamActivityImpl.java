/*
 * Lists exam subjects from an Info object in a ListView, each row showing the subject name with an
 * icon looked up by name in mImgs. initialize fills that name-to-drawable map before initViews
 * attaches the adapter. Tapping a row opens SubjectActivity titled with that subject. The back
 * button hides the soft keyboard before finishing the activity.
 */
package com.melrerex.xiaoshengchu.activity_impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.activity.SubjectActivity;
import com.melrerex.xiaoshengchu.model.Info;

import java.util.HashMap;
import java.util.Map;

public class ExamActivityImpl extends BaseActivityImpl {
	
	TextView tv_title;
	ListView lv_list;
	/**
	 * Field initializers run after super() and before each constructor body, so the Info-taking
	 * constructor's subject replaces this default before initialize runs. The other constructors
	 * keep the default new Info().
	 */
	Info mSubjects = new Info();
	Map<String ,Integer> mImgs = new HashMap<String ,Integer>();

	public ExamActivityImpl(Context context, int view_res, Intent intent) {
		super(context, view_res, intent);
		initialize();
	}

	public ExamActivityImpl(Context context, View contentView, Intent intent) {
		super(context, contentView, intent);
		System.out.println("ExamActivityImpl 构造方法 有没有执行");
		initialize();
	}

	public ExamActivityImpl(Context context, View contentView, Intent intent,Info subject) {
		super(context, contentView, intent);
		this.mSubjects = subject ;
		initialize();
	}

	@Override
	public void initialize() {
		System.out.println("initialize有没有执行");
		// Nine subject names map to row icons. Every subject name in mSubjects.list must be one of
		// these keys, because getView unboxes the looked-up Integer for setImageResource.
		mImgs.put("语文科", R.drawable.btn_chain_normal2x);
		mImgs.put("数学科", R.drawable.shuxue);
		mImgs.put("英语科", R.drawable.yingyu);
		mImgs.put("物理科", R.drawable.wuli);
		mImgs.put("化学科", R.drawable.huaxue);
		mImgs.put("政治科", R.drawable.zhengzhi);
		mImgs.put("历史科", R.drawable.lishi);
		mImgs.put("地理科", R.drawable.dili);
		mImgs.put("生物科", R.drawable.shengwu);
		// The map is filled before initViews attaches the adapter, so rows never render without
		// their icon lookup in place.
		initViews();
	}

	@Override
	public void initViews() {
		Button bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the keyboard using the content view's window token, so it is not left open
				// after the activity finishes.
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getContentView().getWindowToken(), 0);
				((Activity) context).finish();
			}
		});
		lv_list = (ListView)findViewById(R.id.lv_list);
		// The adapter is attached once and never notified, so mSubjects.list must be complete
		// before initialize runs.
		lv_list.setAdapter(mExamAdapter);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position is the row position, the same index getView uses into mSubjects.list.
				String selectStr = mSubjects.list.get(position).subjectname;
				Toast.makeText(context, selectStr, Toast.LENGTH_SHORT).show();
				
				// The chosen subject name travels as the "title" extra.
				Intent intent = new Intent(context, SubjectActivity.class);
				intent.putExtra("title", selectStr);
				context.startActivity(intent);
			}
			
		});
	}
	private BaseAdapter mExamAdapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
			// when a row is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.exam_item, null);
				holder.exam_subject_icon = (ImageView) convertView.findViewById(R.id.exam_subject_icon);
				holder.exam_subject_text = (TextView) convertView.findViewById(R.id.exam_subject_text);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			String subjectname = mSubjects.list.get(position).subjectname;
			holder.exam_subject_icon.setImageResource(mImgs.get(subjectname));
			holder.exam_subject_text.setText(subjectname);
			
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			// getItemId and getItem return fixed values. The click handler reads mSubjects.list
			// itself instead of calling them.
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public int getCount() {
			return mSubjects.list.size();
		}
		class ViewHolder{
			public TextView exam_subject_text;
			public ImageView exam_subject_icon;
		}
	};
	@Override
	public void initData() {
	}

	@Override
	public void loadData() {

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

}
