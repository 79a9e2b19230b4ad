/*
 * Keeps three matrices for an ImageView in matrix mode. baseMatrix fits the picture into the
 * view's padded area. suppMatrix holds the user's zoom and drag. apply multiplies them into
 * drawMatrix and sets that on the view. Gesture and scale detectors both receive every touch. The
 * scale is never allowed below 1, so the picture never gets smaller than fitted. While zoomed, the
 * parent is told not to intercept, so a pager around it does not swipe.
 */
package com.melrerex.xiaoshengchu.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Gives an ImageView pinch and double-tap zoom over its fitted picture, dragging while zoomed, and
 * a tap callback with the tap's place on the picture as fractions of its width and height. A tap
 * beside the picture counts as a click on the view.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	public interface OnPhotoTapListener {
		public void onPhotoTap(View view, float x, float y);
	}

	private final ImageView imageView;
	/**
	 * Rebuilt only in update. Gestures change suppMatrix alone, so a refit never compounds with
	 * the zoom.
	 */
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	/**
	 * The product of the other two. getDisplayRect reads it, so it is only current after apply has
	 * run.
	 */
	private final Matrix drawMatrix = new Matrix();
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private OnPhotoTapListener photoTapListener;

	public PhotoViewAttacher(ImageView view) {
		imageView = view;
		view.setOnTouchListener(this);
		gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF rect = getDisplayRect();
				// The tap is turned into fractions of the drawn picture. A picture drawn from
				// x=100 with width 400, tapped at x=300, gives 0.5.
				if (rect != null && rect.contains(e.getX(), e.getY())) {
					if (photoTapListener != null) {
						photoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(),
								(e.getY() - rect.top) / rect.height());
					}
				} else {
					imageView.performClick();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Double tap toggles: at scale 1 it zooms to 2 around the tap point. At any scale
				// above 1 it multiplies by the inverse, for example 2.5 × 0.4, back to exactly 1.
				float scale = getScale() > 1f ? 1f / getScale() : 2f;
				suppMatrix.postScale(scale, scale, e.getX(), e.getY());
				apply();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Dragging only moves a zoomed picture. At the fitted scale, scroll events are
				// consumed but change nothing.
				if (getScale() > 1f) {
					suppMatrix.postTranslate(-dx, -dy);
					apply();
				}
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// Clamps the pinch so the total scale stops at 1. At scale 1.2 a factor of 0.5
				// would give 0.6, so the factor becomes 1/1.2 instead.
				if (getScale() * factor < 1f) {
					factor = 1f / getScale();
				}
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				apply();
				return true;
			}
		});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	public float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		// Scaling is always uniform, so the X scale alone gives the zoom level. A drag only
		// translates and leaves this value unchanged.
		return values[Matrix.MSCALE_X];
	}

	public void clearZoom() {
		suppMatrix.reset();
		apply();
	}

	/** Fits the picture to the view again, unzoomed; called when the picture or the size changes. */
	public void update() {
		Drawable drawable = imageView.getDrawable();
		int width = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int height = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		baseMatrix.reset();
		// With no drawable, a drawable without intrinsic size, or no width yet, the base stays
		// identity. The zoom is still cleared below.
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && width > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
					new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
		}
		clearZoom();
	}

	private void apply() {
		drawMatrix.set(baseMatrix);
		// The base fit is applied first and the user's zoom after it. This is why gesture focus
		// points are in view coordinates.
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}

	private RectF getDisplayRect() {
		Drawable drawable = imageView.getDrawable();
		if (drawable == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// Maps the picture's bounds through the matrix last applied, giving where it is drawn on
		// screen.
		drawMatrix.mapRect(rect);
		return rect;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		if (view.getParent() != null) {
			// A zoomed picture keeps its touches, so drags pan it rather than swiping the
			// enclosing pager. At scale 1 the parent may take them again.
			view.getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
		}
		// Every touch is consumed, so the view's own click handling runs only through performClick
		// above.
		return true;
	}
}
