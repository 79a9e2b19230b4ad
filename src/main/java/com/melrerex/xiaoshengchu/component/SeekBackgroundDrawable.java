/*
 * Custom LinearLayout that draws a horizontal strip of bitmap thumbnails with an enlarged copy of
 * the selected one centred above it, and turns horizontal touches into a selected position. All
 * sizes are fixed multiples of Define.widthPx / 640, so they follow the screen width, not the
 * view's measured size. setBitmaps keeps at most getMaxNumOfThum thumbnails by sampling the list.
 * total keeps the original count and max the kept count, and touches, setChoose and the two index
 * conversions map between the outer index reported to the callback and the inner index held in
 * choose.
 */
package com.melrerex.xiaoshengchu.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.melrerex.xiaoshengchu.define.Define;

import java.util.ArrayList;
import java.util.HashMap;

public class SeekBackgroundDrawable extends LinearLayout {

	public ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/**
	 * With Define.widthPx 1280, scale is 2, so tiles are 80 by 60 with 4-pixel borders and the
	 * enlarged thumbnail is 112 by 84 inside 8-pixel borders.
	 */
	double scale = Define.widthPx * 1.0 / 640.0;
	double divWidth = 2 * scale;
	double width = 40 * scale, height = 30 * scale;
	double divWidth2 = 4 * scale;
	double width2 = 56 * scale, height2 = 42 * scale;

	public SeekBackgroundDrawable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SeekBackgroundDrawable(Context context) {
		super(context);

	}

