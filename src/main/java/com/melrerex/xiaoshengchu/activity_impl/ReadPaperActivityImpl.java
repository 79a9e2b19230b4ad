/*
 * Shows an exam paper's page previews and lets the user switch between question and answer pages,
 * share the current page, and ask the server to email the paper. When the intent's "ispdf" flag is
 * false, the preview images are shown in a gallery. When it is true, the first preview URL is
 * downloaded as a PDF (or reused from a local copy) and rendered with MuPDF. Construction runs
 * initViews, then initData, then loadData. Page taps post delayed messages to two handlers, which
 * slide the top toolbar and the bottom bar in or out. Email sending goes through sendPaperHandler,
 * whose login and binding branches start other screens with request codes 102 and 103;
 * onActivityResult and onNewIntent resume the send when those screens return.
 */
package com.melrerex.xiaoshengchu.activity_impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;

import com.artifex.mupdfdemo.Hit;
import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageAdapter;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.artifex.mupdfdemo.ReaderView;
import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.LoginActivity;
import com.melrerex.xiaoshengchu.activity.UpdateUserInfoActivity;
import com.melrerex.xiaoshengchu.component.ViewPaperGallery;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.Paper;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.util.BitmapUtils;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.melrerex.xiaoshengchu.web.HttpUtil;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.apache.http.Header;

/**
 * Works as the view logic behind a host activity. That activity must be the Context passed in,
 * because several handlers cast context to Activity in order to finish it or start screens for a
 * result.
 */
public class ReadPaperActivityImpl extends BaseActivityImpl{
	
	Button bt_paper_tips;
	private Context mContext;
	private MuPDFCore core;
	
	/**
	 * Duration in milliseconds of every toolbar and bottom-bar slide animation.
	 */
	private int animationTime=400;
	
	/**
	 * Set once in the constructor. It chooses between MuPDF and the gallery, and it picks the
	 * "pdf" or "doc" format sent with each email request.
	 */
	private boolean isPDF=false; 
	
	/**
	 * backHandler and bottomHandler are separate Handlers, so reusing 0 and 1 as message codes in
	 * each of them cannot collide.
	 */
	private static final int BACK_SHOW=0;
	private static final int BACK_HIDE=1;

	private static final int BOTTOM_SHOW=0;
	private static final int BOTTOM_HIDE=1;

	
	TextView tv_title;
	
	View backView;
	View bottomView;
	LinearLayout ll_front;
	
	/**
	 * Becomes true when a show animation starts and false only when a hide animation ends. A tap
	 * made during a hide therefore still sees true and schedules another hide.
	 */
	boolean showTool=true;
	
	/**
	 * Prefix of the title line; loadTitle appends the one-based page number and the page count.
	 */
	String title="试卷详情";
	
	private ReaderView mDocView;
	private Timer mTimer;
	
	/**
	 * Zero-based index of the page on screen. It is also used by sharePaper to pick which preview
	 * URL is shared.
	 */
	int currentIndex=0;
	/**
	 * Time in milliseconds of the last PDF tap that was acted on, used to ignore taps that come
	 * within 500 ms of it.
	 */
	long currentTime=0;
	int total=0;
	
	Paper paper=null;
	
	/**
	 * False shows the question previews and true shows the answer previews. Both loading and
	 * sharing read it.
	 */
	boolean tips=false;
	
	/**
	 * Shared progress dialog, created in initData. Page loading shows it and load callbacks
	 * dismiss it; sendPaperHandler dismisses it after send requests.
	 */
	ProgressDialog dialog;
	private Button bt_share;
	private AlertDialog mShareDialog;

	ViewPaperGallery viewPaperGallery;
	User user;
	
	/**
	 * The extras are read before initialize runs, because initViews and loadPaperImages branch on
	 * isPDF and read paper.
	 */
	public ReadPaperActivityImpl(Context context, View contentView,Intent intent) {
		super(context, contentView, intent);
		mContext = context;
		if(intent!=null&&intent.getExtras().containsKey("ispdf"))
			isPDF=intent.getBooleanExtra("ispdf", false);
		if(intent!=null&&intent.getExtras().containsKey("paper"))
			paper=(Paper) intent.getSerializableExtra("paper");

		initialize();
	}

