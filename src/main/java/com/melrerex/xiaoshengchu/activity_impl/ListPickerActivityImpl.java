/*
 * Lets the user pick either a grade or an identity from a list and hands the choice back to the
 * calling screen with result code 201, the picked label in "choosed" and its id in "id". The
 * constructor reads the mode and flags from the intent, then initialize runs initViews, initData
 * and loadData in that order, because loadData uses the views and the adapter the first two
 * create. In grade mode the list starts from grades cached through LogicControl and is replaced
 * when the ApiCaller.getGrades reply arrives. Identity mode uses four fixed entries, and the clear
 * button returns 201 with no extras.
 */
package com.melrerex.xiaoshengchu.activity_impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.FilterActivity;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.Filter;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.util.ArrayList;

public class ListPickerActivityImpl extends BaseActivityImpl {
    private Toast mToast;

    /**
     * Any other value than the two constants below leaves filterList empty, so the list has no
     * rows.
     */
    int type = 1;// 1代表是年级 2代表是身份
    public static int GRADE_TYPE = 1;
    public static int IDENTITY_TYPE = 2;
    //科目ID：1(文)，2（理）
    String[] filters = { "高一", "高二文", "高二理", "高三文", "高三理" };
    /**
     * Row labels in identity mode; their order matches the ids 1 to 4 that initData gives
     * filterList, so a tapped row indexes the right record.
     */
    String[] identity = { "家长", "学生", "老师", "其他" };

    FiltersAdapter adpter;
    /**
     * Grade mode holds cached records until the server reply replaces the whole list. Identity
     * mode holds the four fixed entries.
     */
    ArrayList<Filter> filterList;

    ImageView iv_return;
    ListView lv_list;
    TextView tv_return,tv_title;
    Button bt_clear;

    String title;
    boolean isSendToEmail = false;

    /**
     * When set, loadData hides the return and clear controls, so the list can be left only by
     * picking an entry.
     */
    public boolean fromRegister = false;

    public ListPickerActivityImpl(Context context, View contentView,
            Intent intent) {
        super(context, contentView, intent);
        if (intent != null && intent.getExtras() != null
                && intent.getExtras().containsKey("type")) {
            // The title is read only when a "type" extra is present; otherwise it stays null.
            type = intent.getExtras().getInt("type");
            title = intent.getExtras().getString("title");
        }
        
        if (intent.hasExtra("isSendToEmail")) {
            isSendToEmail = true;
        }
        if (intent.hasExtra("fromRegister")) {
            fromRegister  = true;
        }
        
        // Runs only after the flags are set, because loadData reads fromRegister.
        initialize();
    }

    @Override
    public void initialize() {
        initViews();
        initData();
        loadData();
        if (type == GRADE_TYPE) {
            // Only grade mode calls the network. The reply reaches filterHandler after the cached
            // list is already on screen.
            ApiCaller.getGrades(filterHandler);
        }
    }

