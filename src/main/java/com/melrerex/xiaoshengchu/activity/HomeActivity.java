/*
 * Drives the home screen. It wires tiles that open news, papers, settings, login, a question/exam
 * entry and a lecture web page, and it shows either a nickname bar or a login prompt. Login state
 * flows from MSApp into initData, which loads the stored User, and then into loadData, which
 * switches the two bars. refresh runs both, and it is triggered by onStart, by the login/logout
 * broadcasts registered here, and by the user-info callback, which itself broadcasts "login". The
 * exam entry walks a grade check that may detour through ListPickerActivity or LoginActivity and
 * resumes in onActivityResult, while push extras from onCreate or onNewIntent are routed by
 * handleIntent.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity_impl.ListPickerActivityImpl;
import com.melrerex.xiaoshengchu.component.GoldDisplay;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.DataAnalysis;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.util.StringUtil;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;

public class HomeActivity extends JpushBaseActivity {

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or the
     * receiver outlives the activity.
     */
    private MyBroacastReceivier mReceiver;
    GoldDisplay goldDisplay;
    LinearLayout ll_gold_container;
    LinearLayout ll_login, ll_nologin;
    TextView tv_nickname, tv_papers, tv_news;
    Context context;
    String TAG = "xiaoshengchu";
    /**
     * Stays null whenever MSApp reports no login; set by initData, so code that reads it must run
     * after initData on the logged-in path.
     */
    User user=null;
    /**
     * Built once in onCreate and passed unchanged as the "DAta" extra to every ExamActivity launch
     * in this class.
     */
    private DataAnalysis dataAnalysis;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home);
        // 自动更新
        UmengUpdateAgent.silentUpdate(this);
        // Records this instance's hash code in the app-wide MSApp field.
        MSApp.activity_hashcode = hashCode();

        // Views must be bound first because loadData writes to ll_login, ll_nologin and
        // tv_nickname.
        initViews();
        initData();
        loadData();
        // Both requests run only when logged in and use the saved token; their handlers may
        // broadcast "login", which brings this activity back through refresh.
        if(MSApp.getInstance().IsLogin()){
        	ApiCaller.getTodayGold(MSApp.getInstance().appSettings.token, getGoldCountHandler);
        	ApiCaller.getUserInfo(MSApp.getInstance().appSettings.token, userinfoHandler);
        }
		
		
        // Listens for "login", "logout" and "golddisplay", although the receiver below acts only
        // on the first two.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login");
        intentFilter.addAction("logout");
        intentFilter.addAction("golddisplay");
    	mReceiver = new MyBroacastReceivier();
		context.registerReceiver(mReceiver, intentFilter);
		
        initDataAnalysis();
		
		// Handles push extras carried by the launching intent; later intents to a running instance
		// arrive through onNewIntent instead.
		handleIntent(getIntent());
    }
    
    /**
     * Fills dataAnalysis with the app version name, the device model and a one-shot location fix.
     * Any exception, such as a SecurityException when location permission is absent, is printed
     * and swallowed, which leaves the remaining fields as DataAnalysis initialises them.
     */
    private void initDataAnalysis(){
		dataAnalysis = new DataAnalysis();
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			dataAnalysis.version = pi.versionName;
			dataAnalysis.equipment = Build.MODEL;
			String serviceName = Context.LOCATION_SERVICE;
	        LocationManager locationManager;
	        locationManager = (LocationManager) getSystemService(serviceName);
	        Criteria criteria = new Criteria();
	        criteria.setAccuracy(Criteria.ACCURACY_FINE);    //高精度
	        criteria.setAltitudeRequired(false);//无高度要求
	        criteria.setBearingRequired(false);//无方位要求
	        criteria.setCostAllowed(true);//允许产生资费
	        criteria.setPowerRequirement(Criteria.POWER_LOW);//低功耗
	        // The true flag restricts the choice to providers that are currently enabled.
	        String provider = locationManager.getBestProvider(criteria, true);
	        // Registers locationListener for updates at most every 2000 ms or 10 m; the same
	        // listener is removed once the last known fix has been read.
	        locationManager.requestLocationUpdates(provider, 2000, 10,locationListener);
	        Location location = locationManager.getLastKnownLocation(provider);
	        if (location == null) {
	        	location = locationManager.getLastKnownLocation(provider);
	        }
	        // A null fix stores "0" for both coordinates.
	        updateWithNewLocation(location);
	        locationManager.removeUpdates(locationListener);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("数据分析失败："+e.toString());
		}
		
	}
    
    /**
     * Writes coordinates as decimal strings, so a latitude of 39.9 becomes "39.9". A null location
     * writes "0" to both lat and lng, so this method never leaves them unset.
     */
    private void updateWithNewLocation(Location location) {
        double lat, lng;
        if (location != null) {
        	lat = location.getLatitude();
        	lng = location.getLongitude();
        	dataAnalysis.lat = String.valueOf(lat);
        	dataAnalysis.lng = String.valueOf(lng);
        } else {
        	dataAnalysis.lat = "0";
        	dataAnalysis.lng = "0";
        }
	}
    
    /**
     * Keeps dataAnalysis in step while registered: a new fix overwrites the coordinates and a
     * disabled provider resets them to "0".
     */
    private final LocationListener locationListener = new LocationListener() {
        
        @Override
        public void onLocationChanged(Location location) {
        	updateWithNewLocation(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
        	updateWithNewLocation(null);
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {
        }
    };

    
    
    /**
     * Binds the home tiles and their click handlers; every handler goes through isRepeatClick, so
     * taps within 800 ms of the previous tap are ignored.
     */
    public void initViews() {
        ImageView iv_news = (ImageView) findViewById(R.id.iv_news);
        iv_news.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isRepeatClick()) {
                    Intent intent = new Intent(HomeActivity.this, NewsActivity.class);
                    startActivity(intent);
                }
            }
        });

        ImageView iv_papers = (ImageView) findViewById(R.id.iv_papers);
        iv_papers.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isRepeatClick()) {
                    Intent intent = new Intent(HomeActivity.this, TextQuestionsActivity.class);
                    startActivity(intent);
                }
            }
        });

        // 学生帮
        LinearLayout ll_news_item = (LinearLayout) findViewById(R.id.ll_news_item);
        ll_news_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isRepeatClick()) {
                    Intent intent = new Intent(HomeActivity.this, NewsActivity.class);
                    startActivity(intent);
                }
            }
        });

        // 设置
        LinearLayout ll_setting = (LinearLayout) findViewById(R.id.ll_setting);
        ll_setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isRepeatClick()) {
                    Intent intent = new Intent(HomeActivity.this, SettingActivity.class);
                    startActivity(intent);
                }
            }
        });

        //金币
        ll_gold_container=(LinearLayout) findViewById(R.id.ll_gold_container);
        // The gold widget is created in code and stretched to fill its container.
        goldDisplay = new GoldDisplay(context);
        ll_gold_container.addView(goldDisplay, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        // 登录（已登录）
        ll_login = (LinearLayout) findViewById(R.id.ll_login);
        ll_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isRepeatClick()) {
                    Intent intent = new Intent(HomeActivity.this, SettingActivity.class);
                    startActivity(intent);
                }

            }
        });

        // 登录（未登录）
        ll_nologin = (LinearLayout) findViewById(R.id.ll_nologin);
        ll_nologin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isRepeatClick()) {
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    // Tells LoginActivity it was opened from the home screen; the question path
                    // below passes "Setting_Activity" instead.
                    intent.putExtra("FromTo", "Home_Activity");
                    startActivity(intent);
                }
            }
        });

        // 昵称
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);

        // 试卷
        tv_papers = (TextView) findViewById(R.id.tv_papers);

        // 学生帮
        tv_news = (TextView) findViewById(R.id.tv_news);

        final ImageView iv_question = (ImageView) findViewById(R.id.iv_quesion);
        ImageView iv_wish=(ImageView)findViewById(R.id.iv_wish);
        TextView tv_question = (TextView) findViewById(R.id.tv_question);
        TextView tv_wish=(TextView)findViewById(R.id.tv_wish);
        tv_wish.setText("免费讲座");
        // With version code 1 the question and lecture tiles are blanked, and since their
        // listeners are attached only in the else branch, tapping them does nothing.
        if (MSApp.getInstance().getVersionCode() == 1) {
            iv_question.setImageResource(R.drawable.blue_block);
            iv_wish.setImageResource(R.drawable.blue_block);
            tv_question.setVisibility(View.INVISIBLE);
            tv_wish.setVisibility(View.INVISIBLE);
        } else {
            // For any site other than "1" the question tile is relabelled as a school-zone entry,
            // and on click it opens the site's branch page instead of the exam flow.
            if(!Define.PROJECT_SITEID.equals("1")){
 	            ((ImageView)findViewById(R.id.iv_quesion)).setImageResource(R.drawable.schoolzone);
 	            ((TextView)findViewById(R.id.tv_question)).setText(R.string.school_zone_str);
 	        }
            // 问答
            LinearLayout ll_question_item = (LinearLayout) findViewById(R.id.ll_question_item);
            ll_question_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isRepeatClick()) {
 	                   if(!Define.PROJECT_SITEID.equals("1")){
 	                	  Intent intent = new Intent(HomeActivity.this, AskWebviewActivity.class);
 	                	  String url = "http://apps.school-portal.example/branch/index?siteid="+ Define.PROJECT_SITEID;               
 	                	  intent.putExtra("url", url);
 			              intent.putExtra("title", "校区介绍");
 	                	  startActivity(intent);
 		               }else{
 		            	   // Exam flow for site "1": logged-in users go through a grade check, and
 		            	   // everyone else gets a login dialog.
 		            	   if (MSApp.getInstance().IsLogin()) {  
 	                    	// An empty grade sends the user to ListPickerActivity with request
 	                    	// code 104; onActivityResult stores the choice and then opens
 	                    	// ExamActivity.
 	                    	if(user.getGrade().equals("")){
 								Log.e("Home", "grade");
 								Intent intent_grade = new Intent(context, ListPickerActivity.class);
 								intent_grade.putExtra("type", ListPickerActivityImpl.GRADE_TYPE);
 								intent_grade.putExtra("title", "年级");
 								User user = new User();
 								user.setNickname(user.getGradeid());
 								intent_grade.putExtra("user", user);
 								((Activity) context).startActivityForResult(intent_grade, 104);
 	                    	 }
 	                    	else if(user.getGradeid().equals("11") || user.getGradeid().equals("12")){
 	                    		// For grade ids "11" and "12", a scienceid of "0" also routes
 	                    		// through the picker with code 104; any other scienceid, or any
 	                    		// other grade, goes straight to ExamActivity.
 	                    		if("0".equals(user.getScienceid())){
 	                    		   Log.e("Home", "grade  0");
 	                    		   Intent intent_subject = new Intent(context, ListPickerActivity.class);
 	                    		   intent_subject.putExtra("type", ListPickerActivityImpl.GRADE_TYPE);
 	                    		   intent_subject.putExtra("title", "年级");
 	                    		   User user = new User();
 	                    		   user.setNickname(user.getGradeid());
 	                    		   intent_subject.putExtra("user", user);
 	                    		   ((Activity) context).startActivityForResult(intent_subject, 104);
 	                    		   }else{
 		                    		Intent intent = new Intent(HomeActivity.this, ExamActivity.class);
 		                    		intent.putExtra("DAta", dataAnalysis);
 		                            startActivity(intent);
 	                    		  }
 		                    	}else{
 		                    		Intent intent = new Intent(HomeActivity.this, ExamActivity.class);
 		                    		intent.putExtra("DAta", dataAnalysis);
 		                            startActivity(intent);
 		                    	}
 		                   }else{
 		                        // Not logged in: a two-button dialog offers login, and the
 		                        // positive button starts LoginActivity for LOGIN_FOR_QUESTION so
 		                        // that onActivityResult can resume the grade check afterwards.
 		                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
 		                        builder.setMessage("你还没有登录，现在登录？");
 		                        builder.setTitle("登录");
 		                        builder.setPositiveButton("马上登录/注册", new DialogInterface.OnClickListener() {
 		                            @Override
 		                            public void onClick(DialogInterface dialog, int which) {
 		                                dialog.dismiss();
 		                                Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
 		                                intent.putExtra("FromTo", "Setting_Activity");
 		                                startActivityForResult(intent, LoginActivity.LOGIN_FOR_QUESTION);
 		                            }
 		                        });
 		                        builder.setNegativeButton("不,谢谢", new android.content.DialogInterface.OnClickListener() {
 		                            public void onClick(
 		                                    DialogInterface dialog,
 		                                    int which) {
 		                                dialog.dismiss();
 		                            }
 		                        });
 		                        builder.create().show();
 		                    }
 		            	   
 		               }
                       
                    }
                }
            });

            // 心愿单
            LinearLayout ll_wish_item = (LinearLayout) findViewById(R.id.ll_wish_item);
            ll_wish_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isRepeatClick()) {
                        Intent intent = new Intent(HomeActivity.this, AskWebviewActivity.class);

                        // The lecture page address carries the project target and site id; a token
                        // is appended only for a logged-in user with a non-empty token.
                        String url="http://apps.school-portal.example/course/?level="+Define.PROJECT_TARGET+"&siteid="+Define.PROJECT_SITEID;
                        //登录用户
                        if(MSApp.getInstance().IsLogin()&&!MSApp.getInstance().appSettings.token.equals("")){
                        	url=url+"&token="+MSApp.getInstance().appSettings.token;
                        }               
                        intent.putExtra("url", url);
                        intent.putExtra("title", "免费讲座");
                        startActivity(intent);
                    }
                }
            });
        }

    }

    /**
     * Time in milliseconds of the last tap seen by isRepeatClick, shared by all tiles.
     */
    private long clickTime = 0;

    /**
     * Reports whether this tap came within 800 ms of the previous one. clickTime is updated in
     * both cases, so a steady stream of fast taps stays blocked. For example, taps at 1000, 1500
     * and 2400 ms give false, then true (500 < 800), then false (900 ≥ 800).
     */
    public synchronized boolean isRepeatClick() {
        boolean ret = false;
        long curTime = System.currentTimeMillis();

        if (curTime - clickTime < 800) {
            ret = true;
            clickTime = curTime;
        } else {
            clickTime = curTime;
        }

        return ret;
    }

    /**
     * Reloads the user and redraws the login bar; called from onStart, from the login/logout
     * broadcast, after the login result and for the test_question push.
     */
    public void refresh() {
    	
        initData();
        loadData();
    }

    /**
     * Clears user, then, when logged in, looks up the stored User by the saved username; with no
     * stored record it falls back to an empty User and calls MSApp.persistLoad.
     */
    public void initData() {
        // 获取登录信息
        user = null;
        if (MSApp.getInstance().IsLogin()) {
            ArrayList<User> users = LogicControl.getUserWithId(MSApp.getInstance().appSettings.username);
            if (users != null && users.size() > 0) {
                user = users.get(0);
            } else {
                user = new User();
                MSApp.getInstance().persistLoad();
            }
        }
    }

    /**
     * Shows the nickname bar only when logged in and a user was loaded; a blank or all-whitespace
     * nickname displays "已登录" instead. Any target other than the three listed leaves tv_news with
     * its layout text.
     */
    public void loadData() {
        if (MSApp.getInstance().IsLogin() && user != null) {
            ll_login.setVisibility(View.VISIBLE);
            ll_nologin.setVisibility(View.GONE);
            if (user.getNickname().equals("") || StringUtil.isAllWhiteSpace(user.getNickname())) {
                tv_nickname.setText("已登录");
            } else {
                tv_nickname.setText(user.getNickname());
            }
        } else {
            ll_login.setVisibility(View.GONE);
            ll_nologin.setVisibility(View.VISIBLE);
        }
        if(Define.PROJECT_TARGET.equals(Define.XIAOSHENGCHU)){
        	tv_news.setText("学生帮");
		}else if(Define.PROJECT_TARGET.equals(Define.ZHONGKAO)){
        	tv_news.setText("学生帮");
		}else if(Define.PROJECT_TARGET.equals(Define.GAOKAO)){
			tv_news.setText("学生帮");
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
        // Refreshing here means login changes made on other screens appear whenever the home
        // screen becomes visible again.
        refresh();
        
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Unregisters through the same context that registered; skipping this would leak the
        // receiver.
        context.unregisterReceiver(mReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Grade picker result: it is applied only when the result carries "choosed", so a picker
        // closed without extras does nothing.
        if (requestCode == 104) { //打开题库
            if (data != null && data.getExtras() != null && data.getExtras().containsKey("choosed")) {
                user.setGrade(data.getExtras().getString("choosed"));
                user.setGradeid(data.getExtras().getString("id"));
               // scienceid is copied only for the "gaokao" target, both here and in the server
               // update below.
               if(Define.PROJECT_TARGET.equals("gaokao"))
                user.setScienceid(data.getExtras().getString("scienceid"));
               // Saves the full user locally, then sends the server a User holding only the grade
               // fields, with no callback.
               LogicControl.inserOrUpdateUser(user);
               User gradeUpdate = new User();
               gradeUpdate.setGradeid(user.getGradeid());
               gradeUpdate.setGrade(user.getGrade());
               if(Define.PROJECT_TARGET.equals("gaokao"))
               gradeUpdate.setScienceid(user.getScienceid());
               ApiCaller.setUserInfo(MSApp.getInstance().appSettings.token, gradeUpdate, "", null);
               Intent intent = new Intent(HomeActivity.this, ExamActivity.class);
               intent.putExtra("DAta", dataAnalysis);
               startActivity(intent);
            }
        }  else if (requestCode == LoginActivity.LOGIN_FOR_QUESTION && data != null) { //打开题库
            // After returning from login with a result, the user is reloaded before the same grade
            // check as the question tile is repeated.
            refresh();
            if(user.getGrade().equals("")){
				Intent intent_grade = new Intent(context, ListPickerActivity.class);
				intent_grade.putExtra("type", ListPickerActivityImpl.GRADE_TYPE);
				intent_grade.putExtra("title", "年级");
				User user = new User();
				user.setNickname(user.getGradeid());
				intent_grade.putExtra("user", user);
				((Activity) context).startActivityForResult(intent_grade, 104);
        	 }
        	else if(user.getGradeid().equals("11") || user.getGradeid().equals("12")){
        		if("0".equals(user.getScienceid())){
        		   Intent intent_subject = new Intent(context, ListPickerActivity.class);
        		   intent_subject.putExtra("type", ListPickerActivityImpl.GRADE_TYPE);
        		   intent_subject.putExtra("title", "年级");
        		   User user = new User();
        		   user.setNickname(user.getGradeid());
        		   intent_subject.putExtra("user", user);
        		   ((Activity) context).startActivityForResult(intent_subject, 104);
        		   }else{
            		Intent intent = new Intent(HomeActivity.this, ExamActivity.class);
            		intent.putExtra("DAta", dataAnalysis);
                    startActivity(intent);
        		  }
        	}else{
        		Intent intent = new Intent(HomeActivity.this, ExamActivity.class);
        		intent.putExtra("DAta", dataAnalysis);
                startActivity(intent);
        	}

        }
        // The superclass sees every result, including the codes handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    
    /***
     * 处理广播接收的消息 
     */
    public class MyBroacastReceivier extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents with no action are ignored; "golddisplay" is accepted but triggers nothing
			// here.
			if(intent==null || intent.getAction() == null ) return;
			if(intent.getAction().equals("login") || intent.getAction().equals("logout")){
				refresh();
			}else if(intent.getAction().equals("golddisplay")){
			}
		}
    	
    }
    
    
    ////////////////////////////////////////////////////////////////////////
    /// 网络请求
    /////////////////////////////////////////////////////////////////////////
    private ApiCaller.ResultHandler<Integer> getGoldCountHandler = new ApiCaller.ResultHandler<Integer>() {

        @Override
        public void doResult(Integer result, MyError error) {
            // On success with a positive count, broadcasts "golddisplay" with the count as a
            // string (5 becomes "5") and then refetches user info; a zero or negative count does
            // nothing.
            if(error.getErrorCode() == ErrorCode.OK) { 
            	if(result.intValue()>0){
            		Intent mintent = new Intent("golddisplay");
            		mintent.putExtra("goldcount", ""+result);
            		context.sendBroadcast(mintent);
            		ApiCaller.getUserInfo(MSApp.getInstance().appSettings.token, userinfoHandler);
            	}
            }
        }
    };
    
    ApiCaller.ResultHandler<User> userinfoHandler = new ApiCaller.ResultHandler<User>() {

        @Override
        public void doResult(User result, MyError error) {
            // On success with a non-null user, stores it locally and broadcasts "login", which
            // this activity's own receiver turns into a refresh.
            if(error.getErrorCode() == ErrorCode.OK) { 
            	if(result==null) return ;
            	LogicControl.inserOrUpdateUser(result);
            	context.sendBroadcast(new Intent("login"));
            }
        }
    };
    
    
    
    
    
    //////////////////////////////////////////////////////////////////////////////
    //// 推送处理相关
    
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Lets push notifications reach a home screen that is already running.
		handleIntent(intent);	
	}
    
    /**
     * Routes push extras by key in order: "news" opens ContentActivity, "question" opens
     * QuestionDetailActivity, and "test_question" refreshes, then opens ExamActivity. Only the
     * first matching key is handled, and an intent with no extras does nothing.
     */
    void handleIntent(Intent intent){
		if(intent==null || intent.getExtras()==null) return;
		if(intent.getExtras().containsKey("news")){
			//消息
			Intent myinIntent = new Intent(context,ContentActivity.class);  
			myinIntent.putExtra("news", intent.getExtras().getSerializable("news"));
			startActivity(myinIntent);
        }else if(intent.getExtras().containsKey("question")){
        	//答案
        	Intent myinIntent = new Intent(context,QuestionDetailActivity.class);  
			myinIntent.putExtra("question", intent.getExtras().getSerializable("question"));
			startActivity(myinIntent);
        }else if(intent.getExtras().containsKey("test_question")){
            //打开题库
        	
            refresh();
            
            Intent test_quest_intent = new Intent(this, ExamActivity.class);
            test_quest_intent.putExtra("DAta", dataAnalysis);
            startActivity(test_quest_intent);
        }
	}
}
