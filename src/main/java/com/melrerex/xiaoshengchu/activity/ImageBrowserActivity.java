/*
 * Shows one image full screen: the "url" extra is read and handed to the shared Universal Image
 * Loader instance, which displays it in a zoomable PhotoView. Taps on the background, on the view
 * or on the photo itself all close the activity.
 */
package com.melrerex.xiaoshengchu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.photoview.PhotoView;
import com.melrerex.xiaoshengchu.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageBrowserActivity extends BaseActivity {
	
	private PhotoView pt_image;
	private LinearLayout ll_whole;
	private Intent intent;
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		intent = getIntent();
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_browser);
		
		// init must run before loadURL because initUrl sets url, and intent is read earlier in
		// onCreate for the same reason.
		init();
		loadURL(url);
	}
	
	private void init() {
		initView();
		initUrl();
	}
	
	private void initUrl() {
		url=intent.getStringExtra("url");
	}

	private void initView() {
		pt_image = (PhotoView) findViewById(R.id.pt_image);
		
		ll_whole = (LinearLayout) findViewById(R.id.ll_whole);
		/* 整个界面可以点击返回 */
		ll_whole.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/* 点击空可以返回 */
		pt_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/* 点击图片可以返回 */
		pt_image.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			
			@Override
			public void onPhotoTap(View view, float x, float y) {
				finish();
			}
		});
	}
	
	private void loadURL(String url) {
		// When the "url" extra is absent, getStringExtra yields null and that null is what reaches
		// the loader.
		ImageLoader.getInstance().displayImage(url, pt_image);
	}

}
