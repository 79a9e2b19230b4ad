/*
 * Draws a video-style thumbnail: a black frame with the bitmap inside it, centred horizontally on
 * positionCenterX and pushed back inside the usable width, with a 1-based index label in a text
 * band above. Every size is a design-pixel value multiplied by scale, which compares
 * Define.widthPx with a 640-pixel design width. setBitmap or setOrientation recomputes the double
 * width and height fields and calls invalidate(); the getMy* methods turn those fields into the
 * int pixel sizes that onDraw and callers use.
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

public class SeekThumDrawable extends LinearLayout {
	 
	Bitmap bitmap;
	
	/**
	 * Ratio of the screen width to a 640-pixel design. For example, widthPx 1280 gives 2.0, which
	 * makes the thumbnail 640x480 with a 2-pixel border.
	 */
	double scale = Define.widthPx * 1.0 / 640;
	
	/**
	 * Border thickness: one design pixel, scaled. It is added on each side of the thumbnail to
	 * give the frame size.
	 */
	double divWidth = scale * 1.0f;
	
	double width = scale * 320;
	
	double height = scale * 240f;
	
	int positionCenterX = 0;
	int index;
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int getOrientation() {
		return orientation;
	}

	@Override
	public void setOrientation(int orientation) {
		this.orientation = orientation;
		this.width = this.scale * 320;
		this.height = this.scale * 240f;
		
		if (this.orientation == 1) {
			this.width = this.scale * 240f;
			this.height = this.scale * 320;
		}
		invalidate();
	}

	/**
	 * Only the value 1 swaps the thumbnail to 240x320. The value 2, which is the default, makes
	 * getMyWidth use Define.heightPx instead of Define.widthPx.
	 */
	int orientation = 2;
	
	public SeekThumDrawable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	 
	public SeekThumDrawable(Context context) {
		super(context);
	}
	
	/**
	 * Repeats setOrientation's size logic, so the index, orientation and sizes are all updated
	 * before the single redraw. positionCenterX is the x coordinate the thumbnail is centred on.
	 */
	public void setBitmap (Bitmap bitmap, int positionCenterX, int index, int orientation) {
		this.bitmap = bitmap;
		this.positionCenterX = positionCenterX;
		this.index = index;
		this.orientation = orientation;
		this.width = this.scale * 320;
		this.height = this.scale * 240f;
		if (this.orientation == 1) {
			this.width = this.scale * 240f;
			this.height = this.scale * 320;
		}
		
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (this.bitmap != null) {
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.FILL);
			// keep the thumbnail inside the visible width
			int left = this.positionCenterX - this.getMyItemInerWidth() / 2;
			int right = this.positionCenterX + this.getMyItemInerWidth() / 2;
			// Clamp example with scale 1 and width 320: positionCenterX 100 gives left -60, so the
			// thumbnail moves to 0..320. The right-edge check runs second, so it wins if the item
			// is wider than the usable width.
			if (left < 0) {
				left = 0;
				right = left + this.getMyItemInerWidth();
			}
			
			if (right > this.getMyWidth()) {
				right = this.getMyWidth();
				left = right - this.getMyItemInerWidth();
			}
			
			// The frame is 2*divWidth wider than the thumbnail and is clamped the same way, so its
			// edges can differ from the bitmap's edges by up to one border width.
			int divLeft = this.positionCenterX - this.getMyItemWidth() / 2;
			int divRight = this.positionCenterX + this.getMyItemWidth() / 2;
			
			if (divLeft < 0) {
				divLeft = 0;
				divRight = divLeft + this.getMyItemWidth();
			}
			
			if (divRight > this.getMyWidth()) {
				divRight = this.getMyWidth();
				divLeft = divRight - this.getMyItemWidth();
			}

			// The frame starts below the text band (getMyItemFontHeight), so the index label is
			// drawn above the frame.
			Rect rect = new Rect (divLeft, this.getMyItemFontHeight(), divRight, this.getMyItemHeight()  + this.getMyItemFontHeight());
			canvas.drawRect(rect, paint);
			paint.setColor(Color.RED);
			// The bitmap is inset vertically by the border width. Its horizontal position comes
			// from the clamped left and right values.
			rect = new Rect (left, this.getMyItemPadding()  + this.getMyItemFontHeight(), right, this.getMyItemPadding() + this.getMyItemInerHeight()  + this.getMyItemFontHeight());
			canvas.drawBitmap(this.bitmap, null, rect, null);
			paint.setColor(Color.WHITE);
			// The text is 7 design pixels smaller than the band. For example, scale 1 gives 36 - 7
			// = 29 pixels.
			paint.setTextSize((int)(this.getMyItemFontHeight() - 7 * this.scale));
			// An index of -1 hides the label. Any other value is shown 1-based, so index 0 shows
			// "1".
			if (index != -1) {
				paint.setShadowLayer(1, 0, 1, Color.WHITE);
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(String.valueOf(index + 1), left + this.getMyItemInerWidth()  / 2, (int)(this.getMyItemFontHeight()  - 6 * this.scale), paint);
			}
			
		}
	}
	
	public int getMyWidth() {
		int myWidth = this.orientation == 2 ? Define.heightPx : Define.widthPx;
		return myWidth;
	}
	
	public int getMyHeight() {
		// Total height is the framed item plus the text band above it.
		int myHeight = this.getMyItemHeight() + this.getMyItemFontHeight();
		return myHeight;
	}
	
	public int getMyItemWidth() {
		// For example, scale 1 in the default orientation gives 320 + 2*1 = 322 pixels.
		int myItemWidth = (int)(this.width + 2 * this.divWidth);
		return myItemWidth;
	}
	
	public int getMyItemHeight() {
		int myItemHeight = (int)(this.height + 2 * this.divWidth);
		return myItemHeight;
	}
	
	public int getMyItemInerWidth() {
		int myItemWidth = (int)this.width;
		return myItemWidth;
	}
	
	public int getMyItemInerHeight() {
		int myItemHeight = (int)this.height;
		return myItemHeight;
	}
	
	public int getMyItemPadding () {
		int myItemPadding = (int)(this.divWidth);
		return myItemPadding;
	}
	
	public int getMyItemFontHeight () {
		// The text band is 36 design pixels, so scale 1.5 gives 54 pixels.
		int fontHeight = (int)(36 * this.scale);
		return fontHeight;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	

}