	@Override
	public void initialize() {
		// The order matters. initViews creates the gallery and the tips button, and initData then
		// creates the dialog before loadPaperImages uses all three.
		initViews();
		initData();
		loadData();
	}

	@Override
	public void initViews() {
		Button bt_back=(Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});
		bt_share=(Button) findViewById(R.id.bt_share);

		bt_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sharePaper();
			}
		});
		bt_paper_tips=(Button) findViewById(R.id.bt_paper_tips);
		bt_paper_tips.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// After the flag flips, the button label names the other set of pages, the one the
				// next tap would show.
				tips=!tips;
				if(tips)
					bt_paper_tips.setText(" 查看题目");
				else
					bt_paper_tips.setText(" 查看答案");
				
				// The button stays disabled until the reload finishes. It is re-enabled in
				// loadPaperImages in gallery mode, and in loadPDF or the download failure path in
				// PDF mode.
				v.setEnabled(false);
				loadPaperImages();
			}
		});
		
		Button bt_send_to_email=(Button) findViewById(R.id.bt_send_to_email);
		bt_send_to_email.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A logged-in user sends at once. Otherwise the login screen is offered under
				// request code 103.
				if(MSApp.getInstance().IsLogin()){
					dialog.setMessage("正在发送...");
					dialog.show();
					ApiCaller.sendPaperToEmail(paper.getId(),MSApp.getInstance().appSettings.token,isPDF?"pdf":"doc",sendPaperHandler);
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
			        builder.setMessage("你还没有登录，现在登录？");
			        builder.setTitle("登录");
			        builder.setPositiveButton("马上注册/登录", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	dialog.dismiss();
			            	
			            	Intent intent = new Intent(context,LoginActivity.class);
			            	// This marker extra is what onNewIntent checks with hasExtra, and it
			            	// lets the email send resume after login.
			            	intent.putExtra("isSendToEmail", "isSendToEmail");
			                ((Activity) context).startActivityForResult(intent, 103);
			            }
			        });
			        builder.setNegativeButton("不,谢谢", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			                dialog.dismiss();
			            }
			        });
			        builder.create().show();
				}
			}
		});
		
		tv_title=(TextView) findViewById(R.id.tv_title);
		backView = findViewById(R.id.rl_toolbar);
		bottomView = findViewById(R.id.ll_bottom);
		ll_front = (LinearLayout) findViewById(R.id.ll_front);
		
		// Only gallery mode builds its view here. In PDF mode the reader view is added later by
		// loadPDF, once the file is available.
		if (!isPDF) {			
			 viewPaperGallery=new ViewPaperGallery(context);

			LinearLayout ll_container=(LinearLayout) findViewById(R.id.sub_ll_container);
			
			findViewById(R.id.gone_toolbar).setVisibility(View.GONE);
			findViewById(R.id.gone_bottom).setVisibility(View.GONE);
		
			
			ll_container.addView(viewPaperGallery);
			viewPaperGallery.setViewPaperGalleryCallback(new ViewPaperGallery.ViewPaperGalleryCallback() {
				
				@Override
				public void onPageSeleted(int index) {
					Logger.getLogger().d("onPageSeleted "+index);
					
					// Cancels a hide that a tap within the last 300 ms may have queued, so swiping
					// to a new page does not also collapse the bars.
					backHandler.removeMessages(BACK_HIDE);
					bottomHandler.removeMessages(BOTTOM_HIDE);
					currentIndex=index;
					loadTitle();
				}
				
				@Override
				public void onPageClick(int index) {
					Logger.getLogger().d("onPageClick "+index);
					
					// A tap toggles both bars after a 300 ms delay. The decision is made from
					// showTool as it stands at the time of the tap.
					if (showTool) {
						backHandler.sendEmptyMessageDelayed(BACK_HIDE, 300);
						bottomHandler.sendEmptyMessageDelayed(BOTTOM_HIDE, 300);
						
					}else {
						backHandler.sendEmptyMessageDelayed(BACK_SHOW, 300);
						bottomHandler.sendEmptyMessageDelayed(BOTTOM_SHOW, 300);
						
					}
				}
				
				@Override
				public void onPageLoadFail() {
					dialog.dismiss();

					// With no network, the network hint is shown. With a network, the failure is
					// reported in a toast, and sharing and the bottom bar are hidden.
					if (!MSApp.getInstance().isConnectNet()) {
						changeViewVisibility();
					} else {
						Toast.makeText(context, "获取数据失败", Toast.LENGTH_LONG).show();
						if(bt_share.getVisibility()==View.VISIBLE)
							bt_share.setVisibility(View.INVISIBLE);
						
						View footView = findViewById(R.id.ll_bottom);
						if (footView.getVisibility() == View.VISIBLE)
							footView.setVisibility(View.INVISIBLE);
					}

				}
				
				@Override
				public void onPageLoadSuccess() {
					if(dialog!=null)
						dialog.dismiss();
				}
			});
		}
	}
	
	  /**
	   * Slides the top toolbar down from one toolbar-height above its place (BACK_SHOW) or up by
	   * the same distance (BACK_HIDE). This handler is the only place that updates showTool. In
	   * PDF mode the extra bars are shown after the show ends, or hidden before the hide starts,
	   * and the document view is then refreshed.
	   */
	  private Handler backHandler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case BACK_SHOW:
						if (backView != null) {
							final View view = backView;
							// The view is made visible before the animation starts, so it is drawn
							// while it slides in.
							view.setVisibility(View.VISIBLE);

							Animation tranAnim = new TranslateAnimation(0, 0,
									-view.getHeight(), 0);
							tranAnim.setDuration(animationTime);
							view.startAnimation(tranAnim);
							tranAnim.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
									view.setVisibility(View.VISIBLE);

									showTool = true;
								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {

									if (isPDF) {
										findViewById(R.id.gone_toolbar).setVisibility(View.VISIBLE);
										findViewById(R.id.gone_bottom).setVisibility(View.VISIBLE);
										mDocView.refresh(false);
									}

								}
							});
						}

						break;

					case BACK_HIDE:
						if (backView != null) {

							final View view = backView;
							Animation tranAnim = new TranslateAnimation(0, 0,
									0, -view.getHeight());
							tranAnim.setDuration(animationTime);
							view.startAnimation(tranAnim);
							tranAnim.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
									if (isPDF) {
										findViewById(R.id.gone_toolbar).setVisibility(View.GONE);
										findViewById(R.id.gone_bottom).setVisibility(View.GONE);
										mDocView.refresh(false);
									}

								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									// INVISIBLE keeps the toolbar's layout space. showTool flips
									// here, at the end, not when the hide starts.
									view.setVisibility(View.INVISIBLE);
									showTool = false;
								}
							});

						}
						break;

					default:
						break;
					}
				};
			};
	
  /**
   * Mirrors backHandler for the bottom bar, but slides it by its own height below its place. It
   * does not change showTool and does not refresh the document view.
   */
  private Handler bottomHandler=new Handler() { public void handleMessage(Message msg) {
	switch (msg.what) {
		case BOTTOM_SHOW:
		if (bottomView != null) {
		final View view = bottomView;
			view.setVisibility(View.VISIBLE);
			
			Animation tranAnim = new TranslateAnimation(0, 0,view.getHeight(), 0);
			tranAnim.setDuration(animationTime);
			view.startAnimation(tranAnim);
			tranAnim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					view.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					if (isPDF) {
						
						findViewById(R.id.gone_toolbar).setVisibility(View.VISIBLE);
						findViewById(R.id.gone_bottom).setVisibility(View.VISIBLE);
						
					}
				}
			});
		}
		break;
			
		case BOTTOM_HIDE:
			if (bottomView != null) {
			final View view = bottomView;
			Animation tranAnim = new TranslateAnimation(0, 0,0, view.getHeight());
			tranAnim.setDuration(animationTime);
			view.startAnimation(tranAnim);
			tranAnim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					if (isPDF) {
						
						findViewById(R.id.gone_toolbar).setVisibility(View.GONE);
						findViewById(R.id.gone_bottom).setVisibility(View.GONE);
						
					}
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					view.setVisibility(View.INVISIBLE);
				}
			});
			}
			break;
			
		default:
			break;
		}
	};
};

	@Override
	public void initData() {
		// A blank Paper stands in when the intent carried none, so loadPaperImages and
		// sendPaperToEmail have an object to read.
		if (paper==null) {
			paper=new Paper();
		}
		
		dialog = new ProgressDialog(context);
		dialog.setCancelable(true);
		

		// Page loading starts before the user lookup. It needs only the paper, the dialog and the
		// views built earlier.
		loadPaperImages();
		
		if (MSApp.getInstance().IsLogin()) {

			ArrayList<User> users;
			
				// The local user record is looked up by the stored username. When none is found, a
				// blank User is used and the app settings are reloaded from storage.
				users = LogicControl.getUserWithId(MSApp
						.getInstance().appSettings.username);
			if (users != null && users.size() > 0) {
				user = users.get(0);
			} else {
				user = new User();
				MSApp.getInstance().persistLoad();
			}

		} else {
			user = null;
		}
	}
	
	/**
	 * Rebuilds the page list from the question or answer previews, depending on tips. It resets
	 * currentIndex to 0 and total to the number of preview entries, then refreshes the title. In
	 * PDF mode, loadPDF later replaces total with the document's real page count.
	 */
	void loadPaperImages(){
		dialog.setMessage("正在加载...");
		dialog.show();
		
		ArrayList<String> urls=new ArrayList<String>();
		
		ArrayList<HashMap<String, String>> list=paper.getPreview_qArrayList();
		if (tips) {
			list=paper.getPreview_aArrayList();
		}
		for (int i = 0; i < list.size(); i++) {
			urls.add(list.get(i).get("url"));
		}
		currentIndex=0;
		total=urls.size();
		loadTitle();

		// PDF mode uses only the first preview entry's URL. The file is cached under the picture
		// path with the name from getFileNameFromUrl; for example, "a/b/p1.pdf" becomes picPath +
		// "/p1.pdf".
		if (isPDF) {
			String url = null;
			if (list.size() > 0)
				url = list.get(0).get("url");
			String fileName = getFileNameFromUrl(url);

			// A missing cached file, or a URL that yields no name, leads to a download. A cached
			// file is opened directly.
			if (fileName == null
					|| !new File(MSApp.getInstance().getPicPath() + fileName)
							.exists()) {
				HttpUtil.get(url, null, new PDFFileDownloadHandler(new File(MSApp.getInstance().getPicPath() + fileName)));
			} else {
				loadPDF(MSApp.getInstance().getPicPath() + fileName);
			}
		} else {
			// The same URL list is passed for both arguments. The tips button is re-enabled at
			// once here, unlike in the PDF path.
			viewPaperGallery.setData(urls, urls);
			bt_paper_tips.setEnabled(true);
		}
	}

	@Override
	public void loadData() {
		loadTitle();
	}

	public void loadTitle(){
		// Example: with currentIndex 0 and total 5, the title reads the prefix followed by "1/5".
		tv_title.setText(title+(currentIndex+1)+"/"+total);
	}
	
	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}
	 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
		System.out.println("onActivityResult此处有执行吗？");

		// Only result codes of 200 and above are handled; smaller codes leave the screen
		// unchanged.
		if(resultCode>=200){
			// Request 102 returns from the binding screen. A returned value of 11 characters
			// without "@" is stored as the user's mobile number, and anything else as the email.
			// The value is saved locally before the send is retried.
			if(requestCode==102){

					dialog.show();

					if (data!=null&&data.getExtras()!=null&&data.getExtras().containsKey("mobile")) {
						String mobile=data.getExtras().getString("mobile");
						if (mobile.length()==11&&!mobile.contains("@")) {
						
							user.setMobile(mobile);

						} else {
							user.setEmail(mobile);
						}
						
						LogicControl.inserOrUpdateUser(user);
						
					}
					

					ApiCaller.sendPaperToEmail(paper.getId(),MSApp.getInstance().appSettings.token,
							isPDF?"pdf":"doc",
							sendPaperHandler);
			}		
			
			// Request 103 returns from login. A phone-number username must first have an email
			// bound, or the binding prompt is shown. An email username reloads the user and sends
			// at once.
			if(requestCode==103){
				if ((MSApp.getInstance().appSettings.username).length() == 11&&!(MSApp.getInstance().appSettings.username).contains("@")) {//手机号码
					// The user is read again as the login stored it; the pages and currentIndex stay.
					ArrayList<User> users = LogicControl.getUserWithId(MSApp.getInstance().appSettings.username);
					user = users != null && users.size() > 0 ? users.get(0) : new User();
					if (user.getEmail()==null||user.getEmail().equals("")) {//邮箱
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
				        builder.setMessage("绑定后便可把试卷及答案发送至邮箱");
				        builder.setTitle("绑定邮箱");
				        builder.setPositiveButton("马上绑定", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
				            	dialog.dismiss();
				            	
				           		Intent intent = new Intent(context,UpdateUserInfoActivity.class);
				           		intent.putExtra("user", user);
				           		intent.putExtra("email", "email");				          
				           		intent.putExtra("bindEmail", "bindEmail");
				           		((Activity) context).startActivityForResult(intent, 102);
				            	}
				            });
				        builder.setNegativeButton("不,谢谢", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
				                dialog.dismiss();
				            }
				        });
				        builder.create().show();
						
					}else{
			        	ApiCaller.sendPaperToEmail(paper.getId(),MSApp.getInstance().appSettings.token,
								isPDF?"pdf":"doc",
								sendPaperHandler);
					}
					
			        
				}else {
					ArrayList<User> users;
				
						users = LogicControl.getUserWithId(MSApp
								.getInstance().appSettings.username);
					if (users != null && users.size() > 0) {
						user = users.get(0);
					} else {
						user = new User();
						MSApp.getInstance().persistLoad();
					}
					
					dialog.show();
					ApiCaller.sendPaperToEmail(paper.getId(),MSApp.getInstance().appSettings.token,
							isPDF?"pdf":"doc",
							sendPaperHandler);
				}
			
			}
			
		}
	}
	
	  public void onNewIntent(Intent intent){
		  // Resumes the email send when the activity is reopened by a login flow that carried the
		  // marker extra. The logic is the same as request 103 in onActivityResult.
		  if (intent.hasExtra("isSendToEmail")) {
			  if ((MSApp.getInstance().appSettings.username).length() == 11&&!(MSApp.getInstance().appSettings.username).contains("@")) {//手机号码
					// initData also reloads the page list, which resets currentIndex to 0 and
					// shows the loading dialog, before the user is read again.
					initData();
					if (user.getEmail()==null||user.getEmail().equals("")) {//邮箱
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
				        builder.setMessage("绑定后便可把试卷及答案发送至邮箱");
				        builder.setTitle("绑定邮箱");
				        builder.setPositiveButton("马上绑定", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
				            	dialog.dismiss();
				            	
				           		Intent intent = new Intent(context,UpdateUserInfoActivity.class);
				           		intent.putExtra("user", user);
				           		intent.putExtra("email", "email");				          
				           		intent.putExtra("bindEmail", "bindEmail");
				           		((Activity) context).startActivityForResult(intent, 102);
				            	}
				            });
				        builder.setNegativeButton("不,谢谢", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
				                dialog.dismiss();
				            }
				        });
				        builder.create().show();
						
					}else{
			        	ApiCaller.sendPaperToEmail(paper.getId(),MSApp.getInstance().appSettings.token,
								isPDF?"pdf":"doc",
								sendPaperHandler);
					}
					
			        
				}else {
					
					dialog.show();

					ArrayList<User> users;
	
						users = LogicControl.getUserWithId(MSApp
								.getInstance().appSettings.username);
					
					if (users != null && users.size() > 0) {
						user = users.get(0);
					} else {
						user = new User();
						MSApp.getInstance().persistLoad();
					}
					
					ApiCaller.sendPaperToEmail(paper.getId(),MSApp.getInstance().appSettings.token,
							isPDF?"pdf":"doc",
							sendPaperHandler);
				}
		  	}
	  }
	  
	private void loadPDF(String filePath){		
		if(mDocView==null){
			// The reader view is created only on the first call. Later calls reuse it and refresh
			// it.
			mDocView = new MuPDFReaderView((Activity) mContext) {
				@Override
				protected void onTapMainDocArea() {
					
				}
				@Override
				protected void onDocMotion() {

				} 
				@Override
				protected void onHit(Hit item) {
					// Taps closer than 500 ms to the last accepted one are ignored. For example,
					// taps at 1000, 1300 and 1600 ms act at 1000 and 1600 only.
					long theTime=System.currentTimeMillis();
					if (theTime-currentTime>=500) {
						currentTime=theTime;
						if (showTool) {
							backHandler.sendEmptyMessageDelayed(BACK_HIDE, 300);
							bottomHandler.sendEmptyMessageDelayed(BOTTOM_HIDE, 300);
							
						}else {
							backHandler.sendEmptyMessageDelayed(BACK_SHOW, 300);
							bottomHandler.sendEmptyMessageDelayed(BOTTOM_SHOW, 300);
							
						}
					}
				}
				@Override
				protected void onMoveToChild(int i) {
					// Page-change callbacks are ignored while no document is open.
					if (core == null)
						return;
					
					currentIndex=i;
					loadTitle();
					super.onMoveToChild(i);
				}				
			};
			
			LinearLayout ll_container=(LinearLayout) findViewById(R.id.sub_ll_container);
			
			// The PDF-only bars start invisible and are shown only after the toolbar's show
			// animation ends.
			findViewById(R.id.gone_toolbar).setVisibility(View.INVISIBLE);
			findViewById(R.id.gone_bottom).setVisibility(View.INVISIBLE);
			ll_container.addView(mDocView);
		}else{
			mDocView.refresh(false);
		}
		if(mDocView!=null){
			// Any earlier document is released before a new one is opened. This happens, for
			// example, when switching between questions and answers.
			if (core!=null) {
        		core.onDestroy();
        		core=null;
			}
			try {
				core = new MuPDFCore(mContext, filePath);

			} catch (Exception e) {
				System.out.println(e);
				// A file that does not open is reported like a failed download and not kept.
				new File(filePath).delete();
				Toast.makeText(context, "没有数据", Toast.LENGTH_LONG).show();
				bt_paper_tips.setEnabled(true);
				if(dialog!=null)
					dialog.dismiss();
				return;
			}
			// The title count now comes from the PDF's own page count, not from the number of
			// preview entries.
			total = core.countPages();

			mDocView.setAdapter(new MuPDFPageAdapter(mContext, core));
			mDocView.setDisplayedViewIndex(0);
			
			bt_paper_tips.setEnabled(true);
		}
		if(dialog!=null)
			dialog.dismiss();
	}
	
	/**
	 * Shows the network-error hint and hides the share button and the bottom bar. Each view is
	 * changed only from its expected current state.
	 */
	private void changeViewVisibility(){
		View hintView = findViewById(R.id.network_error_hint);
		
		if (hintView.getVisibility() == View.GONE)
			hintView.setVisibility(View.VISIBLE);
		if (bt_share.getVisibility() == View.VISIBLE)
			bt_share.setVisibility(View.INVISIBLE);

		View footView = findViewById(R.id.ll_bottom);
		if (footView.getVisibility() == View.VISIBLE)
			footView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Returns the part of the URL from its last "/" onward, slash included, when that slash is not
	 * the last character and ".pdf" occurs after it. Examples: "a/b.pdf" gives "/b.pdf"; "a/"
	 * gives null; "x.pdf/b" gives null.
	 */
	private String getFileNameFromUrl(String url) {
		if(url!=null){
			int startIndex=url.lastIndexOf("/");
			if(startIndex!=-1&&startIndex!=url.length()-1){
				int endIndex=url.lastIndexOf(".pdf");
				if (endIndex>startIndex) {
					return url.substring(startIndex);
				}
			}
		}
		return null;
	}
	/**
	 * Writes the download straight into the cache file that loadPaperImages checks for.
	 */
	class PDFFileDownloadHandler extends	FileAsyncHttpResponseHandler{
		
		public PDFFileDownloadHandler(File file) {
			super(file);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
			// A status code of 0 is treated as having no connection, so the network hint is shown.
			// Any other failure is reported in a toast.
			if (statusCode == 0) {
				if(dialog!=null)
					dialog.dismiss();
				changeViewVisibility();
			} else {
				if(dialog!=null)
					dialog.dismiss();
				Toast.makeText(context, "没有数据", Toast.LENGTH_LONG).show();
				
			}
			bt_paper_tips.setEnabled(true);
			// The partial file is removed, because the cache check only tests whether the file
			// exists, and a leftover file would be opened next time instead of downloaded.
			if(file!=null&&file.exists())
				file.delete();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, File file) {
            loadPDF(file.getAbsolutePath());
		}
		
	}
		
	/**
	 * Releases the MuPDF document. No other resource is freed here.
	 */
	@Override
	public void onDestroy() {
		if (core != null) {
			core.onDestroy();
			core = null;
		}
	}
	
	/**
	 * Builds a share message from the paper's title, the app name and the paper's share link, and
	 * attaches an image of the current page. If currentIndex is past the shown list, the image URL
	 * stays empty.
	 */
	private void sharePaper () {
		ShareSDK.initSDK(context);
		
		final OnekeyShare onekeyShare = new OnekeyShare();
		onekeyShare.setTitle(paper.getTitle());
		
		final String text= "【试卷】  "+paper.getTitle()+" 分享自"+context.getResources().getString(com.artifex.mupdfdemo.R.string.app_name);
		
		String shareString=text+" "+paper.getShare_link();
		
		ArrayList<HashMap<String, String>> list;
		if (tips) {
			list=paper.getPreview_aArrayList();
		}else{
			list=paper.getPreview_qArrayList();
		}
		String url="";
		
		if (list!=null&&list.size()>currentIndex) {
			HashMap<String, String> hashMap=list.get(currentIndex);
			url=hashMap.get("url");
		}
		
		onekeyShare.setText(shareString);
		
		// A fixed temporary file is reused for each share, so the old copy is deleted first.
		String filePathString=MSApp.getInstance().getPicPath() + "share_temp2.png";
		if (new File(filePathString).exists()) {
			new File(filePathString).delete();
		}
		
		Bitmap bitmap;
		// Gallery mode loads the page image from its local cache path. PDF mode captures the
		// reader container itself.
		if (!isPDF) {
			String imagePath=MSApp.getInstance().getPicPath()+Define.getNameForUrl(url);
			 bitmap=BitmapUtils.loadBitmap(context, imagePath, 440);
		}else{
			LinearLayout ll_container=(LinearLayout) findViewById(R.id.sub_ll_container);
			ll_container.setDrawingCacheEnabled(true);
			// The old drawing cache is destroyed before it is read again, so the capture shows the
			// page currently on screen.
			ll_container.destroyDrawingCache();
			bitmap = ll_container.getDrawingCache(); // pdf的截取图
		}
		
		BitmapUtils.saveBitmap(filePathString, bitmap);
		
		onekeyShare.setImagePath(filePathString);
		onekeyShare.setTitleUrl(paper.getShare_link());
		onekeyShare.setUrl(paper.getShare_link());
		onekeyShare.setFilePath(filePathString);
	    
		onekeyShare.setSiteUrl(paper.getShare_link());
		onekeyShare.setComment(shareString);
		onekeyShare.setNotification(R.drawable.icon_small,"正在分享...");
		onekeyShare.setCallback(new PlatformActionListener() {
			
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				// QQ errors are not passed on to OnekeyShare; they record the same analytics event
				// that a completed share records.
				if(!platform.getName().equals(QQ.NAME)){
					onekeyShare.onError(platform, action, t);
				}else{
					Map<String,String> agentMap = new HashMap<String, String>();
					agentMap.put("share_paper", platform.getName()+" "+paper.getTitle().toString());
					MobclickAgent.onEvent(context, "papers_info", agentMap);
				}
				
			}
			
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				onekeyShare.onComplete(platform, action, res);
			
				Map<String,String> agentMap = new HashMap<String, String>();
				agentMap.put("share_paper", platform.getName()+" "+paper.getTitle().toString());
				MobclickAgent.onEvent(context, "papers_info", agentMap);
				
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
				onekeyShare.onCancel(platform, action);
			}
		});
		// 启动分享GUI
		onekeyShare.show(context);
	}
		
	/**
	 * Shown after a successful email send. It cannot be cancelled, so the user must choose to
	 * share or decline.
	 */
	private void showShareDialog() {
	    AlertDialog dialog = new AlertDialog.Builder(context)
	      .setTitle("发送成功，请到账户接收")
	      .setMessage("把它分享给你的好友们吧~")
	      .setPositiveButton("分享", new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface dialog, int which) {
			sharePaper();
			dialog.dismiss();
		}
	}).setNegativeButton("不，谢谢" , new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();				
		}
	}).create();
	dialog.setCancelable(false);			
	dialog.show();
	}	

	//回调函数
	ApiCaller.ResultHandler<Integer> sendPaperHandler=new ApiCaller.ResultHandler<Integer>() {

		// Dismisses the progress dialog on every result. Success records an analytics event and
		// offers sharing. NeedGranted offers mobile verification under request 102. TokenExpire
		// clears the login. Any other error with a non-empty message sends phone-number users to
		// email binding.
		public void doResult(Integer result, MyError error) {
			dialog.dismiss();
			if(error.getErrorCode()==ErrorCode.OK){
					if(paper!=null){
						Map<String,String> agentMap = new HashMap<String, String>();
						agentMap.put("download_paper", paper.getTitle().toString());
						MobclickAgent.onEvent(context, "papers_info", agentMap);
					}
					
					showShareDialog();					
				
			}else{
				if(error.getErrorCode().equals(ErrorCode.NeedGranted)){
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
			        builder.setMessage("对不起,你今天的发送额已用尽,请验证手机后开启无限额发送权限");
			        builder.setTitle("需验证手机开启权限");
			        builder.setPositiveButton("验证并开启", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	dialog.dismiss();
			            	
			           		Intent intent = new Intent(context,UpdateUserInfoActivity.class);
			           		intent.putExtra("user", user);
			           		intent.putExtra("bindMobile", "bindMobile");			           		
			           		((Activity) context).startActivityForResult(intent, 102);
			            	}
			            });
			        builder.setNegativeButton("不,谢谢", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			                dialog.dismiss();
			            }
			        });
			        builder.create().show();

				}else if(error.getErrorCode().equals(ErrorCode.TokenExpire)){//登录已失效,重新登录
					
					clearUserInfo();
					
				}else {
					// An empty message ends handling with no prompt.
					if(error.getMessage().equals(""))
						return;
					//绑定邮箱
					if ((MSApp.getInstance().appSettings.username).length() == 11&&!(MSApp.getInstance().appSettings.username).contains("@")) {//手机号码
					
						Intent intent = new Intent(context,UpdateUserInfoActivity.class);
		           		intent.putExtra("user", user);
		           		intent.putExtra("email", "email");				          
		           		intent.putExtra("bindEmail", "bindEmail");
		           		((Activity) context).startActivityForResult(intent, 102);
						
					}
				}

			}
			
		}
	};
	
	/**
	 * Reloads the stored settings, clears the token, login flag and username, and saves them. It
	 * then offers only a confirm button, which reopens login under request 103 with the marker
	 * extra.
	 */
	private void clearUserInfo(){
		MSApp.getInstance().persistLoad();
		MSApp.getInstance().appSettings.token = "";
		MSApp.getInstance().appSettings.login = "false";
		MSApp.getInstance().appSettings.username = "";
		MSApp.getInstance().persistSave();
		
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
		        builder.setMessage("用户信息过期，请重新登录");
		        builder.setTitle("提示");
		        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	Intent intent = new Intent(context,LoginActivity.class);
		            	intent.putExtra("isSendToEmail", "isSendToEmail");
		                ((Activity) context).startActivityForResult(intent, 103);

		            }
		        }).create().show();
	}
	
}
