/*
 * Shows the subjects of Define.PROJECT_TARGET as rows with an icon and a name. Tapping a row
 * records an analytics event and opens PapersActivity with the row position. onCreate fills mImgs,
 * which maps a subject name to a drawable, and sets an ExamView as content. getData then builds
 * titles from Define.getSubjects, and showListview binds mExamAdapter, or shows a toast when there
 * are no titles.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.model.Filter;
import com.melrerex.xiaoshengchu.view.ExamView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 试卷的科目分类
 *
 */
public class TextQuestionsActivity extends BaseActivity {
   private Context context;
   ArrayList<Filter> subjectList;
   private ArrayList<String> titles;
   
	/**
	 * The keys are subject display names; getView finds each row's icon by the name from titles,
	 * so every name from Define.getSubjects needs an entry here.
	 */
	private Map<String,Integer> mImgs = new HashMap<String,Integer>();
	private ListView lv_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	       //添加图片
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
        view = new ExamView(this,getIntent());
    	setContentView(view);
    	
    	//更改activity的标题
    	((TextView)findViewById(R.id.tv_title)).setText("权威试卷");
    	
    	// getData must run before showListview, because showListview and the adapter read titles.
    	getData();
    	showListview();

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
	
	private void getData() {
		subjectList = Define.getSubjects(Define.PROJECT_TARGET);
		titles = new ArrayList<String>();
		for (int i=0;i<subjectList.size();i++) {
			Filter filter = subjectList.get(i);
			titles.add(filter.getName());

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
		if(baseActivityImpl != null){
			baseActivityImpl.onStop();
		}
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
    /**
     * Rows follow the order of titles, which is the order Define.getSubjects returned.
     */
    private BaseAdapter mExamAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// 把layout转换成view对象
			if (convertView == null) {
				holder = new ViewHolder();
				// A row view is inflated only when there is none to reuse, and its holder is kept
				// in the view's tag.
				convertView = View.inflate(context, R.layout.exam_item,null);
				holder.exam_subject_icon = (ImageView) convertView.findViewById(R.id.exam_subject_icon);
				holder.exam_subject_text = (TextView) convertView.findViewById(R.id.exam_subject_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String subjectname = titles.get(position);
			// setImageResource takes an int, so the Integer from mImgs is unboxed here.
			holder.exam_subject_icon.setImageResource(mImgs.get(subjectname));
			holder.exam_subject_text.setText(subjectname);
			return convertView;
		}


		class ViewHolder {
			public ImageView exam_subject_icon;
			public TextView exam_subject_text;
		}

		@Override
		public int getCount() {
			return titles.size();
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

	    /**
	     * 展现数据
	     */
	    protected void showListview() {
	    	// With no subjects, the adapter and click listener are never set, and only a toast is
	    	// shown.
	    	if(titles.size() >0){
	    		lv_list = (ListView)findViewById(R.id.lv_list);
	    		lv_list.setAdapter(mExamAdapter);
	    		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    			@Override
	    			public void onItemClick(AdapterView<?> parent, View view,
	    					int position, long id) {
		    			Map<String,String> agentMap = new HashMap<String, String>();
		    			agentMap.put("paper_class", titles.get(position));
		    			MobclickAgent.onEvent(context, "papers_info", agentMap);
		    			Intent intent = new Intent(context,PapersActivity.class);
		    			// Only the row index is sent, and it follows the order of subjectList and
		    			// titles.
		    			intent.putExtra("position", position);
		    			context.startActivity(intent);
	    			}
	    		});
	    	}else{
				Toast.makeText(this, "数据不存在", Toast.LENGTH_LONG).show();
	    	}
	    }
}
