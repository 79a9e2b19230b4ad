/*
 * An image pager with a row of dot indicators. setData stores two URL lists, builds one dot
 * ImageView per entry of list inside group, and installs a new MyAdapter and MyListener. MyAdapter
 * inflates an image_page per position and loads list.get(position) into its PhotoView through the
 * Universal Image Loader singleton. MyListener moves the white dot to the selected page and
 * records it in c_id. The optional ViewPaperGalleryCallback is told about page selection, taps,
 * and the success or failure of each image load.
 */
package com.melrerex.xiaoshengchu.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.photoview.HackyViewPager;
import com.melrerex.xiaoshengchu.photoview.PhotoView;
import com.melrerex.xiaoshengchu.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

public class ViewPaperGallery extends LinearLayout {
	
	/**
	 * May be null; every call site checks it before use.
	 */
	ViewPaperGalleryCallback callback;
	
     View group;

     View main;

	HackyViewPager viewPager;
    ImageView imageView;
    ImageView[] imageViews;

    ArrayList<String> list;
	ArrayList<String> list2;
    Context context;

    private int c_id = 0; // 当前图片
	
	public ViewPaperGallery(Context context) {
		super(context);
		this.context = context;
		this.addView(LayoutInflater.from(context).inflate(R.layout.view_paper_gallery, null), new LinearLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initialize();
	}
	
	public ViewPaperGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.addView(LayoutInflater.from(context).inflate(R.layout.view_paper_gallery, null), new LinearLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initialize();
	}
	
	private void initialize () {
		group = findViewById(R.id.viewGroup);
		viewPager = (HackyViewPager) findViewById(R.id.viewPager);
		// Puts a 10dp page_margin drawable between pages. The offscreen limit of 1 keeps one
		// neighbour on each side alive.
		viewPager.setPageMargin((int)(10 * Define.DENSITY));
		viewPager.setPageMarginDrawable(R.drawable.page_margin);
		viewPager.setOffscreenPageLimit(1);
		// The dots stay hidden until setIndexVisible(true) is called.
		group.setVisibility(View.INVISIBLE);
	}
	
	public void setCurrentItem (int item, boolean smoothScroll) {
		viewPager.setCurrentItem(item, smoothScroll);
	}
	
	public void setData (ArrayList<String> list, ArrayList<String> list2) {
            
		((ViewGroup)group).removeAllViews();
		// Removes the old dots and pager children before the new adapter is installed.
		viewPager.removeAllViews();
		((ViewGroup)group).removeAllViews();
		viewPager.removeAllViews();
		c_id = 0;
		
		// If either list is null or empty, both are replaced by empty lists. The pager then has no
		// pages and no dots, even if the other list had entries.
		if (list == null || list2 == null || list.size() < 1 || list2.size() < 1) {
			list = new ArrayList<String>();
			list2 = new ArrayList<String>();
		}
		
		this.list = list;
		this.list2 = list2;
		
		// 存放圆点视图的数组
		this.imageViews = new ImageView[list.size()];

		// 创建圆点视图
		for (int i = 0; i < list.size(); i++) {
			this.imageView = new ImageView(context);
			this.imageView.setLayoutParams(new LinearLayout.LayoutParams((int)(8 * Define.DENSITY),
					(int)(8 * Define.DENSITY)));
			// getLayoutParams returns the LinearLayout params just set, so the cast holds. For
			// example, density 2 gives 16-pixel dots with 4-pixel margins.
			LinearLayout.LayoutParams  lParams = (LinearLayout.LayoutParams) this.imageView.getLayoutParams();
			lParams.setMargins((int)(2 * Define.DENSITY), (int)(2 * Define.DENSITY), 
					(int)(2 * Define.DENSITY), (int)(2 * Define.DENSITY));
			this.imageViews[i] = this.imageView;

			if (i == 0) {
				// 默认选中第一张图片
				this.imageViews[i].setBackgroundResource(R.drawable.guide_dot_white2);
			} else {
				// 其他图片都设置未选中状态
				this.imageViews[i].setBackgroundResource(R.drawable.guide_dot_black2);
			}

			((ViewGroup)group).addView(imageViews[i]);
		}
		
		
		// A new adapter and listener are installed on each call, so the pager rebuilds from the
		// current list.
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(new MyListener());
		// 设置默认开始的位置
		viewPager.setCurrentItem(0);
	}
	
	public void setIndexVisible (boolean visible) {
		if (visible) {
			group.setVisibility(View.VISIBLE);
		} else {
			group.setVisibility(View.INVISIBLE);
		}
	}

	class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
                    
			// getCount equals list.size(), so positions run from 0 to size-1 and page equals
			// position. For example, size 5 and position 3 give page 3.
			int page = position % list.size();

			for (int i = 0; i < imageViews.length; i++) {
				// The selected dot is set to white on every pass, and every other dot is set to
				// black, so exactly the selected page's dot ends up white.
				imageViews[page].setBackgroundResource(R.drawable.guide_dot_white2);

				// 不是当前选中的page， 其小圆点设置为未选中的状态
				if (page != i) {
					imageViews[i].setBackgroundResource(R.drawable.guide_dot_black2);
				}
			
			}
			if (callback != null) {
				// The callback receives the raw pager position, not page.
				callback.onPageSeleted(position);
			}
			
			c_id = page;
			
		}

	}

	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			// The page count comes only from list.
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			View public_photo_item = (View) object;
			if (public_photo_item != null) {
				ImageView iv_page = (ImageView) public_photo_item.findViewById(R.id.iv_page);
				if (iv_page != null) {
					// The cast assumes the page holds a BitmapDrawable; any other drawable type
					// throws ClassCastException. A recycled bitmap cannot be drawn again, so a
					// page brought back through instantiateItem loads its image anew.
					BitmapDrawable drawable = (BitmapDrawable) iv_page.getDrawable();
					if (drawable != null) {
						Bitmap bitmap = drawable.getBitmap();
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
							System.gc();
						}
					}
				}
				((ViewPager) container).removeView(public_photo_item);
			}
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View view = LayoutInflater.from(context).inflate(R.layout.image_page, null);
			// Each page is as wide as the screen (Define.widthPx) and centred.
			view.setLayoutParams(new LinearLayout.LayoutParams(Define.widthPx, LayoutParams.MATCH_PARENT));
			((LinearLayout.LayoutParams)view.getLayoutParams()).gravity = Gravity.CENTER;
			
			// Final copy so the tap and click listeners below report this page's position.
			final int index = position;
			PhotoView photoView = (PhotoView) view.findViewById(R.id.iv_page);
			photoView.setLayoutParams(new LinearLayout.LayoutParams(Define.widthPx, LayoutParams.MATCH_PARENT));
			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			String lowPath = list.get(position);
			photoView.setTag(lowPath);
			
			// The load is asynchronous. Success or failure is reported once per instantiated page,
			// so nearby pages created because of the offscreen limit also trigger these callbacks.
			ImageLoader.getInstance().displayImage(lowPath, photoView, new ImageLoadingListener () {

				@Override
				public void onLoadingCancelled(String imageUri, View targetView) {
					
				}

				@Override
				public void onLoadingComplete(String imageUri, View targetView, Bitmap loadedImage) {
					if (callback != null) {
						callback.onPageLoadSuccess();
					}
				}

				@Override
				public void onLoadingFailed( String imageUri, View targetView,
						FailReason failReason) {
					if (callback != null) {
						callback.onPageLoadFail();
					}
				}

				@Override
				public void onLoadingStarted(String imageUri, View targetView) {
					
				}

			});
			
			// The page is added only if it is not already attached, so the pager never gets the
			// same view twice.
			if (view.getParent() == null) {
				((ViewPager) container).addView(view);	
			}
			
			// A tap on the photo and a click on the page both report the same index.
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

				@Override
				public void onPhotoTap(View photo, float x, float y) {
					if (callback != null) {
						callback.onPageClick(index);
					}
				}
			});
			
			view.setOnClickListener(new OnClickListener () {

				@Override
				public void onClick(View v) {
					if (callback != null) {
						callback.onPageClick(index);
					}
				}
			});
			
			return view;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no adapter state across a save, and
			// restoreState ignores whatever it is given.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {
			
		}
	}
	
	public void setViewPaperGalleryCallback (ViewPaperGalleryCallback callback) {
		this.callback = callback;
	}
	
	public interface ViewPaperGalleryCallback {
		/**
		 * Page selected, with the raw pager position.
		 */
		public void onPageSeleted (int i);
		/**
		 * Page tapped or clicked, with the page position.
		 */
		public void onPageClick (int i);
		public void onPageLoadSuccess ();
		public void onPageLoadFail ();
	}

}