    @Override
    public void initViews() {
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Identity rows map one to one onto filterList, so the tapped position is the
                // record index.
                if (type == IDENTITY_TYPE) {
                    Intent intent = new Intent(context, FilterActivity.class);
                    Filter filter = filterList.get(position);
                    intent.putExtra("choosed", filter.getName());
                    intent.putExtra("id", filter.getId());
                    ((Activity) context).setResult(201, intent);
                    ((Activity) context).finish();
                } else {
                	// p is the index into filterList, while position still picks the label in
                	// filters and the scienceid.
                	int p=position;
                	if (Define.PROJECT_TARGET.equals("gaokao")){
                	// In the gaokao build the list shows the five fixed labels in filters, but
                	// there are fewer grade records. Rows 1 and 2 (高二文/高二理) both map to grade
                	// record 1, rows 3 and 4 to record 2, and row 0 to record 0. The adapter shows
                	// these rows only once filterList has three entries.
                	if (position==1||position==2){
                		p=1;
                	}
                	if (position==3||position==4){
                		p=2;
                	}
                	}
                    Intent intent = new Intent(context, FilterActivity.class);
                    Filter filter = filterList.get(p);
                    if (Define.PROJECT_TARGET.equals("gaokao")){
                    // A grade record with id "11" is split into arts and science rows. For
                    // example, tapping row 2 (高二理) gives p=1; if that record's id is "11", the
                    // result is choosed 高二理, scienceid "2" and id "11".
                    if(filter.getId().equals("11")){
                    intent.putExtra("choosed", filters[position]);
                    if(position==1){
                    intent.putExtra("scienceid", "1");                    
                    }else if(position==2){
                    	 intent.putExtra("scienceid", "2");
                    }
                     intent.putExtra("id", "11");
                    }
                    else if(filter.getId().equals("12")){
                         intent.putExtra("choosed", filters[position]);
                         if(position==3){
                         intent.putExtra("scienceid", "1");                    
                         }else if(position==4){
                         	 intent.putExtra("scienceid", "2");
                         }
                          intent.putExtra("id", "12");
                    }else{
                    	 // Any other grade id has no subject split and sends scienceid "0" with
                    	 // the record's own name.
                    	 intent.putExtra("choosed", filter.getName());
                    	 intent.putExtra("scienceid", "0");
                    	 intent.putExtra("id", filter.getId());	
                    }
                    }else{
	                    // Outside the gaokao build each row is one grade record, so position and p
	                    // are the same.
	                    intent.putExtra("choosed", filter.getName());
	                    intent.putExtra("id", filter.getId());
                    }
                    ((Activity) context).setResult(201, intent);
                    ((Activity) context).finish();
                }
            }
        });
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_return = (TextView) findViewById(R.id.tv_return);
        bt_clear = (Button) findViewById(R.id.bt_clear);
        bt_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty intent still uses code 201, so the caller gets a result but no
                // "choosed" or "id" extra.
                Intent intent = new Intent();
                ((Activity) context).setResult(201, intent);
                ((Activity) context).finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        if (type == GRADE_TYPE) {
            // Starts from grades stored by earlier replies to filterHandler, so the list can fill
            // before the network answers.
            filterList = LogicControl
                    .getFiltersWithType(Filter.FIELD_NAME_GRADEID);
            if (filterList == null) {
                filterList = new ArrayList<Filter>();
            }
        } else if (type == IDENTITY_TYPE) {
            filterList = new ArrayList<Filter>();
            Filter filter = new Filter();
            filter.setName("家长");
            filter.setId("1");
            filterList.add(filter);
            filter = new Filter();
            filter.setName("学生");
            filter.setId("2");
            filterList.add(filter);
            filter = new Filter();
            filter.setName("老师");
            filter.setId("3");
            filterList.add(filter);
            filter = new Filter();
            filter.setName("其他");
            filter.setId("4");
            filterList.add(filter);
        }
        // The adapter reads the filterList field on every call, so a later reassignment in
        // filterHandler shows up after notifyDataSetChanged.
        adpter = new FiltersAdapter();
        // Covers a type other than grade or identity, which skips both branches above.
        if (filterList == null) {
            filterList = new ArrayList<Filter>();
        }
    }

    @Override
    public void loadData() {
        if(fromRegister){
            iv_return.setVisibility(View.GONE);
            tv_return.setVisibility(View.GONE);
            bt_clear.setVisibility(View.GONE);
            
        }
        
       tv_title.setText(title);
        lv_list.setAdapter(adpter);
    }

    @Override
    public void onStart() {

    }

    
    @Override
    public void onStop() {
        // Cancels a pending message so it doesn't stay on screen after the screen stops.
        cancelToast();
    }
    private void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * Cancels the previous message first, so repeated failures show one toast instead of a queue.
     */
    private void showToast(String msg) {
        cancelToast();
        mToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        mToast.show();}
    @Override
    public void onDestroy() {

    }

    ApiCaller.ResultHandler<ArrayList<Filter>> filterHandler = new ApiCaller.ResultHandler<ArrayList<Filter>>() {

        @Override
        public void doResult(ArrayList<Filter> result, MyError error) {
            // Each record is stored through LogicControl before the list is swapped, so the next
            // open starts from this reply. A null or empty reply keeps the current list and only
            // shows a toast, worded by whether the network is connected.
            if(result != null && result.size()>0){
                for (int i = 0; i < result.size(); i++) {
                    LogicControl.inserOrUpdateFilter(result.get(i));
                }
                filterList = result;
                adpter.notifyDataSetChanged();
            }else{
                if (!MSApp.getInstance().isConnectNet()) {
                    showToast("网络没有连接");
                } else {
                    showToast("没有数据");
                }
                
            }
        }
    };

    class FiltersAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // In gaokao grade mode the five labels show once the three grades they map onto are
            // loaded, and no row before that. Identity mode always shows four rows.
            return type == GRADE_TYPE ? (Define.PROJECT_TARGET.equals("gaokao")?(filterList.size() < 3 ? 0 : filters.length):filterList.size()) : identity.length;
        }

        /**
         * Returns no item and id 0; the click listener reads filterList directly instead.
         */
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
            // Rows are recycled, so the title is reset on every call and setChoosed("") hides any
            // marker a reused row still shows.
            View item = convertView;
            if (item == null) {
                item = new FiltersItemView(context);
            }
            if (type == GRADE_TYPE) {
            	if(Define.PROJECT_TARGET.equals("gaokao")){
            		((FiltersItemView) item).setTitle(filters[position]);
            	}else{
            		((FiltersItemView) item).setTitle(filterList.get(position).getName());
            	}
               
            } else {
                ((FiltersItemView) item).setTitle(identity[position]);
            }
            ((FiltersItemView) item).setChoosed("");
            return item;
        }
    }

    /**
     * One list row: inflates filters_item and keeps its title and marker text views.
     */
    class FiltersItemView extends LinearLayout {
        TextView tv_title, tv_choosed;

        public FiltersItemView(Context context) {
            super(context);
            View view = LayoutInflater.from(context).inflate(
                    R.layout.filters_item, null);
            addView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // The lookup searches this layout, which finds the views inside the inflated child.
            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_choosed = (TextView) findViewById(R.id.tv_choosed);
        }

        public void setTitle(String title) {
            if (title != null) {
                tv_title.setText(title);
            }
        }

        /**
         * An empty or null value uses INVISIBLE, so the row keeps its width whether or not the
         * marker shows.
         */
        public void setChoosed(String choosed) {
            if (choosed != null && !choosed.equals("")) {
                tv_choosed.setText(choosed);
                tv_choosed.setVisibility(View.VISIBLE);
            } else {
                tv_choosed.setVisibility(View.INVISIBLE);
            }
        }
    }

}