	/**
	 * choose is the inner index drawn enlarged; choose2 is the matching outer index and stays -1
	 * until set.
	 */
	int choose = -1, choose2 = -1;

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmaps != null && bitmaps.size() > 0) {
			Paint mPaint = new Paint();
			mPaint.setStyle(Paint.Style.FILL);
			for (int i = 0; i < bitmaps.size(); i++) {
				Bitmap bmp = bitmaps.get(i);
				mPaint.setAntiAlias(true);
				mPaint.setColor(Color.BLACK);
				Rect rectBorderSrc = new Rect(getMyItemLeft(i),
						getMySlidePaddingTop(), getMyItemRight(i),
						getMySlidePaddingTop() + getMySlideHeight());
				canvas.drawRect(rectBorderSrc, mPaint);

				Rect rectDst = null;
				// Item 0 starts divWidth left of the padding, so only it gets a left inset; for
				// later items, the previous item's right inset forms the border. At scale 1, item
				// 1's black rect is 42 px wide and its image 40 px.
				if (i == 0) {
					rectDst = new Rect((int) (getMyItemLeft(i) + divWidth),
							(int) (getMySlidePaddingTop() + divWidth),
							(int) (getMyItemRight(i) - divWidth),
							(int) (getMySlidePaddingTop() + getMySlideHeight() - divWidth));
				} else {
					rectDst = new Rect(getMyItemLeft(i),
							(int) (getMySlidePaddingTop() + divWidth),
							(int) (getMyItemRight(i) - divWidth),
							(int) (getMySlidePaddingTop() + getMySlideHeight() - divWidth));
				}

				// A missing bitmap is drawn as a white fill.
				if (bmp != null)
					canvas.drawBitmap(bmp, null, rectDst, mPaint);
				else {
					mPaint.setColor(Color.WHITE);
					canvas.drawRect(rectDst, mPaint);
				}
			}
			// draw choose
			if (choose != -1 && choose >= 0 && choose < bitmaps.size()) {
				Bitmap bmp = bitmaps.get(choose);

				int left1 = getMyItemLeft(choose);

				int right1 = getMyItemRight(choose);
				// 画大缩略图
				int centerx = (left1 + right1) / 2;
				int left = centerx - getMyThumWidth() / 2;
				int right = centerx + getMyThumWidth() / 2;
				int top = 0;
				int bottom = getMyThumeHeight();
				Rect rectDstBorder = new Rect(left, top, right, bottom);
				Rect rectDst = new Rect((int) (left + divWidth2),
						(int) (top + divWidth2), (int) (right - divWidth2),
						(int) (bottom - divWidth2));

				mPaint = new Paint();
				mPaint.setColor(Color.RED);
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setAntiAlias(true);
				canvas.drawRect(rectDstBorder, mPaint);
				if (bmp != null)
					canvas.drawBitmap(bmp, null, rectDst, null);
				else {
					mPaint.setColor(Color.WHITE);
					canvas.drawRect(rectDst, mPaint);
				}

			}

		}
	}

	/**
	 * total is the number of bitmaps passed to setBitmaps; max is the number kept after sampling.
	 */
	int total = 0;
	int max = 0;

	public void setBitmaps(ArrayList<Bitmap> bitmaps, int i, int orientaition) {
		this.bitmaps = bitmaps;
		orientation = orientaition;
		width = 40 * scale;
		height = 30 * scale;
		width2 = 56 * scale;
		height2 = 42 * scale;

		// Orientation 1 makes tiles taller than wide (30 by 40 and 42 by 56 at scale 1); any other
		// value gives the wide sizes.
		if (orientaition == 1) {
			width = 30 * scale;
			height = 40 * scale;
			width2 = 42 * scale;
			height2 = 56 * scale;
		}
		if (this.bitmaps == null) {
			this.bitmaps = new ArrayList<Bitmap>();
		}
		// Computed after the sizes are set, because the limit depends on them.
		max = getMaxNumOfThum();
		total = this.bitmaps.size();
		// 特殊处理
		if (this.bitmaps.size() > max) {
			ArrayList<Bitmap> bitmapsTemp = new ArrayList<Bitmap>();
			HashMap<Integer, Object> hashMap = new HashMap<Integer, Object>();
			for (int j = 1; j <= max; j++) {
				// Picks evenly spaced originals ending at the last one: with total 25 and max 10,
				// j = 1..10 gives indices 1, 4, 6, 9, 11, 14, 16, 19, 21, 24.
				int indexTemp = (int) ((total * j * 1.0) / max) - 1;
				if (indexTemp < 0) {
					indexTemp = 0;
				}
				// The map serves only to skip an index already picked; its values are never read.
				if (!hashMap.containsKey(indexTemp) && (indexTemp >= 0)
						&& (indexTemp < this.bitmaps.size())) {
					hashMap.put(indexTemp, this.bitmaps.get(j));
					bitmapsTemp.add(this.bitmaps.get(indexTemp));
				}
			}
			// this.bitmaps still refers to the caller's list here, so clear empties that list
			// before the sampled copy replaces it.
			this.bitmaps.clear();
			this.bitmaps = bitmapsTemp;
		} else {
			max = this.bitmaps.size();
		}

		// choose becomes i if it is in range, else 0; choose2 is not updated here, and an empty
		// list leaves choose as it was.
		if (this.bitmaps != null && this.bitmaps.size() > 0) {
			if (this.bitmaps.size() > i)
				this.choose = i;
			else
				this.choose = 0;
		}
		invalidate();
	}

	int orientation = 2;

	public int getOrientation() {
		return orientation;
	}

	/**
	 * Replaces LinearLayout's orientation setter without calling it, so it only resizes tiles;
	 * unlike setBitmaps, it neither recomputes max nor resamples.
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;

		width = 40 * scale;
		height = 30 * scale;
		width2 = 56 * scale;
		height2 = 42 * scale;

		if (this.orientation == 1) {
			width = 30 * scale;
			height = 40 * scale;
			width2 = 42 * scale;
			height2 = 56 * scale;
		}
		invalidate();
	}

	/**
	 * Item i spans padding + i*(width+divWidth) to padding + (i+1)*(width+divWidth); only item 0
	 * reaches divWidth further left to get a left border.
	 */
	public int getMyItemLeft(int i) {
		if (i == 0) {
			return (int) (getMySlidePaddingLeft() - divWidth);
		}
		return (int) (getMySlidePaddingLeft() + i * (width + divWidth));
	}

	public int getMyItemRight(int i) {
		return (int) (getMySlidePaddingLeft() + (i + 1) * (width + divWidth));
	}

	/**
	 * Half the enlarged thumbnail's width, so the preview can centre on the first or last tile.
	 */
	public int getMySlidePaddingLeft() {
		return getMyThumWidth() / 2;
	}

	public int getMySlidePaddingRight() {
		return getMyThumWidth() / 2;
	}

	/**
	 * Centres the strip vertically within the enlarged thumbnail's height, which is the height
	 * used for drawing.
	 */
	public int getMySlidePaddingTop() {
		int padding = (getMyHeight() - getMySlideHeight()) / 2;
		return padding;
	}

	public int getMySlidePaddingBottom() {
		int padding = (getMyHeight() - getMySlideHeight()) / 2;
		return padding;
	}

	public int getMyItemWidth() {
		return (int) (width + 2 * divWidth);
	}

	public int getMyItemHeight() {
		return (int) (height + 2 * divWidth);
	}

	public int getMyWidth() {
		return getMySlideWidth() + getMyThumWidth();
	}

	public int getMyHeight() {
		return getMyThumeHeight();
	}

	public int getMySlideWidth() {
		return (int) (bitmaps.size() * (width + divWidth) + divWidth);
	}

	/**
	 * Counts how many tiles fit along the screen: Define.heightPx (widthPx for orientation 1),
	 * minus the thumbnail width and one border, divided by the tile stride width+divWidth. At
	 * scale 1 with heightPx 1136, (1136 - 64 - 2) / 42 gives 25.
	 */
	public int getMaxNumOfThum() {

		int heightPx = Define.heightPx;
		if (this.orientation == 1) {
			heightPx = Define.widthPx;
		}
		return (int) ((heightPx - getMyThumWidth() - divWidth) / (getMyItemWidth() - divWidth));
	}

	public int getMySlideHeight() {
		return (int) (height);
	}

	public int getMyThumWidth() {
		return (int) (width2 + 2 * divWidth2);
	}

	public int getMyThumeHeight() {
		return (int) (height2 + 2 * divWidth2);
	}

	/**
	 * Clamps i into 0..max-1; with max 0 the clamp yields -1, and the guard leaves the selection
	 * unchanged.
	 */
	public void setChoose(int i) {
		if (i < 0) {
			i = 0;
		}
		if (i >= max) {
			i = max - 1;
		}
		if (i >= 0 && i < max) {
			choose = i;
			choose2 = InerIndex2OutIndex(i);
			invalidate();
		}
	}

	/**
	 * Handles every touch here and returns true without calling super, so children and
	 * onTouchEvent never receive the events.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float x = event.getX();

		int oldchoose = choose;
		int oldchoose2 = choose2;

		x = x - getMySlidePaddingLeft();

		if (x < 0)
			x = 0;
		if (x > getMySlideWidth())
			x = getMySlideWidth();
		// The x fraction times total, minus 1, gives the outer index, and scaling by max/total
		// gives the inner one. With total 25, max 10 and slide width 422, x 211 gives outer 11 and
		// inner 4, the sampled tile taken from original 11.
		int chooseIner2 = (int) ((x * 1.0 / getMySlideWidth()) * total) - 1;
		int chooseIner = (int) ((chooseIner2 * 1.0 * max) / total);

		if (chooseIner2 < 0) {
			chooseIner2 = 0;
		}
		if (chooseIner2 > total - 1) {
			chooseIner2 = total - 1;
		}
		if (chooseIner < 0) {
			chooseIner = 0;
		}
		if (chooseIner > max - 1) {
			chooseIner = max - 1;
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			showBkg = true;
			if (chooseIner >= 0 && chooseIner < bitmaps.size()
					&& chooseIner2 >= 0 && chooseIner2 < total) {

				choose = chooseIner;
				choose2 = chooseIner2;
				invalidate();
				if (callBack != null)
					callBack.onProgressChanged(chooseIner2);
			}
			break;
		// Release reports only the end, without a new position.
		case MotionEvent.ACTION_UP:
			showBkg = false;
			invalidate();
			if (callBack != null)
				callBack.onProgressEnd();
			break;

		case MotionEvent.ACTION_MOVE:
			// A move updates only when either index changed, so the callback is not repeated for
			// the same position.
			if (oldchoose != chooseIner || oldchoose2 != chooseIner2) {

				if (chooseIner >= 0 && chooseIner < bitmaps.size()
						&& chooseIner2 >= 0 && chooseIner2 < total) {

					choose = chooseIner;
					choose2 = chooseIner2;
					invalidate();
					if (callBack != null)
						callBack.onProgressChanged(chooseIner2);
				}

			}
			break;
		}
		return true;

	}

	/**
	 * 从外部的索引 变成里面的索引
	 * 
	 * @param chooseIner2 外部索引
	 * @return 内部索引
	 */
	public int OutIndex2InerIndex(int chooseIner2) {
		// Linear map from outer 0..total-1 to inner 0..max-1, clamped: with total 25 and max 10,
		// outer 12 gives 12*9/24 = 4.5, so 4.
		int chooseIner = (int) ((chooseIner2 * 1.0 * (max - 1)) / (total - 1));

		if (chooseIner < 0) {
			chooseIner = 0;
		}
		if (chooseIner > max - 1) {
			chooseIner = max - 1;
		}
		return chooseIner;
	}

	/**
	 * 由里面的索引 从外部的索引
	 * 
	 * @param chooseIner 内部索引
	 * @return 外部索引
	 */
	public int InerIndex2OutIndex(int chooseIner) {
		// Reverse linear map: with total 25 and max 10, inner 4 gives 4*24/9 = 10.67, so 10, not
		// the original 11 that sampling stored at inner 4.
		int chooseIner2 = (int) ((chooseIner * 1.0 * (total - 1)) / (max - 1));

		if (chooseIner2 < 0) {
			chooseIner2 = 0;
		}
		if (chooseIner2 > total - 1) {
			chooseIner2 = total - 1;
		}
		return chooseIner2;
	}

	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);

	}

	boolean showBkg = false;

	/**
	 * onProgressChanged receives the outer index; onProgressEnd fires on release.
	 */
	public static interface ProgressChangedCallBack {
		public void onProgressChanged(int progress);

		public void onProgressEnd();
	}

	ProgressChangedCallBack callBack;

	public void setProgressCallBack(ProgressChangedCallBack callBack) {
		this.callBack = callBack;
	}

}
